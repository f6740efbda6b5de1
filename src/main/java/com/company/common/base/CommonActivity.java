/*
 * Base activity that implements CommonView for its presenter: onCreate makes the presenter through
 * CommonPresenter.create from the subclass's generic argument and attaches this activity, and
 * onDestroy detaches it. Loading, toasts and RxJava thread switching come from shared helpers,
 * resource and navigation helpers wrap the platform calls, and the fragment helpers replace or
 * toggle fragments in one container. showStatus and hideStatus share the statusViews map, which
 * pairs each target view with the status view standing in its place.
 */
package com.company.common.base;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.ColorRes;
import android.support.annotation.DimenRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;

import com.company.common.utils.ToastUtils;

import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import site.telvatix.core.ui.widget.AbstractStatus;
import site.telvatix.dialog.ui.widget.LoadingDialog;

/**
 * Activity 基类。presenter 由泛型参数创建，在 onCreate 中绑定、onDestroy 中解绑
 */
public class CommonActivity<P extends CommonPresenter> extends AppCompatActivity implements CommonView {

    /**
     * Null when no generic argument up the class chain is a CommonPresenter subclass, so onCreate
     * and onDestroy check for null first.
     */
    public P presenter;

    /**
     * The status view shown in place of each target of showStatus.
     */
    private Map<View, View> statusViews = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Unchecked cast; create returns null for subclasses that name no presenter class, and
        // throws IllegalStateException when the presenter cannot be built with a no-argument
        // constructor.
        presenter = (P) CommonPresenter.create(getClass());
        if (presenter != null) {
            presenter.attachView(this);
        }
    }

    @Override
    protected void onDestroy() {
        if (presenter != null) {
            // Detached before super.onDestroy, so from here on the presenter's getView() returns
            // null and no longer holds this activity.
            presenter.detachView();
        }
        super.onDestroy();
    }

    @Override
    public CommonActivity getCommonActivity() {
        return this;
    }

    @Override
    public void showLoading() {
        LoadingDialog.getInstance().show(this);
    }

    @Override
    public void hideLoading() {
        LoadingDialog.getInstance().dismiss();
    }

    @Override
    public void showToast(String message) {
        ToastUtils.show(message);
    }

    @Override
    public <T> ObservableTransformer<T, T> applySchedulers() {
        // Each call returns a new transformer; used with compose, work is subscribed on the io
        // scheduler and results are delivered on the Android main thread.
        return upstream -> upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public int loadColor(@ColorRes int resId) {
        return ContextCompat.getColor(this, resId);
    }

    public float loadDimension(@DimenRes int resId) {
        return getResources().getDimension(resId);
    }

    public Drawable loadDrawable(@DrawableRes int resId) {
        return ContextCompat.getDrawable(this, resId);
    }

    public void openActivity(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }

    /**
     * 在容器中显示单个 Fragment
     */
    public void showFragment(@IdRes int containerId, Fragment fragment) {
        // replace removes the fragments the container already holds before adding this one; commit
        // runs later, and throws if called after the activity state is saved.
        getSupportFragmentManager().beginTransaction().replace(containerId, fragment).commit();
    }

    /**
     * 在同一容器的多个 Fragment 间切换：显示 shown（首次时添加），隐藏其余已添加的
     */
    public void switchFragment(List<Fragment> fragments, @IdRes int containerId, Fragment shown) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (Fragment fragment : fragments) {
            // Reference comparison: shown must be the same instance held in fragments, otherwise
            // nothing is shown and every added fragment is hidden.
            if (fragment == shown) {
                if (fragment.isAdded()) {
                    transaction.show(fragment);
                } else {
                    // The first display adds the fragment; later switches only toggle visibility,
                    // so each fragment keeps its state and views between switches.
                    transaction.add(containerId, fragment);
                }
            } else if (fragment.isAdded()) {
                transaction.hide(fragment);
            }
        }
        transaction.commit();
    }

    /**
     * Shows the status view in target's place (same parent, position and layout params) and hides
     * target until hideStatus.
     */
    public void showStatus(View target, AbstractStatus status) {
        // Clears any status view already placed for this target, so calling showStatus twice swaps
        // the status instead of stacking two.
        hideStatus(target);
        ViewGroup parent = (ViewGroup) target.getParent();
        View statusView = status.createView(parent);
        // Inserting at the target's index moves the target one slot later, and sharing its layout
        // params puts the status view where the target was; the target must be attached to a
        // ViewGroup parent.
        parent.addView(statusView, parent.indexOfChild(target), target.getLayoutParams());
        target.setVisibility(View.GONE);
        statusViews.put(target, statusView);
    }

    public void hideStatus(View target) {
        // Removing the entry first means a second hideStatus for the same target, or one for a
        // target never given a status, finds nothing and returns.
        View statusView = statusViews.remove(target);
        if (statusView == null) {
            return;
        }
        // The status view is removed only while it still has a parent; the target is made visible
        // again either way.
        if (statusView.getParent() != null) {
            ((ViewGroup) statusView.getParent()).removeView(statusView);
        }
        target.setVisibility(View.VISIBLE);
    }
}
