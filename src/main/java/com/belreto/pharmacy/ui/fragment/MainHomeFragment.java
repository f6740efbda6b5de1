/*
 * Shows the home tab as a pull-to-refresh list of content cards, one card per entry in the type
 * list that showHomeData receives. Data is requested on first lazy load, on pull-to-refresh, from
 * the empty-status retry and whenever the "type_main_home" update listener fires. Each of these
 * paths calls presenter.loadHomeData, and the answer comes back through showHomeData. initViews
 * must run before any result arrives, because it creates the adapter, wires the list and registers
 * the card classes with MultiCardManager. Scrolling fades the title bar and search box colours
 * over the first 350 pixels and switches the status bar style at that point.
 */
package com.belreto.pharmacy.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.blankj.utilcode.util.ConvertUtils;
import com.company.common.ui.widget.card.MultiCard;
import com.company.common.ui.widget.card.MultiCardCreator;
import com.company.common.ui.widget.card.MultiCardManager;
import com.company.common.utils.ColorUtils;
import com.company.common.utils.CommonStatusBarUtil;
import com.company.common.utils.DataUpdateManager;
import com.belreto.pharmacy.R;
import com.belreto.pharmacy.bean.Cms;
import com.belreto.pharmacy.bean.CmsType;
import com.belreto.pharmacy.mvp.contract.MainHomeContract;
import com.belreto.pharmacy.support.base.PharmacyFragment;
import com.belreto.pharmacy.support.ui.activity.SearchActivity;
import com.belreto.pharmacy.support.ui.adapter.PharmacyCardMultiDelegateAdapter;
import com.belreto.pharmacy.support.ui.widget.PharmacyHeader;
import com.belreto.pharmacy.support.ui.widget.base.PharmacyRecyclerView;
import com.belreto.pharmacy.support.ui.widget.status.DataEmptyStatus;
import com.belreto.pharmacy.support.utils.PharmacyDataUpdateManager;
import com.belreto.pharmacy.ui.widget.card.MainHomeBannerCard;
import com.belreto.pharmacy.ui.widget.card.MainHomeHotActivityCard;
import com.belreto.pharmacy.ui.widget.card.MainHomeModuleEntryCard;
import com.belreto.pharmacy.ui.widget.card.MainHomeOneImgCard;
import com.belreto.pharmacy.ui.widget.card.MainHomeTopCard;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.yqritc.recyclerviewflexibledivider.FlexibleDividerDecoration;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.ArrayList;

/**
 * 首页Fragment
 */
public class MainHomeFragment extends PharmacyFragment<MainHomeContract.Presenter> implements MainHomeContract.View {

    /**
     * Used as a tappable entry rather than an input: its click opens the search screen. Its
     * background must be a GradientDrawable because onScrolled casts it to recolour it.
     */
    private EditText searchEditText;
    private LinearLayout titleLayout;
    /**
     * Cards are keyed by each CmsType's typeId, the value that getCardKey hands the adapter.
     */
    private PharmacyCardMultiDelegateAdapter<CmsType> cardAdapter;
    private PharmacyRecyclerView recyclerView;
    private FrameLayout containerLayout;

    @Override
    public void loadIfVisible(boolean isFirstVisible) {
        super.loadIfVisible(isFirstVisible);

        // Registered on every visibility change under the same key and class. An update signal
        // then triggers a fresh home load through the presenter.
        PharmacyDataUpdateManager.getInstance().getDataUpdateManager().registerListener("type_main_home", MainHomeFragment.class, new DataUpdateManager.UpdataListener() {
            @Override
            public void onDataUpdated() {
                presenter.loadHomeData();
            }
        });
    }

    @Override
    public void lazyLoad() {
        super.lazyLoad();
        presenter.loadHomeData();
    }

