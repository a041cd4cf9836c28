package com.ixleria.android.view.expandablerecycleview;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * The view holder of a group row; a tap expands or collapses the group.
 */
public class ParentViewHolder<P, C> extends RecyclerView.ViewHolder implements View.OnClickListener {

    private boolean expanded;
    int parentPosition = RecyclerView.NO_POSITION;
    ExpansionListener expansionListener;

    public ParentViewHolder(View itemView) {
        super(itemView);
        itemView.setOnClickListener(this);
    }

    /**
     * The position of this row's group among the groups.
     */
    public int getParentAdapterPosition() {
        return parentPosition;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    /**
     * Called with the state before the tap: true when the group is about to collapse.
     */
    public void onExpansionToggled(boolean expanded) {
    }

    @Override
    public void onClick(View v) {
        int position = getAdapterPosition();
        if (position == RecyclerView.NO_POSITION || expansionListener == null) {
            return;
        }
        onExpansionToggled(expanded);
        setExpanded(!expanded);
        expansionListener.onToggled(position, expanded);
    }

    interface ExpansionListener {
        void onToggled(int flatPosition, boolean expanded);
    }
}
