/*
 * Gives the day pager a fixed page count and a new RenderPagerNode for each position, built from
 * the same DataLoader and context. refresh replaces the count and notifies the pager.
 */
package com.ixleria.android.fudaofuwu.todaycourse;

import android.content.Context;
import android.view.LayoutInflater;

import com.ixleria.android.pager.DataLoader;
import com.ixleria.android.pager.PagerNode;
import com.ixleria.android.pager.PagerNodeAdapter;
import com.ixleria.android.pager.RenderPagerNode;

public class TodayCoursePagerAdapter extends PagerNodeAdapter {
    private int mCount = 0;
    private Context mContext;
    private DataLoader dataLoader;

    public TodayCoursePagerAdapter(LayoutInflater inflater, Context context, DataLoader dataLoader, int count) {
        super(inflater);
        mContext = context;
        mCount = count;
        this.dataLoader = dataLoader;
    }

    @Override
    protected PagerNode getItemPagerNode(int position) {
        // The position is not passed to the node.
        return new RenderPagerNode(dataLoader, mContext);
    }

    /**
     * Takes a new page count, such as a new date list size, and redraws the pager.
     */
    public void refresh(int count) {
        mCount = count;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mCount;
    }
}
