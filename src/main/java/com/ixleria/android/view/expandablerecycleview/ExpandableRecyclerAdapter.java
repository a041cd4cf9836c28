/*
 * Flattens groups and their children into one RecyclerView list. The set of expanded group indices
 * decides which rows exist, and buildRows turns it into the rows table, which maps each list
 * position to a group and, for child rows, to a child index. Every change to the set or to the
 * groups rebuilds the table and then refreshes the whole list. Group holders get a listener when
 * they are created, and a tap flips their group in the set. Binding hands subclasses the group or
 * child found through the table.
 */
package com.ixleria.android.view.expandablerecycleview;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.ixleria.android.view.expandablerecycleview.model.Parent;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Shows groups with their children; a group's children are shown while it is expanded.
 */
public abstract class ExpandableRecyclerAdapter<P extends Parent<C>, C, PVH extends ParentViewHolder, CVH extends ChildViewHolder>
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_PARENT = 0;
    private static final int TYPE_CHILD = 1;

    private List<P> parents;
    private ExpandCollapseListener expandCollapseListener;
    /**
     * Holds group positions, not group objects, so it follows index order; the constructor fills
     * it from isInitiallyExpanded.
     */
    private final Set<Integer> expanded = new HashSet<>();
    /**
     * For each row: {parent index, child index or -1 for the group row}.
     */
    private final List<int[]> rows = new ArrayList<>();

    public ExpandableRecyclerAdapter(List<P> parentList) {
        parents = parentList;
        for (int i = 0; i < parents.size(); i++) {
            if (parents.get(i).isInitiallyExpanded()) {
                expanded.add(i);
            }
        }
        buildRows();
    }

    /**
     * Example: group 0 expanded with two children and group 1 collapsed gives rows {0,-1}, {0,0},
     * {0,1}, {1,-1}; a null child list adds no child rows.
     */
    private void buildRows() {
        rows.clear();
        for (int i = 0; i < parents.size(); i++) {
            rows.add(new int[]{i, -1});
            if (expanded.contains(i)) {
                List<C> children = parents.get(i).getChildList();
                for (int j = 0; children != null && j < children.size(); j++) {
                    rows.add(new int[]{i, j});
                }
            }
        }
    }

    public void expandAllParents() {
        for (int i = 0; i < parents.size(); i++) {
            expanded.add(i);
        }
        buildRows();
        notifyDataSetChanged();
    }

    public void expandParent(int parentPosition) {
        // Out-of-range positions, including the -1 that indexOf gives for an unknown group, are
        // ignored. An already expanded group causes no rebuild because add returns false.
        if (parentPosition >= 0 && parentPosition < parents.size() && expanded.add(parentPosition)) {
            buildRows();
            notifyDataSetChanged();
        }
    }

    public void expandParent(P parent) {
        expandParent(parents.indexOf(parent));
    }

    /**
     * Shows another group list; with preserveExpansionState the groups at the same positions stay
     * expanded, otherwise each group starts as it asks to.
     */
    public void setParentList(List<P> parentList, boolean preserveExpansionState) {
        parents = parentList;
        // When the state is kept, indices past the end of the new list stay in the set, but
        // buildRows never reaches them.
        if (!preserveExpansionState) {
            expanded.clear();
            for (int i = 0; i < parents.size(); i++) {
                if (parents.get(i).isInitiallyExpanded()) {
                    expanded.add(i);
                }
            }
        }
        buildRows();
        notifyDataSetChanged();
    }

    public void notifyParentChanged(int parentPosition) {
        // The position is not used; the whole table is rebuilt, which also picks up changed child
        // lists.
        buildRows();
        notifyDataSetChanged();
    }

    public void setExpandCollapseListener(ExpandCollapseListener listener) {
        expandCollapseListener = listener;
    }

    /**
     * Told when the user expands or collapses a group, with the group's position.
     */
    public interface ExpandCollapseListener {
        void onParentExpanded(int parentPosition);

        void onParentCollapsed(int parentPosition);
    }

    public abstract PVH onCreateParentViewHolder(ViewGroup parentViewGroup, int viewType);

    public abstract CVH onCreateChildViewHolder(ViewGroup childViewGroup, int viewType);

    public abstract void onBindParentViewHolder(PVH parentViewHolder, int parentPosition, P parent);

    public abstract void onBindChildViewHolder(CVH childViewHolder, int parentPosition, int childPosition, C child);

    @Override
    public int getItemViewType(int position) {
        return rows.get(position)[1] < 0 ? TYPE_PARENT : TYPE_CHILD;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        if (viewType == TYPE_PARENT) {
            // The creators receive viewType 0 for groups and 1 for children.
            PVH holder = onCreateParentViewHolder(viewGroup, viewType);
            holder.expansionListener = new ParentViewHolder.ExpansionListener() {
                @Override
                public void onToggled(int flatPosition, boolean nowExpanded) {
                    // The holder passes its list position and the state after the tap. The table
                    // turns the position into the group index, which is what the set and the
                    // ExpandCollapseListener use.
                    int parent = rows.get(flatPosition)[0];
                    if (nowExpanded) {
                        expanded.add(parent);
                    } else {
                        expanded.remove(parent);
                    }
                    // The table is rebuilt before the listener is told, so the listener already
                    // sees the new rows.
                    buildRows();
                    notifyDataSetChanged();
                    if (expandCollapseListener != null) {
                        if (nowExpanded) {
                            expandCollapseListener.onParentExpanded(parent);
                        } else {
                            expandCollapseListener.onParentCollapsed(parent);
                        }
                    }
                }
            };
            return holder;
        }
        return onCreateChildViewHolder(viewGroup, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int[] row = rows.get(position);
        P parent = parents.get(row[0]);
        if (row[1] < 0) {
            PVH parentHolder = (PVH) holder;
            // The holder's expanded flag and group position are set before the subclass binds, so
            // a recycled holder does not keep another group's state.
            parentHolder.setExpanded(expanded.contains(row[0]));
            parentHolder.parentPosition = row[0];
            onBindParentViewHolder(parentHolder, row[0], parent);
        } else {
            onBindChildViewHolder((CVH) holder, row[0], row[1], parent.getChildList().get(row[1]));
        }
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }
}
