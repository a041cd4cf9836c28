/*
 * Adapts ChuGuoNode items to the generic NodeSelectAdapter. The constructor hands the context and
 * node list to the superclass, and each override answers the superclass's per-node question by
 * reading a member of the node directly: its selectModel field, its downLoadState field, or
 * getType().
 */
package com.ixleria.android.chuguo.batchdownload.node;

import android.content.Context;

import com.ixleria.android.batchdownload.node.NodeSelectAdapter;
import com.ixleria.android.model.SelectModel;
import com.ixleria.android.model.entry.ChuGuoNode;

import java.util.List;

/**
 * Chapter/lesson tree of a chuguo module for choosing what to download.
 */
public class ChuGuoNodeAdapter extends NodeSelectAdapter<ChuGuoNode> {

    public ChuGuoNodeAdapter(Context context, List<ChuGuoNode> nodes) {
        super(context, nodes);
    }

    @Override
    public SelectModel getSelectModel(ChuGuoNode node) {
        return node.selectModel;
    }

    @Override
    public int getDownloadState(ChuGuoNode node) {
        return node.downLoadState;
    }

    @Override
    public int getNodeType(ChuGuoNode node) {
        return node.getType();
    }
}
