/*
 * Holds the views of a first-level course row, looked up once by id in the constructor so binding
 * code can reuse them without searching again. An id missing from the inflated layout leaves its
 * field null, so binding code should check any optional view before using it.
 */
package com.ixleria.android.course.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixleria.android.R;
import com.ixleria.android.treeadapter.TreeViewHolder;

/**
 * 课程1级菜单---找到item对应控件的id
 */

public class CategoryViewHolder extends TreeViewHolder {
    public TextView courseName;
    public RelativeLayout courseContainer;
    public RelativeLayout itemContainer;
    public ImageView arrowImage;
    public TextView subTitleText;
    public ImageView courseNameImage;

    public CategoryViewHolder(View view) {
        super(view);
        courseName = view.findViewById(R.id.txt_course_name);
        courseContainer = view.findViewById(R.id.rl_course_container);
        itemContainer = view.findViewById(R.id.rl_item_container);
        arrowImage = view.findViewById(R.id.img_arrow);
        subTitleText = view.findViewById(R.id.txt_sub_title);
        courseNameImage = view.findViewById(R.id.iv_course_name);
    }
}
