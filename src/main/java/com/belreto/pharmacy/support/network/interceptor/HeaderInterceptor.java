package com.belreto.pharmacy.support.network.interceptor;

import com.belreto.pharmacy.support.utils.sp.PharmacySP;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.PhoneUtils;
import com.blankj.utilcode.util.SPUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Adds the client headers to every request; DevelopAboutActivity ("报头信息") and the web page's
 * get-header-info show the same values. The server knows the user by login_token alone.
 */
public class HeaderInterceptor implements Interceptor {

    /**
     * Set once at start-up by PharmacyApplication; sent as app_key and app_channel.
     */
    private static String appKey;
    private static String appChannel;

    public static void setAppKey(String appKey) {
        HeaderInterceptor.appKey = appKey;
    }

    public static void setChannel(String channel) {
        HeaderInterceptor.appChannel = channel;
    }

    public static String getAppKey() {
        return appKey;
    }

    public static String getAppChannel() {
        return appChannel;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        SPUtils spUtils = PharmacySP.getInstance().getSpUtils();
        Request request = chain.request().newBuilder()
                .header("app_key", orEmpty(appKey))
                .header("app_version", orEmpty(AppUtils.getAppVersionName()))
                .header("app_version_code", AppUtils.getAppVersionCode() + "")
                .header("call_source", "ANDROID")
                .header("app_channel", orEmpty(appChannel))
                .header("device_id", PhoneUtils.getIMEI() + "")
                .header("device_model", orEmpty(DeviceUtils.getModel()))
                .header("os_version", DeviceUtils.getSDKVersionName() + "")
                // Both are read from preferences on each request, so a new login takes effect at once.
                .header("device_ip", spUtils.getString("device_ip"))
                .header("login_token", spUtils.getString("login_token"))
                .build();
        return chain.proceed(request);
    }

    /**
     * OkHttp rejects a null header value.
     */
    private static String orEmpty(String value) {
        return value == null ? "" : value;
    }
}
