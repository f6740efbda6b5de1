package com.company.common.ui.adapter;

/**
 * Told when the first page of a list came back empty.
 */
public interface OnDataEmptyForFirstPageListener {
    void onDataEmpty();
}
