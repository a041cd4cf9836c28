package com.ixleria.android.view.expandablerecycleview.model;

import java.util.List;

/**
 * A group row of ExpandableRecyclerAdapter with the child rows under it.
 */
public interface Parent<C> {

    List<C> getChildList();

    boolean isInitiallyExpanded();
}
