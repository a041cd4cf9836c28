/*
 * Callback that receives the name of the line the user picked in the side popup.
 */
package com.dramevel.koo_common.sl_sideslipview.listeners;

public interface LineIdCheckListener {
    void onLineIdCheck(String lineId);
}
