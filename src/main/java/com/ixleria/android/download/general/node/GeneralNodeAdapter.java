/*
 * Fits GeneralNode into the generic selectable node list: the base NodeSelectAdapter asks these
 * three hooks for a node's selection model, download state and type, and each hook answers
 * straight from the node's own fields or getter.
 */
package com.ixleria.android.download.general.node;

import android.content.Context;

import com.ixleria.android.batchdownload.node.NodeSelectAdapter;
import com.ixleria.android.model.SelectModel;
import com.ixleria.android.model.entry.GeneralNode;

import java.util.List;

/**
 * Chapter/lesson tree of a general course for choosing what to download.
 */
public class GeneralNodeAdapter extends NodeSelectAdapter<GeneralNode> {

    public GeneralNodeAdapter(Context context, List<GeneralNode> nodes) {
        super(context, nodes);
    }

    @Override
    public SelectModel getSelectModel(GeneralNode node) {
        return node.selectModel;
    }

    @Override
    public int getDownloadState(GeneralNode node) {
        return node.downLoadState;
    }

    @Override
    public int getNodeType(GeneralNode node) {
        return node.getType();
    }
}
