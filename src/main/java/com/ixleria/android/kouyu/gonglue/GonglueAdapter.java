/*
 * Supplies the guide's three fixed pages, inflating a separate layout for each position and
 * returning the inflated view itself as the page key.
 */
package com.ixleria.android.kouyu.gonglue;

import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixleria.android.R;

class GonglueAdapter extends PagerAdapter {

    public GonglueAdapter() {
    }

    @Override
    public int getCount() {
        return 3;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the view as the key, so an identity check matches a page to its
        // key.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View v = null;
        // Only positions 0 to 2 produce a view; getCount keeps ViewPager within that range.
        switch (position) {
            case 0:
                // Inflated without attaching so that addView below adds it to the container
                // exactly once.
                v = LayoutInflater.from(container.getContext()).inflate(R.layout.gonglue_first, container, false);
                break;
            case 1:
                v = LayoutInflater.from(container.getContext()).inflate(R.layout.gonglue_second, container, false);
                break;
            case 2:
                v = LayoutInflater.from(container.getContext()).inflate(R.layout.gonglue_third, container, false);
                break;
        }
        container.addView(v);
        return v;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View)object);
    }
}
