package com.ixleria.android.treeadapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * The view holder of a row of TreeAdapter.
 */
public class TreeViewHolder extends RecyclerView.ViewHolder {

    public TreeViewHolder(View itemView) {
        super(itemView);
    }
}
