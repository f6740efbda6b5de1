/*
 * Backs the shopping cart screen: changing one item's quantity, clearing invalid items, loading
 * the cart, checking out selected items and deleting items. Each method sends one cart or order
 * request through the view's schedulers and shows loading from the observer's option hook. Each
 * then reports through one View callback with a success flag. Successful checkout and delete raise
 * a "type_car_num" data update through PharmacyDataUpdateManager before calling the view. A
 * recoverable checkout error reloads the cart summary instead of reporting a failure.
 */
package com.belreto.pharmacy.support.mvp.contract;

import android.support.annotation.NonNull;

import com.company.common.base.CommonPresenter;
import com.company.common.base.CommonView;
import com.company.common.network.action.NetworkOption;
import com.belreto.pharmacy.support.constant.PharmacyDynamicValue;
import com.belreto.pharmacy.support.network.action.PharmacyNetworkObserver;
import com.belreto.pharmacy.support.network.bean.request.DeleteShoppingCartRequest;
import com.belreto.pharmacy.support.network.bean.request.ProductRequestVO;
import com.belreto.pharmacy.support.network.bean.response.CartProductListResponse;
import com.belreto.pharmacy.support.network.bean.response.ConfirmInfoResponse;
import com.belreto.pharmacy.support.network.bean.response.PharmacyApiResponse;
import com.belreto.pharmacy.support.network.bean.response.ProductResponse;
import com.belreto.pharmacy.support.network.retrofit.PharmacyApi;
import com.belreto.pharmacy.support.utils.HttpCodeUtils;
import com.belreto.pharmacy.support.utils.PharmacyDataUpdateManager;

import java.util.ArrayList;
import java.util.List;

public class MainCartContract {

/**
 * Each callback pairs a success flag with a body. Failures arrive with null, except that a
 * checkout business failure may not call the view at all.
 */
public interface View extends CommonView {

    void showDeleteResult(boolean isSuccess, CartProductListResponse resultBody);

    void showSubmitResult(boolean isSuccess, ConfirmInfoResponse resultBody);

    /**
     * Carries only a flag. On success, the product passed to updateQuantity already holds the new
     * quantity.
     */
    void showQuantityUpdate(boolean isSuccess);

    void showCartSummary(boolean isSuccess, CartProductListResponse resultBody);

    void showCartProducts(boolean isSuccess, CartProductListResponse resultBody);
}

public static class Presenter extends CommonPresenter<MainCartContract.View> {

    /**
     * Sends the new quantity for one cart line and writes it into the local product only on
     * success, so the list matches the server. quantity is sent as a string, so 3 becomes "3", and
     * the remaining null arguments are passed as given.
     */
    public void updateQuantity(String activityId, String partyId, String productId, int quantity, ProductResponse product) {
        PharmacyApi.createCartService().updateCartItem(activityId, partyId, null, productId, quantity + "", null, null, PharmacyDynamicValue.getUserId())
                .compose(getView().applySchedulers())
                .subscribe(new PharmacyNetworkObserver<MainCartContract.View, PharmacyApiResponse>(this) {
                    @Override
                    protected NetworkOption createOption(@NonNull MainCartContract.View view) {
                        view.showLoading();
                        return super.createOption(view);
                    }

                    @Override
                    public void onResult(@NonNull MainCartContract.View view, @NonNull PharmacyApiResponse pharmacyApiResponse) {
                        // product is changed only here, after the server accepts the change. On
                        // failure it keeps its old quantity and the view is told false.
                        product.quantity = quantity + "";
                        view.showQuantityUpdate(true);
                    }

                    @Override
                    public void onBusinessFailure(@NonNull MainCartContract.View view, @NonNull PharmacyApiResponse resultBody) {
                        view.showQuantityUpdate(false);
                    }

                    @Override
                    public void onRequestFailure(@NonNull MainCartContract.View view, @NonNull Throwable e) {
                        view.showQuantityUpdate(false);
                    }
                });
    }

    /**
     * Clears the invalid products and shows the cart that remains. On any failure the view gets
     * false and a null body.
     */
    public void clearInvalidProducts() {
        PharmacyApi.createCartService().clearInvalidProduct(null, null, PharmacyDynamicValue.getUserId()).compose(getView().applySchedulers())
                .subscribe(new PharmacyNetworkObserver<MainCartContract.View, CartProductListResponse>(this) {
                    @Override
                    protected NetworkOption createOption(@NonNull MainCartContract.View view) {
                        view.showLoading();
                        return super.createOption(view);
                    }

                    @Override
                    public void onResult(@NonNull MainCartContract.View view, @NonNull CartProductListResponse cartProductListResponse) {
                        // The view receives the cart list returned by the clear request itself,
                        // with no further request.
                        view.showCartProducts(true, cartProductListResponse);
                    }

                    @Override
                    public void onBusinessFailure(@NonNull MainCartContract.View view, @NonNull CartProductListResponse resultBody) {
                        view.showCartProducts(false, null);
                    }

                    @Override
                    public void onRequestFailure(@NonNull MainCartContract.View view, @NonNull Throwable e) {
                        view.showCartProducts(false, null);
                    }
                });
    }

