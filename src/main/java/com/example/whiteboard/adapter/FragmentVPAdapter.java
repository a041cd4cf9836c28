/*
 * Feeds a pager a replaceable list of page fragments held in a CopyOnWriteArrayList. Every item
 * reports POSITION_NONE, so each refresh rebuilds all pages, and saveState returns null, so no
 * page state is saved.
 */
package com.example.whiteboard.adapter;

import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.example.whiteboard.fragment.PageFragment;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

public class FragmentVPAdapter extends FragmentStatePagerAdapter {
    private FragmentManager fragmentManager;
    private CopyOnWriteArrayList<PageFragment> fragments;

    public FragmentVPAdapter(FragmentManager fm, ArrayList<PageFragment> views) {
        super(fm);
        this.fragmentManager = fm;

        if (fragments == null){
            fragments = new CopyOnWriteArrayList<>();
        }
        if (fragments.size() != 0){
            fragments.clear();
        }
        // Copies the caller's entries, so later changes to that ArrayList do not reach the
        // adapter.
        for (int i = 0; i < views.size(); i++){
            fragments.add(views.get(i));
        }
    }

    /**
     * 修改fragment数组内的数据，刷新数据
     */
    public void setFragments(ArrayList<PageFragment> views) {
        fragments.clear();
        // The pager is notified once with the empty list before the refill and again after it.
        notifyDataSetChanged();
        for (int i = 0; i < views.size(); i++) {
            fragments.add(views.get(i));
        }
        notifyDataSetChanged();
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
    public int getItemPosition(Object object) {
        // Marks every page as gone, so notifyDataSetChanged recreates each fragment instead of
        // reusing old ones.
        return POSITION_NONE;
    }

    @Override
    public Parcelable saveState() {
        return null;
    }

}
