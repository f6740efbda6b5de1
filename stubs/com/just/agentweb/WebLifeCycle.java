// Stand-in for com.just.agentweb.WebLifeCycle (AgentWeb 4.x): passes the host's lifecycle to the WebView.
package com.just.agentweb;

public interface WebLifeCycle {

    void onResume();

    void onPause();

    void onDestroy();
}
