/*
 * Loads the category list for the main screen and hands the outcome to a view.
 * Presenter.loadCategories sends the categoryId together with the shop id, the user id and the
 * fixed type "drugs", runs the call on the view's schedulers, and routes success, business failure
 * and request failure to View.showCategories. Both failure paths pass false and a null body, so
 * the view has to handle a null response whenever isSuccess is false.
 */
package com.belreto.pharmacy.support.mvp.contract;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.company.common.base.CommonPresenter;
import com.company.common.base.CommonView;
import com.company.common.network.action.NetworkOption;
import com.belreto.pharmacy.support.constant.PharmacyDynamicValue;
import com.belreto.pharmacy.support.network.action.PharmacyNetworkObserver;
import com.belreto.pharmacy.support.network.bean.response.CategoryResponse;
import com.belreto.pharmacy.support.network.retrofit.PharmacyApi;

public class MainCategoryContract {

public interface View extends CommonView {
    /**
     * fromLoadAll is true when the request was sent with an empty categoryId.
     */
    void showCategories(boolean isSuccess, CategoryResponse resultBody, boolean fromLoadAll);
}

public static class Presenter extends CommonPresenter<MainCategoryContract.View> {

    /**
     * An empty categoryId means loading all categories. Only that case shows the loading indicator, and
     * the same flag reaches the view as fromLoadAll.
     */
    public void loadCategories(String categoryId) {
        // Computed once and captured by the anonymous observer, so every later callback reports
        // the same value for this request.
        boolean fromLoadAll = TextUtils.isEmpty(categoryId);
        PharmacyApi.createProductService().getCategories(categoryId, PharmacyDynamicValue.getShopId(), "drugs", PharmacyDynamicValue.getUserId())
                .compose(getView().applySchedulers())
                .subscribe(new PharmacyNetworkObserver<MainCategoryContract.View, CategoryResponse>(this) {
                    @Override
                    protected NetworkOption createOption(@NonNull MainCategoryContract.View view) {
                        // A request for a specific id shows no loading indicator here. Only the
                        // empty-id full load calls showLoading before the base option is built.
                        if (fromLoadAll) {
                            view.showLoading();
                        }
                        return super.createOption(view);
                    }

                    @Override
                    public void onResult(@NonNull MainCategoryContract.View view, @NonNull CategoryResponse categoryResponse) {
                        view.showCategories(true, categoryResponse, fromLoadAll);
                    }

                    @Override
                    public void onBusinessFailure(@NonNull MainCategoryContract.View view, @NonNull CategoryResponse resultBody) {
                        // Business failure and request failure produce the same call, so the view
                        // cannot tell them apart.
                        view.showCategories(false, null, fromLoadAll);
                    }

                    @Override
                    public void onRequestFailure(@NonNull MainCategoryContract.View view, @NonNull Throwable e) {
                        view.showCategories(false, null, fromLoadAll);
                    }
                });
    }
}
}
