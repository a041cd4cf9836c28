package com.ixleria.android.view.scrollview;

/**
 * The direction of the last scroll.
 */
public enum ScrollState {
    STOP, UP, DOWN
}