    @Override
    public void initViews() {
        containerLayout = findView(R.id.fl_main_home);
        titleLayout = findView(R.id.ll_main_home_title);

        searchEditText = findView(R.id.et_main_home_search);
        searchEditText.setOnClickListener(v -> {
            Intent intent = new Intent(getCommonActivity(), SearchActivity.class);
            // "extra_type_search" is the only extra sent to the search screen.
            intent.putExtra("extra_type", "extra_type_search");
            startActivity(intent);
        });

        cardAdapter = new PharmacyCardMultiDelegateAdapter<CmsType>(new ArrayList<>()) {
            @Override
            protected String getCardKey(CmsType obj) {
                return obj.typeId;
            }
        };
        cardAdapter.closeLoadAnimation();
        recyclerView = findView(R.id.rv_main_home);
        // The visibility provider hides every divider except the one at position 0, so at most the
        // first card gets a divider, with its size taken from dp2px(-45).
        recyclerView.addItemDecoration(
                new HorizontalDividerItemDecoration.Builder(getActivity())
                        .visibilityProvider(new FlexibleDividerDecoration.VisibilityProvider() {
                            @Override
                            public boolean shouldHideDivider(int position, RecyclerView parent) {
                                return position != 0;
                            }
                        })
                        .size(ConvertUtils.dp2px(-45))
                        .build()
        );

        // Pull-to-refresh reuses the same load, and showHomeData ends the refresh animation
        // through finishRefresh.
        recyclerView.setRefreshEnabled(true).setOnRefreshListener(refreshLayout -> presenter.loadHomeData());

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            // Scroll distance estimated from the first visible item, assuming equal item heights
            private int getScrollOffset() {
                // Requires a LinearLayoutManager. For example, if the first visible position is 2,
                // its height is 200 and its top is -50, the offset is 2*200 - (-50) = 450 pixels.
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int position = linearLayoutManager.findFirstVisibleItemPosition();
                View firstVisibleChildView = linearLayoutManager.findViewByPosition(position);
                int itemHeight = firstVisibleChildView.getHeight();
                return (position) * itemHeight - firstVisibleChildView.getTop();
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // ColorUtils.getGradientColor blends each pair of colours across a 350-pixel span
                // by the current offset. The title goes from transparent to white, and the search
                // box goes from white to the f4f4f6 shade. The offset is recomputed for each of
                // its three uses.
                titleLayout.setBackgroundColor(ColorUtils.getGradientColor(loadColor(R.color.common_transparent), loadColor(R.color.pharmacy_bg_ffffff), 350, getScrollOffset()));
                ((GradientDrawable) searchEditText.getBackground()).setColor(ColorUtils.getGradientColor(loadColor(R.color.pharmacy_bg_ffffff), loadColor(R.color.pharmacy_bg_f4f4f6), 350, getScrollOffset()));

                // At 350 pixels or more, such as the 450 above, the light status bar is set to
                // match the now-white title; below that the light style is cleared.
                if (getScrollOffset() >= 350) {
                    CommonStatusBarUtil.setLightStatusBar(getActivity());
                } else {
                    CommonStatusBarUtil.clearLightStatusBar(getActivity());
                }

            }

        });

        recyclerView.setAdapter(cardAdapter);

        PharmacyHeader pharmacyHeader = new PharmacyHeader(getCommonActivity());
        // While the refresh header reports that it has started, the title bar is hidden; it
        // becomes visible again when the header stops.
        pharmacyHeader.setOnStartAndStopListener(isStart -> titleLayout.setVisibility(isStart ? View.GONE : View.VISIBLE));
        SmartRefreshLayout smartRefreshLayout = recyclerView.getSmartRefreshLayout();
        // The custom header is installed only when the recycler exposes a SmartRefreshLayout.
        if (smartRefreshLayout != null) {
            smartRefreshLayout.setRefreshHeader(pharmacyHeader);
        }

        // Registers five card classes with the shared MultiCardManager, each paired with a creator
        // that builds a new instance for the given Context.
        MultiCardManager.getInstance()
                .registerCard(MainHomeBannerCard.class, new MultiCardCreator() {
                    @Override
                    public MultiCard createCard(Context context) {
                        return new MainHomeBannerCard(context);
                    }
                })
                .registerCard(MainHomeModuleEntryCard.class, new MultiCardCreator() {
                    @Override
                    public MultiCard createCard(Context context) {
                        return new MainHomeModuleEntryCard(context);
                    }
                })
                .registerCard(MainHomeOneImgCard.class, new MultiCardCreator() {
                    @Override
                    public MultiCard createCard(Context context) {
                        return new MainHomeOneImgCard(context);
                    }
                })
                .registerCard(MainHomeHotActivityCard.class, new MultiCardCreator() {
                    @Override
                    public MultiCard createCard(Context context) {
                        return new MainHomeHotActivityCard(context);
                    }
                })
                .registerCard(MainHomeTopCard.class, new MultiCardCreator() {
                    @Override
                    public MultiCard createCard(Context context) {
                        return new MainHomeTopCard(context);
                    }
                });

    }

    @Override
    public void showHomeData(boolean success, Cms cms) {
        // The old status view is removed and the refresh is stopped before the result is judged,
        // so both happen on success and on failure.
        hideStatus(containerLayout);
        recyclerView.finishRefresh();
        // Evaluation order matters: a failed call is handled before cms is touched. A null data or
        // an empty cmsTypeList also shows the empty status, whose retry reloads the home data.
        if (!success || cms.data == null || cms.data.cmsTypeList.isEmpty()) {
            showStatus(containerLayout, new DataEmptyStatus(getCommonActivity(), () -> presenter.loadHomeData()));
        } else {
            // reloadCards builds cards from the type list, and setNewData replaces the adapter's
            // whole list with them.
            cardAdapter.setNewData(cardAdapter.reloadCards(getCommonActivity(), cms.data.cmsTypeList));
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_main_home;
    }
}
