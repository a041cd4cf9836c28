package com.ixleria.android.treeadapter.util;

import com.ixleria.android.treeadapter.TreeNode;

import java.util.List;

/**
 * Lookups in a tree of TreeNodes.
 */
public class TreeNodeUtils {

    /**
     * The node with this id among the nodes and all their descendants, or null.
     */
    public static TreeNode findNodeById(List<TreeNode> nodes, long id) {
        if (nodes == null) {
            return null;
        }
        for (TreeNode node : nodes) {
            if (node.getId() == id) {
                return node;
            }
            TreeNode found = findNodeById(node.getChildren(), id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Adds the node's ancestors to the list, nearest first, so the root comes last.
     */
    public static void collectPath(List<TreeNode> path, TreeNode node) {
        if (node != null && node.getParent() != null) {
            path.add(node.getParent());
            collectPath(path, node.getParent());
        }
    }
}
