/*
 * Base RecyclerView adapter that owns the item list and wires item clicks and long clicks to one
 * optional listener. Subclasses supply view creation and convert(), which onBindViewHolder calls
 * for each visible row.
 */
package com.ixleria.android.im.rvhelper.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ixleria.android.im.rvhelper.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表适配器：数据列表与点击、长按回调
 */
public abstract class MultiItemTypeAdapter<T> extends RecyclerView.Adapter<ViewHolder> {

    public interface OnItemClickListener<T> {
        void onItemClick(View view, RecyclerView.ViewHolder holder, T item, int position);

        boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, T item, int position);
    }

    protected final Context mContext;
    /**
     * Owned by the adapter: incoming lists are copied in, so later changes to the caller's list
     * are not seen here.
     */
    protected final List<T> mDatas = new ArrayList<>();
    private OnItemClickListener<T> mOnItemClickListener;

    public MultiItemTypeAdapter(Context context) {
        mContext = context;
    }

    public void setOnItemClickListener(OnItemClickListener<T> listener) {
        mOnItemClickListener = listener;
    }

    /**
     * Appends without notifying the RecyclerView, so the caller must call a notify method
     * afterwards or the new rows stay hidden.
     */
    public void addDataAll(List<T> data) {
        mDatas.addAll(data);
    }

    /**
     * Replaces the whole list and calls notifyDataSetChanged, which redraws every row.
     */
    public void refushData(List<T> data) {
        mDatas.clear();
        mDatas.addAll(data);
        notifyDataSetChanged();
    }

    protected abstract void convert(ViewHolder holder, T item, int position);

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        convert(holder, mDatas.get(position), position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the click happens, not taken from bind time, because
                // rows can move after binding; a removed row gives a negative position and is
                // skipped.
                int p = holder.getAdapterPosition();
                if (mOnItemClickListener != null && p >= 0) {
                    mOnItemClickListener.onItemClick(v, holder, mDatas.get(p), p);
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                int p = holder.getAdapterPosition();
                // Returns false, leaving the event unconsumed, when there is no listener or no
                // valid position.
                return mOnItemClickListener != null && p >= 0 && mOnItemClickListener.onItemLongClick(v, holder, mDatas.get(p), p);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }
}
