/*
 * Shows one order's details as a vertical stack of cards, with up to two action buttons in a
 * bottom bar. onCreate registers a creator for each card class with the shared MultiCardManager,
 * builds an adapter that picks a card for each item by its card type, and asks the presenter for
 * the detail. The detail arrives in showOrderDetail, which makes one copy of the response per
 * card, tags each copy with a card class, and sets the buttons from the order status. A button
 * click reads the OrderOption stored in the button's tag and calls the matching presenter action.
 * onOrderUpdated reloads the detail and sets RESULT_OK.
 */
package com.belreto.pharmacy.support.ui.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.company.common.ui.widget.card.MultiCard;
import com.company.common.ui.widget.card.MultiCardCreator;
import com.company.common.ui.widget.card.MultiCardManager;
import com.company.common.utils.CommonStatusBarUtil;
import com.company.common.utils.ResUtils;
import com.belreto.pharmacy.support.R;
import com.belreto.pharmacy.support.base.PharmacyActivity;
import com.belreto.pharmacy.support.bean.OrderOption;
import com.belreto.pharmacy.support.bean.OrderStatus;
import com.belreto.pharmacy.support.mvp.contract.OrderDetailContract;
import com.belreto.pharmacy.support.network.bean.response.OrderDetailResponse;
import com.belreto.pharmacy.support.ui.adapter.PharmacyCardMultiDelegateAdapter;
import com.belreto.pharmacy.support.ui.widget.base.PharmacyButton;
import com.belreto.pharmacy.support.ui.widget.base.PharmacyRecyclerView;
import com.belreto.pharmacy.support.ui.widget.card.OrderDetailDistributionCard;
import com.belreto.pharmacy.support.ui.widget.card.OrderDetailInvoiceCard;
import com.belreto.pharmacy.support.ui.widget.card.OrderDetailPriceCard;
import com.belreto.pharmacy.support.ui.widget.card.OrderDetailProductListCard;
import com.belreto.pharmacy.support.ui.widget.card.OrderDetailStatusCancelCard;
import com.belreto.pharmacy.support.ui.widget.card.OrderDetailStatusCompleteCard;
import com.belreto.pharmacy.support.ui.widget.card.OrderDetailStatusSendGoodsCompleteCard;
import com.belreto.pharmacy.support.ui.widget.card.OrderDetailStatusWaitPayCard;
import com.belreto.pharmacy.support.ui.widget.card.OrderDetailStatusWaitSendGoodsCard;
import com.belreto.pharmacy.support.ui.widget.card.OrderDetailStatusWaitTakeSelfCard;
import com.belreto.pharmacy.support.ui.widget.card.OrderDetailTimeCard;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class OrderDetailActivity extends PharmacyActivity<OrderDetailContract.Presenter> implements OrderDetailContract.View, View.OnClickListener {

    /**
     * Taken from orderInfoVO.order_num in showOrderDetail and used only for payment. It is null
     * until a detail with orderInfoVO has been shown, and it keeps the previous value if a later
     * detail has no orderInfoVO.
     */
    private String orderNum;

    /**
     * Scrolls toward the end of the card list. It needs onCreate to have created adapter first, or
     * the call throws a NullPointerException.
     */
    public void scrollToBottom() {
        recyclerView.smoothScrollToPosition(adapter.getItemCount());
    }

    /**
     * Holds its current OrderOption in its view tag. showOrderDetail sets it to Cancel or Receive.
     */
    private PharmacyButton whiteButton;

    /**
     * Used only for GoPay, in the not-paid status.
     */
    private PharmacyButton blueButton;

    /**
     * Hidden at start and on every showOrderDetail call, and shown again only for statuses that
     * offer a button.
     */
    private View bottomLayout;


    @Override
    public void onClick(View v) {
        // Both buttons share this listener. The action comes from the tag, not the id, so the
        // white button means Cancel or Receive depending on the last status shown.
        if (v.getId() == R.id.btn_order_detail_white || v.getId() == R.id.btn_order_detail_blue) {
            OrderOption orderOption = (OrderOption) v.getTag();
            // The tag stays null until showOrderDetail sets it. A null tag, or an option other
            // than these three, does nothing.
            if (orderOption != null) {
                if (orderOption == OrderOption.Cancel) {
                    // Cancel and confirm-receipt identify the order by the intent's orderId, while
                    // payment uses the order number from the response.
                    presenter.cancelOrder(getOrderId());
                } else if (orderOption == OrderOption.GoPay) {
                    // Wraps the single number in an array because payOrders takes several orders;
                    // the list screen passes every checked order.
                    presenter.payOrders(new String[]{orderNum});
                } else if (orderOption == OrderOption.Receive) {
                    presenter.confirmReceipt(getOrderId());
                }
            }
        }
    }

    private PharmacyRecyclerView recyclerView;

    /**
     * Every item is a copy of the same response that differs only in the card class set on it.
     */
    private PharmacyCardMultiDelegateAdapter<OrderDetailResponse.DataBean> adapter;


    /**
     * Must run after setContentView because it looks views up. It hides the bottom bar until a
     * detail arrives.
     */
    private void initViews(){
        CommonStatusBarUtil.setWhiteStatusBar(this);
        recyclerView = findViewById(R.id.rv_order_detail);
        whiteButton = findViewById(R.id.btn_order_detail_white);
        blueButton = findViewById(R.id.btn_order_detail_blue);
        whiteButton.setOnClickListener(this);
        blueButton.setOnClickListener(this);
        // Puts a light grey gap, pharmacy_dis_20 high, between cards.
        recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this).color(Color.parseColor("#F4F4F6"))
                .size((int) (ResUtils.getDimenPixelSize(R.dimen.pharmacy_dis_20))).build());
        bottomLayout = findViewById(R.id.rl_order_detail_bottom);
        bottomLayout.setVisibility(View.GONE);
    }

    /**
     * Rebuilds the whole card list. The order is: one status card, then the product list, price,
     * distribution and time cards, then invoice. Example: a not-shipped order with two products
     * and no invoice gives five cards and only the white Cancel button. A null dataBean gives an
     * empty list with the buttons and bar hidden.
     */
    @Override
    public void showOrderDetail(OrderDetailResponse.DataBean dataBean) {
        adapter.getData().clear();
        List<OrderDetailResponse.DataBean> items = new ArrayList<>();
        // Resets the buttons and bar first, so that a status with no actions (cancelled, finished
        // or unmatched) does not keep the previous state.
        whiteButton.setVisibility(View.GONE);
        blueButton.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.GONE);
        if (dataBean != null){
            OrderDetailResponse.DataBean.OrderInfoVOBean orderInfoVO = dataBean.orderInfoVO;
            if (orderInfoVO != null){
                orderNum = orderInfoVO.order_num;//订单编号
                // A raw status that matches none of the six branches gets no status card and no
                // buttons, but the cards below are still added.
                OrderStatus orderStatus = OrderStatus.create(orderInfoVO.order_status);
                if (orderStatus == OrderStatus.NotPay){//待支付
                    // Each card needs its own copy because setCard stores the card type on the
                    // item, and one object can carry only one type.
                    OrderDetailResponse.DataBean item = dataBean.copy();
                    item.setCard(OrderDetailStatusWaitPayCard.class);//设置卡片类型（待支付）
                    items.add(item);

                    // Not paid is the only status with both buttons: Cancel on white, GoPay on
                    // blue.
                    OrderOption white = OrderOption.Cancel;//白色按钮为取消
                    whiteButton.setText(white.getValue());
                    whiteButton.setTag(white);
                    whiteButton.setVisibility(View.VISIBLE);

                    OrderOption blue = OrderOption.GoPay;//蓝色按钮为去付款
                    blueButton.setText(blue.getValue());
                    blueButton.setTag(blue);
                    blueButton.setVisibility(View.VISIBLE);

                    bottomLayout.setVisibility(View.VISIBLE);
                } else if (orderStatus == OrderStatus.NotSend){//待发货
                    OrderDetailResponse.DataBean item = dataBean.copy();
                    item.setCard(OrderDetailStatusWaitSendGoodsCard.class);//设置卡片类型（待发货）
                    items.add(item);

                    // The waiting-shipment and waiting-pickup statuses offer only Cancel, so the
                    // blue button stays hidden.
                    OrderOption white = OrderOption.Cancel;//白色按钮为取消
                    whiteButton.setText(white.getValue());
                    whiteButton.setTag(white);
                    whiteButton.setVisibility(View.VISIBLE);

                    bottomLayout.setVisibility(View.VISIBLE);
                } else if (orderStatus == OrderStatus.NotGet){//待自取
                    OrderDetailResponse.DataBean item = dataBean.copy();
                    item.setCard(OrderDetailStatusWaitTakeSelfCard.class);//设置卡片类型（待自取）
                    items.add(item);

                    OrderOption white = OrderOption.Cancel;//白色按钮为取消
                    whiteButton.setText(white.getValue());
                    whiteButton.setTag(white);
                    whiteButton.setVisibility(View.VISIBLE);

                    bottomLayout.setVisibility(View.VISIBLE);
                } else if (orderStatus == OrderStatus.SendYet){//待收货
                    OrderDetailResponse.DataBean item = dataBean.copy();
                    item.setCard(OrderDetailStatusSendGoodsCompleteCard.class);//设置卡片类型（待收货）
                    items.add(item);

                    // Once the order is shipped, the white button switches to Receive, so the same
                    // button now triggers confirmReceipt.
                    OrderOption white = OrderOption.Receive;//白色按钮为确认收货
                    whiteButton.setText(white.getValue());
                    whiteButton.setTag(white);
                    whiteButton.setVisibility(View.VISIBLE);

                    bottomLayout.setVisibility(View.VISIBLE);
                } else if (orderStatus == OrderStatus.Cancel){//已取消
                    // Cancelled and finished orders get only their status card. No buttons are
                    // shown and the bar stays hidden.
                    OrderDetailResponse.DataBean item = dataBean.copy();
                    item.setCard(OrderDetailStatusCancelCard.class);//设置卡片类型（已取消）
                    items.add(item);
                } else if (orderStatus == OrderStatus.Finish){//已完成
                    OrderDetailResponse.DataBean item = dataBean.copy();
                    item.setCard(OrderDetailStatusCompleteCard.class);//设置卡片类型（已完成）
                    items.add(item);
                }
            }
            List<OrderDetailResponse.DataBean.OrderPorductListBean> goodsList = dataBean.orderPorductList;
            // The product list card is skipped when the list is null or empty.
            if (goodsList != null && !goodsList.isEmpty()){
                OrderDetailResponse.DataBean item = dataBean.copy();
                item.setCard(OrderDetailProductListCard.class);//商品清单
                items.add(item);
            }
            // These three cards are added together, in this order, and only when orderInfoVO is
            // present.
            if (dataBean.orderInfoVO != null){
               OrderDetailResponse.DataBean item = dataBean.copy();
               item.setCard(OrderDetailPriceCard.class);//订单金额
               items.add(item);

               item = dataBean.copy();
               item.setCard(OrderDetailDistributionCard.class);//配送信息
               items.add(item);

               item = dataBean.copy();
               item.setCard(OrderDetailTimeCard.class);//时间信息
               items.add(item);
            }
            // The invoice card is always last and is added only when invoice data exists.
            if (dataBean.orderDetailInvoiceVO != null){
                OrderDetailResponse.DataBean item = dataBean.copy();
                item.setCard(OrderDetailInvoiceCard.class);//发票信息
                items.add(item);
            }
        }
        // The adapter shows the list returned by reloadCards, not the one built above.
        items = adapter.reloadCards(getCommonActivity(), items);
        adapter.setNewData(items);
    }

    /**
     * Reloads so that the status card and buttons match the changed order. RESULT_OK lets the
     * screen that started this one know an order changed.
     */
    @Override
    public void onOrderUpdated() {
        presenter.loadOrderDetail();
        setResult(RESULT_OK);
    }


    /**
     * Read from the intent on each call. It is null if the intent has no "orderId" extra.
     */
    @Override
    public String getOrderId() {
        return getIntent().getStringExtra("orderId");
    }

    /**
     * The order of steps matters: layout before initViews, card creators registered before the
     * adapter needs them, and the adapter set before loadOrderDetail because showOrderDetail
     * writes into it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pharmacy_activity_order_detail);
        initViews();
        // Registers on the singleton, so this runs again on every onCreate. Each creator builds
        // its card with the given context.
        MultiCardManager
                .getInstance()
                .registerCard(OrderDetailDistributionCard.class, new MultiCardCreator() {
                    @Override
                    public MultiCard create(Context context) {
                        return new OrderDetailDistributionCard(context);
                    }
                })
                .registerCard(OrderDetailInvoiceCard.class, new MultiCardCreator() {
                    @Override
                    public MultiCard create(Context context) {
                        return new OrderDetailInvoiceCard(context);
                    }
                })
                .registerCard(OrderDetailPriceCard.class, new MultiCardCreator() {
                    @Override
                    public MultiCard create(Context context) {
                        return new OrderDetailPriceCard(context);
                    }
                })
                .registerCard(OrderDetailProductListCard.class, new MultiCardCreator() {
                    @Override
                    public MultiCard create(Context context) {
                        return new OrderDetailProductListCard(context);
                    }
                })
                .registerCard(OrderDetailStatusCompleteCard.class, new MultiCardCreator() {
                    @Override
                    public MultiCard create(Context context) {
                        return new OrderDetailStatusCompleteCard(context);
                    }
                })
                .registerCard(OrderDetailStatusSendGoodsCompleteCard.class, new MultiCardCreator() {
                    @Override
                    public MultiCard create(Context context) {
                        return new OrderDetailStatusSendGoodsCompleteCard(context);
                    }
                })
                .registerCard(OrderDetailStatusWaitPayCard.class, new MultiCardCreator() {
                    @Override
                    public MultiCard create(Context context) {
                        return new OrderDetailStatusWaitPayCard(context);
                    }
                })
                .registerCard(OrderDetailStatusWaitSendGoodsCard.class, new MultiCardCreator() {
                    @Override
                    public MultiCard create(Context context) {
                        return new OrderDetailStatusWaitSendGoodsCard(context);
                    }
                })
                .registerCard(OrderDetailStatusWaitTakeSelfCard.class, new MultiCardCreator() {
                    @Override
                    public MultiCard create(Context context) {
                        return new OrderDetailStatusWaitTakeSelfCard(context);
                    }
                })
                .registerCard(OrderDetailStatusCancelCard.class,new MultiCardCreator() {
                    @Override
                    public MultiCard create(Context context) {
                        return new OrderDetailStatusCancelCard(context);
                    }
                })
                .registerCard(OrderDetailTimeCard.class,new MultiCardCreator() {
                    @Override
                    public MultiCard create(Context context) {
                        return new OrderDetailTimeCard(context);
                    }
                });
        // Picks each item's card by item.getCardType(), the value set through setCard in
        // showOrderDetail.
        adapter = new PharmacyCardMultiDelegateAdapter<OrderDetailResponse.DataBean>(new ArrayList<OrderDetailResponse.DataBean>()) {
            @Override
            protected String getCardKey(OrderDetailResponse.DataBean item) {
                return item.getCardType();
            }
        };
        recyclerView.setAdapter(adapter);
        presenter.loadOrderDetail();
    }
}
