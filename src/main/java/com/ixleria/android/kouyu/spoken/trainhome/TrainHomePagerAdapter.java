/*
 * Feeds TrainHomeFragment cards to a ViewPager, one per tag in the loaded TrainHomeData. The
 * constructor keeps the tag list, difficulty and word/sentence flag. getItem packs the tag at that
 * position and both shared values into a new fragment's arguments, under the keys that fragment
 * reads. Being a state adapter, it may destroy off-screen fragments and later rebuild them through
 * getItem.
 */
package com.ixleria.android.kouyu.spoken.trainhome;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.ixleria.android.kouyu.spoken.model.TrainHomeData;

import java.util.List;

public class TrainHomePagerAdapter extends FragmentStatePagerAdapter {

    private List<TrainHomeData.DetailTagsBean> tags;
    private int difficulty;
    private boolean bothWordSentence = true;

    public TrainHomePagerAdapter(FragmentManager fm, TrainHomeData data, boolean bothWordSentence) {
        super(fm);
        tags = data.getDetailTags();
        difficulty = data.getDifficulty();
        this.bothWordSentence = bothWordSentence;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = new TrainHomeFragment();
        Bundle args = new Bundle();
        args.putSerializable("arg_object", tags.get(position));
        args.putInt("arg_difficulty", difficulty);
        args.putBoolean("both_word_sentence", bothWordSentence);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getCount() {
        // A null tag list counts as empty, so the pager then shows no pages.
        return tags == null ? 0 : tags.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return super.instantiateItem(container, position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }
}
