package com.ixleria.android.view.expandablerecycleview;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * The view holder of a child row.
 */
public class ChildViewHolder<C> extends RecyclerView.ViewHolder {

    public ChildViewHolder(View itemView) {
        super(itemView);
    }
}
