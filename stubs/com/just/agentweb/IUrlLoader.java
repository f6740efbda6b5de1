// Stand-in for com.just.agentweb.IUrlLoader (AgentWeb 4.x): loads pages into AgentWeb's WebView.
package com.just.agentweb;

public interface IUrlLoader {

    void reload();
}
