/*
 * Generic RecyclerView adapter for a list of items of type T, drawn with ScheduleViewHolder.
 * Subclasses supply createHolder and bindData. On every bind the adapter also attaches click and
 * long-click handlers to the row, and these forward the row's item and position to the optional
 * listeners.
 */
package com.ixleria.android.chuguoxb.courseschedule.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.growingio.android.sdk.autoburry.VdsAgent;

import java.util.List;

public abstract class CourseScheduleAdapter<T> extends RecyclerView.Adapter {

    protected OnItemClickListener<T> clickListener;
    protected OnItemLongClickListener<T> longClickListener;
    /**
     * A null list is treated as empty by getItemCount.
     */
    private List<T> items;

    public interface OnItemLongClickListener<T> {
        void onItemLongClick(ScheduleViewHolder viewHolder, T t, int position);
    }

    public interface OnItemClickListener<T> {
        void onItemClick(ScheduleViewHolder viewHolder, T t, int position);
    }

    /**
     * The cast holds because every holder comes from createHolder through onCreateViewHolder.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindViewHolder((ScheduleViewHolder) viewHolder, position);
    }

    /**
     * The int RecyclerView passes here is the view type, not a position; it is forwarded but
     * ignored.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
        return createScheduleHolder(viewGroup, position);
    }

    public CourseScheduleAdapter(List<T> items) {
        this.items = items;
    }

    protected abstract ScheduleViewHolder createHolder(ViewGroup parent);

    protected abstract void bindData(ScheduleViewHolder viewHolder, int position, T t);

    public ScheduleViewHolder createScheduleHolder(ViewGroup parent, int viewType) {
        return createHolder(parent);
    }

    public void bindViewHolder(ScheduleViewHolder viewHolder, int position) {
        bindItemAt(viewHolder, position);
    }

    private void bindItemAt(RecyclerView.ViewHolder viewHolder, final int position) {
        final ScheduleViewHolder scheduleViewHolder = (ScheduleViewHolder) viewHolder;
        bindData(scheduleViewHolder, position, items.get(position));
        // Handlers are replaced on every bind and capture the position of that bind, so a click
        // reports the item at that index in the list at the time of the click.
        scheduleViewHolder.getItemView().setOnClickListener(v -> onItemClick(scheduleViewHolder, position,v));
        scheduleViewHolder.getItemView().setOnLongClickListener(v -> onItemLongClick(scheduleViewHolder, position, v));
    }

    @Override
    public int getItemViewType(int position) {
        // Every row has the same view type, so any holder can be reused for any position.
        return 100000;
    }

    private void onItemClick(ScheduleViewHolder viewHolder, int position, View v) {
        // Reports the click to the VdsAgent analytics SDK before the listener is called, even when
        // no listener is set.
        VdsAgent.lambdaOnClick(v);
        if (clickListener != null) {
            clickListener.onItemClick(viewHolder, items.get(position), position);
        }
    }

    private boolean onItemLongClick(ScheduleViewHolder viewHolder, int position, View v) {
        if (longClickListener != null) {
            longClickListener.onItemLongClick(viewHolder, items.get(position), position);
        }
        // Returns false, so the long press is not reported as consumed.
        return false;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public void setClickListener(OnItemClickListener<T> clickListener) {
        this.clickListener = clickListener;
    }
}
