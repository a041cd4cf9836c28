/*
 * Supplies a pager with a caller-chosen number of pages, each a new RenderPagerNode on one shared
 * DataLoader; refresh resets that count and makes the pager read it again.
 */
package com.ixleria.android.chuguobj.adapter;

import android.app.Activity;
import android.view.LayoutInflater;

import com.ixleria.android.pager.DataLoader;
import com.ixleria.android.pager.PagerNode;
import com.ixleria.android.pager.PagerNodeAdapter;
import com.ixleria.android.pager.RenderPagerNode;

public class ChuGuoBJHomePagerAdapter  extends PagerNodeAdapter {

    private DataLoader mEngine;
    private int mCount;

    public ChuGuoBJHomePagerAdapter(LayoutInflater inflater,DataLoader mEngine,int count) {
        super(inflater);
        this.mCount = count;
        this.mEngine = mEngine;
    }

    @Override
    protected PagerNode getItemPagerNode(int position) {
        // Position is ignored, so every page is built alike; the loader is cast to Activity, so
        // the DataLoader given to the constructor must also be an Activity.
        return new RenderPagerNode(mEngine,(Activity)mEngine);
    }

    public void refresh(int count){
        this.mCount = count;
        notifyDataSetChanged();
    }

    @Override
    public float getPageWidth(int position) {
        return 1f;
    }

    @Override
    public int getCount() {
        return mCount;
    }

}
