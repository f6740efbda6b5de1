/*
 * Lists orders filtered by a status chosen in a toolbar, with pull-to-refresh, paging, per-order
 * checkboxes, and a bottom bar that totals the checked orders and pays them together. Every reload
 * goes through refreshList, which empties the adapter, resets it to page 1 and asks the presenter
 * for the current status; results come back in showOrders. The not-paid status is handled apart:
 * load-more is off, the response is appended and then marked as the end, and the pay bar can show.
 * Each adapter data change triggers updateSummary, which recomputes the total and the check-all
 * state.
 */
package com.belreto.pharmacy.support.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.company.common.ui.widget.card.MultiCard;
import com.company.common.ui.widget.card.MultiCardCreator;
import com.company.common.ui.widget.card.MultiCardManager;
import com.company.common.utils.CommonStatusBarUtil;
import com.company.common.utils.EmptyUtils;
import com.company.common.utils.PriceUtils;
import com.belreto.pharmacy.support.R;
import com.belreto.pharmacy.support.base.PharmacyActivity;
import com.belreto.pharmacy.support.bean.OrderStatus;
import com.belreto.pharmacy.support.mvp.contract.OrderListContract;
import com.belreto.pharmacy.support.network.bean.response.OrderListResponse;
import com.belreto.pharmacy.support.ui.adapter.PharmacyCardMultiDelegateAdapter;
import com.belreto.pharmacy.support.ui.widget.OrderListToolbar;
import com.belreto.pharmacy.support.ui.widget.base.PharmacyRecyclerView;
import com.belreto.pharmacy.support.ui.widget.card.OrderListOrderCard;
import com.belreto.pharmacy.support.ui.widget.status.DataEmptyStatus;
import com.belreto.pharmacy.support.ui.widget.status.OnRefreshClickListener;
import com.jakewharton.rxbinding2.support.v7.widget.RxRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;

public class OrderListActivity extends PharmacyActivity<OrderListContract.Presenter> implements OrderListContract.View, View.OnClickListener {

    /**
     * The toolbar is the single source of the current status; getStatus and every load read it
     * from here.
     */
    private OrderListToolbar toolbar;

    private PharmacyRecyclerView recyclerView;

    private FrameLayout bottomLayout;

    private TextView checkAllView;

    private TextView moneyView;

    private PharmacyCardMultiDelegateAdapter<OrderListResponse.DataBean.RecordsBean> adapter;

    @Override
    public OrderStatus getStatus() {
        return toolbar.getOrderStatus();
    }

    private void setBottomVisible(boolean visible) {
        bottomLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }


    /**
     * Returns null before onCreate has created the adapter.
     */
    public BaseQuickAdapter getAdapter() {
        return adapter;
    }

