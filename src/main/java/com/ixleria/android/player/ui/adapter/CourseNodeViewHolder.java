/*
 * Holds the title, tag and container views that CourseNodeAdapter styles, looked up by id from
 * either the title or the course row layout; a layout without one of these ids leaves that field
 * null.
 */
package com.ixleria.android.player.ui.adapter;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixleria.android.R;
import com.ixleria.android.treeadapter.TreeViewHolder;

public class CourseNodeViewHolder extends TreeViewHolder {

    public TextView titleView;
    public TextView tagView;
    public RelativeLayout containerLayout;

    public CourseNodeViewHolder(View itemView) {
        super(itemView);
        titleView = (TextView) itemView.findViewById(R.id.tv_course);
        tagView = (TextView) itemView.findViewById(R.id.tv_tag);
        containerLayout = (RelativeLayout) itemView.findViewById(R.id.player_list_parent);
    }
}
