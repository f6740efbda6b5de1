// Stand-in for com.just.agentweb.DefaultWebClient (AgentWeb 4.x): the last link of AgentWeb's
// client chain before the app's own WebViewClient. It asks the app's client first, then decides
// what happens to URLs a WebView cannot load (other apps' schemes), and tells AgentWeb about
// main-frame load errors so it can show its error view.
package com.just.agentweb;

import android.content.Intent;
import android.graphics.Bitmap;
import android.webkit.URLUtil;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class DefaultWebClient extends MiddlewareWebClientBase {

    /** How links into other apps are handled. */
    public enum OpenOtherPageWays {
        /** Never leave the page for another app. */
        DISALLOW
    }

    private final AgentWeb agentWeb;
    private final OpenOtherPageWays openOtherPageWays;
    private final boolean interceptUnknownUrl;

    DefaultWebClient(AgentWeb agentWeb, WebViewClient appClient, OpenOtherPageWays openOtherPageWays,
                     boolean interceptUnknownUrl) {
        super(appClient);
        this.agentWeb = agentWeb;
        this.openOtherPageWays = openOtherPageWays;
        this.interceptUnknownUrl = interceptUnknownUrl;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (super.shouldOverrideUrlLoading(view, url)) {
            return true;
        }
        if (isWebUrl(url)) {
            return false;
        }
        // Not set: a link that some app on the device can open is handed to it.
        if (openOtherPageWays != OpenOtherPageWays.DISALLOW) {
            try {
                Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setComponent(null);
                if (intent.resolveActivity(view.getContext().getPackageManager()) != null) {
                    view.getContext().startActivity(intent);
                    return true;
                }
            } catch (Exception ignored) {
                // a malformed link is treated as unknown below
            }
        }
        // The WebView would only fail on it and show its own error page.
        return interceptUnknownUrl;
    }

    private static boolean isWebUrl(String url) {
        return URLUtil.isNetworkUrl(url) || URLUtil.isFileUrl(url) || URLUtil.isAboutUrl(url)
                || URLUtil.isDataUrl(url) || URLUtil.isJavaScriptUrl(url) || URLUtil.isContentUrl(url)
                || url.startsWith("blob:");
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        agentWeb.onPageStarted();
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        agentWeb.onPageFinished();
        super.onPageFinished(view, url);
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        if (request.isForMainFrame()) {
            agentWeb.onMainFrameError();
        }
        super.onReceivedError(view, request, error);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        agentWeb.onMainFrameError();
        super.onReceivedError(view, errorCode, description, failingUrl);
    }
}
