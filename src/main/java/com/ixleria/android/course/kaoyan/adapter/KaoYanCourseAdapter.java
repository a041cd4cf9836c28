/*
 * Binds the rows of the course tree, recoloring names, subtitles and lock icons after the base
 * CourseTreeAdapter binding. Row depth comes from getItemViewType: depth 0 and depth 1 rows follow
 * the same pattern of a selection color, then a parent or leaf color, then a status override, with
 * small differences in how children and the subtitle are handled. Deeper rows keep whatever the
 * base class set. Child detection looks only at getNodes, and every node reports itself clickable.
 */
package com.ixleria.android.course.kaoyan.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.ixleria.android.R;
import com.ixleria.android.course.adapter.CourseTreeAdapter;
import com.ixleria.android.course.holder.CategoryViewHolder;
import com.ixleria.android.model.entry.GeneralCourse;
import com.ixleria.android.treeadapter.TreeNode;
import com.ixleria.android.treeadapter.TreeViewHolder;

import java.util.List;

public class KaoYanCourseAdapter extends CourseTreeAdapter {


    public KaoYanCourseAdapter(Context context, List nodes) {
        super(context, nodes);
    }

    @Override
    public void onBindViewHolder(TreeNode treeNode, TreeViewHolder holder, int position) {
        // The cast assumes every holder this adapter creates is a CategoryViewHolder; any other
        // holder type throws ClassCastException.
        bindNode(treeNode, (CategoryViewHolder) holder, position);
    }

    @Override
    public void bindNode(TreeNode treeNode, CategoryViewHolder holder, int position) {
        // The base binding runs first so that the color and visibility choices below override it.
        super.bindNode(treeNode, holder, position);

        GeneralCourse course = (GeneralCourse) treeNode.getData();
        // 0 marks a top-level row and 1 a second-level row; rows at any other depth skip both
        // blocks below.
        int level = getItemViewType(position);
        if (level == 0) {
            //一级节点处理
            if (course.getLearningSubjectId() == productId && productId!=0) {
                //选中的节点设置为绿色
                holder.courseName.setTextColor(ContextCompat.getColor(mContext, R.color.green2));
            } else {
                // A top-level row counts as a parent if either getNodes or getCNode is non-empty;
                // an unselected parent gets c_4b4b5b and an unselected leaf the faded c_838fa2.
                if ((course.getNodes() != null && course.getNodes().size() != 0) || (course.getCNode() != null && course.getCNode().size() != 0)) {
                    holder.courseName.setTextColor(ContextCompat.getColor(mContext, R.color.c_4b4b5b));
                } else {
                    //叶子节点未选中时设置为淡颜色
                    holder.courseName.setTextColor(ContextCompat.getColor(mContext, R.color.c_838fa2));
                }
            }
            // The subtitle is shown only when the attachments carry a non-empty status message,
            // and otherwise set to GONE so a recycled row does not keep stale text; each
            // visibility change is also reported to VdsAgent.
            if (holder.subTitleText!= null&&course.getAttachments() != null && !TextUtils.isEmpty(course.getAttachments().getLsStatusMessage())) {
                holder.subTitleText.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(holder.subTitleText, View.VISIBLE);
                holder.subTitleText.setText(course.getAttachments().getLsStatusMessage());
            } else if (holder.subTitleText != null) {
                holder.subTitleText.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(holder.subTitleText, View.GONE);
            }
            // Status checks run after the selection color, so a status 1 or 4 row turns c_9c9da7
            // even when it is the selected subject; status 1 keeps a lighter subtitle visible with
            // a lock icon, while status 4 shows the lock and hides the subtitle.
            if (course.getStatus() == 1) {
                holder.courseName.setTextColor(ContextCompat.getColor(mContext, R.color.c_9c9da7));
                holder.subTitleText.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(holder.subTitleText, View.VISIBLE);
                holder.subTitleText.setTextColor(ContextCompat.getColor(mContext, R.color.c_cacbd0));
                holder.courseNameImage.setImageResource(R.drawable.icon_course_lock);
            } else if (course.getStatus() == 4) {
                holder.courseNameImage.setImageResource(R.drawable.icon_course_lock);
                holder.courseName.setTextColor(ContextCompat.getColor(mContext, R.color.c_9c9da7));
                holder.subTitleText.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(holder.subTitleText, View.GONE);
            }
        }
        if (level == 1) {
            //二级节点处理
            if (course.getLearningSubjectId() == productId && productId!=0) {
                //选中的节点设置为绿色
                holder.courseName.setTextColor(ContextCompat.getColor(mContext, R.color.green2));
            } else {
                // Unlike the top-level check, only getNodes decides the parent color here;
                // getCNode is ignored.
                if (course.getNodes() != null && course.getNodes().size() != 0) {
                    holder.courseName.setTextColor(ContextCompat.getColor(mContext, R.color.c_4b4b5b));
                } else {
                    //叶子节点未选中时设置为淡颜色
                    holder.courseName.setTextColor(ContextCompat.getColor(mContext, R.color.c_838fa2));
                }
            }
            // Second-level rows receive the status message text whenever attachments exist, but
            // their subtitle visibility changes only in the status 1 and 4 branches below.
            if (holder.subTitleText != null && course.getAttachments() != null) {
                holder.subTitleText.setText(course.getAttachments().getLsStatusMessage());
            }

            // For second-level status rows only the name color and subtitle change; no lock icon
            // is set here.
            if (course.getStatus() == 1) {
                holder.courseName.setTextColor(ContextCompat.getColor(mContext, R.color.c_9c9da7));
                if (holder.subTitleText != null) {
                    holder.subTitleText.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(holder.subTitleText, View.VISIBLE);
                    holder.subTitleText.setTextColor(ContextCompat.getColor(mContext, R.color.c_cacbd0));
                }
            } else if (course.getStatus() == 4) {
                holder.courseName.setTextColor(ContextCompat.getColor(mContext, R.color.c_9c9da7));
                if (holder.subTitleText != null) {
                    holder.subTitleText.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(holder.subTitleText, View.GONE);
                }
            }
        }
    }

    /**
     * Only a non-empty getNodes list counts as children, so a node whose children are only in
     * getCNode is treated as a leaf here although level 0 colors it as a parent.
     */
    protected boolean hasChildNodes(Object obj) {
        GeneralCourse course = (GeneralCourse) obj;
        return hasSubNodes(course);
    }

    protected boolean hasSubNodes(GeneralCourse course) {
        return (course.getNodes() != null && course.getNodes().size() > 0);
    }

    @Override
    protected boolean isNodeClickable(TreeNode treeNode) {
        // Every row is clickable, parent or leaf, locked or not, so lock states do not block
        // clicks at this level.
        return true;
    }
}
