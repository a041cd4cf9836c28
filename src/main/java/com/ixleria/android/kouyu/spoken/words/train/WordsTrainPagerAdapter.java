/*
 * Pager adapter that makes one WordsTrainFragment per WordsBean, passing the bean as the
 * Serializable "arg_object" argument that the fragment reads in onCreateView. getFragmentAt lets
 * callers reach the fragment shown at a position, for example to call showPhonetic or
 * setGuideMode.
 */
package com.ixleria.android.kouyu.spoken.words.train;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.ixleria.android.kouyu.spoken.model.WordsBean;

import java.util.List;

public class WordsTrainPagerAdapter extends FragmentStatePagerAdapter{

    private List<WordsBean> words;

    public WordsTrainPagerAdapter(FragmentManager fm,List<WordsBean> words) {
        super(fm);
        this.words=words;
    }

    @Override
    public Fragment getItem(int position) {
        WordsTrainFragment trainFragment=new WordsTrainFragment();
        Bundle args=new Bundle();
        // The key must match the one WordsTrainFragment reads, or the fragment finds no bean.
        args.putSerializable("arg_object",words.get(position));
        trainFragment.setArguments(args);
        return trainFragment;
    }

    @Override
    public int getCount() {

        // A null list gives an empty pager, so getItem is never reached with it.
        return words == null ? 0 : words.size();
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
     * instantiateItem returns the fragment already held for this position or builds a new one
     * through getItem. The cast holds because getItem only creates WordsTrainFragment.
     */
    public WordsTrainFragment getFragmentAt(ViewPager pager, int pos) {
        return (WordsTrainFragment) instantiateItem(pager, pos);
    }
}
