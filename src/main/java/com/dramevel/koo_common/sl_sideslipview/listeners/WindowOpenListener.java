package com.dramevel.koo_common.sl_sideslipview.listeners;

/**
 * Side panel opened or closed.
 */
public interface WindowOpenListener {
    void isOpenWindow(boolean check);
}
