package com.company.common.utils.download;

/**
 * 应用更新下载的状态回调（主线程）
 */
public interface AppDownloadAction {

    /**
     * @param total    总字节数
     * @param current  已下载字节数
     * @param progress 百分比 0-100
     */
    void onProgress(int total, int current, int progress);

    void onDownloadComplete(AppUpdateManager appUpdateManager);

    void onError(Throwable error);
}
