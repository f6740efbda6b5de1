package com.belreto.pharmacy.support.ui.widget;

import android.webkit.WebView;

/**
 * A view that tells listeners, while it is dragged, whether its content sits at the top, at the
 * bottom or in between (PageWebView).
 */
public interface OnScreenPageListener {

    void addOnScrollListener(OnScrollListener listener);

    interface OnScrollListener {
        void onScrolled(WebView view, int scrollY);

        void onScrollToBottom(WebView view);

        void onScrollToTop(WebView view);
    }
}
