package com.dramevel.chat.listener;

/**
 * Clicks in the chat show view.
 */
public interface OnShowViewClickListener {
    void onShowViewClick();
}
