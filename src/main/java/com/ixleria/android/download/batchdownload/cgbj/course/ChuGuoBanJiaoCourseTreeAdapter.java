/*
 * Shows the course tree for download selection. Rows are bound by the shared chapter adapter and
 * then adjusted for courses: a root course with no nodes of its own gets no checkbox, root rows
 * show a course icon, rows are not indented, and a collapsed root hides its divider. Each course's
 * selectModel is handed to the base adapter as its selection state.
 */
package com.ixleria.android.download.batchdownload.cgbj.course;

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

public class ChuGuoBanJiaoCourseTreeAdapter extends ChapterSelectAdapter {

    public ChuGuoBanJiaoCourseTreeAdapter(Context ctx, List courses) {
        super(ctx, courses);
    }

    @Override
    public void onBindViewHolder(TreeNode node, TreeViewHolder viewHolder, int position) {
        final ChapterViewHolder vh = (ChapterViewHolder) viewHolder;
        bindNode(node, vh, position);
    }

    @Override
    public void bindNode(TreeNode node, ChapterViewHolder vh, int position) {
        super.bindNode(node, vh, position);
        GeneralCourse course = (GeneralCourse) node.getData();
        // Visibility is set in both branches because view holders are reused, and a recycled row
        // would otherwise keep a stale state.
        if (node.isRoot() && (course.getNodes() == null || course.getNodes().size() == 0)) {
            vh.checkBox.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(vh.checkBox, View.GONE);
        }else {
            vh.checkBox.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(vh.checkBox, View.VISIBLE);
        }
        if (node.isRoot()) {
            Drawable drawable = context.getResources().getDrawable(R.drawable.icon_course);
            // setCompoundDrawables draws using the drawable's bounds, so they are set to its
            // minimum size first.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            vh.nameView.setCompoundDrawables(drawable, null, null, null);
        }else {
            // Non-root rows clear the icon, so a reused root holder does not carry it over.
            vh.nameView.setCompoundDrawables(null,null,null,null);
        }
    }

    @Override
    protected boolean shouldIndent() {
        return false;
    }

    @Override
    public boolean shouldHideDivider(int position, RecyclerView parent) {
        TreeNode node = (TreeNode) nodeTree.get(position);
        if (node == null) {
            return false;
        }
        // Only a collapsed root hides its divider. Expanded roots and child rows keep theirs.
        return node.isRoot() && !node.isExpanded();
    }

    @Override
    public SelectModel getSelectModel(Object o) {
        // Every item the adapter holds must be a GeneralCourse; any other type fails at this cast.
        GeneralCourse generalCourse = (GeneralCourse) o;
        return getCourseSelectModel(generalCourse);
    }

    public SelectModel getCourseSelectModel(GeneralCourse experienceCourseEntry) {
        return experienceCourseEntry.selectModel;
    }
}
