/*
 * Holds the views of one chapter row, found by id once when the holder is built, so
 * ChapterSelectAdapter.bindNode can set them directly on every bind.
 */
package com.ixleria.android.batchdownload.chapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixleria.android.R;
import com.ixleria.android.treeadapter.TreeViewHolder;

public class ChapterViewHolder extends TreeViewHolder {

    public TextView nameView;
    public ImageView arrowView;
    public View bottomLine;
    public CheckBox checkBox;
    public RelativeLayout parentLayout;
    public TextView selectCountView;

    public ChapterViewHolder(View itemView) {
        // Each cast must match the widget type in course_down_item_layout, or building the holder
        // throws ClassCastException.
        super(itemView);
        arrowView = (ImageView) itemView.findViewById(R.id.img_arrow);
        nameView = (TextView) itemView.findViewById(R.id.txt_course_name);
        checkBox = (CheckBox) itemView.findViewById(R.id.checkbox);
        parentLayout = (RelativeLayout) itemView.findViewById(R.id.layout_parent);
        bottomLine = (View) itemView.findViewById(R.id.bottom_line);
        selectCountView = (TextView) itemView.findViewById(R.id.txt_select_count);
    }
}
