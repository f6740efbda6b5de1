// Stand-in for com.just.agentweb.download.DownloadListenerAdapter (agentweb-download 4.x): the
// callbacks of DefaultDownloadImpl, all doing nothing until overridden. All run on the main thread.
package com.just.agentweb.download;

public class DownloadListenerAdapter {

    /** Before a download; true means the listener took the download over and nothing is fetched. */
    public boolean onStart(String url, String userAgent, String contentDisposition, String mimetype,
                           long contentLength, AgentWebDownloader.Extra extra) {
        return false;
    }

    public void onBindService(String url, DownloadingService downloadingService) {
    }

    /** length is -1 when the server did not tell it; usedTime in milliseconds. */
    public void onProgress(String url, long loaded, long length, long usedTime) {
    }

    public void onUnbindService(String url, DownloadingService downloadingService) {
    }

    /** After a download: path of the file (null on failure); true means the result was handled here. */
    public boolean onResult(String path, String url, Throwable throwable) {
        return false;
    }
}
