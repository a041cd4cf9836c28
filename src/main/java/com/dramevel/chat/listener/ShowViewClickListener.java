package com.dramevel.chat.listener;

/**
 * Clicks in the chat message list.
 */
public interface ShowViewClickListener {
    void onShowViewClick();
}
