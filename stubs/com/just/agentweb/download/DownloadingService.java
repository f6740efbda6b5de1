// Stand-in for com.just.agentweb.download.DownloadingService (agentweb-download 4.x): a handle on
// one running download, handed to the listener while the download runs.
package com.just.agentweb.download;

public interface DownloadingService {

    /** Stops the download; it then ends with an error. */
    void shutdownNow();
}
