/*
 * Shows an order-confirmation screen built from a ConfirmInfoResponse passed in the intent, lets
 * the user switch between express delivery and store pickup, and submits the order through the
 * presenter. Only the first receive address and the first store_warehouse_list entry are ever
 * read. The chosen pickup store is kept as the tag of storeLayout, which acts as the shared
 * delivery-mode state: showPickupMode sets it, showExpressDelivery clears it, and the clearing
 * button reads it to build the request. The invoice screen can replace saveOrderRequest, and the
 * clearing button then fills the remaining fields before calling presenter.submitOrder, whose
 * outcome comes back through showSubmitOrderResult.
 */
package com.belreto.pharmacy.support.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.company.common.ui.widget.CombinationView;
import com.company.common.utils.CommonStatusBarUtil;
import com.company.common.utils.EmptyUtils;
import com.company.common.utils.loader.LoaderFactory;
import com.belreto.pharmacy.support.R;
import com.belreto.pharmacy.support.base.PharmacyActivity;
import com.belreto.pharmacy.support.constant.PharmacyDynamicValue;
import com.belreto.pharmacy.support.mvp.contract.OrderConfirmContract;
import com.belreto.pharmacy.support.network.bean.request.SaveOrderForPayRequest;
import com.belreto.pharmacy.support.network.bean.response.ConfirmInfoResponse;
import com.belreto.pharmacy.support.network.bean.response.ProductResponse;
import com.belreto.pharmacy.support.network.bean.response.SaveOrderForPayResponse;
import com.belreto.pharmacy.support.ui.adapter.PharmacyQuickAdapter;
import com.belreto.pharmacy.support.ui.widget.base.PharmacyButton;
import com.belreto.pharmacy.support.ui.widget.base.PharmacyRecyclerView;
import com.belreto.pharmacy.support.ui.widget.base.PharmacyTextView;
import com.belreto.pharmacy.support.utils.PharmacyStringUtils;

import java.math.BigDecimal;
import java.util.ArrayList;

import rx_activity_result2.RxActivityResult;

import site.telvatix.dialog.ui.widget.BottomSheet;

/**
 * As the contract's View, it receives showSubmitOrderResult from the presenter; it is also the
 * click listener for the distribution row and the store row.
 */
public class OrderConfirmActivity extends PharmacyActivity<OrderConfirmContract.Presenter> implements OrderConfirmContract.View, View.OnClickListener {

    private TextView userNameText;
    private TextView userPhoneText;
    private PharmacyTextView userAddressText;
    private PharmacyRecyclerView productRecyclerView;
    private CombinationView distributionView;
    private CombinationView sendPriceView;
    private RelativeLayout addressLayout;
    private RelativeLayout storeLayout;
    private PharmacyTextView addressNameText;
    private PharmacyTextView addressDesText;
    private CombinationView nameView;
    private CombinationView phoneView;
    private CombinationView invoiceView;
    private RelativeLayout bottomLayout;
    private TextView totalPriceText;
    private PharmacyButton clearingButton;

    /**
     * Lists the products of the first warehouse entry; its data is also the source of the
     * product_list sent when the order is submitted.
     */
    private PharmacyQuickAdapter<ProductResponse> productAdapter;

    /**
     * Read from the intent in loadIntentData; the invoice click handler reads its invoice_notes.
     */
    private ConfirmInfoResponse confirmInfo;

    /**
     * Set only by bindConfirmInfo and only when confirmInfo.data is non-null; every later reader
     * null-checks it.
     */
    private ConfirmInfoResponse.DataBean confirmData;

    /**
     * Starts empty and is replaced whole by the object the invoice screen returns, so invoice
     * fields chosen there survive into the submitted request.
     */
    private SaveOrderForPayRequest saveOrderRequest = new SaveOrderForPayRequest();

    /**
     * Returns order_type of the first warehouse entry, or null when there is no data, the list is
     * empty or its first element is null.
     */
    private String getOrderType() {
        if (confirmData != null && EmptyUtils.isNotEmpty(confirmData.store_warehouse_list) && confirmData.store_warehouse_list.get(0) != null) {
            return confirmData.store_warehouse_list.get(0).order_type;
        }
        return null;
    }

