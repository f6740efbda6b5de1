package com.company.common.web;

import com.just.agentweb.MiddlewareWebClientBase;

/**
 * WebViewClient 中间件的基类，子类覆写需要拦截的回调，其余交给下一个
 */
public class MiddlewareWebViewClient extends MiddlewareWebClientBase {
}
