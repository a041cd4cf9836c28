/*
 * Adapter for a tree of course rows in which every node's data is a GeneralCourse. Row binding is
 * delegated to ChapterSelectAdapter.bindNode, and then checkbox visibility and the leading icon
 * are adjusted by whether the node is a root. Selection state is read directly from each course's
 * own selectModel, so it stays with the data object. Rows are never indented, and the divider
 * under a root row that has children is hidden.
 */
package com.ixleria.android.download.general.course;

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
import com.ixleria.android.treeadapter.TreeViewHolder;

import java.util.List;

public class GeneralCourseAdapter extends ChapterSelectAdapter {

    public GeneralCourseAdapter(Context mContext, List nodeTree) {
        super(mContext, nodeTree);
    }

    @Override
    public SelectModel getSelectModel(Object obj) {
        // The cast throws ClassCastException if a node carries anything other than a
        // GeneralCourse.
        GeneralCourse item = (GeneralCourse) obj;
        return getCourseSelectModel(item);
    }

    @Override
    protected boolean shouldIndent() {
        // Every level is drawn flush left, so only the icon and checkbox tell root rows from child
        // rows.
        return false;
    }

    @Override
    public void bindNode(TreeNode node, ChapterViewHolder holder, int position) {
        // The base binding runs first so the visibility and icon settings below override whatever
        // it set.
        super.bindNode(node, holder, position);
        final GeneralCourse course = (GeneralCourse) node.getData();
        if (node.isRoot()) {
            // a course without nodes has nothing to select
            if (course.getNodes() == null || course.getNodes().size() == 0) {
                // Each setVisibility call is paired with a VdsAgent.onSetViewVisibility call that
                // uses the same value.
                holder.checkBox.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(holder.checkBox, View.GONE);
            } else {
                holder.checkBox.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(holder.checkBox, View.VISIBLE);
            }

        } else {
            // Child rows always show the checkbox, which also undoes a GONE left on a recycled
            // view by an empty root row.
            holder.checkBox.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(holder.checkBox, View.VISIBLE);
        }

        if (node.isRoot()) {
            Drawable drawable = context.getResources().getDrawable(R.drawable.icon_course);
            // setCompoundDrawables draws using the drawable's existing bounds, so without this the
            // icon would have zero size.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            holder.nameView.setCompoundDrawables(drawable, null, null, null);
        } else {
            // Clearing the drawables stops a recycled root view from carrying the course icon into
            // a child row.
            holder.nameView.setCompoundDrawables(null, null, null, null);
        }

    }

    @Override
    public boolean shouldHideDivider(int pos, RecyclerView mRecyclerView) {
        TreeNode node = (TreeNode) nodeTree.get(pos);
        // A null entry keeps the divider visible.
        if (node == null) return false;

        // A root with children hides its divider; a childless root or any child row keeps it.
        return node.isRoot() && !node.isLeaf();
    }

    @Override
    public void onBindViewHolder(TreeNode node, TreeViewHolder holder, int position) {
        // The cast assumes every holder this adapter creates is a ChapterViewHolder.
        ChapterViewHolder chapterViewHolder = (ChapterViewHolder) holder;
        bindNode(node, chapterViewHolder, position);
    }

    public SelectModel getCourseSelectModel(GeneralCourse course) {
        return course.selectModel;
    }
}
