/*
 * Per-outcome flags; by default every outcome hides the loading dialog and every outcome except
 * success shows a toast.
 */
package com.company.common.network.action;

/**
 * NetworkObserver 在各个结果上是否隐藏加载框、是否弹出提示
 */
public class NetworkOption {

    public boolean hideLoadingOnSuccess = true;
    public boolean showToastOnSuccess = false;

    public boolean hideLoadingOnBusinessError = true;
    public boolean showToastOnBusinessError = true;

    public boolean hideLoadingOnFailure = true;
    public boolean showToastOnFailure = true;
}
