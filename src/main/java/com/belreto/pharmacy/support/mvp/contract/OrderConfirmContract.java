/*
 * Sends one save-order-for-pay request and reports its outcome to the view through the single
 * showSubmitOrderResult callback. The presenter shows loading while building the network option,
 * then maps success, server refusal and thrown errors onto that callback with a flag, passing the
 * response body in the first two cases.
 */
package com.belreto.pharmacy.support.mvp.contract;

import android.support.annotation.NonNull;

import com.company.common.base.CommonPresenter;
import com.company.common.base.CommonView;
import com.company.common.network.action.NetworkOption;
import com.belreto.pharmacy.support.network.action.PharmacyNetworkObserver;
import com.belreto.pharmacy.support.network.bean.request.SaveOrderForPayRequest;
import com.belreto.pharmacy.support.network.bean.response.SaveOrderForPayResponse;
import com.belreto.pharmacy.support.network.retrofit.PharmacyApi;

public class OrderConfirmContract {

public interface View extends CommonView {

    /**
     * resultBody is null only after onRequestFailure. A refused order still carries its body.
     */
    void showSubmitOrderResult(boolean isSuccess, SaveOrderForPayResponse resultBody);
}

public static class Presenter extends CommonPresenter<OrderConfirmContract.View> {

    /**
     * Unlike most failures here, a body reaching onBusinessFailure is passed to the view with false so
     * its server message can be read. Only onRequestFailure passes null.
     */
    public void submitOrder(SaveOrderForPayRequest saveOrderForPayRequest) {
        // The request object is sent exactly as the caller built it, with no checks or added
        // fields here.
        PharmacyApi.createOrderService().saveOrderForPay(saveOrderForPayRequest).compose(getView().applySchedulers())
                .subscribe(new PharmacyNetworkObserver<OrderConfirmContract.View, SaveOrderForPayResponse>(this) {
                    @Override
                    protected NetworkOption createOption(@NonNull OrderConfirmContract.View view) {
                        // Loading is shown before the base option is returned, so it appears for
                        // every submit.
                        view.showLoading();
                        return super.createOption(view);
                    }

                    @Override
                    public void onResult(@NonNull OrderConfirmContract.View view, @NonNull SaveOrderForPayResponse saveOrderForPayResponse) {
                        view.showSubmitOrderResult(true, saveOrderForPayResponse);
                    }

                    @Override
                    public void onBusinessFailure(@NonNull OrderConfirmContract.View view, @NonNull SaveOrderForPayResponse resultBody) {
                        // A refusal also carries a body, so the view must read the flag, not test
                        // for null, to tell it from success.
                        view.showSubmitOrderResult(false, resultBody);
                    }

                    @Override
                    public void onRequestFailure(@NonNull OrderConfirmContract.View view, @NonNull Throwable e) {
                        // A thrown error has no body, so a null body with false tells the view the
                        // request itself failed rather than being refused.
                        view.showSubmitOrderResult(false, null);
                    }
                });
    }

}
}
