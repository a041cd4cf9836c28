/*
 * Adapts courses to the selection list. Each row's checked state comes from the course's own
 * SelectModel field, and a row hides its divider while its tree node is expanded and has children.
 */
package com.ixleria.android.download.batchdownload.ixleria.course;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.ixleria.android.batchdownload.chapter.ChapterSelectAdapter;
import com.ixleria.android.model.SelectModel;
import com.ixleria.android.model.entry.IxleriaCourse;
import com.ixleria.android.treeadapter.TreeNode;

import java.util.List;

public class CourseSelectAdapter extends ChapterSelectAdapter<IxleriaCourse> {
    public CourseSelectAdapter(Context context, List<IxleriaCourse> nodeList) {
        super(context, nodeList);
    }

    @Override
    public boolean shouldHideDivider(int position, RecyclerView parent) {
        boolean hide = false;
        TreeNode currentNode = (TreeNode) nodeTree.get(position);
        if (currentNode == null) {
            hide = false;
        } else {
            // Only an expanded node that has children hides the divider. Leaves, collapsed rows
            // and null nodes keep it.
            if (currentNode.isExpanded() && !currentNode.isLeaf()) {
                hide = true;
            }
        }
        return hide;
    }

    @Override
    public SelectModel getSelectModel(IxleriaCourse course) {
        SelectModel selectModel = course.selectModel;
        return selectModel;
    }
}
