/*
 * Keeps a ViewPager's live pages as PagerNodes. instantiateItem asks the subclass for the node at
 * a position, has it build its view, adds that view to the container and records the node by
 * position. destroyItem reverses those steps. onResume, onPause and onDestroy pass the call to
 * every node still recorded.
 */
package com.ixleria.android.pager;

import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A PagerAdapter whose pages are PagerNodes; the screen forwards resume and destroy to them.
 */
public abstract class PagerNodeAdapter extends PagerAdapter {

    private final LayoutInflater inflater;
    /**
     * Holds only the instantiated nodes, keyed by position, so the lifecycle loops skip pages the
     * pager has already destroyed.
     */
    private final SparseArray<PagerNode> nodes = new SparseArray<>();

    public PagerNodeAdapter(LayoutInflater inflater) {
        this.inflater = inflater;
    }

    protected abstract PagerNode getItemPagerNode(int position);

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        PagerNode node = getItemPagerNode(position);
        nodes.put(position, node);
        container.addView(node.create(inflater, container, position));
        return node;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        PagerNode node = (PagerNode) object;
        // Removes the view that create kept, then destroys the node, then forgets it, so later
        // resume or pause calls never reach it.
        container.removeView(node.getView());
        node.destroy();
        nodes.remove(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity comparison with the view that create stored; a node whose view was never
        // created matches nothing.
        return ((PagerNode) object).getView() == view;
    }

    public void onResume() {
        for (int i = 0; i < nodes.size(); i++) {
            nodes.valueAt(i).resume();
        }
    }

    public void onPause() {
        for (int i = 0; i < nodes.size(); i++) {
            nodes.valueAt(i).pause();
        }
    }

    public void onDestroy() {
        for (int i = 0; i < nodes.size(); i++) {
            nodes.valueAt(i).destroy();
        }
        // Clearing after destroying means a second onDestroy call finds no nodes and does nothing.
        nodes.clear();
    }
}
