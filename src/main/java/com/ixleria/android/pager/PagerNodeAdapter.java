package com.ixleria.android.pager;

import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 每页一个 PagerNode 的 ViewPager 适配器；数据变化时各页重建
 */
public abstract class PagerNodeAdapter extends PagerAdapter {
    private final LayoutInflater inflater;

    public PagerNodeAdapter(LayoutInflater inflater) {
        this.inflater = inflater;
    }

    protected abstract PagerNode getItemPagerNode(int position);

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        PagerNode node = getItemPagerNode(position);
        View view = node.onCreateView(inflater, container, position);
        view.setTag(node);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        container.removeView(view);
        ((PagerNode) view.getTag()).onDestroy();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
