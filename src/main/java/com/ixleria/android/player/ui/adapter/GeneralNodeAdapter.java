/*
 * Binds CourseNodeAdapter to GeneralNode data, mapping each abstract accessor onto GeneralNode
 * fields and getters. It picks the row layout from the tree node and sets the title text after the
 * shared styling has run.
 */
package com.ixleria.android.player.ui.adapter;

import android.content.Context;

import com.ixleria.android.model.Attachment;
import com.ixleria.android.model.CourseNodeTypeEnum;
import com.ixleria.android.model.entry.GeneralNode;
import com.ixleria.android.treeadapter.TreeNode;
import com.ixleria.downLoad.IxleriaDownLoadInfo;
import com.ixleria.downLoad.utils.DownloadUtils;

import java.util.List;

public class GeneralNodeAdapter extends CourseNodeAdapter<GeneralNode> {

    public GeneralNodeAdapter(Context context, List<GeneralNode> nodeTree) {
        super(context, nodeTree);
    }

    @Override
    protected long getProductId(GeneralNode node) {
        return node.getUserProductId();
    }

    @Override
    public int getItemViewType(int position) {

        // Positions past the tree's size fall back to the title layout.
        if (position >= nodeTree.size()) {
            return VIEW_TYPE_TITLE;
        }
        TreeNode<GeneralNode> treeNode = nodeTree.get(position);
        GeneralNode explodeNode = treeNode.getData();
        // Nodes with an option group always use the title layout, even when they are leaves.
        if (explodeNode.getOptionGroup() != null) {
            return VIEW_TYPE_TITLE;
        }
        // Only leaves whose type is not JIEDIAN get the course layout; a JIEDIAN leaf is drawn as
        // a title row.
        if (treeNode.isLeaf() && explodeNode.getType() != CourseNodeTypeEnum.JIEDIAN.value) {
            return VIEW_TYPE_COURSE;
        } else {
            return VIEW_TYPE_TITLE;
        }
    }

    @Override
    protected int getType(GeneralNode node) {
        return node.getType();
    }

    @Override
    protected long getNodeId(GeneralNode node) {
        // A null node reads as id 0.
        return node == null ? 0 : node.getNodeId();
    }


    @Override
    protected String getName(GeneralNode node) {
        return node.getName();
    }

    @Override
    protected String getRemark(GeneralNode node) {
        return node.getRemark();
    }

    @Override
    public int getDownLoadState(GeneralNode node) {
        return node.downLoadState;
    }

    @Override
    public double getDownLoadProgress(GeneralNode node) {
        return node.downloadProcess;
    }

    @Override
    public void setNodeDownloadState(GeneralNode node, int downLoadState) {
        node.downLoadState = downLoadState;
    }

    @Override
    protected Attachment getAttachment(GeneralNode explodeNode) {
        return explodeNode.getAttachments();
    }

    @Override
    public void onBindViewHolder(TreeNode<GeneralNode> node, CourseNodeViewHolder holder, int position) {
        // Shared styling runs first; the name is set afterwards so it appears on both row layouts.
        super.onBindViewHolder(node, holder, position);

        GeneralNode explodeNode = node.getData();
        holder.titleView.setText(explodeNode.getName());
        if (node.isLeaf()) {
            int nodeType = explodeNode.getType();
            if (nodeType == CourseNodeTypeEnum.JIEDIAN.value) {

            }
        }

    }


    @Override
    protected void setDownLoadState(GeneralNode node, IxleriaDownLoadInfo downLoadInfo) {
        node.downLoadState = downLoadInfo.getDownloadState();
        // Percent of the downloaded size over the total size; a result of 0 is not written, so the
        // last nonzero progress is kept, for example at the start of a resumed download.
        int progress = DownloadUtils.calcPercent(downLoadInfo.getDownloadedSize(), downLoadInfo.getTotalSize());
        if (progress != 0) {
            node.downloadProcess = progress;
        }
    }
}
