/*
 * Holds the views of one course row, found by id in the inflated item view, and turns a tap on the
 * row layout into an ItemClickListener call carrying the row's adapter position. The fields are
 * public so the adapter that binds rows can set their text, images and visibility directly.
 */
package com.ixleria.android.home.course;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixleria.android.R;
import com.ixleria.android.callback.ItemClickListener;

public class CourseItemViewHolder extends RecyclerView.ViewHolder {

    public TextView courseName;
    public RelativeLayout itemLayout;
    public TextView time;
    public TextView status;
    public ImageView arrow;
    public LinearLayout livePrompt;
    public TextView liveTime;
    public ImageView icon;
    ItemClickListener listener;

    public CourseItemViewHolder(View itemView, final ItemClickListener listener) {
        super(itemView);
        this.listener = listener;
        itemLayout = (RelativeLayout) itemView.findViewById(R.id.layout_course_item);
        itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A null listener makes taps do nothing. The position is read when the tap
                // happens, so it follows the row if items have moved since it was bound.
                if (listener != null) {
                    listener.onItemClick(view, getAdapterPosition());
                }
            }
        });
        courseName = (TextView) itemView.findViewById(R.id.txt_course_name);
        time = (TextView) itemView.findViewById(R.id.txt_time);
        status = (TextView) itemView.findViewById(R.id.txt_status);
        arrow = (ImageView) itemView.findViewById(R.id.img_arrow);
        livePrompt = (LinearLayout) itemView.findViewById(R.id.layout_live_prompt);
        liveTime = (TextView) itemView.findViewById(R.id.txt_live_time);
        icon = (ImageView) itemView.findViewById(R.id.img_icon);
    }
}
