package com.belreto.pharmacy.support.network.action;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.company.common.network.action.NetworkFunction3;
import com.company.common.network.bean.ApiResponse;
import com.belreto.pharmacy.support.utils.NetworkInterceptorUtil;

/**
 * Adds a login-expiry check on top of the three-response combiner; subclasses supply the result
 * through combine.
 */
@SuppressWarnings("all")
public abstract class PharmacyNetworkFunction3<T1 extends ApiResponse, T2 extends ApiResponse, T3 extends ApiResponse, R extends ApiResponse> extends NetworkFunction3<T1, T2, T3, R> {

    /**
     * As in PharmacyNetworkFunction5: only the first expired response is handed to the
     * interceptor, and combine is called once either way.
     */
    @Override
    public R createResult(@Nullable T1 t1,
                          @Nullable T2 t2,
                          @Nullable T3 t3,
                          @NonNull String code,
                          @NonNull String msg) {
        if (NetworkInterceptorUtil.interceptLoginExpired(t1)) {
            return combine(t1, t2, t3, code, msg);
        }
        if (NetworkInterceptorUtil.interceptLoginExpired(t2)) {
            return combine(t1, t2, t3, code, msg);
        }
        NetworkInterceptorUtil.interceptLoginExpired(t3);
        return combine(t1, t2, t3, code, msg);
    }

    public abstract R combine(@Nullable T1 t1, @Nullable T2 t2, @Nullable T3 t3,
                              @NonNull String code, @NonNull String msg);
}
