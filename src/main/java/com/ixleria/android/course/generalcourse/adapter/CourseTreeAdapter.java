/*
 * Extends the base course tree adapter so that a bound category row gets a name color and a status
 * subtitle. The base binding runs first, then the color is chosen in order: green2 when the course
 * matches productId, c_4b4b5b when it has children, c_838fa2 otherwise. For view type 0 a course
 * counts as having children if either getNodes or getCNode is non-empty; for type 1, and in
 * hasChildren, only getNodes counts.
 */
package com.ixleria.android.course.generalcourse.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;

import com.ixleria.android.R;
import com.ixleria.android.course.holder.CategoryViewHolder;
import com.ixleria.android.model.entry.GeneralCourse;
import com.ixleria.android.treeadapter.TreeNode;
import com.ixleria.android.treeadapter.TreeViewHolder;

import java.util.List;

public class CourseTreeAdapter extends com.ixleria.android.course.adapter.CourseTreeAdapter {


    public CourseTreeAdapter(Context context, List<GeneralCourse> nodeTree) {
        super(context, nodeTree);
    }

    @Override
    public void onBindViewHolder(TreeNode node, TreeViewHolder holder, int position) {
        // The holder is cast to CategoryViewHolder, so a holder of any other type throws
        // ClassCastException here.
        bindNode(node, (CategoryViewHolder) holder, position);
    }

    @Override
    public void bindNode(final TreeNode node, CategoryViewHolder holder, int position) {
        // The base binding runs first so that the color and subtitle set below replace whatever it
        // set.
        super.bindNode(node, holder, position);
        GeneralCourse course = (GeneralCourse) node.getData();

        int numType = getItemViewType(position);

        if (numType == 0) {
            // The productId != 0 test keeps a course whose learning subject id is 0 from being
            // marked green when no product is selected.
            if (course.getLearningSubjectId() == productId && productId != 0) {
                holder.courseName.setTextColor(ContextCompat.getColor(mContext, R.color.green2));
            } else if ((course.getNodes() != null && course.getNodes().size() != 0) || (course.getCNode() != null && course.getCNode().size() != 0)) {
                holder.courseName.setTextColor(ContextCompat.getColor(mContext, R.color.c_4b4b5b));
            } else {
                holder.courseName.setTextColor(ContextCompat.getColor(mContext, R.color.c_838fa2));
            }

            // Type 0 shows the subtitle only when the status message is non-empty; a null
            // attachment or an empty message hides it.
            if (holder.subTitleText != null && course.getAttachments() != null && !TextUtils.isEmpty(course.getAttachments().getLsStatusMessage())) {
                holder.subTitleText.setVisibility(View.VISIBLE);
                holder.subTitleText.setText(course.getAttachments().getLsStatusMessage());

            } else if (holder.subTitleText != null) {
                holder.subTitleText.setVisibility(View.GONE);
            }

        }
        if (numType == 1) {
            if (course.getLearningSubjectId() == productId && productId != 0) {
                holder.courseName.setTextColor(ContextCompat.getColor(mContext, R.color.green2));
            } else if (course.getNodes() != null && course.getNodes().size() != 0) {
                holder.courseName.setTextColor(ContextCompat.getColor(mContext, R.color.c_4b4b5b));
            } else {
                holder.courseName.setTextColor(ContextCompat.getColor(mContext, R.color.c_838fa2));
            }
            // Type 1 writes the text, which may be null, but leaves the subtitle's visibility as
            // it is.
            if (holder.subTitleText != null)
                holder.subTitleText.setText(course.getAttachments() != null ? course.getAttachments().getLsStatusMessage() : null);
        }
    }

    protected boolean hasNodes(GeneralCourse node) {
        return node.getNodes() != null && node.getNodes().size() > 0;
    }

    @Override
    protected boolean isNodeClickable(TreeNode node) {
        return true;
    }

    /**
     * hasChildren casts to GeneralCourse and, through hasNodes, ignores getCNode.
     */
    protected boolean hasChildren(Object node) {
        return hasNodes((GeneralCourse) node);
    }
}
