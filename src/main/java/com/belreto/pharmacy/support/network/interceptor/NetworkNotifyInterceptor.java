package com.belreto.pharmacy.support.network.interceptor;

import android.content.Intent;

import com.belreto.pharmacy.support.bean.NetworkNotifyBean;
import com.belreto.pharmacy.support.ui.activity.develop.DevelopNetworkNotifyActivity;
import com.belreto.pharmacy.support.utils.PharmacyNotifyUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.Utils;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Develop builds only (PharmacyApi adds it when the "network_notify" switch is on): posts a
 * notification per request that opens DevelopNetworkNotifyActivity with the url, the request body
 * and the response body. The response body is peeked, so the caller still reads it whole.
 */
public class NetworkNotifyInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Response response = chain.proceed(request);

        NetworkNotifyBean notifyBean = new NetworkNotifyBean();
        notifyBean.url = request.url().toString();
        notifyBean.requestParam = HttpLoggingInterceptor.readRequestBody(request);
        notifyBean.responseParam = response.peekBody(Long.MAX_VALUE).string();
        notifyBean.content = new ArrayList<>();
        notifyBean.content.add("地址：" + notifyBean.url);
        notifyBean.content.add("入参：" + notifyBean.requestParam);
        notifyBean.content.add("出参：" + notifyBean.responseParam);

        // Started from the application context, so NEW_TASK is required.
        Intent intent = new Intent(Utils.getApp(), DevelopNetworkNotifyActivity.class);
        intent.putExtra("extra_data", notifyBean);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PharmacyNotifyUtils.showNotification(notifyBean.url, "网络通知：" + TimeUtils.getNowString(), intent);
        return response;
    }
}
