/*
 * Extends the JsBridge web view client to time page loads, re-inject the bridge script, toggle the
 * fragment's back button and open the product detail screen for the custom goodsDetail scheme.
 * onPageStarted records a start time per exact URL string and sets back-button visibility from
 * fragment.getUrl(). onPageFinished logs the elapsed time and injects the bridge only for URLs
 * that have a recorded start. On the develop channel with the "web_notify" flag set, every
 * finished page also posts a notification that opens DevelopWebNotifyActivity. The remaining
 * overrides simply delegate to the superclass.
 */
package com.belreto.pharmacy.support.web;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.Utils;
import com.company.common.utils.LogUtils;
import com.github.lzyzsd.jsbridge.BridgeUtil;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;
import com.belreto.pharmacy.support.constant.PharmacyDynamicValue;
import com.belreto.pharmacy.support.ui.activity.develop.DevelopWebNotifyActivity;
import com.belreto.pharmacy.support.utils.PharmacyNotifyUtils;
import com.belreto.pharmacy.support.utils.arouter.PharmacyARouter;
import com.belreto.pharmacy.support.utils.sp.PharmacySP;

import java.util.HashMap;
import java.util.List;

/**
 * WebViewClient
 */
public class PharmacyWebViewClient extends BridgeWebViewClient {
    /**
     * webView页面加载开始时间
     */
    private HashMap<String, Long> loadStartTimes = new HashMap<>();
    /**
     * Supplies getUrl() for the back-button check and setBackButtonVisibility() for its result.
     */
    private PharmacyWebFragment fragment;

    /**
     * The fragment must be non-null, because onPageStarted dereferences it on every page start.
     */
    public PharmacyWebViewClient(BridgeWebView webView, PharmacyWebFragment fragment) {
        super(webView);
        this.fragment = fragment;
    }

    /**
     * 注入JsBridge
     */
    private void injectJsBridge(WebView webView) {
        // The local script is loaded first, and only then is onInjectJS called; the try/catch
        // keeps pages that define no onInjectJS from raising a script error.
        BridgeUtil.webViewLoadLocalJs(webView, "jsbridge/AppInterface.js");
        webView.loadUrl("javascript:" + "try{onInjectJS();}catch(e){}");
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        super.onPageFinished(webView, url);
        // 开发环境下的Web通知功能
        if (PharmacyDynamicValue.isDevelopChannel() && PharmacySP.getInstance().getSpUtils().getBoolean("web_notify", false)) {
            Intent intent = new Intent(Utils.getApp(), DevelopWebNotifyActivity.class);
            intent.putExtra("extra_data", url);

            // NEW_TASK is required because the intent is built on the application context rather
            // than an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            PharmacyNotifyUtils.showNotification(url, "H5通知：" + TimeUtils.getNowString(), intent);
        }
        // A finish whose URL string was never reported to onPageStarted skips both the timing log
        // and the injection. Entries stay in the map after use, so a reload of the same URL just
        // overwrites its start time.
        if (loadStartTimes.containsKey(url)) {
            LogUtils.log(url + "  used time:" + (System.currentTimeMillis() - loadStartTimes.get(url)));
            injectJsBridge(webView);
        }
    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap favicon) {
        super.onPageStarted(webView, url, favicon);
        LogUtils.log(url);
        loadStartTimes.put(url, System.currentTimeMillis());

        // The back button is hidden only on the getUrl() page; TextUtils.equals also treats two
        // nulls as equal.
        if (TextUtils.equals(url, fragment.getUrl())) {
            fragment.setBackButtonVisibility(View.GONE);
        } else {
            fragment.setBackButtonVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
        super.onReceivedError(webView, webResourceRequest, webResourceError);
    }

    @Override
    public void onReceivedHttpError(WebView webView, WebResourceRequest webResourceRequest, WebResourceResponse webResourceResponse) {
        super.onReceivedHttpError(webView, webResourceRequest, webResourceResponse);
    }

    @Nullable
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest webResourceRequest) {
        return super.shouldInterceptRequest(webView, webResourceRequest);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {
        return super.shouldOverrideUrlLoading(webView, webResourceRequest);
    }

    @Override
    public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
        super.onReceivedError(webView, errorCode, description, failingUrl);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        // Super runs first, so its own handling still takes place even when the goodsDetail branch
        // below returns true.
        boolean superHandled = super.shouldOverrideUrlLoading(webView, url);
        LogUtils.log(url);
        Uri uri;
        List<String> segments;
        if (url.startsWith("hryj://goodsDetail")) {
            uri = Uri.parse(url);
            segments = uri.getPathSegments();
            PharmacyARouter.getInstance().getRouter().build("/product/detail")
                    .withString("type", "activity")
                    .withString("productId", segments.get(0))
                    .withString("activityId", segments.size() < 3 || TextUtils.isEmpty(segments.get(2)) ? null : segments.get(2))
                    .withString("partyId", segments.get(1))
                    .navigation();
            // Returning true keeps the WebView from trying to load the custom scheme itself.
            return true;
        }
        return superHandled;
    }
}
