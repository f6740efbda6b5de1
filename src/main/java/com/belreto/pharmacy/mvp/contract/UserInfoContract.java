/*
 * Holds the view contract and presenter for the extended user profile, with one request that
 * updates it and one that loads it. Each request gets the view's schedulers and is subscribed with
 * a PharmacyNetworkObserver. That observer shows loading from createOption and turns success,
 * business failure and request failure into one view callback with a succeed flag. Both methods
 * call getView() while building the request, so a view must be bound when they are called.
 */
package com.belreto.pharmacy.mvp.contract;

import android.support.annotation.NonNull;

import com.company.common.base.CommonPresenter;
import com.company.common.base.CommonView;
import com.company.common.network.action.NetworkOption;
import com.belreto.pharmacy.support.network.action.PharmacyNetworkObserver;
import com.belreto.pharmacy.support.network.bean.request.UpdateUserInfoExtendRequest;
import com.belreto.pharmacy.support.network.bean.response.PharmacyApiResponse;
import com.belreto.pharmacy.support.network.bean.response.UserInfoExtendResponse;
import com.belreto.pharmacy.support.network.retrofit.PharmacyApi;

public class UserInfoContract {

/**
 * showUpdateResult may get a response with succeed false; showUserInfoExtend never does.
 */
public interface View extends CommonView {
    /**
     * Gets true with the response on success, false with the response on business failure, and
     * false with null on request failure.
     */
    void showUpdateResult(boolean succeed, PharmacyApiResponse response);
    /**
     * The response is non-null only when succeed is true, because both failure paths pass null.
     */
    void showUserInfoExtend(boolean succeed, UserInfoExtendResponse response);
}

/**
 * Presenter for editing and loading the extended user profile. Both calls show loading first.
 */
public static class Presenter extends CommonPresenter<UserInfoContract.View> {
    public void updateUserInfo(UpdateUserInfoExtendRequest request) {
        // The request object is passed to the service as given; this method does not check it.
        PharmacyApi.createUserService().updateUserInfoExtend(request)
                .compose(getView().<PharmacyApiResponse>applySchedulers())
                .subscribe(new PharmacyNetworkObserver<UserInfoContract.View, PharmacyApiResponse>(this) {
                    @Override
                    protected NetworkOption createOption(@NonNull UserInfoContract.View view) {
                        // Called before the default option is returned, so loading appears on
                        // every update, the same as in loadUserInfoExtend.
                        view.showLoading();
                        return super.createOption(view);
                    }

                    @Override
                    public void onResult(@NonNull UserInfoContract.View view,
                                         @NonNull PharmacyApiResponse response) {
                        // The flag here tells success apart from a business failure, since both
                        // paths hand over a non-null response.
                        view.showUpdateResult(true, response);
                    }

                    // The response is passed on even though succeed is false, so the view can read
                    // the server message. Only onRequestFailure passes null.
                    @Override
                    public void onBusinessFailure(@NonNull UserInfoContract.View view,
                                           @NonNull PharmacyApiResponse response) {
                        view.showUpdateResult(false, response);
                    }

                    @Override
                    public void onRequestFailure(@NonNull UserInfoContract.View view,
                                         @NonNull Throwable e) {
                        // A thrown error carries no response, so null is the only thing left to
                        // pass.
                        view.showUpdateResult(false, null);
                    }
                });
    }

    public void loadUserInfoExtend() {
        PharmacyApi.createUserService().getUserInfoExtend()
                .compose(getView().<UserInfoExtendResponse>applySchedulers())
                .subscribe(new PharmacyNetworkObserver<UserInfoContract.View, UserInfoExtendResponse>(this) {
                    @Override
                    protected NetworkOption createOption(@NonNull UserInfoContract.View view) {
                        view.showLoading();
                        return super.createOption(view);
                    }

                    @Override
                    public void onResult(@NonNull UserInfoContract.View view,
                                         @NonNull UserInfoExtendResponse response) {
                        // This is the only path where showUserInfoExtend gets data.
                        view.showUserInfoExtend(true, response);
                    }

                    // Unlike updateUserInfo, this failure path drops the response, so the view
                    // gets null for both failure kinds.
                    @Override
                    public void onBusinessFailure(@NonNull UserInfoContract.View view,
                                           @NonNull UserInfoExtendResponse response) {
                        view.showUserInfoExtend(false, null);
                    }

                    @Override
                    public void onRequestFailure(@NonNull UserInfoContract.View view,
                                         @NonNull Throwable e) {
                        // Both failure kinds look the same to the view, so it cannot tell a server
                        // error from a network error.
                        view.showUserInfoExtend(false, null);
                    }
                });
    }
}
}
