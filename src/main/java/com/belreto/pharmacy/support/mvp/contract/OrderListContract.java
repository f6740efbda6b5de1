/*
 * Drives an order list filtered by OrderStatus and the per-order actions: confirm receipt, cancel
 * and pay. loadOrders picks one of two query endpoints based on the status the view reports, and
 * both feed one observer that shows loading first and reports through View.showOrders. Confirm and
 * cancel open a yes/no PharmacyActionButton dialog and send their request only when the right-hand
 * button is tapped. Each successful action calls View.refresh, and so does a payment whose
 * activity returns RESULT_OK. Failures show a toast with the server's msg or a fixed fallback
 * text.
 */
package com.belreto.pharmacy.support.mvp.contract;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.company.common.base.CommonPresenter;
import com.company.common.base.CommonView;
import com.company.common.network.action.NetworkOption;
import com.belreto.pharmacy.support.bean.OrderStatus;
import com.belreto.pharmacy.support.network.action.PharmacyNetworkObserver;
import com.belreto.pharmacy.support.network.bean.response.OrderListResponse;
import com.belreto.pharmacy.support.network.bean.response.PharmacyApiResponse;
import com.belreto.pharmacy.support.network.bean.response.SaveOrderForPayResponse;
import com.belreto.pharmacy.support.network.retrofit.PharmacyApi;
import com.belreto.pharmacy.support.ui.activity.OrderPayActivity;
import com.belreto.pharmacy.support.ui.widget.PharmacyActionButton;

import java.util.HashMap;
import java.util.Map;

import rx_activity_result2.RxActivityResult;

import site.telvatix.dialog.ui.widget.ActionButton;

public class OrderListContract {

/**
 * showOrders receives null whenever success is false. getStatus decides which endpoint loadOrders
 * calls.
 */
public interface View extends CommonView{
    void showOrders(boolean success, OrderListResponse response);
    OrderStatus getStatus();

    void refresh();
}

public static class Presenter extends CommonPresenter<OrderListContract.View> {

    /**
     * The branch is chosen from getView().getStatus(), not from the status argument. The argument
     * and page are sent only by the general query.
     */
    public void loadOrders(@NonNull OrderStatus status, String page) {
        // Built once before the branch, so both endpoints share the same loading and result
        // handling.
        PharmacyNetworkObserver<OrderListContract.View, OrderListResponse> observer = new PharmacyNetworkObserver<OrderListContract.View, OrderListResponse>(this) {
            @Override
            protected NetworkOption createOption(@NonNull OrderListContract.View view) {
                // Loading is shown for every request here, including requests for later pages,
                // unlike the category loader, which shows it only for a full load.
                view.showLoading();
                return super.createOption(view);
            }

            @Override
            public void onResult(@NonNull OrderListContract.View view, @NonNull OrderListResponse response) {
                view.showOrders(true, response);
            }

            @Override
            public void onBusinessFailure(@NonNull OrderListContract.View view, @NonNull OrderListResponse response) {
                view.showOrders(false, null);
            }

            @Override
            public void onRequestFailure(@NonNull OrderListContract.View view, @NonNull Throwable error) {
                view.showOrders(false, null);
            }
        };
        // 待支付进行了特殊处理
        if (getView().getStatus() == OrderStatus.NotPay) {
            // The not-paid query sends only the status value. page is ignored on this path and no
            // page size is sent.
            PharmacyApi.createOrderService().queryNotPayOrders(OrderStatus.NotPay.getValue())
                    .compose(getView().applySchedulers())
                    .subscribe(observer);
        } else {
            // Page size is fixed at "20" and, like page, is sent as a string. Passing page "2",
            // for example, asks for that page of up to 20 orders with the given status.
            PharmacyApi.createOrderService().queryOrders(status.getValue(), page, "20").compose(getView().applySchedulers())
                    .subscribe(observer);
        }

    }

