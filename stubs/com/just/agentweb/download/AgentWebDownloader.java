// Stand-in for com.just.agentweb.download.AgentWebDownloader (agentweb-download 4.x): only its
// Extra, the options of one download that a listener may change in onStart.
package com.just.agentweb.download;

import java.util.LinkedHashMap;
import java.util.Map;

public interface AgentWebDownloader {

    class Extra {
        boolean openBreakPointDownload = true;
        int icon;
        int connectTimeOut = 10 * 1000;
        long blockMaxTime = 60 * 1000;
        long downloadTimeOut = Long.MAX_VALUE;
        boolean parallelDownload = true;
        boolean enableIndicator = true;
        final Map<String, String> headers = new LinkedHashMap<>();
        boolean autoOpen;
        boolean forceDownload;

        /** Resume a partly downloaded file instead of starting over. */
        public Extra setOpenBreakPointDownload(boolean openBreakPointDownload) {
            this.openBreakPointDownload = openBreakPointDownload;
            return this;
        }

        /** Small icon of the progress notification. */
        public Extra setIcon(int icon) {
            this.icon = icon;
            return this;
        }

        /** Milliseconds. */
        public Extra setConnectTimeOut(int connectTimeOut) {
            this.connectTimeOut = connectTimeOut;
            return this;
        }

        /** Longest wait for one block of data, in milliseconds. */
        public Extra setBlockMaxTime(long blockMaxTime) {
            this.blockMaxTime = blockMaxTime;
            return this;
        }

        /** Longest time the whole download may take, in milliseconds. */
        public Extra setDownloadTimeOut(long downloadTimeOut) {
            this.downloadTimeOut = downloadTimeOut;
            return this;
        }

        /** false: downloads run one after another. */
        public Extra setParallelDownload(boolean parallelDownload) {
            this.parallelDownload = parallelDownload;
            return this;
        }

        /** Show the progress in a notification. */
        public Extra setEnableIndicator(boolean enableIndicator) {
            this.enableIndicator = enableIndicator;
            return this;
        }

        public Extra addHeader(String name, String value) {
            headers.put(name, value);
            return this;
        }

        /** Open the file when it is downloaded. */
        public Extra setAutoOpen(boolean autoOpen) {
            this.autoOpen = autoOpen;
            return this;
        }

        /** Download on a metered (mobile) network too. */
        public Extra setForceDownload(boolean forceDownload) {
            this.forceDownload = forceDownload;
            return this;
        }
    }
}
