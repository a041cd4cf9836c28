/*
 * Holder for one row view that memoizes child lookups by id and carries the binder object that the
 * multi-type adapter attaches for the row's type.
 */
package com.ixleria.android.im.uikit.common.ui.recyclerview.holder;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;

/**
 * 列表项视图，缓存查找过的子视图；getDelegate 为负责绑定此项的 RecyclerViewHolder
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {
    private final SparseArray<View> views = new SparseArray<>();
    private RecyclerViewHolder delegate;

    public BaseViewHolder(View view) {
        super(view);
    }

    public View getConvertView() {
        return itemView;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            // Each found id is searched only once per holder; the cast is unchecked, so a wrong T
            // fails at the caller.
            views.put(viewId, view);
        }
        return (T) view;
    }

    public RecyclerViewHolder getDelegate() {
        return delegate;
    }

    public void setDelegate(RecyclerViewHolder delegate) {
        this.delegate = delegate;
    }
}