    /**
     * Recomputes the total of the checked orders and the check-all state. Example: three orders,
     * two checked with "12.50" and "7.5", gives 20.0 formatted, and check-all is not selected. An
     * unparseable amount is left out of the total, but its order still counts as checked. An empty
     * list leaves allChecked true and hides the bar.
     */
    public void updateSummary() {
        List<OrderListResponse.DataBean.RecordsBean> orders = adapter.getData();
        double total = 0.0;
        boolean allChecked = true;
        for (OrderListResponse.DataBean.RecordsBean order : orders) {
            if (order.isChecked) {
                try {
                    total = PriceUtils.add(total, Double.valueOf(order.total_amount));
                } catch (Exception e) {
                    // amounts that cannot be parsed are skipped
                }
            } else {
                if (allChecked) allChecked = false;
            }
        }
        moneyView.setText(PriceUtils.format(total));
        checkAllView.setSelected(allChecked);
        // Shows the bar only for not-paid orders when the list is not empty. This replaces the
        // visibility set in onCreate once data has changed.
        setBottomVisible(getStatus() == OrderStatus.NotPay && !orders.isEmpty());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pharmacy_activity_order_list);
        initViews();
        MultiCardManager
                .getInstance()
                .registerCard(OrderListOrderCard.class, new MultiCardCreator() {
                    @Override
                    public MultiCard create(Context context) {
                        return new OrderListOrderCard(context);
                    }
                });
        // A status change reloads from page 1. Load-more is turned off for not-paid because
        // showOrders ends paging after that status's first response.
        toolbar.setOnStatusChangeListener(status -> {
            refreshList();
            adapter.setEnableLoadMore(getStatus() != OrderStatus.NotPay); // 待付款状态不自动加载更多
        });
        adapter = new PharmacyCardMultiDelegateAdapter<OrderListResponse.DataBean.RecordsBean>(new ArrayList<>()) {
            @Override
            protected String getCardKey(OrderListResponse.DataBean.RecordsBean item) {
                // Every order uses the same single card type.
                return "ORDER_LIST_ORDER";
            }
        };
        // Load-more requests the adapter's current page number, converted to a string.
        adapter.setOnLoadMoreListener(() -> presenter.loadOrders(toolbar.getOrderStatus(), adapter.getPage() + ""), recyclerView);
        // Fires on every adapter change notification, so checkbox toggles that notify the adapter
        // also refresh the total and the check-all state.
        RxRecyclerViewAdapter.dataChanges(adapter).subscribe(event -> updateSummary());
        recyclerView.setRefreshEnabled(true).setOnRefreshListener(layout -> refreshList());
        recyclerView.setAdapter(adapter);
        // Flips check-all and copies its state to every order. The notify then runs updateSummary,
        // which derives the check-all state from the data again.
        checkAllView.setOnClickListener(view -> {
            view.setSelected(!view.isSelected());
            for (OrderListResponse.DataBean.RecordsBean order : adapter.getData()) {
                order.isChecked = view.isSelected();
            }
            adapter.notifyDataSetChanged();
        });
        // init status
        OrderStatus status = (OrderStatus) getIntent().getSerializableExtra("extra_order_status");
        // A missing extra falls back to showing all orders.
        if (status == null) {
            status = OrderStatus.ALL;
        }
        toolbar.setOrderStatus(status);
        adapter.setEnableLoadMore(getStatus() != OrderStatus.NotPay);
        // The bar may show before any data arrives; updateSummary hides it later if the not-paid
        // list turns out empty.
        setBottomVisible(status == OrderStatus.NotPay);
        refreshList();
    }

    /**
     * Clears the cards and data before setting page 1, so the first response replaces the old list
     * instead of being appended to it.
     */
    private void refreshList() {
        adapter.clearCards();
        adapter.setNewData(new ArrayList<>());
        adapter.setPage(1);
        presenter.loadOrders(toolbar.getOrderStatus(), adapter.getPage() + "");
    }

    /**
     * Copies the list into an array in the same order.
     */
    private String[] toStringArray(List<String> list) {
        String[] strs = new String[list.size()];
        for (int i = 0; i < strs.length; i++) {
            strs[i] = list.get(i);
        }
        return strs;
    }

    @Override
    public void onClick(View view) {
        // Collects the order numbers of the checked orders. If none are checked, a toast asks the
        // user to tick the orders to pay.
        if (view.getId() == R.id.btnOption_activity_order_list) {
            List<String> ids = new ArrayList<>();
            if (adapter.getData() != null && !adapter.getData().isEmpty()) {
                for (OrderListResponse.DataBean.RecordsBean order : adapter.getData()) {
                    if (order.isChecked) {
                        ids.add(order.order_num);
                    }
                }
            }
            if (ids.isEmpty()) {
                showToast("请勾选要支付的订单");
            } else {
                presenter.payOrders(toStringArray(ids));
            }
        }
    }

    private void initViews() {
        CommonStatusBarUtil.setWhiteStatusBar(this);
        toolbar = findViewById(R.id.toolbar_order_list);
        recyclerView = findViewById(R.id.rv_order_list);
        bottomLayout = findViewById(R.id.flBottom_activity_order_list);
        checkAllView = findViewById(R.id.tvCheckAll_activity_order_list);
        moneyView = findViewById(R.id.tvMoney_activity_order_list);
        findViewById(R.id.btnOption_activity_order_list).setOnClickListener(this);
    }

    /**
     * Stops the refresh spinner and hides any status view first. A failed response, null data or
     * no records goes to handleEmptyData, whose empty-status view reloads the list when refresh is
     * clicked.
     */
    @Override
    public void showOrders(boolean success, OrderListResponse response) {
        recyclerView.finishRefresh();
        hideStatus(recyclerView.getConvertView());
        if (success && response.data != null && !EmptyUtils.isEmpty(response.data.records)) {
            List<OrderListResponse.DataBean.RecordsBean> items = adapter.filterCards(getCommonActivity(), response.data.records);
            // Not-paid results are appended and paging is ended at once. Other statuses pass
            // through loadPageData.
            if (getStatus() == OrderStatus.NotPay) {
                adapter.addData(items);
                adapter.loadMoreEnd(true);
            } else {
                adapter.loadPageData(items);
            }
        } else {
            adapter.handleEmptyData(() -> showStatus(recyclerView.getConvertView(), new DataEmptyStatus(getCommonActivity(), new OnRefreshClickListener() {
                @Override
                public void onRefresh() {
                    refreshList();
                }
            })), 1);
        }
    }


    @Override
    public void refresh() {
        refreshList();
    }

    /**
     * Handles a new status when this screen is reused. It sets the toolbar and reloads as onCreate
     * does, but leaves bar visibility to updateSummary.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        OrderStatus status = (OrderStatus) intent.getSerializableExtra("extra_order_status");
        if (status == null) {
            status = OrderStatus.ALL;
        }
        toolbar.setOrderStatus(status);
        refreshList();
        adapter.setEnableLoadMore(getStatus() != OrderStatus.NotPay);
    }
}
