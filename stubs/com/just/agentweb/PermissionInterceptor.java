// Stand-in for com.just.agentweb.PermissionInterceptor (AgentWeb 4.x): asked before the web
// container does something on a page's behalf that needs permissions; true blocks it.
package com.just.agentweb;

public interface PermissionInterceptor {

    boolean intercept(String url, String[] permissions, String action);
}
