/*
 * Adapter base holding the caller's data list, the hosting RecyclerView and one lazily built
 * vertical LinearLayout. That layout stacks every header view into a single row at position 0.
 * Data indices and adapter positions differ by getHeaderLayoutCount, which is 1 only while that
 * layout has children.
 */
package com.ixleria.android.im.uikit.common.ui.recyclerview.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ixleria.android.im.uikit.common.ui.recyclerview.holder.BaseViewHolder;

import java.util.List;

/**
 * 列表适配器：数据列表加可选的头部视图
 */
public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {
    protected static final int HEADER_VIEW = 0x111;
    protected final RecyclerView mRecyclerView;
    /**
     * The list passed in is used as is, not copied, so outside changes show after the next notify.
     */
    protected List<T> mData;
    private LinearLayout mHeaderLayout;

    public BaseQuickAdapter(RecyclerView recyclerView, List<T> data) {
        mRecyclerView = recyclerView;
        mData = data;
    }

    public List<T> getData() {
        return mData;
    }

    public int getDataSize() {
        return mData.size();
    }

    public T getItem(int position) {
        return mData.get(position);
    }

    public void remove(int position) {
        mData.remove(position);
        // Offset by the header row so the removed row, not its neighbour, is the one that animates
        // out.
        notifyItemRemoved(position + getHeaderLayoutCount());
    }

    public int getHeaderLayoutCount() {
        // Removing the last header view drops the count back to 0, so an empty header layout takes
        // no position.
        return mHeaderLayout == null || mHeaderLayout.getChildCount() == 0 ? 0 : 1;
    }

    public void addHeaderView(View header) {
        if (mHeaderLayout == null) {
            mHeaderLayout = new LinearLayout(header.getContext());
            mHeaderLayout.setOrientation(LinearLayout.VERTICAL);
            // Full-width params let the header row span the list.
            mHeaderLayout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        mHeaderLayout.addView(header);
        notifyDataSetChanged();
    }

    public void removeHeaderView(View header) {
        if (mHeaderLayout != null) {
            mHeaderLayout.removeView(header);
            notifyDataSetChanged();
        }
    }

    protected View getHeaderLayout() {
        return mHeaderLayout;
    }

    @Override
    public int getItemCount() {
        return getHeaderLayoutCount() + mData.size();
    }
}
