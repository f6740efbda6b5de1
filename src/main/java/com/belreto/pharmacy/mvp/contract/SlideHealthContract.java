/*
 * Loads the codes listed under the "HealthTitle" key from the system service and passes them to
 * the view through showHealthTitles. Success passes true with the response. A business failure
 * passes false but still hands over the response, so the view can read its code or message. A
 * request failure passes false with null.
 */
package com.belreto.pharmacy.mvp.contract;

import android.support.annotation.NonNull;

import com.company.common.base.CommonPresenter;
import com.company.common.base.CommonView;
import com.company.common.network.action.NetworkOption;
import com.belreto.pharmacy.support.network.action.PharmacyNetworkObserver;
import com.belreto.pharmacy.support.network.bean.response.CodeListResponse;
import com.belreto.pharmacy.support.network.retrofit.PharmacyApi;

public class SlideHealthContract {

public interface View extends CommonView {
    void showHealthTitles(boolean succeed, CodeListResponse response);
}

public static class Presenter extends CommonPresenter<SlideHealthContract.View> {
    public void loadHealthSlides() {
        // getView() is dereferenced while the chain is built, so this must run while a view is
        // attached.
        PharmacyApi.createSysService().getCodeList("HealthTitle")
                .compose(getView().<CodeListResponse>applySchedulers())
                .subscribe(new PharmacyNetworkObserver<SlideHealthContract.View, CodeListResponse>(this) {
                    @Override
                    protected NetworkOption createOption(@NonNull SlideHealthContract.View view) {
                        // Loading is triggered inside the observer's option hook, with the view
                        // the observer supplies.
                        view.showLoading();
                        return super.createOption(view);
                    }

                    @Override
                    public void onResult(@NonNull SlideHealthContract.View view,
                                         @NonNull CodeListResponse codeListResponse) {
                        view.showHealthTitles(true, codeListResponse);
                    }

                    @Override
                    public void onBusinessFailure(@NonNull SlideHealthContract.View view,
                                           @NonNull CodeListResponse codeListResponse) {
                        // Unlike onRequestFailure, the failed response is forwarded here, so a
                        // view must accept a non-null body even when succeed is false.
                        view.showHealthTitles(false, codeListResponse);
                    }

                    @Override
                    public void onRequestFailure(@NonNull SlideHealthContract.View view,
                                         @NonNull Throwable e) {
                        view.showHealthTitles(false, null);
                    }
                });
    }
}
}
