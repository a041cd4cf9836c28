package com.ixleria.android.utils.inflate;

import android.view.View;

/**
 * A layout to inflate ahead of time, the key it is cached under, and the view once inflated.
 */
public class InflateItem {
    private String key;
    public int layoutId;
    public View view;

    public InflateItem(String key, int layoutId) {
        this.key = key;
        this.layoutId = layoutId;
    }

    public String getKey() {
        return key;
    }
}
