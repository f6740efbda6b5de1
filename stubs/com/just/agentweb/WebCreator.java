// Stand-in for com.just.agentweb.WebCreator (AgentWeb 4.x): hands out the WebView AgentWeb made or was given.
package com.just.agentweb;

import android.webkit.WebView;

public interface WebCreator {

    WebView getWebView();
}
