/*
 * Pager adapter over a page count chosen by the caller; each position gets a new RenderPagerNode
 * built from the same host, and that host must also be an Activity because it is cast to one.
 */
package com.ixleria.android.zhitongche.home.pager;

import android.app.Activity;
import android.view.LayoutInflater;

import com.ixleria.android.pager.DataLoader;
import com.ixleria.android.pager.PagerNode;
import com.ixleria.android.pager.PagerNodeAdapter;
import com.ixleria.android.pager.RenderPagerNode;

public class WeekPagerAdapter extends PagerNodeAdapter {
    private int count;
    private DataLoader host;
    public WeekPagerAdapter(LayoutInflater inflater, DataLoader host, int pageCount) {
        super(inflater);
        this.count = pageCount;
        this.host = host;
    }

    @Override
    protected PagerNode getItemPagerNode(int dataIndex) {
        // dataIndex is ignored. The cast throws ClassCastException if the host is not an Activity.
        return new RenderPagerNode(host, (Activity) host);
    }

    public void setCount(int pageCount) {
        this.count = pageCount;
        // Notifying the adapter makes the pager call getCount again and rebuild its pages.
        notifyDataSetChanged();

    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public float getPageWidth(int position) {
        // 1f makes every page take the full pager width.
        return 1f;
    }
}
