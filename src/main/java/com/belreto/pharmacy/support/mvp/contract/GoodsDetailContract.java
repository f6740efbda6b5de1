/*
 * Drives the goods detail screen: loading a product's detail, its share data and the cart count,
 * adding the product to the cart, and starting a direct purchase. Each action sends one request
 * through the view's schedulers and a PharmacyNetworkObserver bound to this presenter. Results
 * come back through a View callback, a toast or a new screen. The presenter keeps the arguments of
 * the last getGoodsDetail call so that a recoverable buyNow failure can reload the same detail, so
 * getGoodsDetail must run before buyNow for that reload to target a product. A successful add to
 * cart triggers getCartProductNum to refresh the count.
 */
package com.belreto.pharmacy.support.mvp.contract;

import android.content.Intent;
import android.support.annotation.NonNull;

import com.company.common.base.CommonPresenter;
import com.company.common.base.CommonView;
import com.company.common.network.action.NetworkOption;
import com.company.common.utils.EmptyUtils;
import com.company.common.utils.PriceUtils;
import com.company.common.utils.ThreadUtils;
import com.company.common.utils.TypeConvertUtil;
import com.belreto.pharmacy.support.R;
import com.belreto.pharmacy.support.constant.PharmacyDynamicValue;
import com.belreto.pharmacy.support.network.action.PharmacyNetworkObserver;
import com.belreto.pharmacy.support.network.bean.request.ProductRequestVO;
import com.belreto.pharmacy.support.network.bean.response.ConfirmInfoResponse;
import com.belreto.pharmacy.support.network.bean.response.GetCarProductNumResponse;
import com.belreto.pharmacy.support.network.bean.response.GoodsDetailResponse;
import com.belreto.pharmacy.support.network.bean.response.PharmacyApiResponse;
import com.belreto.pharmacy.support.network.bean.response.ShareResponse;
import com.belreto.pharmacy.support.network.retrofit.PharmacyApi;
import com.belreto.pharmacy.support.ui.activity.GoodsDetailActivity;
import com.belreto.pharmacy.support.ui.activity.OrderConfirmActivity;
import com.belreto.pharmacy.support.utils.HttpCodeUtils;

import java.util.ArrayList;

public class GoodsDetailContract {

public interface View extends CommonView {
    void showGoodsDetail(boolean showGoodsDetail,
                         GoodsDetailResponse response);

    void showCartCount(boolean success,
                       GetCarProductNumResponse response);

    void showShareData(ShareResponse.DataBean data);
}

public static class Presenter extends CommonPresenter<GoodsDetailContract.View> {

    /**
     * Set only by getGoodsDetail and reused by buyNow for its reload.
     */
    private String detailActivityId, detailPartyId, detailProductId;

    public void getGoodsDetail(String activityId,
                                String partyId,
                                String productId) {
        // The ids are stored before the request is sent, so even a failed load leaves them in
        // place for the reload in buyNow.
        this.detailActivityId = activityId;
        this.detailPartyId = partyId;
        this.detailProductId = productId;
        // The user id is read when the request is built. getView() is dereferenced here, so a view
        // must be attached.
        PharmacyApi.createProductService()
                .findGoodsDetail(activityId, partyId, productId, PharmacyDynamicValue.getUserId())
                .compose(getView().applySchedulers())
                .subscribe(new PharmacyNetworkObserver<GoodsDetailContract.View, GoodsDetailResponse>(this) {
                    @Override
                    protected NetworkOption getNetworkOption(@NonNull GoodsDetailContract.View view) {
                        view.showLoading();
                        return super.getNetworkOption(view);
                    }

                    @Override
                    public void onResult(@NonNull GoodsDetailContract.View view, @NonNull GoodsDetailResponse goodsDetailResponse) {
                        view.showGoodsDetail(true, goodsDetailResponse);
                    }

                    @Override
                    public void onBusinessFailure(@NonNull GoodsDetailContract.View view, @NonNull GoodsDetailResponse goodsDetailResponse) {
                        // A recoverable error never calls showGoodsDetail. If the view is a
                        // GoodsDetailActivity it is finished 2000 ms later; otherwise nothing
                        // happens. Only other errors call showGoodsDetail(false, null).
                        if (HttpCodeUtils.isRecoverableError(goodsDetailResponse)) {
                            if (view instanceof GoodsDetailActivity) {
                                // ThreadUtils.runDelayed schedules the finish for 2000 ms later.
                                // The anonymous Runnable can capture view because the parameter is
                                // never reassigned.
                                ThreadUtils.runDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        ((GoodsDetailActivity) view).finish();
                                    }
                                }, 2000L);
                            }
                        } else {
                            view.showGoodsDetail(false, null);
                        }
                    }

