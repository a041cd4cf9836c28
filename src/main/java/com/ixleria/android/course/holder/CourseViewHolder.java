/*
 * Holds the views of a second-level course row, each looked up once by id in the constructor. The
 * fields fall into the groups named by the inline comments: views for live courses, views shared
 * by normal and live courses, and edit-mode selection views. A field whose id is absent from the
 * inflated layout is null, so binding code must check optional views first.
 */
package com.ixleria.android.course.holder;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixleria.android.R;
import com.ixleria.android.treeadapter.TreeViewHolder;
import com.ixleria.android.view.KoolDownStateBtn;

/**
 * 课程2级菜单---找到item对应控件的id
 */

public class CourseViewHolder extends TreeViewHolder {

    public TextView courseName;
    public TextView courseType;
    public LinearLayout itemLayout;
    public KoolDownStateBtn downloadBtn;
    public TextView downloadStateText;
    public TextView optionText;
    public LinearLayout optionLayout;
    public LinearLayout dongtaiLayout;
    public LinearLayout downloadStateLayout;
    //直播的布局
    public TextView courseTime;
    public TextView liveStateText;
    //普通课程和直播课程的公用布局
    public TextView studyProgressText;
    public TextView catalogProgressText;
    public Button goLiveButton;
    public ImageView rightDownIcon;
    public TextView liveMakingText;
    //编辑状态 下的布局
    public RelativeLayout checkboxLayout;
    public CheckBox checkBox;
    public TextView downloadedText;
    public LinearLayout parentLayout;

    public CourseViewHolder(View view) {
        super(view);
        courseName = view.findViewById(R.id.txt_course_name);
        courseType = view.findViewById(R.id.txt_course_type);
        // itemLayout refers to the view with id layout_parent.
        itemLayout = view.findViewById(R.id.layout_parent);
        downloadBtn = view.findViewById(R.id.download_btn);
        downloadStateText = view.findViewById(R.id.tv_download_state);
        optionText = view.findViewById(R.id.txt_option);
        optionLayout = view.findViewById(R.id.layout_option);
        dongtaiLayout = view.findViewById(R.id.layout_dongtai);
        downloadStateLayout = view.findViewById(R.id.layout_download_state);

        courseTime = view.findViewById(R.id.txt_course_time);
        liveStateText = view.findViewById(R.id.txt_zhibo_state);
        //普通课程和直播课程的公用布局
        studyProgressText = view.findViewById(R.id.txt_study_progress);
        catalogProgressText = view.findViewById(R.id.txt_catalog_progress);
        goLiveButton = view.findViewById(R.id.btn_go_live);
        rightDownIcon = view.findViewById(R.id.icon_right_down);
        // The field name and the resource id are spelled differently; the id must stay as written
        // to match the layout.
        liveMakingText = view.findViewById(R.id.liveMakeingTv);
        // These checkbox views belong to the edit-mode layout noted above and are found the same
        // way as the others.
        checkboxLayout = view.findViewById(R.id.layout_checkbox);
        checkBox = view.findViewById(R.id.checkbox);
        downloadedText = view.findViewById(R.id.tv_downloaded);
    }
}
