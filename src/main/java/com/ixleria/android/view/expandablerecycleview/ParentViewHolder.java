package com.ixleria.android.view.expandablerecycleview;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/** The holder of a group row: a click on the row expands or collapses the group. */
public class ParentViewHolder<P, C> extends RecyclerView.ViewHolder {

    ExpandableRecyclerAdapter<?, ?, ?, ?> adapter;
    private boolean expanded;

    public ParentViewHolder(View itemView) {
        super(itemView);
        itemView.setOnClickListener(v -> {
            int position = getParentAdapterPosition();
            if (adapter == null || position < 0) {
                return;
            }
            if (expanded) {
                adapter.collapseParent(position);
            } else {
                adapter.expandParent(position);
            }
        });
    }

    public boolean isExpanded() {
        return expanded;
    }

    /** Shows the state without animation (on bind). */
    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    /** The user expanded (true) or collapsed the group. */
    public void onExpansionToggled(boolean expanded) {
    }

    /** The position of this group among the groups, or -1. */
    public int getParentAdapterPosition() {
        return adapter == null ? -1 : adapter.parentPositionOf(getAdapterPosition());
    }
}
