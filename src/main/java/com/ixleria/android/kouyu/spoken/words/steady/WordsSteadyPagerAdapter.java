/*
 * Feeds a ViewPager one practice page per PracticesBean and picks the fragment class from the
 * practice type: 2 and 3 get their own fragments, and any other value gets the type-1 fragment.
 * The practice reaches its fragment as a serializable argument under "arg_object", which the
 * fragments read back when they build their views.
 */
package com.ixleria.android.kouyu.spoken.words.steady;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.ixleria.android.kouyu.spoken.model.PracticesBean;

import java.util.List;

public class WordsSteadyPagerAdapter extends FragmentStatePagerAdapter {

    private List<PracticesBean> practices;

    public WordsSteadyPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public void setPractices(List<PracticesBean> practices) {
        this.practices = practices;
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        PracticesBean practice = practices.get(position);
        int type = practice.getPracticeType();
        Fragment fragment;
        if (type == 2) {
            fragment = new WordsSteadyType2Fragment();
        } else if (type == 3) {
            fragment = new WordsSteadyType3Fragment();
        } else {
            fragment = new WordsSteadyType1Fragment();
        }
        Bundle args = new Bundle();
        args.putSerializable("arg_object", practice);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages, so the pager never calls getItem before setPractices
        // has supplied a list.
        return practices == null ? 0 : practices.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return super.instantiateItem(container, position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }

    /**
     * Goes through instantiateItem, so the fragment the pager already holds for that position is
     * returned instead of a fresh one from getItem.
     */
    public Fragment getFragment(final ViewPager container, int position) {
        return (Fragment) this.instantiateItem(container, position);
    }
}
