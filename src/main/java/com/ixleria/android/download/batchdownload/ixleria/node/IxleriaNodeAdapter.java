/*
 * Binds one row of the node tree. After the base binding, it shows or hides the checkbox and state
 * label and sets the row's alpha from the node's cu_type, expansion and downLoadState. The three
 * accessors give the base adapter the node's selectModel, downLoadState and raw cu_type.
 */
package com.ixleria.android.download.batchdownload.ixleria.node;

import android.content.Context;
import android.view.View;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.ixleria.android.R;
import com.ixleria.android.batchdownload.node.NodeSelectAdapter;
import com.ixleria.android.batchdownload.node.NodeViewHolder;
import com.ixleria.android.model.SelectModel;
import com.ixleria.android.model.entry.IxleriaNode;
import com.ixleria.android.treeadapter.TreeNode;
import com.ixleria.downLoad.DownLoadTaskState;

import java.util.List;

public class IxleriaNodeAdapter extends NodeSelectAdapter<IxleriaNode> {

    public IxleriaNodeAdapter(Context context, List nodes) {
        super(context, nodes);
    }

    @Override
    public void bindNode(TreeNode node, NodeViewHolder holder, int position) {
        super.bindNode(node, holder, position);
        IxleriaNode courseNode = (IxleriaNode) node.getData();

        // An expanded node whose cu_type is not 0 acts as a container row. It gets no checkbox and
        // no state label, and it is drawn fully opaque.
        if (node.isExpanded() && courseNode.getCu_type() != 0) {
            holder.checkBox.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(holder.checkBox, View.GONE);
            holder.parentLayout.setAlpha(1);
            holder.stateView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(holder.stateView, View.GONE);
        } else {
            holder.checkBox.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(holder.checkBox, View.VISIBLE);
            // A state of 0 or more means the node is already queued or finished. The row is dimmed
            // to half opacity and its checkbox is replaced by a label: COMPLETE's value shows the
            // downloaded text, and any other non-negative state shows the downloading text.
            if (getDownloadState(courseNode) >= 0) {
                holder.parentLayout.setAlpha(0.5f);
                holder.checkBox.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(holder.checkBox, View.GONE);
                holder.stateView.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(holder.stateView, View.VISIBLE);
                if (getDownloadState(courseNode) == DownLoadTaskState.COMPLETE.value) {
                    holder.stateView.setText(R.string.downloaded);
                } else {
                    holder.stateView.setText(R.string.downloading);
                }
            } else {
                // A negative state leaves the row selectable: fully opaque, checkbox visible and
                // no label.
                holder.parentLayout.setAlpha(1);
                holder.stateView.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(holder.stateView, View.GONE);
            }
        }
    }

    @Override
    public SelectModel getSelectModel(IxleriaNode node) {
        return node.selectModel;
    }

    @Override
    public int getDownloadState(IxleriaNode node) {
        return node.downLoadState;
    }

    @Override
    public int getNodeType(IxleriaNode node) {
        // This returns the raw cu_type. The activity's getNodeType instead maps video units with
        // cu_type 0 to the VIDEO value.
        return node.getCu_type();
    }


}
