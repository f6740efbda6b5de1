/*
 * Shows the shopping cart and drives it through a presenter. loadIfVisible asks the presenter for
 * the cart, and showCartSummary rebuilds two lists from the reply: the valid items, flattened from
 * every cart group, and the invalid items. Selection is stored on each ProductResponse, so the
 * select-all row, the per-item toggle and the settle button all read and write the same objects
 * held by cartAdapter. Every data change on that adapter recomputes the select-all state and the
 * total price. Quantity changes, deletion, clearing and checkout go through the presenter, whose
 * results return via the show* callbacks, which either redraw the lists or open order
 * confirmation.
 */
package com.belreto.pharmacy.support.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.SizeUtils;
import com.chad.library.adapter.base.BaseViewHolder;
import com.company.common.utils.EmptyUtils;
import com.company.common.utils.PriceUtils;
import com.company.common.utils.TypeConvertUtil;
import com.company.common.utils.loader.LoaderFactory;
import com.belreto.pharmacy.support.R;
import com.belreto.pharmacy.support.base.PharmacyFragment;
import com.belreto.pharmacy.support.mvp.contract.MainCartContract;
import com.belreto.pharmacy.support.network.bean.response.CartProductListResponse;
import com.belreto.pharmacy.support.network.bean.response.ConfirmInfoResponse;
import com.belreto.pharmacy.support.network.bean.response.ProductResponse;
import com.belreto.pharmacy.support.ui.activity.OrderConfirmActivity;
import com.belreto.pharmacy.support.ui.activity.ShoppingCartActivity;
import com.belreto.pharmacy.support.ui.adapter.PharmacyQuickAdapter;
import com.belreto.pharmacy.support.ui.widget.PharmacyActionButton;
import com.belreto.pharmacy.support.ui.widget.PharmacyCartEditText;
import com.belreto.pharmacy.support.ui.widget.base.PharmacyButton;
import com.belreto.pharmacy.support.ui.widget.base.PharmacyEditText;
import com.belreto.pharmacy.support.ui.widget.base.PharmacyImageView;
import com.belreto.pharmacy.support.ui.widget.base.PharmacyRecyclerView;
import com.belreto.pharmacy.support.ui.widget.base.PharmacyToolbar;
import com.belreto.pharmacy.support.ui.widget.status.CartEmptyStatus;
import com.belreto.pharmacy.support.utils.PharmacyStringUtils;
import com.belreto.pharmacy.support.utils.arouter.PharmacyARouter;
import com.jakewharton.rxbinding2.support.v7.widget.RxRecyclerViewAdapter;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

import site.telvatix.dialog.ui.widget.ActionButton;
import site.telvatix.dialog.ui.widget.BottomSheet;

/**
 * Implements the cart contract's View; the presenter field it calls is not declared here, so it
 * comes from PharmacyFragment.
 */
public class MainCartFragment extends PharmacyFragment<MainCartContract.Presenter> implements MainCartContract.View {

    private PharmacyToolbar toolbar;
    private NestedScrollView scrollView;
    private PharmacyRecyclerView cartRecyclerView;
    private LinearLayout failureLayout;
    private PharmacyRecyclerView failureRecyclerView;
    private TextView clearFailureText;

    private RelativeLayout bottomLayout;
    private LinearLayout selectAllLayout;
    private PharmacyImageView selectAllIcon;
    private TextView totalTitleText;
    private TextView totalPriceText;
    private PharmacyButton settleButton;


    /**
     * Holds the flattened valid cart items; its data list is the single source for selection, the
     * total price and the settle button.
     */
    private PharmacyQuickAdapter<ProductResponse> cartAdapter;
    /**
     * Only displays invalid items; it has no click handling, and clearing them goes through the
     * presenter.
     */
    private PharmacyQuickAdapter failureAdapter;
    /**
     * Survives reloads because showCartSummary reads it to pick the toolbar and settle button
     * labels; the settle handler also reads it at click time.
     */
    private boolean isEditMode = false;

    /**
     * The bundle may carry "extra_from", which initViews compares against ShoppingCartActivity to
     * decide whether the back icon shows.
     */
    public static MainCartFragment newInstance(Bundle bundle) {
        MainCartFragment mainCartFragment = new MainCartFragment();
        mainCartFragment.setArguments(bundle);
        return mainCartFragment;
    }

