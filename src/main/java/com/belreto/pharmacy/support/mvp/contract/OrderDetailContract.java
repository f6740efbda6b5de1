/*
 * Drives an order-detail screen: it loads one order, cancels it, confirms receipt and starts
 * payment. Cancel and confirm each open a two-button PharmacyActionButton dialog, and the request
 * is sent only from the right-hand button, since the left one gets a null listener. Each request
 * runs on the view's schedulers and is observed by a PharmacyNetworkObserver bound to this
 * presenter, which passes the view into every callback. A successful change calls
 * View.onOrderUpdated. A failure shows a toast with the server's msg when it has one and a fixed
 * text otherwise. Payment posts the joined order numbers, then opens OrderPayActivity and waits
 * for its result.
 */
package com.belreto.pharmacy.support.mvp.contract;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.company.common.base.CommonPresenter;
import com.company.common.base.CommonView;
import com.belreto.pharmacy.support.network.action.PharmacyNetworkObserver;
import com.belreto.pharmacy.support.network.bean.response.OrderDetailResponse;
import com.belreto.pharmacy.support.network.bean.response.PharmacyApiResponse;
import com.belreto.pharmacy.support.network.bean.response.SaveOrderForPayResponse;
import com.belreto.pharmacy.support.network.retrofit.PharmacyApi;
import com.belreto.pharmacy.support.ui.activity.OrderPayActivity;
import com.belreto.pharmacy.support.ui.widget.PharmacyActionButton;

import java.util.HashMap;
import java.util.Map;

import rx_activity_result2.RxActivityResult;

import site.telvatix.dialog.ui.widget.ActionButton;

public class OrderDetailContract {

/**
 * loadOrderDetail reads getOrderId when it builds the request, so the view must know its order id
 * before that call.
 */
public interface View extends CommonView {
    void showOrderDetail(OrderDetailResponse.DataBean data);

    void onOrderUpdated();

    String getOrderId();
}

public static class Presenter extends CommonPresenter<OrderDetailContract.View> {

    /**
     * Nothing is sent until the user taps the right-hand button. The orderId passed here is
     * captured by the lambda, unlike loadOrderDetail, which reads the id from the view.
     */
    public void cancelOrder(String orderId) {
        ActionButton actionButton = new PharmacyActionButton(getView().getCommonActivity());
        actionButton.setMessage("是否取消订单？");
        actionButton.setLeftButton("否", null);
        // The lambda's view is the clicked widget and goes unused. Each observer callback below
        // declares its own view parameter, which is the presenter's View.
        actionButton.setRightButton("是", view -> {
            PharmacyApi.createOrderService().cancelOrder(orderId).compose(getView().applySchedulers())
                    .subscribe(new PharmacyNetworkObserver<OrderDetailContract.View, PharmacyApiResponse>(this) {
                        @Override
                        public void onBusinessFailure(@NonNull OrderDetailContract.View view, @NonNull PharmacyApiResponse resultBody) {
                            // TextUtils.isEmpty is true for both null and "", so a missing msg
                            // falls back to the fixed text and the user always sees a message.
                            if (TextUtils.isEmpty(resultBody.msg)) {
                                view.showToast("取消订单失败");
                            } else {
                                view.showToast(resultBody.msg);
                            }
                        }

                        @Override
                        public void onResult(@NonNull OrderDetailContract.View view, @NonNull PharmacyApiResponse pharmacyApiResponse) {
                            // A successful cancel only notifies the view. Reloading the details is
                            // up to whatever onOrderUpdated does.
                            view.onOrderUpdated();
                        }

                        @Override
                        public void onRequestFailure(@NonNull OrderDetailContract.View view, @NonNull Throwable e) {
                            view.showToast("取消订单失败");
                        }
                    });
        });
        actionButton.show();
    }

