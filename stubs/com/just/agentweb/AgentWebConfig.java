// Stand-in for com.just.agentweb.AgentWebConfig (AgentWeb 4.x): global switches.
package com.just.agentweb;

import android.webkit.WebView;

public final class AgentWebConfig {

    private AgentWebConfig() {
    }

    /** Turns on remote debugging of the app's WebViews (chrome://inspect). */
    public static void debug() {
        WebView.setWebContentsDebuggingEnabled(true);
    }
}
