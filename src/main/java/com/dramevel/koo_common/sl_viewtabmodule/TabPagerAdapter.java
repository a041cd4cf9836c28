/*
 * Serves fragments from a list shared with SLViewTab to a FragmentStatePagerAdapter, handing back
 * the stored instances rather than creating new ones.
 */
package com.dramevel.koo_common.sl_viewtabmodule;

import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.view.ViewGroup;

import java.util.ArrayList;

public class TabPagerAdapter extends FragmentStatePagerAdapter {

    private FragmentManager fragmentManager;

    private ArrayList<Fragment> fragments;

    public TabPagerAdapter(FragmentManager fm,ArrayList<Fragment> fragments) {
        super(fm);
        fragmentManager=fm;
        this.fragments=fragments;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = fragments.get(position);
        return fragment;
    }

    @Override
    public int getCount() {
        if(fragments.size()==0){
            return 0;
        }
        return fragments.size();
    }

    /**
     * Returning null means no page state is kept for restoration.
     */
    @Override
    public Parcelable saveState() {
        //重写方法，不保存数据
        return null;
    }

    /**
     * 不销毁position位置的界面
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

    }


    /**
     * POSITION_NONE makes the pager treat every page as changed on notifyDataSetChanged and
     * request it again through getItem.
     */
    @Override
    public int getItemPosition(Object object) {
        return PagerAdapter.POSITION_NONE;
    }
}
