/*
 * Shows a two-column product grid filled either from a category passed in the launching intent or
 * from a typed keyword, with optional sales and price sorting. onCreate reads the intent, binds
 * the views, wires the click handlers and builds the adapter, then starts a category query at
 * once; a keyword query waits for the search button. Each new query or sort change empties the
 * adapter, resets it to page 1 and asks the presenter for data. Scrolling to the end asks the
 * presenter for the next page. Results come back through showProducts, which appends them or shows
 * an empty status.
 */
package com.belreto.pharmacy.support.ui.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.company.common.ui.adapter.OnDataEmptyForFirstPageListener;
import com.company.common.utils.CommonStatusBarUtil;
import com.company.common.utils.EmptyUtils;
import com.company.common.utils.loader.LoaderFactory;
import com.belreto.pharmacy.support.R;
import com.belreto.pharmacy.support.base.PharmacyActivity;
import com.belreto.pharmacy.support.mvp.contract.SearchContract;
import com.belreto.pharmacy.support.network.bean.response.CategoryResponse;
import com.belreto.pharmacy.support.network.bean.response.ProductListResponse;
import com.belreto.pharmacy.support.network.bean.response.ProductResponse;
import com.belreto.pharmacy.support.ui.adapter.PharmacyQuickAdapter;
import com.belreto.pharmacy.support.ui.widget.SearchSortTextView;
import com.belreto.pharmacy.support.ui.widget.base.PharmacyEditText;
import com.belreto.pharmacy.support.ui.widget.base.PharmacyRecyclerView;
import com.belreto.pharmacy.support.ui.widget.status.OnRefreshClickListener;
import com.belreto.pharmacy.support.ui.widget.status.SearchEmptyStatus;
import com.belreto.pharmacy.support.utils.PharmacyStringUtils;
import com.belreto.pharmacy.support.utils.arouter.PharmacyARouter;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends PharmacyActivity<SearchContract.Presenter> implements SearchContract.View {

    private PharmacyRecyclerView recyclerView;
    private PharmacyQuickAdapter<ProductResponse> adapter;

    private ImageView backButton;
    private PharmacyEditText searchEditText;
    private TextView searchButton;
    private LinearLayout sortLayout;

    private RelativeLayout salesLayout;
    private SearchSortTextView salesSortView;
    private RelativeLayout priceLayout;
    private SearchSortTextView priceSortView;

    /**
     * Category sent by the caller under "extra_category"; it stays null when the extra is absent,
     * and searchByCategory then sends nothing.
     */
    private CategoryResponse.DataBean.RecordsBean category;

    /**
     * Mode string from "extra_type"; only "extra_type_category" and "extra_type_search" are
     * recognised, and any other value, including null, matches neither mode.
     */
    private String searchType;

    /**
     * Must run before initViews and the first query, since both read searchType and category.
     */
    private void parseIntent() {
        Intent intent = getIntent();
        category = (CategoryResponse.DataBean.RecordsBean) intent.getSerializableExtra("extra_category");
        searchType = intent.getStringExtra("extra_type");
    }

    private void initViews() {
        CommonStatusBarUtil.setWhiteStatusBar(this);

        backButton = findViewById(R.id.iv_search_back);
        searchEditText = findViewById(R.id.et_search_search);
        searchButton = findViewById(R.id.tv_search_search);

        sortLayout = findViewById(R.id.ll_search_sort);

        salesLayout = findViewById(R.id.rl_search_sales);
        salesSortView = findViewById(R.id.tv_search_sales_title);

        priceLayout = findViewById(R.id.rl_search_price);
        priceSortView = findViewById(R.id.tv_search_price_title);

        recyclerView = findViewById(R.id.rv_search);


        // Keyword mode hides the sales/price sort bar; every other mode, including an unrecognised
        // type, shows it.
        if (isSearchType()) {
            sortLayout.setVisibility(View.GONE);
        } else {
            sortLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * TextUtils.equals accepts null, so a missing type returns false here instead of throwing.
     */
    private boolean isCategoryType() {
        return TextUtils.equals(searchType, "extra_type_category");
    }

    private boolean isSearchType() {
        return TextUtils.equals(searchType, "extra_type_search");
    }

    /**
     * Advances the sales sort state and resets price to 0, so after a click at most one of the two
     * sorts is active; the list is then emptied and the first page requested again with the new
     * sort.
     */
    private void onSalesSortClick() {
        salesSortView.cycleStatus();
        priceSortView.setStatus(0);
        adapter.setNewData(new ArrayList<ProductResponse>());
        // The page is reset before getPageText() is read, so the request carries the reset page
        // rather than the one after the last loaded page.
        adapter.setPage(1);
        presenter.loadSortedPage(adapter.getPageText(), buildSortParams());
    }

    /**
     * Mirror of onSalesSortClick for price: price advances, sales is cleared, and the list
     * restarts from page 1.
     */
    private void onPriceSortClick() {
        priceSortView.cycleStatus();
        salesSortView.setStatus(0);
        adapter.setNewData(new ArrayList<ProductResponse>());
        adapter.setPage(1);
        presenter.loadSortedPage(adapter.getPageText(), buildSortParams());
    }

    /**
     * Maps each sort view's status to a sort key: 1 gives a "+" key, 2 a "-" key, and 0 or any
     * other value adds nothing. Sales is added before price. For example, sales status 2 with
     * price status 0 yields ["-sales"], and both at 0 yield an empty list, never null.
     */
    @NonNull
    private List<String> buildSortParams() {
        List<String> sortList = new ArrayList<>();
        int salesStatus = salesSortView.getStatus();
        int priceStatus = priceSortView.getStatus();
        switch (salesStatus) {
            case 1:
                sortList.add("+sales");
                break;
            case 2:
                sortList.add("-sales");
                break;
            case 0:
            default:
                break;
        }
        switch (priceStatus) {
            case 1:
                sortList.add("+price");
                break;
            case 2:
                sortList.add("-price");
                break;
            case 0:
            default:
                break;
        }
        return sortList;
    }

    /**
     * Starts a fresh category query: both sorts are cleared first, so this request sends an empty
     * sort list, and the keyword argument is null.
     */
    private void searchByCategory() {
        if (category != null) {
            salesSortView.setStatus(0);
            priceSortView.setStatus(0);
            adapter.setNewData(new ArrayList<ProductResponse>());
            adapter.setPage(1);
            presenter.queryProducts(category.category_id, adapter.getPageText(), null, buildSortParams());
        }
    }

    /**
     * An empty keyword only shows a prompt toast and sends no request; otherwise both sorts are
     * cleared and the first page is queried with a null category id.
     */
    private void searchByKeyword() {
        String keyword = searchEditText.getTextString();
        if (TextUtils.isEmpty(keyword)) {
            showToast("请输入关键字搜索");
        } else {
            salesSortView.setStatus(0);
            priceSortView.setStatus(0);
            adapter.setNewData(new ArrayList<ProductResponse>());
            adapter.setPage(1);
            presenter.queryProducts(null, adapter.getPageText(), keyword, buildSortParams());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pharmacy_activity_search);

        // The intent must be parsed before initViews, which uses searchType to decide whether the
        // sort bar is shown.
        parseIntent();

        initViews();

        backButton.setOnClickListener(v -> finish());
        searchButton.setOnClickListener(v -> searchByKeyword());

        salesLayout.setOnClickListener(v -> onSalesSortClick());
        priceLayout.setOnClickListener(v -> onPriceSortClick());

        // Binds one product cell: image, title and sales count always, and the price area
        // according to whether the product has an activity.
        adapter = new PharmacyQuickAdapter<ProductResponse>(R.layout.pharmacy_recycler_item_search, new ArrayList<ProductResponse>()) {
            @Override
            protected void convertItem(BaseViewHolder helper, ProductResponse item, int position) {
                ImageView iv = helper.getView(R.id.iv_search_icon);
                LoaderFactory.getInstance().loadNet(iv, item.list_image_url);

                ImageView ivMark = helper.getView(R.id.iv_main_search_mark);
                TextView oldPriceTextView = helper.getView(R.id.tv_search_old_price);
                // The strike-through flag is OR-ed into the existing paint flags, so applying it
                // again on a recycled cell leaves the other flags unchanged.
                oldPriceTextView.getPaint().setFlags(oldPriceTextView.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

                // With no activity_id the cell shows sale_price alone; with one it shows
                // activity_price, the sale_price struck through beside it, and the activity mark
                // image.
                if (TextUtils.isEmpty(item.activity_id)) {
                    // 商品没有活动
                    ivMark.setVisibility(View.GONE);
                    helper.setText(R.id.tv_search_price, PharmacyStringUtils.formatYuanText(item.sale_price));
                    oldPriceTextView.setVisibility(View.GONE);
                } else {
                    // 商品有活动
                    ivMark.setVisibility(View.VISIBLE);
                    LoaderFactory.getInstance().loadNet(ivMark, item.activity_mark_image);

                    helper.setText(R.id.tv_search_price, PharmacyStringUtils.formatYuanText(item.activity_price));
                    oldPriceTextView.setVisibility(View.VISIBLE);
                    oldPriceTextView.setText(PharmacyStringUtils.formatYuanText(item.sale_price));
                }
                helper.setText(R.id.tv_search_title, item.product_name);
                helper.setText(R.id.tv_search_sales, "总销" + item.sales + "笔");
            }
        };
        // Tapping a cell opens the "/product/detail" route with the product's activity, party and
        // product ids and type "normal"; a null entry is ignored.
        adapter.setOnItemClickListener((adapter, view, position) -> {
            ProductResponse bean = (ProductResponse) adapter.getData().get(position);
            if (bean != null) {
                PharmacyARouter.getInstance().getRouter().build("/product/detail").withString("activityId", bean.activity_id)
                        .withString("partyId", bean.party_id)
                        .withString("productId", bean.product_id)
                        .withString("type", "normal")
                        .navigation();
            }
        });
        // When the grid reaches its end the presenter loads the adapter's current page text; no
        // sort list is passed on this path.
        adapter.setOnLoadMoreListener(() -> presenter.loadPage(adapter.getPageText()), recyclerView);

        int gridCount = 2;
        // Two columns, scrolling vertically, not reversed.
        GridLayoutManager layoutManager = new GridLayoutManager(getCommonActivity(), gridCount, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        // Category mode queries immediately; other modes leave the grid empty until the user
        // searches.
        if (isCategoryType()) {
            searchByCategory();
        } else {
            // keyword search waits for the search button
            isSearchType();
        }
    }

    /**
     * Called by the presenter with a page of results. Only a refresh carrying non-empty records
     * appends them and returns; a refresh with null data or empty records, and every non-refresh
     * call, goes to onLoadFinished, whose callback shows the empty status with a retry that asks
     * the presenter to refresh the adapter.
     */
    @Override
    public void showProducts(boolean refresh, ProductListResponse response) {
        // Any status view left by an earlier empty result is removed before the new result is
        // handled.
        hideStatus(recyclerView.getConvertView());
        if (refresh) {
            if (null != response.data && !EmptyUtils.isEmpty(response.data.records)) {
                // 刷新，展示数据
                adapter.appendData(response.data.records);
                return;
            }
        }
        adapter.onLoadFinished(new OnDataEmptyForFirstPageListener() {
            @Override
            public void onDataEmpty() {
                showStatus(recyclerView.getConvertView(), new SearchEmptyStatus(getCommonActivity(), new OnRefreshClickListener() {
                    @Override
                    public void onRefresh() {
                        presenter.refresh(adapter);
                    }
                }));
            }
        }, 1);
    }
}