    /**
     * Must run before any other view access; initViews calls it first, and the adapters built
     * afterwards attach to these views.
     */
    private void findViews() {
        toolbar = findView(R.id.toolbar_main_car);
        scrollView = findView(R.id.nested_scroll_view_main_cart);
        cartRecyclerView = findView(R.id.rv_main_cart);

        failureLayout = findView(R.id.ll_main_cart_failure);
        failureRecyclerView = findView(R.id.rv_main_cart_failure);
        clearFailureText = findView(R.id.tv_main_cart_clear);

        bottomLayout = findView(R.id.rl_main_cart_bottom);
        selectAllLayout = findView(R.id.ll_main_cart_select_all);
        totalTitleText = findView(R.id.tv_main_cart_total_title);
        selectAllIcon = findView(R.id.iv_main_cart_select_all);
        totalPriceText = findView(R.id.tv_main_cart_total);
        settleButton = findView(R.id.btn_main_cart_clearing);


        // Disabled so both lists scroll as part of the outer NestedScrollView instead of scrolling
        // on their own.
        cartRecyclerView.setNestedScrollingEnabled(false);
        failureRecyclerView.setNestedScrollingEnabled(false);

        // Keeps the lists and the bottom bar hidden until the first cart summary arrives; it
        // relies on the fields assigned just above.
        hideCartViews();
    }

    @Override
    public void loadIfVisible(boolean isInitView) {
        super.loadIfVisible(isInitView);
        // Reloads the cart on every call, after the base handling, so the lists are refreshed each
        // time this hook fires.
        presenter.loadCartSummary();
    }

    @Override
    public int getLayoutId() {
        return R.layout.pharmacy_fragment_main_cart;
    }

    @Override
    public void initViews() {
        findViews();
        // The back icon shows only when the fragment is hosted with "extra_from" equal to
        // ShoppingCartActivity's simple name; missing arguments hide it.
        if (getArguments() != null && TextUtils.equals(getArguments().getString("extra_from"), ShoppingCartActivity.class.getSimpleName())) {
            toolbar.getLeftIcon().setVisibility(View.VISIBLE);
        } else {
            toolbar.getLeftIcon().setVisibility(View.GONE);
        }
        // The cart adapter's data observer writes to selectAllIcon and totalPriceText, so this
        // must follow findViews.
        initCartAdapter();
        initFailureAdapter();
    }

