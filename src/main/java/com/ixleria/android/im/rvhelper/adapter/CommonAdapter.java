package com.ixleria.android.im.rvhelper.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.ixleria.android.im.rvhelper.base.ViewHolder;

/**
 * 单一布局的列表适配器
 */
public abstract class CommonAdapter<T> extends MultiItemTypeAdapter<T> {
    private final int mLayoutId;

    /** isMore: the list may grow page by page (callers' flag; the adapter itself treats both alike). */
    public CommonAdapter(Context context, int layoutId, boolean isMore) {
        super(context);
        mLayoutId = layoutId;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(mLayoutId, parent, false));
    }
}
