package com.dramevel.koo_common.sl_navigation;

import android.view.View;

/**
 * A tap on one level of the navigation bar.
 */
public interface HierarchyClickListener {
    void onItemClick(View view, NavigationBean bean);
}