    /**
     * Hides only the list sections and the bottom bar; adapter data and any status view are left
     * as they are.
     */
    private void hideCartViews() {
        cartRecyclerView.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.GONE);
        failureLayout.setVisibility(View.GONE);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void showCartSummary(boolean isSuccess, CartProductListResponse cartProductListResponse) {
        // Clears a previously shown empty status before deciding what to show.
        hideStatus(scrollView);
        List<ProductResponse> cartData = new ArrayList<>();
        // Flattens every group into one list and skips null groups. For example, groups of 2 and 3
        // items give 5 rows.
        if (isSuccess && cartProductListResponse.data != null && !EmptyUtils.isEmpty(cartProductListResponse.data.cartList)) {
            for (CartProductListResponse.DataBean.CartListBean cartListBean : cartProductListResponse.data.cartList) {
                if (cartListBean == null) {
                    continue;
                }
                cartData.addAll(cartListBean.cartPorductList);
            }
        }

        List<ProductResponse> failureData = new ArrayList<>();
        if (isSuccess && cartProductListResponse.data != null && !EmptyUtils.isEmpty(cartProductListResponse.data.invalidCartList)) {
            failureData.addAll(cartProductListResponse.data.invalidCartList);
        }

        // A failed request falls through here too, because both lists stay empty and the empty
        // status is shown. Its retry action reloads the cart.
        if (EmptyUtils.isEmpty(cartData) && EmptyUtils.isEmpty(failureData)) {
            //没有数据,显示空布局
            bottomLayout.setVisibility(View.GONE);
            showStatus(scrollView, new CartEmptyStatus(getCommonActivity(), () -> presenter.loadCartSummary()));
            return;
        }
        if (!EmptyUtils.isEmpty(cartData)) {
            cartRecyclerView.setVisibility(View.VISIBLE);
            // Replacing the data fires the adapter's data-change observer, which recomputes the
            // select-all icon and the total.
            cartAdapter.setNewData(cartData);
            //编辑按钮的可见
            toolbar.setRightText(isEditMode ? "完成" : "编辑");
            // Only labels and the total's visibility change here; the settle handler checks
            // isEditMode when clicked, so it needs no rebinding.
            toolbar.setRightClickListener((v) -> {
                isEditMode = !isEditMode;
                if (isEditMode) {
                    toolbar.setRightText("完成");
                    //删除
                    settleButton.setText("删除");
                    totalTitleText.setVisibility(View.GONE);
                    totalPriceText.setVisibility(View.GONE);
                } else {
                    toolbar.setRightText("编辑");
                    //结算
                    settleButton.setText("结算");
                    totalTitleText.setVisibility(View.VISIBLE);
                    totalPriceText.setVisibility(View.VISIBLE);
                }
            });

            bottomLayout.setVisibility(View.VISIBLE);
            //全选
            selectAllLayout.setOnClickListener((v) -> {
                selectAllIcon.toggleStatus();
                for (ProductResponse productResponse : cartAdapter.getData()) {
                    productResponse.setSelected(selectAllIcon.getStatus());
                }
                cartAdapter.notifyDataSetChanged();
            });
            //底部按钮
            settleButton.setText(isEditMode ? "删除" : "结算");
            // Collects the selected records in adapter order. With none selected it only shows a
            // toast. In edit mode a confirmation dialog deletes them by cart_record_id only on
            // confirm; otherwise the selected product objects are submitted for checkout.
            settleButton.setOnClickListener((v) -> {
                List<String> selectedCartRecords = new ArrayList<>();
                List<ProductResponse> selectedProducts = new ArrayList<>();
                for (ProductResponse productResponse : cartAdapter.getData()) {
                    if (productResponse.isSelected()) {
                        selectedCartRecords.add(productResponse.cart_record_id);
                        selectedProducts.add(productResponse);
                    }
                }
                if (EmptyUtils.isEmpty(selectedCartRecords)) {
                    showToast("请选择商品");
                    return;
                }
                if (isEditMode) {
                    //显示删除提示
                    ActionButton actionButton = new PharmacyActionButton(getCommonActivity());
                    actionButton.setTitleText("删除");
                    actionButton.setMessage("确定要删除勾选的商品？");
                    actionButton.setLeftButton("取消", null);
                    actionButton.setRightButton("确定", (view) -> {
                        //请求删除接口
                        presenter.deleteCartItems(selectedCartRecords);
                    });
                    actionButton.show();
                } else {
                    //提交确认订单
                    presenter.submitCart(selectedProducts);
                }
            });
        } else {
            // Reached when only invalid items exist, so the valid list is hidden while the invalid
            // section below still shows.
            cartRecyclerView.setVisibility(View.GONE);
        }


        // Invalid items get their own section. The clear action hands the work to the presenter
        // and waits for its result.
        if (!EmptyUtils.isEmpty(failureData)) {
            failureLayout.setVisibility(View.VISIBLE);
            failureAdapter.setNewData(failureData);
            //环境失效的商品列表
            clearFailureText.setOnClickListener((v -> presenter.clearInvalidProducts()));
        } else {
            failureLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Sums the selected items only, using PriceUtils for each product and for the running sum. For
     * example, sale_price "12.5" × quantity "2" with no activity gives 25, and activity_price "8"
     * × "3" gives 24, for a total of 49.0.
     */
    private double calculateTotalPrice() {
        double total = 0;
        for (ProductResponse productResponse : cartAdapter.getData()) {
            if (productResponse.isSelected()) {
                //参与计算
                double productTotalPrice;
                // An empty activity_id means the sale price applies; otherwise the activity price
                // does, the same rule used for the row's price label.
                if (TextUtils.isEmpty(productResponse.activity_id)) {
                    productTotalPrice = PriceUtils.multiply(TypeConvertUtil.toDouble(productResponse.sale_price),
                            TypeConvertUtil.toInt(productResponse.quantity));
                } else {
                    productTotalPrice = PriceUtils.multiply(TypeConvertUtil.toDouble(productResponse.activity_price),
                            TypeConvertUtil.toInt(productResponse.quantity));
                }
                total = PriceUtils.add(total, productTotalPrice);
            }
        }
        return total;
    }

    /**
     * On success, hides every section and rebuilds from the new response. On failure, the current
     * lists stay untouched.
     */
    @Override
    public void showCartProducts(boolean isSuccess, CartProductListResponse cartProductListResponse) {
        if (isSuccess) {
            //刷新列表，重新计算总价并绑定
            hideCartViews();
            showCartSummary(true, cartProductListResponse);
        }
    }

    /**
     * Opens order confirmation with the response under "extra_data" only on success; on failure it
     * does nothing.
     */
    @Override
    public void showSubmitResult(boolean isSuccess, ConfirmInfoResponse confirmInfoResponse) {
        if (isSuccess) {
            Intent intent = new Intent(getCommonActivity(), OrderConfirmActivity.class);
            intent.putExtra("extra_data", confirmInfoResponse);
            startActivity(intent);
        }
    }

    /**
     * Same rebuild as showCartProducts, so deleted rows and the total are refreshed together.
     */
    @Override
    public void showDeleteResult(boolean isSuccess, CartProductListResponse cartProductListResponse) {
        if (isSuccess) {
            //刷新列表，重新计算总价并绑定
            hideCartViews();
            showCartSummary(true, cartProductListResponse);
        }
    }

    /**
     * Redraws from the items' current fields; the data change also reruns the total calculation.
     * On failure nothing is redrawn.
     */
    @Override
    public void showQuantityUpdate(boolean isSuccess) {
        if (isSuccess) {
            cartAdapter.notifyDataSetChanged();
        }

    }


    @SuppressLint({"CheckResult", "SetTextI18n"})
    private void initCartAdapter() {
        // Binds one cart row. Views are recycled, so every visible property is set on each bind.
        cartAdapter = new PharmacyQuickAdapter<ProductResponse>(R.layout.pharmacy_recycler_item_main_cart, new ArrayList<>()) {
            @Override
            protected void convertItem(BaseViewHolder helper, ProductResponse item, int position) {
                PharmacyImageView selectedIcon = helper.getView(R.id.iv_main_cart_select_single);
                selectedIcon.setStatus(item.isSelected());

                PharmacyImageView reduceIcon = helper.getView(R.id.iv_main_cart_reduce);
                // The reduce icon's status is true exactly when the quantity string is "1".
                reduceIcon.setStatus(TextUtils.equals(item.quantity, "1"));
                //产品图片
                LoaderFactory.getLoader().loadNet(helper.getView(R.id.iv_main_cart_product_img), item.list_image_url);
                ImageView ivMark = helper.getView(R.id.iv_main_cart_product_mark);
                if (!TextUtils.isEmpty(item.activity_mark_image)) {
                    ivMark.setVisibility(View.VISIBLE);
                    LoaderFactory.getLoader().loadNet(helper.getView(R.id.iv_main_cart_product_mark), item.activity_mark_image);
                } else {
                    ivMark.setVisibility(View.GONE);
                }
                //产品名称
                helper.setText(R.id.tv_main_cart_product_title, item.product_name);

                TextView tvPrice = helper.getView(R.id.tv_main_cart_product_price);
                TextView tvOldPrice = helper.getView(R.id.tv_main_cart_product_old_price);
                // The strike-through flag is OR-ed in so the paint's other flags are kept.
                tvOldPrice.getPaint().setFlags(tvOldPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                if (!TextUtils.isEmpty(item.activity_id)) {
                    //有活动
                    tvPrice.setText(PharmacyStringUtils.formatYuanPrice(item.activity_price));
                    tvOldPrice.setText(PharmacyStringUtils.formatYuanPrice(item.sale_price));
                    tvOldPrice.setVisibility(View.VISIBLE);
                } else {
                    //没有活动的
                    tvPrice.setText(PharmacyStringUtils.formatYuanPrice(item.sale_price));
                    // INVISIBLE rather than GONE keeps the old-price slot's space, so rows with
                    // and without an activity line up.
                    tvOldPrice.setVisibility(View.INVISIBLE);
                }

                PharmacyCartEditText numText = helper.getView(R.id.et_main_cart_num);
                numText.setText(item.quantity + "");
                // Not focusable, so a tap reaches the child click handler and opens the quantity
                // sheet instead of editing inline.
                numText.setFocusable(false);
                numText.setFocusableInTouchMode(false);

                // These registrations route taps on the four child views to the child click
                // listener below.
                helper.addOnClickListener(R.id.iv_main_cart_reduce);
                helper.addOnClickListener(R.id.iv_main_cart_add);
                helper.addOnClickListener(R.id.iv_main_cart_select_single);
                helper.addOnClickListener(R.id.et_main_cart_num);

            }
        };
        // A row tap opens the product detail route with the item's activity, party and product ids
        // and type "normal".
        cartAdapter.setOnItemClickListener((adapter, view, position) -> {
            ProductResponse item = (ProductResponse) adapter.getItem(position);
            if (item != null) {
                PharmacyARouter.getInstance().getRouter().build("/product/detail")
                        .withString("activityId", item.activity_id)
                        .withString("partyId", item.party_id)
                        .withString("productId", item.product_id)
                        .withString("type", "normal")
                        .navigation();
            }
        });
        cartAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            // Looks up the item by adapter position; each branch returns so only one action runs
            // per tap.
            ProductResponse productResponse = (ProductResponse) adapter.getData().get(position);
            if (productResponse == null) {
                return;
            }

            if (view.getId() == R.id.iv_main_cart_reduce) {
                //减1
                if (TypeConvertUtil.toInt(productResponse.quantity) > 1) {
                    presenter.updateQuantity(productResponse.activity_id, productResponse.party_id, productResponse.product_id,
                            TypeConvertUtil.toInt(productResponse.quantity) - 1, productResponse);
                }
                return;
            }
            if (view.getId() == R.id.iv_main_cart_add) {
                // Blocks the increase once the quantity reaches stock. For example, quantity "5"
                // with inventory "5" shows a toast and sends no request.
                if (TypeConvertUtil.toInt(productResponse.quantity) >= TypeConvertUtil.toInt(productResponse.inventory_quantity)) {
                    showToast("不能超过库存数量" + productResponse.inventory_quantity);
                    return;
                }
                presenter.updateQuantity(productResponse.activity_id, productResponse.party_id, productResponse.product_id,
                        TypeConvertUtil.toInt(productResponse.quantity) + 1, productResponse);
                return;
            }
            if (view.getId() == R.id.iv_main_cart_select_single) {
                // A purely local toggle; the notify triggers the observer, which updates
                // select-all and the total.
                productResponse.setSelected(!productResponse.isSelected());
                cartAdapter.notifyDataSetChanged();
                return;
            }
            if (view.getId() == R.id.et_main_cart_num) {
                showQuantitySheet(productResponse);
                return;
            }
        });
        // Select-all is true only if every item is selected, and true for an empty list. The total
        // is shown as "￥" followed by the raw double, e.g. "￥49.0".
        RxRecyclerViewAdapter.dataChanges(cartAdapter).subscribe((adapter) -> {
            boolean isAllSelected = true;
            for (ProductResponse productResponse : adapter.getData()) {
                if (!productResponse.isSelected()) {
                    isAllSelected = false;
                }
            }
            selectAllIcon.setStatus(isAllSelected);
            totalPriceText.setText("￥" + calculateTotalPrice());
        });

        // The visibility provider hides the divider at every position except the last, and
        // showLastDivider lets that one draw. The result is a 30dp white gap after the final item
        // only.
        cartRecyclerView.addItemDecoration(
                new HorizontalDividerItemDecoration.Builder(getCommonActivity())
                        .color(loadColor(R.color.common_white))
                        .size(SizeUtils.dp2px(30))
                        .visibilityProvider((position, parent) -> position != parent.getAdapter().getItemCount() - 1)
                        .showLastDivider()
                        .build());
        cartRecyclerView.setAdapter(cartAdapter);
    }

    @SuppressLint("SetTextI18n")
    private void showQuantitySheet(ProductResponse productResponse) {
        // Reuses the product-detail buy-now sheet layout to edit one cart item's quantity.
        BottomSheet bottomSheet = new BottomSheet(getCommonActivity(), R.layout.pharmacy_bottom_sheet_goods_detail_buy_now, true);
        ImageView ivIcon = bottomSheet.findViewById(R.id.iv_goods_detail_buy_now_icon);
        TextView tvPrice = bottomSheet.findViewById(R.id.tv_goods_detail_buy_now_price);
        TextView tvInventory = bottomSheet.findViewById(R.id.tv_goods_detail_buy_now_inventory_quantity);
        ImageView ivClose = bottomSheet.findViewById(R.id.iv_goods_detail_buy_now_close);
        PharmacyImageView ivReduce = bottomSheet.findViewById(R.id.iv_goods_detail_buy_now_reduce);
        PharmacyEditText etNum = bottomSheet.findViewById(R.id.et_goods_detail_buy_now_num);
        ImageView ivAdd = bottomSheet.findViewById(R.id.iv_goods_detail_buy_now_add);
        Button btnConfirm = bottomSheet.findViewById(R.id.btn_goods_detail_buy_now_confirm);
        LoaderFactory.getLoader().loadNet(ivIcon, productResponse.list_image_url);
        // The sheet shows the activity price when an activity id is present, matching the row.
        if (!TextUtils.isEmpty(productResponse.activity_id)) {
            //活动价格
            tvPrice.setText(PharmacyStringUtils.formatYuanPrice(productResponse.activity_price));
        } else {
            //普通价格
            tvPrice.setText(PharmacyStringUtils.formatYuanPrice(productResponse.sale_price));
        }

        tvInventory.setText("剩余" + productResponse.inventory_quantity);
        // Starts from the item's current quantity; edits stay in the sheet until confirm.
        etNum.setText(productResponse.quantity);

        ivReduce.setStatus(false);
        // The status is decided from the count before decrementing. A count of 3 sets status true
        // and becomes 2; a count of 2 sets false and becomes 1; a count of 1 changes nothing.
        ivReduce.setOnClickListener((v) -> {
            int count = TypeConvertUtil.toInt(etNum.getTextString());
            if (count > 2) {
                ivReduce.setStatus(true);
            } else {
                ivReduce.setStatus(false);
            }

            if (count >= 2) {
                count--;
                etNum.setText(count + "");
            }
        });
        // An increase needs the count to be below both 999 and the stock. At 999 the tap is
        // ignored silently; at stock a toast is shown.
        ivAdd.setOnClickListener((v -> {
            int count = TypeConvertUtil.toInt(etNum.getTextString());
            //小于999且小于库存的
            if (count < 999) {
                if (count < TypeConvertUtil.toInt(productResponse.inventory_quantity)) {
                    count++;
                    ivReduce.setStatus(true);
                    etNum.setText(count + "");
                } else {
                    showToast("购买数量不能超过库存" + productResponse.inventory_quantity);
                }
            }
        }));
        ivClose.setOnClickListener((v) -> {
            bottomSheet.dismiss();
        });
        // Validates the typed value: empty text, zero and more than stock each show a toast and
        // keep the sheet open.
        btnConfirm.setOnClickListener((v) -> {
            String countText = etNum.getTextString();
            if (TextUtils.isEmpty(countText)) {
                showToast("请输入数量");
                return;
            }
            int count = TypeConvertUtil.toInt(countText);
            if (count == 0) {
                showToast("请输入大于0的数量");
                return;
            }
            if (count > TypeConvertUtil.toInt(productResponse.inventory_quantity)) {
                showToast("购买数量不能超过库存" + productResponse.inventory_quantity);
                return;
            }

            //更新数量
            presenter.updateQuantity(productResponse.activity_id, productResponse.party_id, productResponse.product_id, count, productResponse);
            // The sheet is dismissed only after a valid update request has been sent.
            bottomSheet.dismiss();
        });
        bottomSheet.show();
    }


    /**
     * Binds invalid items read-only. The price follows the same activity-versus-sale rule as the
     * valid rows.
     */
    private void initFailureAdapter() {
        failureAdapter = new PharmacyQuickAdapter<ProductResponse>(R.layout.pharmacy_recycler_item_main_cart_failure, new ArrayList<>()) {
            @Override
            protected void convertItem(BaseViewHolder helper, ProductResponse item, int position) {
                //产品图片
                LoaderFactory.getLoader().loadNet(helper.getView(R.id.iv_main_cart_failure_product_img), item.list_image_url);
                //产品名称
                helper.setText(R.id.tv_main_cart_failure_product_title, item.product_name);

                if (TextUtils.isEmpty(item.activity_id)) {
                    helper.setText(R.id.tv_main_cart_failure_product_price, PharmacyStringUtils.formatYuanPrice(item.sale_price));
                } else {
                    helper.setText(R.id.tv_main_cart_failure_product_price, PharmacyStringUtils.formatYuanPrice(item.activity_price));
                }

            }
        };
        // Binds the adapter and attaches it to the failure list in one call, unlike the cart list,
        // which uses setAdapter.
        failureAdapter.bindToRecyclerView(failureRecyclerView);
    }

}
