/*
 * Binds the rows of the chapter tree of GeneralCourse items, adding to the base chapter binding.
 * Expanded rows without nodes only group courses, so they lose their checkbox. Expanded rows get a
 * course icon, and rows are not indented. Checkbox state comes from each course's selectModel,
 * which the activity assigns once the course list arrives.
 */
package com.ixleria.android.download.batchdownload.zhitongche.course;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.ixleria.android.R;
import com.ixleria.android.batchdownload.chapter.ChapterSelectAdapter;
import com.ixleria.android.batchdownload.chapter.ChapterViewHolder;
import com.ixleria.android.model.SelectModel;
import com.ixleria.android.model.entry.GeneralCourse;
import com.ixleria.android.treeadapter.TreeNode;

import java.util.List;

public class ZhiTongCheCourseAdapter extends ChapterSelectAdapter<GeneralCourse> {

    public ZhiTongCheCourseAdapter(Context context, List chapters) {
        super(context, chapters);
    }

    @Override
    public void bindNode(TreeNode node, ChapterViewHolder holder, int position) {
        super.bindNode(node, holder, position);
        GeneralCourse course = (GeneralCourse) node.getData();
        // An expanded row with no nodes has nothing of its own to download, so its checkbox is
        // hidden. Its children carry the selection instead.
        if (node.isExpanded() && (course.getNodes() == null || course.getNodes().size() == 0)) {
            holder.checkBox.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(holder.checkBox, View.GONE);
        } else {
            holder.checkBox.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(holder.checkBox, View.VISIBLE);
        }

        if (node.isExpanded()) {
            Drawable nav_up = context.getResources().getDrawable(R.drawable.icon_course);
            // setCompoundDrawables draws with the drawable's own bounds, so the bounds are set to
            // its minimum size first; without them the icon would not appear.
            nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
            holder.nameView.setCompoundDrawables(nav_up, null, null, null);
        } else {
            holder.nameView.setCompoundDrawables(null, null, null, null);
        }
    }

    @Override
    public boolean shouldHideDivider(int position, RecyclerView recyclerView) {
        // The divider under an expanded row is hidden unless the row is the last child. A null
        // entry keeps the divider.
        TreeNode current = (TreeNode) nodeTree.get(position);
        if (current == null) {
            return false;
        }
        return current.isExpanded() && !current.isLastChild();
    }


    @Override
    public SelectModel getSelectModel(GeneralCourse chapter) {
        // The base adapter reads and writes checkbox state through this model.
        return chapter.selectModel;
    }

    @Override
    protected boolean shouldIndent() {
        // Child rows are drawn flush with their parents instead of being indented.
        return  false;
    }

}
