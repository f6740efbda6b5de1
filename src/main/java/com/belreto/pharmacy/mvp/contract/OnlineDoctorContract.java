/*
 * Fetches the pharmacist list from the product service on each loadPharmacists call and hands it
 * to the view through the single showPharmacists callback. The request goes through the view's
 * schedulers and a PharmacyNetworkObserver bound to this presenter. Success passes true with the
 * response; a business failure or a request failure passes false with null.
 */
package com.belreto.pharmacy.mvp.contract;

import android.support.annotation.NonNull;

import com.company.common.base.CommonPresenter;
import com.company.common.base.CommonView;
import com.company.common.network.action.NetworkOption;
import com.belreto.pharmacy.support.network.action.PharmacyNetworkObserver;
import com.belreto.pharmacy.support.network.bean.response.PharmacistListResponse;
import com.belreto.pharmacy.support.network.retrofit.PharmacyApi;

public class OnlineDoctorContract {

public interface View extends CommonView {
    void showPharmacists(boolean succeed, PharmacistListResponse response);
}

public static class Presenter extends CommonPresenter<OnlineDoctorContract.View> {
    public void loadPharmacists() {
        // getView() is dereferenced while the chain is built, so a view must be attached when this
        // is called.
        PharmacyApi.createProductService().getPharmacistList()
                .compose(getView().<PharmacistListResponse>applySchedulers())
                .subscribe(new PharmacyNetworkObserver<OnlineDoctorContract.View, PharmacistListResponse>(this) {
                    @Override
                    protected NetworkOption createOption(@NonNull OnlineDoctorContract.View view) {
                        // Loading is shown from inside the observer's option hook, using the view
                        // the observer hands in, and not before subscribing.
                        view.showLoading();
                        return super.createOption(view);
                    }

                    @Override
                    public void onResult(@NonNull OnlineDoctorContract.View view, @NonNull PharmacistListResponse pharmacistListResponse) {
                        view.showPharmacists(true, pharmacistListResponse);
                    }

                    @Override
                    public void onBusinessFailure(@NonNull OnlineDoctorContract.View view, @NonNull PharmacistListResponse pharmacistListResponse) {
                        // The returned body is dropped, so the view cannot tell a business failure
                        // from a network failure.
                        view.showPharmacists(false, null);
                    }

                    @Override
                    public void onRequestFailure(@NonNull OnlineDoctorContract.View view, @NonNull Throwable e) {
                        view.showPharmacists(false, null);
                    }
                });
    }
}
}