    /**
     * Loads the current user's cart and reports it through showCartSummary. submitCart also calls
     * this to reload after a recoverable checkout error.
     */
    public void loadCartSummary() {
        PharmacyApi.createCartService().getCartSummary(PharmacyDynamicValue.getUserId()).compose(getView().applySchedulers())
                .subscribe(new PharmacyNetworkObserver<MainCartContract.View, CartProductListResponse>(this) {
                    @Override
                    protected NetworkOption createOption(@NonNull MainCartContract.View view) {
                        view.showLoading();
                        return super.createOption(view);
                    }

                    @Override
                    public void onResult(@NonNull MainCartContract.View view, @NonNull CartProductListResponse cartProductListResponse) {
                        view.showCartSummary(true, cartProductListResponse);
                    }

                    @Override
                    public void onBusinessFailure(@NonNull MainCartContract.View view, @NonNull CartProductListResponse resultBody) {
                        view.showCartSummary(false, null);
                    }

                    @Override
                    public void onRequestFailure(@NonNull MainCartContract.View view, @NonNull Throwable e) {
                        view.showCartSummary(false, null);
                    }
                });
    }

    /**
     * Builds one order item per cart product, in list order, and asks the order service for
     * confirmation info. Every field is copied from the cart product, including cart_record_id,
     * which the direct buy in GoodsDetailContract leaves null. An empty list still sends a request
     * with no items, and a null list throws at the loop.
     */
    public void submitCart(List<ProductResponse> productResponses) {
        ProductRequestVO productRequestVO = new ProductRequestVO();
        productRequestVO.user_id = PharmacyDynamicValue.getUserId();
        productRequestVO.product_items = new ArrayList<>();
        for (ProductResponse productResponse : productResponses) {
            ProductRequestVO.ProductItemsBean productItemsBean = new ProductRequestVO.ProductItemsBean();
            productItemsBean.activity_id = productResponse.activity_id;
            productItemsBean.cart_record_id = productResponse.cart_record_id;
            productItemsBean.party_id = productResponse.party_id;
            productItemsBean.product_id = productResponse.product_id;
            productItemsBean.quantity = productResponse.quantity;
            productItemsBean.share_source = productResponse.share_source;
            productItemsBean.share_user_id = productResponse.share_user_id;
            productRequestVO.product_items.add(productItemsBean);
        }
        PharmacyApi.createOrderService().getConfirmInfo(productRequestVO).compose(getView().applySchedulers())
                .subscribe(new PharmacyNetworkObserver<MainCartContract.View, ConfirmInfoResponse>(this) {
                    @Override
                    protected NetworkOption createOption(@NonNull MainCartContract.View view) {
                        view.showLoading();
                        return super.createOption(view);
                    }

                    @Override
                    public void onResult(@NonNull MainCartContract.View view, @NonNull ConfirmInfoResponse confirmInfoResponse) {
                        // The "type_car_num" update is raised first, then the view receives the
                        // confirmation.
                        PharmacyDataUpdateManager.getInstance().getDataUpdateManager().notifyDataUpdate("type_car_num");
                        view.showSubmitResult(true, confirmInfoResponse);
                    }

                    @Override
                    public void onBusinessFailure(@NonNull MainCartContract.View view, @NonNull ConfirmInfoResponse resultBody) {
                        // Only a recoverable error reloads the summary. Otherwise the view is not
                        // called here; showSubmitResult comes only from onResult or onRequestFailure.
                        if (HttpCodeUtils.isRecoverableError(resultBody)) {
                            // 重新加载列表
                            loadCartSummary();
                        }
                    }

                    @Override
                    public void onRequestFailure(@NonNull MainCartContract.View view, @NonNull Throwable e) {
                        view.showSubmitResult(false, null);
                    }
                });
    }

    /**
     * itemIdList must hold at least one id, because get(0) throws on an empty list. Ids are
     * joined with commas, so ["a", "b", "c"] gives "a,b,c".
     */
    public void deleteCartItems(List<String> itemIdList) {
        // Building starts from the first id, so no leading comma appears; each later id adds a
        // comma and the id. For a single id ["a"] the loop does not run and the result is "a".
        String cartItemIds = itemIdList.get(0);
        for (int i = 1; i < itemIdList.size(); i++) {
            cartItemIds += ("," + itemIdList.get(i));
        }

        DeleteShoppingCartRequest params = new DeleteShoppingCartRequest();
        params.cartItemIds = cartItemIds;
        // pay_price is left null; only the joined ids and the user id are set.
        params.pay_price = null;
        params.user_id = PharmacyDynamicValue.getUserId();
        PharmacyApi.createCartService().deleteShoppingCartItem(params).compose(getView().applySchedulers())
                .subscribe(new PharmacyNetworkObserver<MainCartContract.View, CartProductListResponse>(this) {
                    @Override
                    protected NetworkOption createOption(@NonNull MainCartContract.View view) {
                        view.showLoading();
                        return super.createOption(view);
                    }

                    @Override
                    public void onResult(@NonNull MainCartContract.View view, @NonNull CartProductListResponse cartProductListResponse) {
                        // A successful delete raises the "type_car_num" update before the view
                        // receives the new cart list.
                        PharmacyDataUpdateManager.getInstance().getDataUpdateManager().notifyDataUpdate("type_car_num");
                        view.showDeleteResult(true, cartProductListResponse);
                    }

                    @Override
                    public void onBusinessFailure(@NonNull MainCartContract.View view, @NonNull CartProductListResponse resultBody) {
                        view.showDeleteResult(false, null);
                    }

                    @Override
                    public void onRequestFailure(@NonNull MainCartContract.View view, @NonNull Throwable e) {
                        view.showDeleteResult(false, null);
                    }
                });
    }
}
}
