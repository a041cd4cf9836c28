/*
 * Passes a fixed list of fragments to FragmentTransactionPagerAdapter and keeps its own reference
 * to the same list.
 */
package com.ixleria.android.kouyu.sentence;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.ixleria.android.FragmentTransactionPagerAdapter;

import java.util.List;

class SenPagerAdapter extends FragmentTransactionPagerAdapter {
    private List<Fragment> fragments;

    public SenPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm, fragments);
        this.fragments = fragments;
    }

}
