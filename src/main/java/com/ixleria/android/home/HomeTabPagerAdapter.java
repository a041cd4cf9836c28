/*
 * Supplies a fixed list of fragments to a ViewPager, one page per fragment, and titles each page
 * from the title list at the same index.
 */
package com.ixleria.android.home;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages of a tabbed screen: one fragment per tab, titled from the list of titles.
 */
public class HomeTabPagerAdapter extends FragmentPagerAdapter {

    private final List<Fragment> fragments;
    private final List<String> titles;

    public HomeTabPagerAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        // A null fragment list gives zero pages, so the pager shows nothing instead of failing.
        return fragments == null ? 0 : fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The title list may be shorter than the fragment list or null. For example, with 4
        // fragments and 3 titles, page 3 gets a null title.
        return titles == null || position >= titles.size() ? null : titles.get(position);
    }
}
