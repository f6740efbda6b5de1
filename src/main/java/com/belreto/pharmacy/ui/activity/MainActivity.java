/*
 * Hosts the four main tabs, home, category, cart and user, under a bottom navigation bar. The
 * fragments are created with the activity and kept in a list. The selection listener matches the
 * chosen menu item by position, sets a light or dark status bar and calls switchFragment with the
 * matching fragment. A back press first returns to the home tab, and after that a second press
 * within five seconds is needed to exit.
 */
package com.belreto.pharmacy.ui.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.company.common.utils.CommonStatusBarUtil;
import com.belreto.pharmacy.R;
import com.belreto.pharmacy.mvp.contract.MainContract;
import com.belreto.pharmacy.support.base.PharmacyActivity;
import com.belreto.pharmacy.support.ui.fragment.MainCartFragment;
import com.belreto.pharmacy.support.ui.fragment.MainCategoryFragment;
import com.belreto.pharmacy.ui.fragment.MainHomeFragment;
import com.belreto.pharmacy.ui.fragment.MainUserFragment;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@Route(path = "/main/main")
public class MainActivity extends PharmacyActivity<MainContract.Presenter> implements MainContract.View {

    private BottomNavigationView bottomNavigation;
    private MainHomeFragment homeFragment = new MainHomeFragment();
    private MainCategoryFragment categoryFragment = MainCategoryFragment.newInstance(null);
    private MainCartFragment cartFragment = MainCartFragment.newInstance(null);
    private MainUserFragment userFragment = new MainUserFragment();

    private List<Fragment> fragments;

    /**
     * Selecting by item id fires the navigation listener, so the fragment switch and status bar
     * update follow the same path as a user tap.
     */
    private void selectTab(int position){

        int id = bottomNavigation.getMenu().getItem(position).getItemId();
        bottomNavigation.setSelectedItemId(id);

    }

    /**
     * 是否允许再次按返回退出当前页面，在5秒内按返回，则退出当前页面
     */
    private boolean exitArmed = false;

    @SuppressLint("CheckResult")
    @Override
    public void onBackPressed() {

        // From any other tab, back returns to home and does not arm the exit.
        if(bottomNavigation.getMenu().getItem(0).getItemId() != bottomNavigation.getSelectedItemId()) {

            selectTab(0);
            return;
        }

        // 5秒内再按一次退出
        if(exitArmed) {

            finish();
            return;

        }else {

            exitArmed = true;
            showToast("再按一次退出");
        }

        // After five seconds the flag is cleared on an io thread, so a press after that shows the
        // toast again instead of exiting. Each arming press starts its own timer.
        Observable
                .timer(5,TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(aLong -> exitArmed = false);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        CommonStatusBarUtil.setTransparentForWindow(this,null);

        fragments = new ArrayList<>();
        fragments.add(homeFragment);
        fragments.add(categoryFragment);
        fragments.add(cartFragment);
        fragments.add(userFragment);

        bottomNavigation = findViewById(R.id.bottom_navigation_view_main);
        // A null tint list keeps the icon drawables in their own colors.
        bottomNavigation.setItemIconTintList(null);
        bottomNavigation.setOnNavigationItemSelectedListener(item -> {

            // Items are compared by identity against menu positions 0 to 3; any other item makes
            // the listener return false.
            if(item == bottomNavigation.getMenu().getItem(0)) {

                CommonStatusBarUtil.setLightStatusBar(MainActivity.this);
                switchFragment(fragments,R.id.fl_main_content,homeFragment);
                return true;
            }

            if(item == bottomNavigation.getMenu().getItem(1)) {

                CommonStatusBarUtil.setDarkStatusBar(MainActivity.this);
                switchFragment(fragments,R.id.fl_main_content,categoryFragment);
                return true;

            }

            if(item == bottomNavigation.getMenu().getItem(2)) {

                CommonStatusBarUtil.setDarkStatusBar(MainActivity.this);
                switchFragment(fragments,R.id.fl_main_content,cartFragment);
                return true;

            }

            if(item == bottomNavigation.getMenu().getItem(3)) {

                CommonStatusBarUtil.setLightStatusBar(MainActivity.this);
                switchFragment(fragments,R.id.fl_main_content,userFragment);
                return true;

            }

            return false;

        });

        // Runs after the listener is set, so the first tab's fragment and status bar are applied
        // through it.
        selectTab(0);

    }

    /**
     * 不调用父类方法，不保存页面状态
     */
    @SuppressLint("MissingSuperCall")
    @Override
    protected void onSaveInstanceState(Bundle outState) {

    }

}
