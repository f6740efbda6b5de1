package com.belreto.pharmacy.support.network.interceptor;

import com.company.common.utils.LogUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okio.Buffer;

/**
 * Logs each request and its response, bodies included, through LogUtils. The response body is
 * peeked, so the caller still reads it whole.
 */
public class HttpLoggingInterceptor implements Interceptor {

    public enum Level {
        /**
         * Nothing is logged.
         */
        NONE,
        /**
         * Method, url, headers and bodies of request and response.
         */
        BODY
    }

    private Level level = Level.NONE;

    public HttpLoggingInterceptor setLevel(Level level) {
        this.level = level;
        return this;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (level == Level.NONE) {
            return chain.proceed(request);
        }
        LogUtils.log("--> " + request.method() + " " + request.url() + "\n" + request.headers() + readRequestBody(request));
        long startNs = System.nanoTime();
        Response response = chain.proceed(request);
        long tookMs = (System.nanoTime() - startNs) / 1000000L;
        LogUtils.log("<-- " + response.code() + " " + request.url() + " (" + tookMs + "ms)\n" + response.headers() + response.peekBody(Long.MAX_VALUE).string());
        return response;
    }

    /**
     * The request body as text; "" when the request has none.
     */
    static String readRequestBody(Request request) throws IOException {
        if (request.body() == null) {
            return "";
        }
        Buffer buffer = new Buffer();
        request.body().writeTo(buffer);
        return buffer.readUtf8();
    }
}
