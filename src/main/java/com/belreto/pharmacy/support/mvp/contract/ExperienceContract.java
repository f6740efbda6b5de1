/*
 * Builds the experience page by requesting advertising positions, nearby parties and one party's
 * product list at the same time. The three results are merged into a single ExperienceBean for
 * showExperience. The nearby-party list can also be reloaded alone through loadAroundPartyList,
 * which reports through showAroundPartyList. Each load reports success with its data and any
 * failure with false and null. Every request passes "health" as a type argument, and the product
 * and nearby-party requests also carry the current user id from PharmacyDynamicValue.
 */
package com.belreto.pharmacy.support.mvp.contract;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.company.common.base.CommonPresenter;
import com.company.common.base.CommonView;
import com.company.common.network.action.NetworkOption;
import com.belreto.pharmacy.support.bean.ExperienceBean;
import com.belreto.pharmacy.support.constant.PharmacyDynamicValue;
import com.belreto.pharmacy.support.network.action.PharmacyNetworkFunction3;
import com.belreto.pharmacy.support.network.action.PharmacyNetworkObserver;
import com.belreto.pharmacy.support.network.bean.request.ProductListRequest;
import com.belreto.pharmacy.support.network.bean.response.AdvertisingPositionResponse;
import com.belreto.pharmacy.support.network.bean.response.AroundPartyListResponse;
import com.belreto.pharmacy.support.network.bean.response.ProductListResponse;
import com.belreto.pharmacy.support.network.retrofit.PharmacyApi;

import io.reactivex.Observable;

public class ExperienceContract {

public interface View extends CommonView {
    void showExperience(boolean success, ExperienceBean experienceBean);

    void showAroundPartyList(boolean success, AroundPartyListResponse response);
}

public static class Presenter extends CommonPresenter<ExperienceContract.View> {

    /**
     * Builds the product query for one party. The user id is read at call time, so it belongs to
     * whoever is signed in when loadExperience runs.
     */
    private Observable<ProductListResponse> fetchProductList(String partyId) {
        ProductListRequest request = new ProductListRequest();
        request.party_id = partyId;
        request.product_type_id = "health";
        request.user_id = PharmacyDynamicValue.getUserId();
        return PharmacyApi.createProductService()
                .queryProductList(request);
    }

    private Observable<AdvertisingPositionResponse> fetchAdvertising() {
        return PharmacyApi.createPromotionService()
                .getAdvertisingPosition("health");
    }

    /**
     * Uses the same arguments as loadAroundPartyList, so the combined page and a lone reload send
     * the same nearby-party query.
     */
    private Observable<AroundPartyListResponse> fetchAroundPartyList() {
        return PharmacyApi.createUserPartyService()
                .findAroundPartyList("Y", "01", "health", PharmacyDynamicValue.getUserId());
    }

    /**
     * partyId is passed straight into the product request, with no check for null or empty.
     */
    public void loadExperience(String partyId) {
        ExperienceContract.View view = getView();
        // Loading is shown here, before the three requests start, rather than in an observer hook
        // as loadAroundPartyList does.
        view.showLoading();
        // Observable.zip waits until each of the three sources has emitted and then calls combine
        // once, with their items in this argument order. If any source fails, the zipped stream
        // fails and onRequestFailure runs instead of onResult.
        Observable.zip(fetchAdvertising(),
                fetchAroundPartyList(),
                fetchProductList(partyId),
                new PharmacyNetworkFunction3<AdvertisingPositionResponse, AroundPartyListResponse, ProductListResponse, ExperienceBean>() {
                    @Override
                    public ExperienceBean combine(@Nullable AdvertisingPositionResponse advertisingPositionResponse,
                                                  @Nullable AroundPartyListResponse aroundPartyListResponse,
                                                  @Nullable ProductListResponse productListResponse, @NonNull String code, @NonNull String msg) {
                        // code and msg come from the combiner, not from any one response. The
                        // three responses are stored as given, nulls included, so readers of the
                        // bean must check each field.
                        ExperienceBean bean = new ExperienceBean();
                        bean.code = code;
                        bean.msg = msg;
                        bean.advertisingPositionResponse = advertisingPositionResponse;
                        bean.aroundPartyListResponse = aroundPartyListResponse;
                        bean.productListResponse = productListResponse;
                        return bean;
                    }
                })
                .compose(view.applySchedulers())
                .subscribe(new PharmacyNetworkObserver<ExperienceContract.View, ExperienceBean>(this) {
                    @Override
                    public void onResult(@NonNull ExperienceContract.View view, @NonNull ExperienceBean bean) {
                        view.showExperience(true, bean);
                    }

                    @Override
                    public void onBusinessFailure(@NonNull ExperienceContract.View view, @NonNull ExperienceBean experienceBean) {
                        // A business failure drops the merged bean, so the view receives null
                        // rather than whichever parts did arrive.
                        view.showExperience(false, null);
                    }

                    @Override
                    public void onRequestFailure(@NonNull ExperienceContract.View view, @NonNull Throwable error) {
                        view.showExperience(false, null);
                    }
                });
    }

    public void loadAroundPartyList() {
        // The view is captured once for applySchedulers and dereferenced at once, so it must be
        // attached when this is called.
        ExperienceContract.View view =  getView();
        PharmacyApi.createUserPartyService()
                .findAroundPartyList("Y", "01", "health", PharmacyDynamicValue.getUserId())
                .compose(view.applySchedulers())
                .subscribe(new PharmacyNetworkObserver<ExperienceContract.View, AroundPartyListResponse>(this) {
                    @Override
                    protected NetworkOption getNetworkOption(@NonNull ExperienceContract.View view) {
                        // Loading is shown from the observer's option hook, with the view the
                        // observer passes in.
                        view.showLoading();
                        return super.getNetworkOption(view);
                    }

                    @Override
                    public void onResult(@NonNull ExperienceContract.View view, @NonNull AroundPartyListResponse aroundPartyListResponse) {
                        view.showAroundPartyList(true, aroundPartyListResponse);
                    }

                    @Override
                    public void onBusinessFailure(@NonNull ExperienceContract.View view, @NonNull AroundPartyListResponse aroundPartyListResponse) {
                        view.showAroundPartyList(false, null);
                    }

                    @Override
                    public void onRequestFailure(@NonNull ExperienceContract.View view, @NonNull Throwable error) {
                        view.showAroundPartyList(false, null);
                    }
                });
    }
}
}
