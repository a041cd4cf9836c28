/*
 * Holds the views of one course-node row, looked up by id once when the holder is created, so
 * NodeSelectAdapter.bindNode can update them on every bind without further lookups.
 */
package com.ixleria.android.batchdownload.node;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixleria.android.R;
import com.ixleria.android.treeadapter.TreeViewHolder;

public class NodeViewHolder extends TreeViewHolder {

    public TextView nameView;
    public TextView typeView;
    public ImageView arrowView;
    public View bottomLine;
    public CheckBox checkBox;
    public TextView stateView;
    public RelativeLayout parentLayout;

    public NodeViewHolder(View itemView) {
        // Each cast must match the widget type in course_node_down_item_layout; a mismatch throws
        // ClassCastException when the holder is built.
        super(itemView);
        nameView = (TextView) itemView.findViewById(R.id.txt_course_name);
        parentLayout = (RelativeLayout) itemView.findViewById(R.id.layout_parent);
        arrowView = (ImageView) itemView.findViewById(R.id.img_arrow);
        bottomLine = (View) itemView.findViewById(R.id.bottom_line);
        checkBox = (CheckBox) itemView.findViewById(R.id.checkbox);
        stateView = (TextView) itemView.findViewById(R.id.txt_download_state);
        typeView = (TextView) itemView.findViewById(R.id.txt_course_type);
    }
}
