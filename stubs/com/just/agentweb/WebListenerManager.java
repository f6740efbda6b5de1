// Stand-in for com.just.agentweb.WebListenerManager (AgentWeb 4.x): hooks listeners onto a WebView.
package com.just.agentweb;

import android.webkit.DownloadListener;
import android.webkit.WebView;

public interface WebListenerManager {

    WebListenerManager setDownloader(WebView webView, DownloadListener downloadListener);
}
