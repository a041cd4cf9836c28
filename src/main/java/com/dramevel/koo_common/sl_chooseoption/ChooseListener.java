package com.dramevel.koo_common.sl_chooseoption;

/**
 * An option chosen in the sales vote view.
 */
public interface ChooseListener {
    void select(int type, int viewchoosenum);

    void close();
}
