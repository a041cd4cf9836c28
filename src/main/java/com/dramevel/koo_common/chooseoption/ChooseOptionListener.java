package com.dramevel.koo_common.chooseoption;

/**
 * An option chosen in the vote view.
 */
public interface ChooseOptionListener {
    void close();

    void select(int questionType, int selectItem);
}
