package com.company.common.base;

import android.support.annotation.StringRes;

import io.reactivex.ObservableTransformer;

/**
 * MVP 中 View 的公共部分，由 CommonActivity、CommonFragment 等实现
 */
public interface CommonView {

    CommonActivity getCommonActivity();

    void showLoading();

    void hideLoading();

    void showToast(String message);

    /**
     * 在 io 线程上订阅，在主线程上接收
     */
    <T> ObservableTransformer<T, T> applySchedulers();

    String getString(@StringRes int resId);
}
