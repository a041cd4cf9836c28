/*
 * Abstract binder for one item type that keeps its adapter; convert receives the row holder, the
 * item, its data index and a scrolling flag.
 */
package com.ixleria.android.im.uikit.common.ui.recyclerview.holder;

import android.support.v7.widget.RecyclerView;

/**
 * 一种列表项的绑定者：每个列表项视图一个实例
 */
public abstract class RecyclerViewHolder<T extends RecyclerView.Adapter, V extends BaseViewHolder, K> {
    private final T adapter;

    public RecyclerViewHolder(T adapter) {
        this.adapter = adapter;
    }

    public T getAdapter() {
        return adapter;
    }

    public abstract void convert(V holder, K data, int position, boolean isScrolling);
}
