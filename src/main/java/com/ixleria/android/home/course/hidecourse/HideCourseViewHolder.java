/*
 * Row holder for the hidden-course list: it looks up each child view once by id so
 * HideCourseAdapter can bind text, visibility and the restore click through these public fields.
 */
package com.ixleria.android.home.course.hidecourse;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixleria.android.R;

public class HideCourseViewHolder extends RecyclerView.ViewHolder {
    public RelativeLayout courseLayout;
    public ImageView courseIcon;
    public TextView courseName;
    public TextView courseTime;
    public TextView restoreText;
    public ImageView moreButton;
    public TextView deadlineText;
    public ImageView courseLabel;

    public HideCourseViewHolder(View itemView) {
        super(itemView);
        // The casts assume each id in the row layout is this widget type; a mismatch throws
        // ClassCastException when the holder is created.
        courseLayout = (RelativeLayout) itemView.findViewById(R.id.layout_course_item);
        courseLabel = (ImageView) itemView.findViewById(R.id.courseLabel);
        courseName = (TextView) itemView.findViewById(R.id.txt_course_name);
        courseTime = (TextView) itemView.findViewById(R.id.txt_time);
        restoreText = (TextView) itemView.findViewById(R.id.tv_recovery_course);
        courseIcon = (ImageView) itemView.findViewById(R.id.img_icon);
        moreButton = (ImageView) itemView.findViewById(R.id.iv_item_more_menu);
        deadlineText = (TextView) itemView.findViewById(R.id.tv_deadline_tips);  
    }  
}
