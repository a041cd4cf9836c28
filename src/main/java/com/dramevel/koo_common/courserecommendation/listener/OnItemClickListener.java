/*
 * Callback for item clicks that also reports which component inside the item was clicked.
 */
package com.dramevel.koo_common.courserecommendation.listener;

import android.view.View;

import com.dramevel.koo_common.courserecommendation.model.CourseItem;

public interface OnItemClickListener {
    void onItemClick(View itemView, int componentId, CourseItem item);
}
