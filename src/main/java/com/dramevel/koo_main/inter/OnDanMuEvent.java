package com.dramevel.koo_main.inter;

import com.dramevel.chat.modle.ChatWebModle;

/**
 * Danmaku (barrage) switch events.
 */
public interface OnDanMuEvent {
    void onChatShow(ChatWebModle chartModle);
}
