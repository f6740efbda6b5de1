package com.company.common.ui.widget.base;

/**
 * Told when a two-state view flips its status.
 */
public interface OnStatusChangeListener {
    void onStatusChange(boolean status);
}
