// Stand-in for com.just.agentweb.PreAgentWeb (AgentWeb 4.x): a built AgentWeb before its first page.
package com.just.agentweb;

public class PreAgentWeb {

    private final AgentWeb agentWeb;
    private boolean ready;

    PreAgentWeb(AgentWeb agentWeb) {
        this.agentWeb = agentWeb;
    }

    /** Applies the WebView settings and the download listener. */
    public PreAgentWeb ready() {
        if (!ready) {
            agentWeb.applySettings();
            ready = true;
        }
        return this;
    }

    public AgentWeb go(String url) {
        ready();
        agentWeb.loadUrl(url);
        return agentWeb;
    }
}