    /**
     * Follows the same dialog-then-request flow as cancelOrder, with its own prompt and fallback
     * text. Success is reported the same way, through onOrderUpdated.
     */
    public void confirmReceipt(String orderId) {
        ActionButton actionButton = new PharmacyActionButton(getView().getCommonActivity());
        actionButton.setMessage("您购买的商品已收到？");
        actionButton.setLeftButton("否", null);
        actionButton.setRightButton("是", view -> {
            PharmacyApi.createOrderService().confirmReceipt(orderId).compose(getView().applySchedulers())
                    .subscribe(new PharmacyNetworkObserver<OrderDetailContract.View, PharmacyApiResponse>(this) {
                        @Override
                        public void onBusinessFailure(@NonNull OrderDetailContract.View view, @NonNull PharmacyApiResponse resultBody) {
                            if (TextUtils.isEmpty(resultBody.msg)) {
                                view.showToast("确认收货失败");
                            } else {
                                view.showToast(resultBody.msg);
                            }
                        }

                        @Override
                        public void onResult(@NonNull OrderDetailContract.View view, @NonNull PharmacyApiResponse pharmacyApiResponse) {
                            view.onOrderUpdated();
                        }

                        @Override
                        public void onRequestFailure(@NonNull OrderDetailContract.View view, @NonNull Throwable e) {
                            view.showToast("确认收货失败");
                        }
                    });
        });
        actionButton.show();
    }

    /**
     * Takes the order id from the view at call time. Unlike the list and category loaders, it does
     * not override createOption to call showLoading.
     */
    public void loadOrderDetail() {
        PharmacyApi.createOrderService().getOrderDetail(getView().getOrderId()).compose(getView().applySchedulers())
                .subscribe(new PharmacyNetworkObserver<OrderDetailContract.View, OrderDetailResponse>(this) {
                    @Override
                    public void onBusinessFailure(@NonNull OrderDetailContract.View view, @NonNull OrderDetailResponse resultBody) {
                        if (TextUtils.isEmpty(resultBody.msg)) {
                            view.showToast("获取订单详情失败");
                        } else {
                            view.showToast(resultBody.msg);
                        }
                    }

                    @Override
                    public void onResult(@NonNull OrderDetailContract.View view, @NonNull OrderDetailResponse resultBody) {
                        // Only the data part reaches the view. msg is read only on business
                        // failure.
                        view.showOrderDetail(resultBody.data);
                    }

                    @Override
                    public void onRequestFailure(@NonNull OrderDetailContract.View view, @NonNull Throwable e) {
                        view.showToast("获取订单详情失败");
                    }
                });
    }

    /**
     * At least one number is needed, because orderNums[0] throws on an empty call. They are joined with
     * commas, so ("1", "2") gives "1,2", sent under orderNumStr.
     */
    public void payOrders(String... orderNums) {
        StringBuffer stringBuffer = new StringBuffer(orderNums[0]);
        for (int i = 1; i < orderNums.length; i++) {
            stringBuffer.append(",");
            stringBuffer.append(orderNums[i]);
        }
        Map<String, String> map = new HashMap<>();
        map.put("orderNumStr", stringBuffer.toString());
        // The request body is a one-entry map keyed orderNumStr that holds the comma-joined
        // numbers.
        PharmacyApi.createOrderService().selectOrderForPayment(map).compose(getView().applySchedulers())
                .subscribe(new PharmacyNetworkObserver<OrderDetailContract.View, SaveOrderForPayResponse>(this) {
                    @SuppressLint("CheckResult")
                    @Override
                    public void onResult(@NonNull OrderDetailContract.View view, @NonNull SaveOrderForPayResponse saveOrderForPayResponse) {
                        // The server's data is forwarded unchanged to OrderPayActivity under the
                        // extra key extra_data.
                        Intent intent = new Intent(view.getCommonActivity(), OrderPayActivity.class);
                        intent.putExtra("extra_data", saveOrderForPayResponse.data);
                        // The activity is fetched again from the presenter's current view rather
                        // than the callback argument. The Disposable returned by subscribe is not
                        // kept, which is why CheckResult is suppressed on this method.
                        RxActivityResult.on(OrderDetailContract.Presenter.this.getView().getCommonActivity())
                                .startIntent(intent)
                                .subscribe(result -> {
                                    // Only RESULT_OK counts as paid. A null or cancelled result
                                    // leaves the screen as it is.
                                    if (result != null && result.resultCode() == Activity.RESULT_OK) {
                                        OrderDetailContract.Presenter.this.getView().onOrderUpdated();
                                    }
                                });
                    }

                    @Override
                    public void onBusinessFailure(@NonNull OrderDetailContract.View view, @NonNull SaveOrderForPayResponse resultBody) {
                        if (TextUtils.isEmpty(resultBody.msg)) {
                            view.showToast("去支付失败");
                        } else {
                            view.showToast(resultBody.msg);
                        }
                    }

                    @Override
                    public void onRequestFailure(@NonNull OrderDetailContract.View view, @NonNull Throwable e) {
                        view.showToast("去支付失败");
                    }
                });
    }
}
}
