package com.ixleria.android.treeadapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.ixleria.android.model.annotation.NodeId;
import com.ixleria.android.model.annotation.NodeName;
import com.ixleria.android.model.annotation.NodePid;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Shows a list of beans as a tree. Each bean names its id, parent id and title with the NodeId,
 * NodePid and NodeName annotations; a bean whose parent id matches no other bean is a root. Nodes
 * down to defaultExpandLevel start expanded. A click on a leaf goes to the leaf listener; a click
 * on a parent goes to the parent listener and, unless it consumes the click, expands or collapses
 * the parent.
 */
public abstract class TreeAdapter<VH extends TreeViewHolder, T> extends RecyclerView.Adapter<VH> {

    protected Context mContext;
    protected LayoutInflater mInflater;
    /**
     * The rows shown: the roots and the children of expanded nodes, in tree order.
     */
    protected List<TreeNode> nodeTree = new ArrayList<>();
    private List<TreeNode> roots = new ArrayList<>();
    private int defaultExpandLevel;
    private OnLeafNodeClickListener onLeafNodeClickListener;
    private OnParentClickListener onParentClickListener;

    public TreeAdapter(Context context, List<T> dates) {
        this(context, dates, 0);
    }

    public TreeAdapter(Context context, List<T> dates, int defaultExpandLevel) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        this.defaultExpandLevel = defaultExpandLevel;
        setDates(dates);
    }

    public void setDates(List<T> dates) {
        roots = buildTree(dates);
        nodeTree = new ArrayList<>();
        for (TreeNode root : roots) {
            addVisible(root);
        }
        notifyDataSetChanged();
    }

    /** Used by the next setDates. */
    public void setDefaultExpandLevel(int defaultExpandLevel) {
        this.defaultExpandLevel = defaultExpandLevel;
    }

    public List<TreeNode> getNodeTree() {
        return nodeTree;
    }

    private List<TreeNode> buildTree(List<T> dates) {
        List<TreeNode> all = new ArrayList<>();
        Map<Long, TreeNode> byId = new HashMap<>();
        if (dates != null) {
            for (T item : dates) {
                TreeNode<T> node = toNode(item);
                all.add(node);
                byId.put(node.getId(), node);
            }
        }
        List<TreeNode> result = new ArrayList<>();
        for (TreeNode node : all) {
            TreeNode parent = node.getpId() == node.getId() ? null : byId.get(node.getpId());
            if (parent == null) {
                result.add(node);
            } else {
                node.setParent(parent);
                parent.getChildren().add(node);
            }
        }
        for (TreeNode node : all) {
            node.setExpanded(node.getLevel() < defaultExpandLevel);
        }
        return result;
    }

    private TreeNode<T> toNode(T item) {
        long id = 0;
        long pId = 0;
        String name = null;
        for (Class<?> c = item.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                try {
                    if (field.getAnnotation(NodeId.class) != null) {
                        field.setAccessible(true);
                        id = field.getLong(item);
                    } else if (field.getAnnotation(NodePid.class) != null) {
                        field.setAccessible(true);
                        pId = field.getLong(item);
                    } else if (field.getAnnotation(NodeName.class) != null) {
                        field.setAccessible(true);
                        Object value = field.get(item);
                        name = value == null ? null : value.toString();
                    }
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return new TreeNode<>(id, pId, name, item);
    }

    private void addVisible(TreeNode node) {
        nodeTree.add(node);
        if (node.isExpanded()) {
            for (Object child : node.getChildren()) {
                addVisible((TreeNode) child);
            }
        }
    }

    /**
     * Shows the children of the node at this row.
     */
    public void expand(TreeNode node, int position) {
        if (node.isLeaf() || listsChildren(node, position)) {
            return;
        }
        node.setExpanded(true);
        List<TreeNode> shown = new ArrayList<>();
        for (Object child : node.getChildren()) {
            collect((TreeNode) child, shown);
        }
        nodeTree.addAll(position + 1, shown);
        notifyDataSetChanged();
    }

    /**
     * Hides everything under the node at this row.
     */
    public void collapse(TreeNode node, int position) {
        int end = position + 1;
        while (end < nodeTree.size() && nodeTree.get(end).getLevel() > node.getLevel()) {
            end++;
        }
        nodeTree.subList(position + 1, end).clear();
        node.setExpanded(false);
        notifyDataSetChanged();
    }

    /**
     * Whether the node's children are listed right after its row (the list, not the expanded flag, which a bind may
     * reset, says whether the node is open).
     */
    protected boolean listsChildren(TreeNode node, int position) {
        return position + 1 < nodeTree.size() && nodeTree.get(position + 1).getParent() == node;
    }

    private void collect(TreeNode node, List<TreeNode> out) {
        out.add(node);
        if (node.isExpanded()) {
            for (Object child : node.getChildren()) {
                collect((TreeNode) child, out);
            }
        }
    }

    /**
     * Whether a click on this leaf goes to the leaf listener.
     */
    protected boolean clickIsEnable(TreeNode node) {
        return true;
    }

    @Override
    public int getItemCount() {
        return nodeTree.size();
    }

    @Override
    public void onBindViewHolder(final VH holder, int position) {
        final TreeNode node = nodeTree.get(position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = holder.getAdapterPosition();
                // A leaf is the node the finger touched (bound with it), also while a new answer waits for the next layout
                if (pos == RecyclerView.NO_POSITION && !node.isLeaf()) {
                    return;
                }
                if (node.isLeaf()) {
                    if (onLeafNodeClickListener != null && clickIsEnable(node)) {
                        onLeafNodeClickListener.onLeafNodeClick(v, node, pos);
                    }
                    return;
                }
                if (onParentClickListener != null && onParentClickListener.onParentNodeClick(v, node, pos)) {
                    return;
                }
                if (listsChildren(node, pos)) {
                    collapse(node, pos);
                } else {
                    expand(node, pos);
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                int pos = holder.getAdapterPosition();
                if (pos == RecyclerView.NO_POSITION || !node.isLeaf() || onLeafNodeClickListener == null) {
                    return false;
                }
                onLeafNodeClickListener.onLeafNodeLongClick(v, node, pos);
                return true;
            }
        });
        onBindViewHolder(node, holder, position);
    }

    public abstract void onBindViewHolder(TreeNode<T> node, VH holder, int position);

    public void setOnLeafNodeClickListener(OnLeafNodeClickListener listener) {
        onLeafNodeClickListener = listener;
    }

    public void setOnParentClickListener(OnParentClickListener listener) {
        onParentClickListener = listener;
    }

    public interface OnLeafNodeClickListener {
        void onLeafNodeClick(View view, TreeNode treeNode, int position);

        void onLeafNodeLongClick(View view, TreeNode treeNode, int position);
    }

    public interface OnParentClickListener {
        /**
         * @return true when the click is handled here and the node must not expand or collapse
         */
        boolean onParentNodeClick(View view, TreeNode treeNode, int position);
    }
}