    /**
     * 确认收货
     *
     * @param orderId 订单的id
     */
    public void confirmReceipt(String orderId) {
        ActionButton actionButton = new PharmacyActionButton(getView().getCommonActivity());
        actionButton.setMessage("您购买的商品已收到？");
        actionButton.setLeftButton("否", null);
        // The click listener is an expression lambda, so the whole request chain is its body. v,
        // the clicked widget, is unused.
        actionButton.setRightButton("是", v -> PharmacyApi.createOrderService().confirmReceipt(orderId)
                .compose(getView().applySchedulers())
                .subscribe(new PharmacyNetworkObserver<OrderListContract.View, PharmacyApiResponse>(this) {
                    @Override
                    public void onBusinessFailure(@NonNull OrderListContract.View view, @NonNull PharmacyApiResponse response) {
                        if (TextUtils.isEmpty(response.msg)) {
                            view.showToast("确认收货失败");
                        } else {
                            view.showToast(response.msg);
                        }
                    }

                    @Override
                    public void onResult(@NonNull OrderListContract.View view, @NonNull PharmacyApiResponse response) {
                        // Success changes nothing locally. It only asks the view to refresh.
                        view.refresh();
                    }

                    @Override
                    public void onRequestFailure(@NonNull OrderListContract.View view, @NonNull Throwable error) {
                        view.showToast("确认收货失败");
                    }
                }));
        actionButton.show();
    }

    /**
     * 取消订单
     *
     * @param orderId 订单的id
     */
    public void cancelOrder(String orderId) {
        ActionButton actionButton = new PharmacyActionButton(getView().getCommonActivity());
        actionButton.setMessage("是否取消订单？");
        actionButton.setLeftButton("否", null);
        // Built the same way as confirmReceipt: the request is the lambda's body and runs only
        // after the right-hand button is tapped.
        actionButton.setRightButton("是", v -> PharmacyApi.createOrderService().cancelOrder(orderId)
                .compose(getView().applySchedulers())
                .subscribe(new PharmacyNetworkObserver<OrderListContract.View, PharmacyApiResponse>(this) {
                    @Override
                    public void onBusinessFailure(@NonNull OrderListContract.View view, @NonNull PharmacyApiResponse response) {
                        if (TextUtils.isEmpty(response.msg)) {
                            view.showToast("取消订单失败");
                        } else {
                            view.showToast(response.msg);
                        }
                    }

                    @Override
                    public void onResult(@NonNull OrderListContract.View view, @NonNull PharmacyApiResponse response) {
                        // A successful cancel also relies on the view's refresh to update the
                        // list.
                        view.refresh();
                    }

                    @Override
                    public void onRequestFailure(@NonNull OrderListContract.View view, @NonNull Throwable error) {
                        view.showToast("取消订单失败");
                    }
                }));
        actionButton.show();
    }

    /**
     * 前往支付中心
     *
     * @param orderNums 订单编号
     */
    public void payOrders(String... orderNums) {
        // At least one number is required; an empty array throws at orderNums[0]. Example: ("A1", "B2",
        // "C3") gives "A1,B2,C3".
        StringBuffer orderNumStr = new StringBuffer(orderNums[0]);
        for (int i = 1; i < orderNums.length; i++) {
            orderNumStr.append(",").append(orderNums[i]);
        }
        Map<String, String> map = new HashMap<>();
        map.put("orderNumStr", orderNumStr.toString());
        // The joined numbers go out as the only map entry, orderNumStr.
        PharmacyApi.createOrderService().selectOrderForPayment(map)
                .compose(getView().applySchedulers())
                .subscribe(new PharmacyNetworkObserver<OrderListContract.View, SaveOrderForPayResponse>(this) {
                    @Override
                    public void onResult(@NonNull OrderListContract.View view, @NonNull SaveOrderForPayResponse response) {
                        Intent intent = new Intent(view.getCommonActivity(), OrderPayActivity.class);
                        // The server's data is forwarded unchanged as the extra_data extra.
                        intent.putExtra("extra_data", response.data);
                        // The activity comes from the presenter's current view, and the Disposable
                        // returned by the result subscription is dropped.
                        RxActivityResult.on(OrderListContract.Presenter.this.getView().getCommonActivity())
                                .startIntent(intent)
                                .subscribe(result -> {
                                    // Only RESULT_OK triggers refresh. A null or cancelled result
                                    // leaves the list untouched.
                                    if (result != null && result.resultCode() == Activity.RESULT_OK) {
                                        OrderListContract.Presenter.this.getView().refresh();
                                    }
                                });
                    }

                    @Override
                    public void onBusinessFailure(@NonNull OrderListContract.View view, @NonNull SaveOrderForPayResponse response) {
                        if (TextUtils.isEmpty(response.msg)) {
                            view.showToast("去支付失败");
                        } else {
                            view.showToast(response.msg);
                        }
                    }

                    @Override
                    public void onRequestFailure(@NonNull OrderListContract.View view, @NonNull Throwable error) {
                        view.showToast("去支付失败");
                    }
                });
    }
}
}
