package com.dramevel.koo_common.lm_playerlayout;

/**
 * Taps on the front or back frame of the co-mic player layout.
 */
public interface PlayerLayoutListener {
    void onFrontClick();

    void onBackClick();
}
