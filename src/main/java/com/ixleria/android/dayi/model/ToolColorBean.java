package com.ixleria.android.dayi.model;

import java.io.Serializable;

public class ToolColorBean implements Serializable {
    private boolean selected;

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
