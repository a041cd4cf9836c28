/*
 * Row holder for the search adapters. It inflates the row layout and caches child view lookups by
 * id in a SparseArray, so repeated setter calls for the same id search the row only once. Each
 * setter finds its view through that cache and reports visibility changes to VdsAgent.
 */
package com.ixleria.android.home.search.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;

public  class SearchViewHolder extends RecyclerView.ViewHolder {
    private View rootView;
    //SparseArray优化HashMap
    private SparseArray<View> views;

    private SearchViewHolder(View itemView) {
        super(itemView);
        this.rootView = itemView;
        this.views = new SparseArray<>();
    }

    /**
     * The only way to build an instance, since the constructor is private. It inflates without
     * attaching to parent, leaving RecyclerView to attach the row.
     */
    public static SearchViewHolder create(Context context, int layoutId, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(layoutId, parent, false);
        return new SearchViewHolder(view);
    }

    //缓存findViewById的结果
    public <T extends View> T findView(int viewId) {
        View view = views.get(viewId);
        // An id with no matching view stores null, so it is searched again on every call.
        if (view == null) {
            view = rootView.findViewById(viewId);
            views.put(viewId, view);
        }
        // Unchecked cast: asking for the wrong view type fails with ClassCastException at the
        // caller's assignment.
        return (T) view;
    }

    //返回条目布局
    public View getRootView() {
        return rootView;
    }

    public void setText4(int resId, String text) {
        TextView view = findView(resId);
        view.setText(text);
    }

    public void setVisible(int resId, boolean visible) {
        View view = findView(resId);
        if (visible) {
            view.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(view, View.VISIBLE);
        } else {
            // Hiding here means INVISIBLE, which keeps the view's space; pass View.GONE to
            // setVisibility to remove it instead.
            view.setVisibility(View.INVISIBLE);
            VdsAgent.onSetViewVisibility(view, View.INVISIBLE);
        }
    }

    public void setVisibility(int resId, int status) {
        View view = findView(resId);
        view.setVisibility(status);
        VdsAgent.onSetViewVisibility(view, status);
    }

    public void setOnClickListener3(int resId, View.OnClickListener clickListener) {
        findView(resId).setOnClickListener(clickListener);
    }
}
