/*
 * Shows a looping splash animation until two conditions are both met: one full animation loop and
 * a finished version check. Storage and phone-state permissions are requested first. Once they are
 * granted, the animation starts, and unless the app already has other activities open, the
 * presenter checks the version. Each condition sets a bit in readyFlags and calls
 * navigateWhenReady, which proceeds only when both bits are set and then routes to the guide, main
 * or login screen based on the stored app version and login state. Relaunches into an existing
 * activity stack pass the launch URI to the screens already open.
 */
package com.belreto.pharmacy.ui.activity;

import android.Manifest;
import android.animation.Animator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.company.common.utils.permission.PermissionDialogUtil;
import com.company.common.utils.permission.PermissonDialogCallback;
import com.belreto.pharmacy.R;
import com.belreto.pharmacy.mvp.contract.LauncherContract;
import com.belreto.pharmacy.support.base.PharmacyActivity;
import com.belreto.pharmacy.support.network.bean.response.VersionInfoResponse;
import com.belreto.pharmacy.support.utils.sp.PharmacySP;
import com.belreto.pharmacy.utils.AppVersionUpdateUtil;
import com.belreto.pharmacy.utils.ExternalLinksHandle;

import java.util.List;

/**
 * 启动页
 */
public class LauncherActivity extends PharmacyActivity<LauncherContract.Presenter> implements LauncherContract.View {

    private LottieAnimationView splashAnimation;

    /**
     * 就绪标志位：动画播放一轮置1，版本检查完成置2，两者都完成（等于3）时跳转
     */
    private int readyFlags = 0;

    /**
     * 处理当前应用已有任务的情况。
     */
    private boolean handleExistingTask() {

        // More than one tracked activity is treated as an existing task; the method then returns
        // true so the permission callback can close the launcher.
        if(ActivityUtils.getActivityList().size() > 1) {

            boolean mainActivityExists = false;

            // 检查MainActivity是否存在，存在则处理外部链接，否则把数据传递给尚未进入主页的页面
            String mainActivityName = MainActivity.class.getName();
            for(Activity activity : ActivityUtils.getActivityList()){

                if(mainActivityName.equals(activity.getComponentName().getClassName())){
                    mainActivityExists = true;
                    break;
                }

            }

            if(!mainActivityExists) {

                // 把启动的uri传递给最上层的引导、登录或注册页面
                for(int index = ActivityUtils.getActivityList().size() - 1; index>=0; index--){

                    Activity activity = ActivityUtils.getActivityList().get(index);

                    if(activity instanceof GuideActivity
                            || activity instanceof LoginActivity
                            || activity instanceof RegisterActivity
                            || activity instanceof RegisterInfoActivity){

                        activity.getIntent().setData(getIntent().getData());

                        break;
                    }

                }

            }else {

                // When MainActivity is present, the link is handled directly from here.
                ExternalLinksHandle.handleExternalLink(LauncherActivity.this);
            }

            return true;

        }

        return false;

    }

    @SuppressLint("WrongConstant")
    private void requestStoragePermissions(){

        PermissionUtils.permission(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE)
            .callback(new PermissionUtils.FullCallback() {
                @Override
                public void onGranted(List<String> permissionsGranted) {

                    // The animation starts only after permission is granted, so readyFlags cannot
                    // gain 0x01 before then.
                    splashAnimation.playAnimation();

                    // When a task already exists, the launcher closes without a version check, so
                    // readyFlags never reaches 3 and no second navigation starts.
                    if (handleExistingTask()) {
                        finish();
                        return;
                    }

                    presenter.checkVersion();

                }

                @Override
                public void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied) {

                    // Any denial shows a dialog that sends the user to settings: confirming
                    // requests the permissions again, and cancelling finishes the launcher.
                    PermissionDialogUtil.showAppDetailsPermissionDialog(getCommonActivity(),
                            "请在-应用信息-权限-中，允许电话和存储空间的权限", new PermissonDialogCallback() {
                                @Override
                                public void onConfirm() {

                                    requestStoragePermissions();

                                }

                                @Override
                                public void onCancel() {

                                    LauncherActivity.this.finish();

                                }

                            });

                }
            })
            .request();

    }

    /**
     * 当前已完成操作是否进行跳转
     */
    private synchronized void navigateWhenReady() {

        if (readyFlags != 3) {

            return;
        }

        // Stops the infinite loop before leaving, so later repeats do not call back in.
        splashAnimation.cancelAnimation();

        String currentVersion = AppUtils.getAppVersionName();
        String appVersion = PharmacySP.getInstance().getSpUtils().getString("current_app_version");

        // A matching stored version means the guide was already completed for this version. A
        // fresh install (no stored value) or an upgrade (a different value) goes to the guide
        // instead.
        if (TextUtils.equals(appVersion, currentVersion)) {

            if (PharmacySP.getInstance().isLoggedIn()) {

                if (!ExternalLinksHandle.handleExternalLink(this)) {
                    startActivity(new Intent(getCommonActivity(), MainActivity.class));
                }

            } else {

                Intent intent = new Intent(this, LoginActivity.class);
                intent.setData(getIntent().getData());
                startActivity(intent);
            }

            finish();

        } else {

            Intent intent = new Intent(this, GuideActivity.class);
            intent.setData(getIntent().getData());
            startActivity(intent);
            finish();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_launcher);
        splashAnimation = findViewById(R.id.lottie_launcher);
        // Because the repeat count is infinite, onAnimationRepeat fires after every loop. The
        // first loop supplies the animation bit, and later loops just re-check readiness.
        splashAnimation.setRepeatCount(LottieDrawable.INFINITE);
        splashAnimation.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationRepeat(Animator animation) {

                readyFlags = readyFlags | 0x01;
                navigateWhenReady();

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationStart(Animator animation) {

            }

        });

        // 先申请存储空间和电话权限
        requestStoragePermissions();

    }

    @Override
    protected void onNewIntent(Intent intent) {

        super.onNewIntent(intent);
        setIntent(intent);

        // Only passes the new URI along; the returned flag is ignored and the launcher stays open.
        handleExistingTask();

    }

    @Override
    public void onVersionChecked(boolean success, VersionInfoResponse versionInfo) {

        // When an update is offered, the version bit is held back. The dialog's callback calls
        // this method again with success false, which skips this branch and sets 0x02, giving:
        // update_flag true, then dialog, then callback, then readyFlags |= 0x02.
        if(success && versionInfo.data != null && versionInfo.data.update_flag){

            AppVersionUpdateUtil.showUpdateDialog(versionInfo.data, this,() -> {

                this.onVersionChecked(false,versionInfo);

            });

            return;

        }

        readyFlags = readyFlags | 0x02;
        navigateWhenReady();

    }
}
