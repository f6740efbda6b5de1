package com.company.common.ui.adapter;

import java.io.Serializable;

/**
 * A list item that can be selected (see CommonQuickAdapter.selectItem).
 */
public class SelectItem implements Serializable {
    private boolean selected;

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
