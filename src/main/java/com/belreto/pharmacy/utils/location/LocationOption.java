/*
 * Six flags telling a location subscriber whether to stop locating and whether to show a toast
 * after success, failure or error.
 */
package com.belreto.pharmacy.utils.location;

/**
 * 定位订阅者的处理选项：各种结果下是否停止定位、是否提示
 * RxLocation 的定位是连续的（间隔 2000ms），所以默认在成功、失败、出错时都停止定位
 */
public class LocationOption {
    public boolean stopOnSuccess = true;
    public boolean showSuccessToast = false;
    public boolean stopOnFail = true;
    public boolean showFailToast = true;
    public boolean stopOnError = true;
    public boolean showErrorToast = true;
}
