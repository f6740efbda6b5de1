// Stand-in for com.just.agentweb.MiddlewareWebChromeBase (AgentWeb 4.x): a WebChromeClient link in
// AgentWeb's chrome chain. Each callback goes to the next client unless a subclass consumes it.
package com.just.agentweb;

import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class MiddlewareWebChromeBase extends WebChromeClient {

    private WebChromeClient next;

    public MiddlewareWebChromeBase() {
    }

    void setNext(WebChromeClient next) {
        this.next = next;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        if (next != null) {
            next.onProgressChanged(view, newProgress);
        }
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        if (next != null) {
            next.onReceivedTitle(view, title);
        }
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        return next != null && next.onConsoleMessage(consoleMessage);
    }
}
