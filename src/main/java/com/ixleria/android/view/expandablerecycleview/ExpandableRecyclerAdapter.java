package com.ixleria.android.view.expandablerecycleview;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.ixleria.android.view.expandablerecycleview.model.Parent;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView adapter of groups (P) whose child rows (C) show while the group is expanded.
 * Rows are laid out flat: each group row, then its children when it is expanded.
 */
public abstract class ExpandableRecyclerAdapter<P extends Parent<C>, C, PVH extends ParentViewHolder, CVH extends ChildViewHolder>
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface ExpandCollapseListener {
        void onParentExpanded(int parentPosition);

        void onParentCollapsed(int parentPosition);
    }

    private static final int TYPE_PARENT = 0;
    private static final int TYPE_CHILD = 1;

    private List<P> parents;
    private final List<Boolean> expanded = new ArrayList<>();
    private ExpandCollapseListener listener;

    public ExpandableRecyclerAdapter(List<P> parentList) {
        setParentList(parentList, false);
    }

    public abstract PVH onCreateParentViewHolder(ViewGroup parentViewGroup, int viewType);

    public abstract CVH onCreateChildViewHolder(ViewGroup childViewGroup, int viewType);

    public abstract void onBindParentViewHolder(PVH parentViewHolder, int parentPosition, P parent);

    public abstract void onBindChildViewHolder(CVH childViewHolder, int parentPosition, int childPosition, C child);

    public void setExpandCollapseListener(ExpandCollapseListener listener) {
        this.listener = listener;
    }

    /** New groups; with preserveExpansion the groups at the same positions keep their state. */
    public void setParentList(List<P> parentList, boolean preserveExpansion) {
        parents = parentList == null ? new ArrayList<P>() : parentList;
        List<Boolean> old = new ArrayList<>(expanded);
        expanded.clear();
        for (int i = 0; i < parents.size(); i++) {
            expanded.add(preserveExpansion && i < old.size() ? old.get(i) : parents.get(i).isInitiallyExpanded());
        }
        notifyDataSetChanged();
    }

    public List<P> getParentList() {
        return parents;
    }

    public void expandParent(int parentPosition) {
        setExpanded(parentPosition, true);
    }

    public void expandParent(P parent) {
        expandParent(parents.indexOf(parent));
    }

    public void collapseParent(int parentPosition) {
        setExpanded(parentPosition, false);
    }

    public void expandAllParents() {
        for (int i = 0; i < parents.size(); i++) {
            expanded.set(i, true);
        }
        notifyDataSetChanged();
    }

    public void notifyParentChanged(int parentPosition) {
        notifyDataSetChanged();
    }

    private void setExpanded(int parentPosition, boolean expand) {
        if (parentPosition < 0 || parentPosition >= parents.size() || expanded.get(parentPosition) == expand) {
            return;
        }
        expanded.set(parentPosition, expand);
        notifyDataSetChanged();
        if (listener != null) {
            if (expand) {
                listener.onParentExpanded(parentPosition);
            } else {
                listener.onParentCollapsed(parentPosition);
            }
        }
    }

    /** {parent, child} of a flat position; child is -1 for a group row. */
    private int[] locate(int flatPosition) {
        int row = 0;
        for (int p = 0; p < parents.size(); p++) {
            if (row == flatPosition) {
                return new int[]{p, -1};
            }
            row++;
            int children = expanded.get(p) ? childCount(p) : 0;
            if (flatPosition < row + children) {
                return new int[]{p, flatPosition - row};
            }
            row += children;
        }
        return new int[]{-1, -1};
    }

    int parentPositionOf(int flatPosition) {
        return flatPosition < 0 ? -1 : locate(flatPosition)[0];
    }

    private int childCount(int parentPosition) {
        List<C> children = parents.get(parentPosition).getChildList();
        return children == null ? 0 : children.size();
    }

    @Override
    public int getItemCount() {
        int count = parents.size();
        for (int p = 0; p < parents.size(); p++) {
            count += expanded.get(p) ? childCount(p) : 0;
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        return locate(position)[1] < 0 ? TYPE_PARENT : TYPE_CHILD;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        if (viewType == TYPE_PARENT) {
            PVH holder = onCreateParentViewHolder(viewGroup, viewType);
            holder.adapter = this;
            return holder;
        }
        return onCreateChildViewHolder(viewGroup, viewType);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int[] at = locate(position);
        if (at[1] < 0) {
            PVH parentHolder = (PVH) holder;
            parentHolder.setExpanded(expanded.get(at[0]));
            onBindParentViewHolder(parentHolder, at[0], parents.get(at[0]));
        } else {
            onBindChildViewHolder((CVH) holder, at[0], at[1], parents.get(at[0]).getChildList().get(at[1]));
        }
    }
}
