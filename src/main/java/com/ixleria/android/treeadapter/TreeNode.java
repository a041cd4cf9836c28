package com.ixleria.android.treeadapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A node of the tree shown by TreeAdapter: the bean it wraps, its parent and children, and whether
 * its children are shown.
 */
public class TreeNode<T> {

    private long id;
    private long pId;
    private String name;
    private T data;
    private TreeNode<T> parent;
    private List<TreeNode<T>> children = new ArrayList<>();
    private boolean expanded;
    private boolean checked;

    public TreeNode() {
    }

    public TreeNode(long id, long pId, String name, T data) {
        this.id = id;
        this.pId = pId;
        this.name = name;
        this.data = data;
    }

    public long getId() {
        return id;
    }

    public long getpId() {
        return pId;
    }

    public String getName() {
        return name;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public TreeNode<T> getParent() {
        return parent;
    }

    public void setParent(TreeNode<T> parent) {
        this.parent = parent;
    }

    public List<TreeNode<T>> getChildren() {
        return children;
    }

    public boolean isRoot() {
        return parent == null;
    }

    /**
     * A node under another node.
     */
    public boolean isChild() {
        return parent != null;
    }

    public boolean isLeaf() {
        return children.isEmpty();
    }

    /**
     * A node with children.
     */
    public boolean isParent() {
        return !children.isEmpty();
    }

    public boolean isLastChild() {
        if (parent == null) {
            return false;
        }
        List<TreeNode<T>> siblings = parent.getChildren();
        return siblings.get(siblings.size() - 1) == this;
    }

    /**
     * 0 for a root, one more for each level down.
     */
    public int getLevel() {
        return parent == null ? 0 : parent.getLevel() + 1;
    }

    public boolean isExpanded() {
        return expanded;
    }

    /**
     * Collapsing a node also collapses everything under it.
     */
    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
        if (!expanded) {
            for (TreeNode<T> child : children) {
                child.setExpanded(false);
            }
        }
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
