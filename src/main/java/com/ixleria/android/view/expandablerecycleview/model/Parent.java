package com.ixleria.android.view.expandablerecycleview.model;

import java.util.List;

/** A group row of an ExpandableRecyclerAdapter and its child rows. */
public interface Parent<C> {

    List<C> getChildList();

    boolean isInitiallyExpanded();
}
