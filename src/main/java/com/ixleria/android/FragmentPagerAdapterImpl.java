/*
 * Serves a fixed list of fragments to a ViewPager through FragmentPagerAdapter, which adds and
 * reattaches them by position.
 */
package com.ixleria.android;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class FragmentPagerAdapterImpl extends FragmentPagerAdapter {
    private FragmentManager fragmentManager;
    private List<Fragment> fragments;

    public FragmentPagerAdapterImpl(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
        this.fragmentManager = fm;
    }

    @Override
    public Fragment getItem(int position) {
        // The position must be inside the list; the list is kept by reference, so changing it
        // outside changes what the pager sees.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