    /**
     * Same guard as getOrderType, returning the first warehouse entry's party_id, or null.
     */
    private String getPartyId() {
        if (confirmData != null && EmptyUtils.isNotEmpty(confirmData.store_warehouse_list) && confirmData.store_warehouse_list.get(0) != null) {
            return confirmData.store_warehouse_list.get(0).party_id;
        }
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pharmacy_activity_order_confirm);
        // The order matters: confirmInfo must be loaded and the views and adapter created before
        // bindConfirmInfo writes to them.
        loadIntentData();
        initViews();
        bindConfirmInfo(confirmInfo);
    }

    private void loadIntentData() {
        Intent intent = getIntent();
        confirmInfo = (ConfirmInfoResponse) intent.getSerializableExtra("extra_data");
    }

    private void initViews() {
        CommonStatusBarUtil.setStatusBar(this);
        userNameText = findViewById(R.id.tv_order_user_info_name);
        userPhoneText = findViewById(R.id.tv_order_user_info_phone);
        userAddressText = findViewById(R.id.tv_order_user_info_address);
        productRecyclerView = findViewById(R.id.rv_order_confirm);
        distributionView = findViewById(R.id.combination_order_confirm_distribution);
        distributionView.setOnClickListener(this);
        sendPriceView = findViewById(R.id.combination_order_confirm_send_price);
        addressLayout = findViewById(R.id.rl_order_confirm_address);
        storeLayout = findViewById(R.id.rl_order_confirm_store);
        storeLayout.setOnClickListener(this);
        addressNameText = findViewById(R.id.tv_order_confirm_address_name);
        addressDesText = findViewById(R.id.tv_order_confirm_address_des);
        nameView = findViewById(R.id.combination_order_confirm_name);
        phoneView = findViewById(R.id.combination_order_confirm_phone);
        invoiceView = findViewById(R.id.combination_order_confirm_invoice);
        bottomLayout = findViewById(R.id.rl_order_confirm_bottom);
        totalPriceText = findViewById(R.id.tv_order_confirm_total_price);
        clearingButton = findViewById(R.id.btn_order_confirm_clearing);

        productRecyclerView.setNestedScrollingEnabled(false);

        // Each row shows the product image, an optional activity mark, the name, the quantity as
        // "X" plus the number, and the price.
        productAdapter = new PharmacyQuickAdapter<ProductResponse>(R.layout.pharmacy_recycler_item_order_confirm, new ArrayList<>()) {

            @Override
            protected void convertItem(BaseViewHolder helper, ProductResponse item, int i) {
                LoaderFactory.getLoader().loadNet(helper.getView(R.id.iv_order_confirm_product_img), item.list_image_url);
                ImageView imageView = helper.getView(R.id.iv_order_confirm_product_mark);
                // The mark view is hidden when no mark image is set, so a recycled row never shows
                // a previous item's mark.
                if (EmptyUtils.isEmpty(item.activity_mark_image)) {
                    imageView.setVisibility(View.GONE);
                } else {
                    imageView.setVisibility(View.VISIBLE);
                    LoaderFactory.getLoader().loadNet(imageView, item.activity_mark_image);
                }
                helper.setText(R.id.tv_order_confirm_product_title, item.product_name);
                helper.setText(R.id.tv_order_confirm_product_num, "X" + item.quantity);
                TextView priceText = helper.getView(R.id.tv_order_confirm_product_price);
                TextView strikePriceText = helper.getView(R.id.tv_order_confirm_product_strikePrice);
                // OR-ing with the existing flags keeps the paint's other flags; it runs on every
                // bind but the strike view is hidden whenever it is not needed.
                strikePriceText.getPaint().setFlags(strikePriceText.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);    //设置中划线
                // Without an activity_id the sale price is shown alone; with one, the activity
                // price is shown and the sale price is shown struck through beside it, e.g.
                // activity_price 9.9 and sale_price 12 give 9.9 with 12 struck out, both passed
                // through formatYuanText.
                if (EmptyUtils.isEmpty(item.activity_id)) {
                    priceText.setText(PharmacyStringUtils.formatYuanText("" + item.sale_price));
                    strikePriceText.setVisibility(View.GONE);
                } else {
                    priceText.setText(PharmacyStringUtils.formatYuanText("" + item.activity_price));
                    strikePriceText.setText(PharmacyStringUtils.formatYuanText("" + item.sale_price));
                    strikePriceText.setVisibility(View.VISIBLE);
                }
            }
        };
        productAdapter.bindToRecyclerView(productRecyclerView);

        // Opens the invoice screen with the invoice notes and waits for its result through
        // RxActivityResult.
        invoiceView.setOnClickListener(view -> {
            Intent intent = new Intent(this, InvoiceInfoActivity.class);
            intent.putExtra("invoice_notes", confirmInfo.data.invoice_notes);
            RxActivityResult.on(this)
                    .startIntent(intent)
                    .subscribe(result -> {
                        if (result.resultCode() == Activity.RESULT_OK) {
                            // Only RESULT_OK replaces the request; a cancelled invoice screen
                            // leaves the current request and label unchanged.
                            saveOrderRequest = (SaveOrderForPayRequest) result.data().getSerializableExtra("result_data");
                            // The label reflects only whether is_invoice equals "T"; any other
                            // value, null included, shows the not-invoiced text.
                            if ("T".equals(saveOrderRequest.is_invoice)) {
                                invoiceView.setValueText("已开发票");
                            } else {
                                invoiceView.setValueText("未开发票");
                            }
                        }
                    });
        });

        // Builds the request at tap time from the current screen state: user id, buyer, first
        // receive address, then one warehouse entry holding every product in the adapter.
        clearingButton.setOnClickListener(view -> {
            saveOrderRequest.user_id = PharmacyDynamicValue.getUserId();
            if (confirmData != null) {
                saveOrderRequest.buyer_name = confirmData.buyer_name;
                saveOrderRequest.buyer_id_card = confirmData.buyer_id_card;
            }
            if (confirmData != null && EmptyUtils.isNotEmpty(confirmData.receive_address_list) && confirmData.receive_address_list.get(0) != null) {
                ConfirmInfoResponse.DataBean.ReceiveAddressListBean receiveAddress = confirmData.receive_address_list.get(0);
                saveOrderRequest.receive_phone = receiveAddress.receive_phone;
                saveOrderRequest.receive_name = receiveAddress.receive_name;
                saveOrderRequest.receive_address = receiveAddress.receive_address;
            }
            // A fresh list on each tap, so tapping again after a failed submit does not add a
            // second warehouse entry.
            saveOrderRequest.store_warehouse_list = new ArrayList<>();
            SaveOrderForPayRequest.StoreWarehouseListBean storeWarehouse = new SaveOrderForPayRequest.StoreWarehouseListBean();
            storeWarehouse.party_id = getPartyId();
            // The tag is null in express mode and the selected store in pickup mode, which picks
            // the delivery_type and medicine_party_id below.
            ConfirmInfoResponse.DataBean.StoreWarehouseListBean.MedicinePartyListBean medicinePartyBean = (ConfirmInfoResponse.DataBean.StoreWarehouseListBean.MedicinePartyListBean) storeLayout.getTag();
            if (medicinePartyBean == null) {
                storeWarehouse.delivery_type = "03";//送货
                storeWarehouse.medicine_party_id = null;
            } else {
                storeWarehouse.delivery_type = "01";//自提
                storeWarehouse.medicine_party_id = medicinePartyBean.party_id;

            }
            storeWarehouse.order_type = getOrderType();
            storeWarehouse.product_list = new ArrayList<>();
            // Copies only the ordering fields of each product; prices are not sent.
            for (ProductResponse product : productAdapter.getData()) {
                SaveOrderForPayRequest.StoreWarehouseListBean.ProductListBean productListBean = new SaveOrderForPayRequest.StoreWarehouseListBean.ProductListBean();
                productListBean.cart_record_id = product.cart_record_id;
                productListBean.product_id = product.product_id;
                productListBean.activity_id = product.activity_id;
                productListBean.party_id = product.party_id;
                productListBean.quantity = product.quantity;
                productListBean.share_user_id = product.share_user_id;
                productListBean.share_source = product.share_source;
                storeWarehouse.product_list.add(productListBean);
            }
            saveOrderRequest.store_warehouse_list.add(storeWarehouse);
            presenter.submitOrder(saveOrderRequest);
        });
    }

    /**
     * Does nothing when data is null, leaving confirmData null and the views empty.
     */
    public void bindConfirmInfo(ConfirmInfoResponse confirmInfo) {
        if (confirmInfo.data != null) {
            this.confirmData = confirmInfo.data;
            // The header shows the first address only, with the phone passed through
            // maskMiddleDigits.
            if (EmptyUtils.isNotEmpty(confirmInfo.data.receive_address_list)
                    && confirmInfo.data.receive_address_list.get(0) != null) {
                ConfirmInfoResponse.DataBean.ReceiveAddressListBean receiveAddress = confirmInfo.data.receive_address_list.get(0);
                userNameText.setText(receiveAddress.receive_name);
                userPhoneText.setText(PharmacyStringUtils.maskMiddleDigits(receiveAddress.receive_phone));
                userAddressText.setText(receiveAddress.receive_address);
            }

            if (EmptyUtils.isNotEmpty(confirmInfo.data.store_warehouse_list)
                    && confirmInfo.data.store_warehouse_list.get(0) != null) {
                // An empty product list leaves the adapter with its initial empty list.
                if (EmptyUtils.isNotEmpty(confirmInfo.data.store_warehouse_list.get(0).product_list)) {
                    productAdapter.setNewData(confirmInfo.data.store_warehouse_list.get(0).product_list);
                }
            }

            // Pickup mode with the first store is the default whenever the first warehouse has
            // stores; otherwise express delivery is shown.
            if (EmptyUtils.isNotEmpty(confirmInfo.data.store_warehouse_list) && EmptyUtils.isNotEmpty(confirmInfo.data.store_warehouse_list.get(0))) {
                if (EmptyUtils.isNotEmpty(confirmInfo.data.store_warehouse_list.get(0).medicine_party_list)) {
                    showPickupMode((confirmInfo.data.store_warehouse_list.get(0).medicine_party_list.get(0)));
                } else {
                    showExpressDelivery();
                }
            } else {
                showExpressDelivery();
            }

            // Must run after confirmData is assigned, since isHealthOrder reads confirmData rather
            // than the argument.
            if (isHealthOrder()) {
                invoiceView.setVisibility(View.GONE);
            } else {
                invoiceView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * True only when the first warehouse entry's order_type equals "health_order"; with no data it
     * returns false.
     */
    private boolean isHealthOrder() {
        // 健康订单不能切换配送方式，不显示发票和运费
        if (confirmData != null && EmptyUtils.isNotEmpty(confirmData.store_warehouse_list) && confirmData.store_warehouse_list.get(0) != null) {
            return TextUtils.equals("health_order", confirmData.store_warehouse_list.get(0).order_type);
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        // Health orders ignore the tap, and the sheet only opens when the first warehouse has at
        // least one store; otherwise nothing happens.
        if (v.getId() == R.id.combination_order_confirm_distribution) {
            if (isHealthOrder()) {
                return;
            }
            if (confirmData != null && EmptyUtils.isNotEmpty(confirmData.store_warehouse_list) && confirmData.store_warehouse_list.get(0) != null && EmptyUtils.isNotEmpty(confirmData.store_warehouse_list.get(0).medicine_party_list)) {
                BottomSheet sheet = new BottomSheet(getCommonActivity(), R.layout.pharmacy_bottom_sheet_send_type_select, true);
                sheet.findViewById(R.id.tv_bottom_sheet_send_type_select_close).setOnClickListener(view -> {
                    sheet.dismiss();
                });
                sheet.findViewById(R.id.tv_bottom_sheet_send_type_select_kd).setOnClickListener(view -> {
                    sheet.dismiss();
                    showExpressDelivery();
                });

                sheet.findViewById(R.id.tv_bottom_sheet_send_type_select_zt).setOnClickListener(view -> {
                    sheet.dismiss();
                    // Picking pickup here always selects the first store; other stores are chosen
                    // through the store row.
                    showPickupMode(confirmData.store_warehouse_list.get(0).medicine_party_list.get(0));
                });
                sheet.show();
            }
        } else if (v.getId() == R.id.rl_order_confirm_store) {
            // The store list is shown only when stores exist and the order is not a health order.
            if (confirmData != null && EmptyUtils.isNotEmpty(confirmData.store_warehouse_list) && confirmData.store_warehouse_list.get(0) != null && EmptyUtils.isNotEmpty(confirmData.store_warehouse_list.get(0).medicine_party_list)) {
                if (isHealthOrder()) {
                    return;
                }
                BottomSheet storeSheet = new BottomSheet(getCommonActivity(), R.layout.pharmacy_bottom_sheet_store_select, true);
                PharmacyRecyclerView recyclerView = storeSheet.findViewById(R.id.recyclerView_bottom_sheet_store_select);
                recyclerView.setAdapter(new PharmacyQuickAdapter<ConfirmInfoResponse.DataBean.StoreWarehouseListBean.MedicinePartyListBean>(R.layout.pharmacy_recycler_item_store, confirmData.store_warehouse_list.get(0).medicine_party_list) {

                    @Override
                    protected void convertItem(BaseViewHolder helper, ConfirmInfoResponse.DataBean.StoreWarehouseListBean.MedicinePartyListBean item, int i) {
                        helper.setText(R.id.tv_item_store_top, item.party_name);
                        helper.setText(R.id.tv_item_store_bottom, item.party_address);
                        // A tap on a store row closes the sheet and switches to pickup mode with
                        // that store, which also sets it as storeLayout's tag.
                        helper.itemView.setOnClickListener(v -> {
                            storeSheet.dismiss();
                            showPickupMode(item);
                        });
                    }
                });
                storeSheet.show();
            }
        }
    }

    /**
     * 展示快递配送(即送货上门）
     */
    private void showExpressDelivery() {
        distributionView.setValueText("快递");
        // The fee row is shown only when shipment_content exists and the order is not a health
        // order.
        if (confirmData != null && EmptyUtils.isNotEmpty(confirmData.store_warehouse_list) && confirmData.store_warehouse_list.get(0) != null) {
            if (confirmData.store_warehouse_list.get(0).shipment_content != null && !isHealthOrder()) {
                sendPriceView.setVisibility(View.VISIBLE);
                sendPriceView.setValueText(confirmData.store_warehouse_list.get(0).shipment_content.shipment_fee_content);
            } else {
                sendPriceView.setVisibility(View.GONE);
            }
        } else {
            sendPriceView.setVisibility(View.GONE);
        }
        addressLayout.setVisibility(View.GONE);
        // Clearing the tag is what makes the clearing button submit the express delivery type.
        storeLayout.setTag(null);
        nameView.setVisibility(View.GONE);
        phoneView.setVisibility(View.GONE);

        if (confirmData != null
                && EmptyUtils.isNotEmpty(confirmData.store_warehouse_list)
                && confirmData.store_warehouse_list.get(0) != null) {
            // The total is order_amount plus shipment_fee when one is present, summed with
            // BigDecimal; e.g. 25.50 plus 6 gives 31.50, shown as "31.5" because doubleValue drops
            // trailing zeros.
            BigDecimal price = new BigDecimal(confirmData.store_warehouse_list.get(0).order_amount);
            // The fee is added whenever shipment_content carries a shipment_fee, independent of
            // the order type.
            if (confirmData.store_warehouse_list.get(0).shipment_content != null && confirmData.store_warehouse_list.get(0).shipment_content.shipment_fee != null) {
                // 快递配送，需要算上邮费
                price = price.add(new BigDecimal(confirmData.store_warehouse_list.get(0).shipment_content.shipment_fee));
            }
            totalPriceText.setText("" + price.doubleValue());
        }
    }

    /**
     * 展示自提配送
     */
    @SuppressLint("SetTextI18n")
    private void showPickupMode(ConfirmInfoResponse.DataBean.StoreWarehouseListBean.MedicinePartyListBean medicinePartyListBean) {
        distributionView.setValueText("自提");
        sendPriceView.setVisibility(View.GONE);
        addressLayout.setVisibility(View.VISIBLE);
        // Shows the chosen store's name, address, contact name and telephone in place of the fee
        // row.
        addressNameText.setText(medicinePartyListBean.party_name);
        addressDesText.setText(medicinePartyListBean.party_address);
        // Storing the store here is what the clearing button later reads as the pickup choice.
        storeLayout.setTag(medicinePartyListBean);
        nameView.setVisibility(View.VISIBLE);
        nameView.setValueText(medicinePartyListBean.contact_name);
        phoneView.setVisibility(View.VISIBLE);
        phoneView.setValueText(medicinePartyListBean.telephone);

        if (confirmData != null && EmptyUtils.isNotEmpty(confirmData.store_warehouse_list) && confirmData.store_warehouse_list.get(0) != null) {
            // In pickup mode the total is order_amount alone, with no shipment fee.
            totalPriceText.setText("" + confirmData.store_warehouse_list.get(0).order_amount);
        }
    }

    @Override
    public void showSubmitOrderResult(boolean success, SaveOrderForPayResponse baseResponse) {
        if (success) {
            // On success the response data goes to the payment screen, and finish removes this
            // screen so back does not return to it.
            Intent intent = new Intent(this, OrderPayActivity.class);
            intent.putExtra("extra_data", baseResponse.data);
            startActivity(intent);
            finish();
        } else {
            // A null response or an empty msg falls back to the generic error string; otherwise
            // the server message is shown.
            if (baseResponse == null) {
                showToast(getString(R.string.pharmacy_unknown_error));
            } else {
                if (EmptyUtils.isEmpty(baseResponse.msg)) {
                    showToast(getString(R.string.pharmacy_unknown_error));
                } else {
                    showToast(baseResponse.msg);
                }
                // 这些错误码下无法继续下单，关闭页面
                if ("103".equals(baseResponse.code)
                        && ("11000".equals(baseResponse.biz_code)
                        || "11010".equals(baseResponse.biz_code)
                        || "11020".equals(baseResponse.biz_code)
                        || "11030".equals(baseResponse.biz_code)
                        || "16100".equals(baseResponse.biz_code)
                        || "11040".equals(baseResponse.biz_code))) {
                    finish();
                }
            }
        }
    }
}
