package com.ixleria.android.model;

/**
 * The H5 select-course page's request to switch the tab icon: its type.
 */
public class SwitchIconModel {
    private int type;

    public int getType() {
        return type;
    }
}
