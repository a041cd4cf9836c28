/*
 * Pager adapter over a fixed list of already-created fragments, returning them by index. It
 * overrides the state adapter's cleanup: pages are never destroyed, no state is saved, and every
 * item is reported as changed when data is refreshed.
 */
package com.dramevel.koo_common.viewtabmodule;

import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * ViewTab 用的ViewPager适配.
 */

public class ViewTabPagerAdapter extends FragmentStatePagerAdapter {

    private ArrayList<Fragment> fragments;
    private FragmentManager fragmentManager;
    public ViewTabPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
        super(fm);
        fragmentManager = fm;
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    /**
     * An empty body keeps off-screen fragments attached to the FragmentManager instead of removing
     * them as the base adapter does.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        //默认啥也不做
    }

    @Override
    public Parcelable saveState() {
        return null;
    }

    @Override
    public int getItemPosition(Object object) {
        // Reporting every item as changed makes notifyDataSetChanged rebuild the pages from the
        // current list.
        return POSITION_NONE;
    }

}
