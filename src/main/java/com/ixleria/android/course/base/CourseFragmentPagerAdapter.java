/*
 * Feeds a replaceable list of fragments to a ViewPager; setFragments swaps the list and notifies
 * the pager.
 */
package com.ixleria.android.course.base;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class CourseFragmentPagerAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragments;

    public CourseFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    public void setFragments(List<Fragment> fragments) {
        this.fragments = fragments;
        notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE marks every page as changed, so after setFragments the pager
        // drops and rebuilds all pages.
        return POSITION_NONE;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public long getItemId(int position) {
        // Using the fragment's hashCode as the id makes a new instance at the same position get a
        // new id.
        return fragments.get(position).hashCode();
    }
}
