/*
 * Application base that sets up shared libraries at startup: it records the startup time,
 * initialises the utility and toast helpers, the router (with logging and debug mode only in
 * debuggable builds), activity results, the image preview loader and the file downloader.
 */
package com.company.common.base;

import android.app.Application;

import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.Utils;
import com.company.common.constant.DynamicValue;
import com.company.common.utils.CommonZoomMediaLoader;
import com.company.common.utils.ToastUtils;
import com.liulishuo.filedownloader.FileDownloader;
import com.previewlibrary.ZoomMediaLoader;

import rx_activity_result2.RxActivityResult;

/**
 * Application 基类：初始化公共模块用到的工具和库
 */
public class CommonApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // 启动时间
        DynamicValue.updateMillis();
        // Utils.init comes before the rest so AppUtils.isAppDebug below has the application
        // context to read from.
        Utils.init(this);
        ToastUtils.init(this);
        if (AppUtils.isAppDebug()) {
            ARouter.openLog();
            ARouter.openDebug();
        }
        ARouter.init(this);
        RxActivityResult.register(this);
        // 图片预览的加载器
        ZoomMediaLoader.getInstance().init(new CommonZoomMediaLoader());
        // 文件下载（应用更新）
        FileDownloader.setup(this);
    }
}
