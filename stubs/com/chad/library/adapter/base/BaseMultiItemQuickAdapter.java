// Stand-in for com.chad.library.adapter.base.BaseMultiItemQuickAdapter (BaseRecyclerViewAdapterHelper
// 2.x; no registry serves it): a BaseQuickAdapter over items that name their own view type. Only
// the class and its constructor are here, as much as the app's CommonMultiItemQuickAdapter needs to
// compile; nothing creates one, so the item types and their layouts (addItemType) are left out.
package com.chad.library.adapter.base;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

public abstract class BaseMultiItemQuickAdapter<T extends MultiItemEntity, K extends BaseViewHolder>
        extends BaseQuickAdapter<T, K> {

    public BaseMultiItemQuickAdapter(@Nullable List<T> data) {
        super(data);
    }
}
