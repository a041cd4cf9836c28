package com.ixleria.android.model;

import java.io.Serializable;

/**
 * Selection state of a node in the download pickers: whether it is chosen, and how many of its
 * videos are chosen out of all.
 */
public class SelectModel implements Serializable {

    public boolean isSelect;

    public int selectCount;

    public int allCount;
}
