/*
 * Base fragment that implements CommonView like CommonActivity does: its presenter is made from
 * the subclass's generic argument, attached in onCreate and detached in onDestroy. onResume and
 * onHiddenChanged both feed onVisible, which calls lazyLoad only the first time and loadIfVisible
 * every time, saying whether it is the first. Status views are delegated to the host activity, so
 * the host must be a CommonActivity.
 */
package com.company.common.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.ColorRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.company.common.utils.ToastUtils;

import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import site.telvatix.core.ui.widget.AbstractStatus;
import site.telvatix.dialog.ui.widget.LoadingDialog;

/**
 * Fragment 基类。presenter 由泛型参数创建，在 onCreate 中绑定、onDestroy 中解绑。
 * 每次变为可见（resume 时未隐藏，或由隐藏变为显示）调用 loadIfVisible，第一次之前先调用 lazyLoad
 */
public class CommonFragment<P extends CommonPresenter> extends Fragment implements CommonView {

    protected P presenter;

    /**
     * Set once and never reset, so lazyLoad runs at most once per fragment instance, even if its
     * view is recreated.
     */
    private boolean loaded = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = (P) CommonPresenter.create(getClass());
        if (presenter != null) {
            presenter.attachView(this);
        }
    }

    @Override
    public void onDestroy() {
        if (presenter != null) {
            presenter.detachView();
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A fragment hidden by switchFragment still resumes with its activity, so visibility is
        // checked to avoid loading a page the user cannot see.
        if (!isHidden()) {
            onVisible();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Reacts to show transactions such as switchFragment's; a hide does nothing.
        if (!hidden) {
            onVisible();
        }
    }

    private void onVisible() {
        // Example: the first resume while shown gives lazyLoad then loadIfVisible(true); a later
        // show or resume gives only loadIfVisible(false).
        boolean first = !loaded;
        if (first) {
            loaded = true;
            lazyLoad();
        }
        loadIfVisible(first);
    }

    /**
     * 第一次可见时调用一次
     */
    public void lazyLoad() {
    }

    /**
     * 每次可见时调用，isFirstVisible 为第一次可见
     */
    public void loadIfVisible(boolean isFirstVisible) {
    }

    @Override
    public CommonActivity getCommonActivity() {
        // Unchecked cast: throws ClassCastException if the host is not a CommonActivity, and
        // returns null while the fragment is not attached.
        return (CommonActivity) getActivity();
    }

    @Override
    public void showLoading() {
        LoadingDialog.getInstance().show(getActivity());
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
        return upstream -> upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public int loadColor(@ColorRes int resId) {
        return ContextCompat.getColor(getContext(), resId);
    }

    public void openActivity(Class<?> cls) {
        startActivity(new Intent(getContext(), cls));
    }

    public void showStatus(View target, AbstractStatus status) {
        // Delegating keeps the status views of fragments in the host activity's statusViews map
        // too.
        getCommonActivity().showStatus(target, status);
    }

    public void hideStatus(View target) {
        getCommonActivity().hideStatus(target);
    }
}
