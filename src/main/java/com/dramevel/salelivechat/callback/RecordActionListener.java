package com.dramevel.salelivechat.callback;

/**
 * Voice record button actions in the sales chat.
 */
public interface RecordActionListener {
    void onRecordClick(String url);
}
