/*
 * Confirms payment for one or more orders, then checks whether that payment went through. pay
 * validates the chosen OrderPayWayBean and posts a ConfirmPayOrderRequest with the order numbers,
 * pay value and user id. On success it stores the returned out_trade_no in tradeNo before handing
 * the response to the view. queryPayResult sends that stored tradeNo, so it depends on an earlier
 * successful pay, and before one tradeNo is null. Both methods report to the view with a success
 * flag and pass null bodies on failure.
 */
package com.belreto.pharmacy.support.mvp.contract;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.company.common.base.CommonPresenter;
import com.company.common.base.CommonView;
import com.company.common.network.action.NetworkOption;
import com.belreto.pharmacy.support.R;
import com.belreto.pharmacy.support.bean.OrderPayWayBean;
import com.belreto.pharmacy.support.constant.PharmacyDynamicValue;
import com.belreto.pharmacy.support.network.action.PharmacyNetworkObserver;
import com.belreto.pharmacy.support.network.bean.request.ConfirmPayOrderRequest;
import com.belreto.pharmacy.support.network.bean.response.ConfirmPayResponse;
import com.belreto.pharmacy.support.network.bean.response.PayResultResponse;
import com.belreto.pharmacy.support.network.retrofit.PharmacyApi;

public class OrderPayContract {

public interface View extends CommonView {
    void showPayConfirm(boolean success, ConfirmPayResponse response, OrderPayWayBean payWay);
    void showPayResult(boolean success, PayResultResponse response);
}

public static class Presenter extends CommonPresenter<OrderPayContract.View> {
    /**
     * Written only in pay's success path and replaced by each later success. It stays null until a
     * pay succeeds.
     */
    private String tradeNo;

    /**
     * 查询订单支付结果
     */
    public void queryPayResult() {
        PharmacyApi.createOrderService().queryPayResult(tradeNo)
                .compose(getView().applySchedulers())
                .subscribe(new PharmacyNetworkObserver<OrderPayContract.View, PayResultResponse>(this) {
                    @Override
                    public void onBusinessFailure(@NonNull OrderPayContract.View view, @NonNull PayResultResponse response) {
                        view.showPayResult(false, null);
                    }

                    @Override
                    public void onRequestFailure(@NonNull OrderPayContract.View view, @NonNull Throwable error) {
                        view.showPayResult(false, null);
                    }

                    @Override
                    public void onResult(@NonNull OrderPayContract.View view, @NonNull PayResultResponse response) {
                        view.showPayResult(true, response);
                    }
                });
    }

    /**
     * 向服务端发送支付确认请求
     * @param payWay 选择的支付方式与对应的订单编号
     */
    public void pay(OrderPayWayBean payWay) {
        // A null bean, an empty order number or an empty pay value stops here with a generic error
        // toast, and no request is sent.
        if (payWay == null || TextUtils.isEmpty(payWay.orderNumStr) || TextUtils.isEmpty(payWay.payValue)) {
            getView().showToast(getView().getString(R.string.pharmacy_unknown_error));
            return;
        }
        PharmacyApi.createOrderService().confirmPayOrder(new ConfirmPayOrderRequest(payWay.orderNumStr, payWay.payValue, PharmacyDynamicValue.getUserId()))
                .compose(getView().applySchedulers())
                .subscribe(new PharmacyNetworkObserver<OrderPayContract.View, ConfirmPayResponse>(this) {
                    @Override
                    protected NetworkOption createOption(@NonNull OrderPayContract.View view) {
                        view.showLoading();
                        return super.createOption(view);
                    }

                    @Override
                    public void onResult(@NonNull OrderPayContract.View view, @NonNull ConfirmPayResponse response) {
                        if (response.data != null) {
                            // remove takes the trade number out of data, so the response handed to
                            // showPayConfirm no longer contains out_trade_no.
                            tradeNo = response.data.remove("out_trade_no");
                        }
                        // The same payWay that was sent is passed back, so the view knows which
                        // method and orders were confirmed.
                        view.showPayConfirm(true, response, payWay);
                    }

                    @Override
                    public void onBusinessFailure(@NonNull OrderPayContract.View view, @NonNull ConfirmPayResponse response) {
                        // On failure both the response and payWay arrive as null.
                        view.showPayConfirm(false, null, null);
                    }

                    @Override
                    public void onRequestFailure(@NonNull OrderPayContract.View view, @NonNull Throwable error) {
                        view.showPayConfirm(false, null, null);
                    }
                });
    }
}
}
