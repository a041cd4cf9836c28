/*
 * Shows SharkModel items in the parent adapter's course rows, binding only the name. Clicks go to
 * the listener given through setItemClickListener.
 */
package com.ixleria.android.home.course;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.ixleria.android.callback.ItemClickListener;
import com.ixleria.android.model.SharkModel;

import java.util.List;

/**
 * The catalog courses of a season card (juhe card): one plain course row each.
 */
public class CatalogAdapter extends CourseListAdapter<SharkModel> {

    public CatalogAdapter(Context context, List<SharkModel> items) {
        super(context, items);
    }

    public void setItemClickListener(ItemClickListener listener) {
        setListener(listener);
    }

    /**
     * Each holder is cast to CourseItemViewHolder, so the parent adapter must create only that
     * type of holder.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((CourseItemViewHolder) holder).courseName.setText(items.get(position).getName());
    }
}
