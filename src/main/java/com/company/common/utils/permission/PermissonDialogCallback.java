package com.company.common.utils.permission;

/**
 * PermissionDialogUtil 对话框的回调。对话框只调用 onSettingsReturned 和 onCancel；
 * 前者默认转到 onConfirm（从设置页返回后重新申请），再默认转到 onAllowed，onCancel 默认转到 onRefused，
 * 调用方覆写其中任一名称即可。
 */
public abstract class PermissonDialogCallback {

    /**
     * 从系统设置页返回（不代表已授权）
     */
    public void onSettingsReturned() {
        onConfirm();
    }

    public void onConfirm() {
        onAllowed();
    }

    public void onAllowed() {
    }

    /**
     * 点击了取消
     */
    public void onCancel() {
        onRefused();
    }

    public void onRefused() {
    }
}
