/*
 * Adapts weekly recorded-course nodes to the shared course tree adapter. The superclass drives
 * binding and download handling through Object-typed hooks, and each hook here casts its value to
 * ZTCWeekLuBoCourse and passes it to a typed helper. Download state is kept in the node's own
 * fields, so a state written by setNodeDownloadState or setDownLoadState is the one
 * getDownLoadState later returns. The remark and progress helpers return constants for every node.
 */
package com.ixleria.android.zhitongche.player;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.ixleria.android.model.Attachment;
import com.ixleria.android.model.CourseNodeTypeEnum;
import com.ixleria.android.player.ui.adapter.CourseNodeAdapter;
import com.ixleria.android.player.ui.adapter.CourseNodeViewHolder;
import com.ixleria.android.treeadapter.TreeNode;
import com.ixleria.android.treeadapter.TreeViewHolder;
import com.ixleria.android.zhitongche.model.ZTCWeekLuBoCourse;
import com.ixleria.downLoad.IxleriaDownLoadInfo;
import com.ixleria.downLoad.utils.DownloadUtils;

import java.util.List;

public class WeekLuBoCourseAdapter extends CourseNodeAdapter {

    public WeekLuBoCourseAdapter(Context context, List<ZTCWeekLuBoCourse> catalogList) {
        super(context, catalogList);
    }

    @Override
    public void onBindViewHolder(TreeNode treeNode, TreeViewHolder viewHolder, int position) {
        // The generic tree overload casts the holder and forwards to the typed overload, so a
        // holder of any other class throws ClassCastException here.
        onBindViewHolder(treeNode, (CourseNodeViewHolder) viewHolder, position);
    }

    @Override
    public void onBindViewHolder(TreeNode treeNode, final CourseNodeViewHolder viewHolder, final int position) {
        // The superclass binds the row first, and then the title it set is replaced with the
        // node's own name.
        super.onBindViewHolder(treeNode, viewHolder, position);
        ZTCWeekLuBoCourse ztcWeekLuBoCourse = (ZTCWeekLuBoCourse) treeNode.getData();
        viewHolder.titleView.setText(ztcWeekLuBoCourse.getName());
    }

    @Override
    public int getItemViewType(int position) {
        // Leaf rows get view type 1 and branch rows get view type 0, so a list of chapter → lesson
        // → lesson yields 0, 1, 1.
        if (((TreeNode) nodeTree.get(position)).isLeaf()) {
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    public boolean shouldHideDivider(int position, RecyclerView parent) {
        // A position at or past the end of nodeTree, such as a trailing position asked for by a
        // divider decoration, always hides the divider instead of failing on get().
        if (position >= nodeTree.size()) {
            return true;
        }
        TreeNode treeNode = (TreeNode) nodeTree.get(position);
        ZTCWeekLuBoCourse courseChapter = (ZTCWeekLuBoCourse) treeNode.getData();
        // The divider is hidden only for leaves whose type is not JIEDIAN, so branch rows and
        // JIEDIAN leaves keep their divider.
        return treeNode.isLeaf() && courseChapter.getType() != CourseNodeTypeEnum.JIEDIAN.value;
    }

    @Override
    protected int getType(Object value) {
        ZTCWeekLuBoCourse node = (ZTCWeekLuBoCourse) value;
        return courseType(node);
    }

    @Override
    protected long getProductId(Object value) {
        ZTCWeekLuBoCourse node = (ZTCWeekLuBoCourse) value;
        return userProductIdOf(node);
    }

    @Override
    protected long getNodeId(Object value) {
        ZTCWeekLuBoCourse nodeWrapper = (ZTCWeekLuBoCourse) value;
        return courseNodeId(nodeWrapper);
    }

    @Override
    protected String getName(Object value) {
        ZTCWeekLuBoCourse nodeWrapper = (ZTCWeekLuBoCourse) value;
        return courseName(nodeWrapper);
    }

    @Override
    protected String getRemark(Object value) {
        ZTCWeekLuBoCourse nodeWrapper = (ZTCWeekLuBoCourse) value;
        return courseRemark(nodeWrapper);
    }

    @Override
    protected Attachment getAttachment(Object value) {
        ZTCWeekLuBoCourse nodeWrapper = (ZTCWeekLuBoCourse) value;
        return courseAttachment(nodeWrapper);
    }

    @Override
    public int getDownLoadState(Object value) {
        ZTCWeekLuBoCourse nodeWrapper = (ZTCWeekLuBoCourse) value;
        return courseDownLoadState(nodeWrapper);
    }

    @Override
    public double getDownLoadProgress(Object value) {
        ZTCWeekLuBoCourse nodeWrapper = (ZTCWeekLuBoCourse) value;
        return courseProgress(nodeWrapper);
    }

    @Override
    public void setNodeDownloadState(Object value, int state) {
        ZTCWeekLuBoCourse nodeWrapper = (ZTCWeekLuBoCourse) value;
        setCourseDownLoadState(nodeWrapper, state);
    }

    @Override
    protected void setDownLoadState(Object value, IxleriaDownLoadInfo ixleriaDownLoadInfo) {
        ZTCWeekLuBoCourse node = (ZTCWeekLuBoCourse) value;
        applyDownLoadInfo(node, ixleriaDownLoadInfo);
    }

    protected void applyDownLoadInfo(ZTCWeekLuBoCourse node, IxleriaDownLoadInfo info) {
        // The state is copied every time, but the progress changes only when the computed percent
        // is non-zero, so an update reporting 0 bytes downloaded leaves the earlier
        // downloadProgress in place.
        node.downLoadState = info.getDownLoadState();
        int percent = DownloadUtils.calcPercent(info.getDownloadedLength(), info.getTotalLength());
        if (percent != 0) {
            node.downloadProgress = percent;
        }
    }

    protected long userProductIdOf(ZTCWeekLuBoCourse node) {
        return node.getUserProductId();
    }

    protected int courseType(ZTCWeekLuBoCourse node) {
        return node.getType();
    }

    protected long courseNodeId(ZTCWeekLuBoCourse node) {
        // A null node yields id 0 instead of throwing, while the other helpers dereference the
        // node directly.
        return node == null ? 0 : node.getNodeId();
    }

    protected String courseName(ZTCWeekLuBoCourse node) {
        return node.getName();
    }

    public int courseDownLoadState(ZTCWeekLuBoCourse node) {
        return node.downLoadState;
    }

    public void setCourseDownLoadState(ZTCWeekLuBoCourse node, int state) {
        node.downLoadState = state;
    }

    protected Attachment courseAttachment(ZTCWeekLuBoCourse node) {
        return node.getAttachments();
    }

    protected String courseRemark(ZTCWeekLuBoCourse node) {
        // Every node has an empty remark.
        return "";
    }

    public double courseProgress(ZTCWeekLuBoCourse node) {
        // Every node reports 0 progress.
        return 0;
    }
}