                    @Override
                    public void onRequestFailure(@NonNull GoodsDetailContract.View view, @NonNull Throwable error) {
                        view.showGoodsDetail(false, null);
                    }
                });
    }

    /**
     * Takes productId first and activityId last, the reverse of the order in getGoodsDetail, and
     * passes them to findShareInfo in that same order.
     */
    public void getShareData(String productId,
                              String partyId,
                              String activityId) {
        PharmacyApi.createProductService()
                .findShareInfo(productId, partyId, activityId)
                .compose(getView().applySchedulers())
                .subscribe(new PharmacyNetworkObserver<GoodsDetailContract.View, ShareResponse>(this) {
                    @Override
                    protected NetworkOption getNetworkOption(@NonNull GoodsDetailContract.View view) {
                        view.showLoading();
                        return super.getNetworkOption(view);
                    }

                    @Override
                    public void onResult(@NonNull GoodsDetailContract.View view, @NonNull ShareResponse shareResponse) {
                        // Both the response and its data are checked despite the @NonNull
                        // annotation. If either is null, the generic unknown-error toast is shown
                        // instead of calling showShareData.
                        if (shareResponse == null || shareResponse.data == null) {
                            view.showToast(view.getString(R.string.pharmacy_unknown_error));
                        } else {
                            view.showShareData(shareResponse.data);
                        }
                    }

                    @Override
                    public void onBusinessFailure(@NonNull GoodsDetailContract.View view, @NonNull ShareResponse shareResponse) {
                        // The server's message is shown when it is non-empty; otherwise the
                        // generic unknown-error string is shown.
                        if (EmptyUtils.isNotEmpty(shareResponse.msg)) {
                            view.showToast(shareResponse.msg);
                        } else {
                            view.showToast(view.getString(R.string.pharmacy_unknown_error));
                        }
                    }

                    @Override
                    public void onRequestFailure(@NonNull GoodsDetailContract.View view, @NonNull Throwable error) {
                        view.showToast(view.getString(R.string.pharmacy_unknown_error));
                    }
                });
    }

    /**
     * No option hook is overridden, so this method shows no loading of its own. It also runs after
     * each successful add to cart.
     */
    public void getCartProductNum() {
        PharmacyApi.createCartService()
                .getCartProductNum(PharmacyDynamicValue.getUserId())
                .compose(getView().applySchedulers())
                .subscribe(new PharmacyNetworkObserver<GoodsDetailContract.View, GetCarProductNumResponse>(this) {
                    @Override
                    public void onResult(@NonNull GoodsDetailContract.View view, @NonNull GetCarProductNumResponse response) {
                        view.showCartCount(true, response);
                    }

                    @Override
                    public void onBusinessFailure(@NonNull GoodsDetailContract.View view, @NonNull GetCarProductNumResponse response) {
                        view.showCartCount(false, null);
                    }

                    @Override
                    public void onRequestFailure(@NonNull GoodsDetailContract.View view, @NonNull Throwable error) {
                        view.showCartCount(false, null);
                    }
                });
    }

    /**
     * quantity is sent as the caller's string, unchanged, and the current user id is appended as
     * the last argument.
     */
    public void addToShoppingCart(String activityId,
                          String partyId,
                          String productId,
                          String quantity) {
        PharmacyApi.createCartService()
                .addCart(activityId, partyId, productId, quantity, PharmacyDynamicValue.getUserId())
                .compose(getView().applySchedulers())
                .subscribe(new PharmacyNetworkObserver<GoodsDetailContract.View, PharmacyApiResponse>(this) {
                    @Override
                    protected NetworkOption getNetworkOption(@NonNull GoodsDetailContract.View view) {
                        view.showLoading();
                        return super.getNetworkOption(view);
                    }

                    @Override
                    public void onResult(@NonNull GoodsDetailContract.View view, @NonNull PharmacyApiResponse pharmacyApiResponse) {
                        // On success a fixed toast is shown and the cart count is reloaded, which
                        // reports back through showCartCount.
                        view.showToast("加入购物车成功");
                        getCartProductNum();
                    }

                    // Neither failure calls the view, so only a success leads to a toast or a
                    // count refresh.
                    @Override
                    public void onBusinessFailure(@NonNull GoodsDetailContract.View view, @NonNull PharmacyApiResponse pharmacyApiResponse) {
                    }

                    @Override
                    public void onRequestFailure(@NonNull GoodsDetailContract.View view, @NonNull Throwable error) {
                    }
                });
    }

    /**
     * Requests order confirmation for one item built from bean and opens OrderConfirmActivity with
     * the result. A null bean returns at once, with no request and no message. qty, share_source
     * and share_user_id are copied into the order item unchanged.
     */
    public void buyNow(GoodsDetailResponse.DataBean bean,
                                 String qty,
                                 String share_source,
                                 String share_user_id) {
        if (bean == null) {
            return;
        }
        // The promotion info decides the activity id. Without it the item carries a null
        // activity_id; with it the promotion's activity_id is used.
        GoodsDetailResponse.DataBean.CurrentPromIfnBean current_prom_ifn = bean.current_prom_ifn;
        String activityId = null;
        if (current_prom_ifn == null) {
            PriceUtils.multiply(TypeConvertUtil.toDouble(bean.sale_price), TypeConvertUtil.toInt(qty));
        } else {
            PriceUtils.multiply(TypeConvertUtil.toDouble(current_prom_ifn.promotion_price), TypeConvertUtil.toInt(qty));
            activityId = current_prom_ifn.activity_id;
        }
        ProductRequestVO vo = new ProductRequestVO();
        vo.user_id = PharmacyDynamicValue.getUserId();
        vo.product_items = new ArrayList<>();
        ProductRequestVO.ProductItemsBean item = new ProductRequestVO.ProductItemsBean();
        item.activity_id = activityId;
        // cart_record_id is null here, while submitCart in MainCartContract fills it from each
        // cart product.
        item.cart_record_id = null;
        item.party_id = bean.party_id;
        item.product_id = bean.product_id;
        item.quantity = qty;
        item.share_source = share_source;
        item.share_user_id = share_user_id;
        vo.product_items.add(item);
        // This is the same confirm-info request the cart checkout sends, here with exactly one
        // product item.
        PharmacyApi.createOrderService()
                .getConfirmInfo(vo)
                .compose(getView().applySchedulers())
                .subscribe(new PharmacyNetworkObserver<GoodsDetailContract.View, ConfirmInfoResponse>(this) {
                    @Override
                    protected NetworkOption getNetworkOption(@NonNull GoodsDetailContract.View view) {
                        view.showLoading();
                        return super.getNetworkOption(view);
                    }

                    @Override
                    public void onResult(@NonNull GoodsDetailContract.View view, @NonNull ConfirmInfoResponse confirmInfoResponse) {
                        // The view is cast to GoodsDetailActivity to start the screen, so any
                        // other view throws ClassCastException here. The response is attached
                        // under the extra key "extra_data".
                        Intent intent = new Intent(view.getCommonActivity(), OrderConfirmActivity.class);
                        intent.putExtra("extra_data", confirmInfoResponse);
                        ((GoodsDetailActivity)view).startActivity(intent);
                    }

                    @Override
                    public void onBusinessFailure(@NonNull GoodsDetailContract.View view, @NonNull ConfirmInfoResponse confirmInfoResponse) {
                        // A recoverable error reloads the detail with the arguments stored by
                        // getGoodsDetail. Other error codes are ignored here.
                        if (HttpCodeUtils.isRecoverableError(confirmInfoResponse)) {
                            getGoodsDetail(detailActivityId, detailPartyId, detailProductId);
                        }
                    }

                    @Override
                    public void onRequestFailure(@NonNull GoodsDetailContract.View view, @NonNull Throwable error) {

                    }
                });
    }
}
}
