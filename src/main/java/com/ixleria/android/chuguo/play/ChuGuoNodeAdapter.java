/*
 * Adapts a list of ChuGuoNode to the tree list in CourseNodeAdapter. The base class calls the
 * overridden get and set hooks, which delegate to node* helpers that read and write fields on each
 * node. Download state and progress are therefore stored on the node objects themselves.
 * getItemViewType and shouldHideDivider inspect the TreeNode at each position of nodeTree, and
 * onBindViewHolder sets each row's title after the base binding.
 */
package com.ixleria.android.chuguo.play;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.ixleria.android.model.Attachment;
import com.ixleria.android.model.CourseNodeTypeEnum;
import com.ixleria.android.model.entry.ChuGuoNode;
import com.ixleria.android.player.ui.adapter.CourseNodeAdapter;
import com.ixleria.android.player.ui.adapter.CourseNodeViewHolder;
import com.ixleria.android.treeadapter.TreeNode;
import com.ixleria.android.treeadapter.TreeViewHolder;
import com.ixleria.downLoad.IxleriaDownLoadInfo;
import com.ixleria.downLoad.utils.DownloadUtils;

import java.util.List;

public class ChuGuoNodeAdapter extends CourseNodeAdapter<ChuGuoNode>{

    public ChuGuoNodeAdapter(Context context, List<ChuGuoNode> nodeList){
        super(context, nodeList);
    }

    @Override
    protected int getType(ChuGuoNode node) {
        return nodeType(node);
    }

    @Override
    protected long getNodeId(ChuGuoNode node) {
        return nodeId(node);
    }

    @Override
    protected String getName(ChuGuoNode node) {
        return nodeName(node);
    }

    @Override
    protected String getRemark(ChuGuoNode node) {
        return nodeRemark(node);
    }

    @Override
    protected Attachment getAttachment(ChuGuoNode node) {
        return nodeAttachment(node);
    }

    @Override
    protected long getProductId(ChuGuoNode node) {
        // Reports the node's user product id as its product id.
        return nodeUserProductId(node);
    }

    @Override
    protected void setDownLoadState(ChuGuoNode node, IxleriaDownLoadInfo downloadInfo) {
        updateNodeDownloadState(node, downloadInfo);
    }

    @Override
    public int getDownLoadState(ChuGuoNode node) {
        return nodeDownloadState(node);
    }

    @Override
    public void setNodeDownloadState(ChuGuoNode node, int downloadState) {
        assignDownloadState(node, downloadState);
    }

    @Override
    public double getDownLoadProgress(ChuGuoNode node) {
        return nodeDownloadProgress(node);
    }

    protected long nodeUserProductId(ChuGuoNode node) {
        return node.getUserProductId();
    }

    protected int nodeType(ChuGuoNode node) {
        return node.getType();
    }

    protected long nodeId(ChuGuoNode node) {
        // The only helper here that accepts null: a null node yields id 0, while the other helpers
        // dereference the node and throw NullPointerException on null.
        return node == null ? 0 : node.getNodeId();
    }

    protected String nodeName(ChuGuoNode node) {
        return node.getName();
    }

    protected String nodeRemark(ChuGuoNode node) {
        return node.getRemark();
    }

    protected Attachment nodeAttachment(ChuGuoNode node) {
        return node.getAttachments();

    }

    public int nodeDownloadState(ChuGuoNode node) {
        return node.downLoadState;
    }

    public double nodeDownloadProgress(ChuGuoNode node) {
        // Returns the stored progress widened to double; updateNodeDownloadState writes it from an
        // int percent.
        return node.downloadProcess;
    }

    protected void updateNodeDownloadState(ChuGuoNode node, IxleriaDownLoadInfo downloadInfo) {

        node.downLoadState = downloadInfo.getDownLoadState();
        // Progress comes from the downloaded and total sizes. The state is always overwritten, but
        // a result of 0 leaves the previous downloadProcess in place.
        int percent = DownloadUtils.calcPercent(downloadInfo.getDownloadedSize(), downloadInfo.getTotalSize());
        if (percent != 0) {
            node.downloadProcess = percent;
        }
    }

    public void assignDownloadState(ChuGuoNode node, int downLoedState) {
        // Sets only the state; downloadProcess is left unchanged.
        node.downLoadState = downLoedState;
    }

    @Override
    public int getItemViewType(int position) {
        // Positions past the end of nodeTree get type 0 instead of throwing.
        if (position >= nodeTree.size()) {
            return 0;
        }

        TreeNode treeRoot = nodeTree.get(position);
        ChuGuoNode nodeContainer = (ChuGuoNode) treeRoot.getData();
        // A node with an option group always gets type 0, even when expanded; otherwise expanded
        // gives 1 and collapsed gives 0. Example: expanded with no option group gives 1, expanded
        // with an option group gives 0.
        if(nodeContainer.getOptionGroup() != null) {
            return 0;
        }
        return treeRoot.isExpanded()? 1:0;
    }

    @Override
    public boolean shouldHideDivider(int position, RecyclerView parent) {
        // Out-of-range positions hide the divider.
        if(position >= nodeTree.size()){
            return true;
        }
        TreeNode topNode = nodeTree.get(position);
        ChuGuoNode classNode = (ChuGuoNode) topNode.getData();
        // Hidden only for an expanded node whose type is not JIEDIAN; collapsed nodes and expanded
        // JIEDIAN nodes keep the divider.
        return topNode.isExpanded()
                && classNode.getType() != CourseNodeTypeEnum.JIEDIAN.value;
    }


    @Override
    public void onBindViewHolder(TreeNode treeNode, CourseNodeViewHolder holder, int position) {
        // Base binding runs first, and the title set next replaces whatever text it put in
        // titleView.
        super.onBindViewHolder(treeNode, holder, position);
        ChuGuoNode moduleNode = (ChuGuoNode) treeNode.getData();
        
        holder.titleView.setText(moduleNode.getName());

        if(treeNode.isExpanded()){
            int type = moduleNode.getType();
            if(type == CourseNodeTypeEnum.JIEDIAN.value){
            }else{
            }
        }
    }
}
