/*
 * Keeps direct references to the child views of one course row in the weekly task tree, looked up
 * once when the row is created, so the adapter can bind a node without searching the view
 * hierarchy again.
 */
package com.ixleria.android.zhitongche.weektask;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixleria.android.R;
import com.ixleria.android.treeadapter.TreeViewHolder;
import com.ixleria.android.view.KoolDownStateBtn;

public class CourseNodeViewHolder extends TreeViewHolder {

    public ImageView stateIcon;
    public TextView courseName;
    public LinearLayout parentLayout;
    public KoolDownStateBtn downloadStateBtn;
    public TextView downloadStateText;
    public LinearLayout downloadStateLayout;
    public TextView lastLearnText;

    /**
     * findViewById returns null when the inflated layout lacks an id, which is why the adapter
     * null-checks stateIcon, downloadStateBtn and lastLearnText before using them.
     */
    public CourseNodeViewHolder(View itemView) {
        super(itemView);
        stateIcon = (ImageView) itemView.findViewById(R.id.img_state);
        courseName = (TextView) itemView.findViewById(R.id.txt_course_name);
        parentLayout = (LinearLayout) itemView.findViewById(R.id.layout_parent);
        downloadStateBtn = (KoolDownStateBtn) itemView.findViewById(R.id.img_download_state);
        downloadStateText = (TextView) itemView.findViewById(R.id.tv_download_state);
        downloadStateLayout = (LinearLayout) itemView.findViewById(R.id.layout_download_state);
        lastLearnText = (TextView) itemView.findViewById(R.id.txt_last_learn);
    }
}
