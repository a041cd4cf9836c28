package com.ixleria.android.treeadapter.divider;

/**
 * How a divider is drawn: from a drawable, with a paint, or in a plain color.
 */
public enum DividerType {
    DRAWABLE, PAINT, COLOR
}
