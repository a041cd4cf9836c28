package com.ixleria.android.pager;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * ViewPager 的一页
 */
public abstract class PagerNode {
    public abstract View onCreateView(LayoutInflater inflater, ViewGroup container, int position);

    public abstract void onDestroy();
}
