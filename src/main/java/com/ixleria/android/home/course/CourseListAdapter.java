/*
 * Base adapter for course lists. It keeps the item list and a click listener, and every holder it
 * creates is a CourseItemViewHolder over course_list_item_layout. Binding rows is left to
 * subclasses.
 */
package com.ixleria.android.home.course;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixleria.android.R;
import com.ixleria.android.callback.ItemClickListener;

import java.util.ArrayList;
import java.util.List;

public abstract class CourseListAdapter<T> extends RecyclerView.Adapter {

    protected List<T> items = new ArrayList<>();
    protected Context context;
    protected ItemClickListener listener;

    public CourseListAdapter(Context context, List<T> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * Each holder receives the listener when it is built, so a listener set later reaches only
     * holders created after that.
     */
    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    public void setItems(List<T> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public CourseItemViewHolder createItemViewHolder(ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(context).inflate(R.layout.course_list_item_layout, null);
        CourseItemViewHolder holder = new CourseItemViewHolder(view, listener);
        return holder;
    }

    @Override
    public int getItemCount() {
        // A null list, which the constructor and setItems both accept, counts as zero rows.
        return items == null ? 0 : items.size();
    }
}
