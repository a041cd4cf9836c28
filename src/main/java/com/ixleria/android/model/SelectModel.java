package com.ixleria.android.model;

import java.io.Serializable;

/**
 * Selection state of a node in the batch-download tree: whether it is selected, and for a
 * chapter how many of its lessons are selected out of how many.
 */
public class SelectModel implements Serializable {
    public boolean isSelect;
    public int selectCount;
    public int allCount;
}
