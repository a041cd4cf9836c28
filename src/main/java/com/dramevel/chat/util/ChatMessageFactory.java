/*
 * A single shared instance adapts ChatTextParser: createMessage converts a server message into the
 * chat-list model, and formatMessage converts typed text into the parser's flow XML for sending.
 */
package com.dramevel.chat.util;

import android.content.Context;

import com.dramevel.chat.modle.ChatMessageModle;
import com.dramevel.chat.modle.ChatWebModle;
import com.dramevel.salelivechat.module.SLChatMessageModle;
import com.dramevel.salelivechat.util.ChatTextParser;

/**
 * Turns chat messages from the server into ChatMessageModle for the chat list and barrage, and
 * the user's input into the text-flow message the server takes; the parsing is ChatTextParser's.
 */
public class ChatMessageFactory {
    private static final ChatMessageFactory INSTANCE = new ChatMessageFactory();

    public static ChatMessageFactory getInstance() {
        return INSTANCE;
    }

    /**
     * Returns null when the parser yields no message, so callers must check; isOfficial and
     * isHaveAt are passed through to the parser untouched.
     */
    public ChatMessageModle createMessage(ChatWebModle webModle, boolean isOfficial, boolean isHaveAt) {
        SLChatMessageModle parsed = ChatTextParser.getInstance().toMessageModel(webModle, isOfficial, isHaveAt);
        if (parsed == null) {
            return null;
        }
        ChatMessageModle msg = new ChatMessageModle();
        msg.setName(parsed.getName());
        // Type and account type come from the raw message, not the parsed one; the remaining
        // fields come from the parser.
        msg.setType(webModle.getType());
        msg.setAccountType(webModle.getAccountType());
        msg.setMsgSource(parsed.getMsgSource());
        msg.setTime(parsed.getTime());
        msg.setMsgType(parsed.getMsgType());
        msg.setMsgList(parsed.getMsgList());
        msg.setRecordDuration(parsed.getRecordDuration());
        msg.setRecordId(parsed.getRecordId());
        msg.setRecordUrl(parsed.getRecordUrl());
        return msg;
    }

    public String formatMessage(String text, Context context) {
        return ChatTextParser.getInstance().toFlowXml(text, context);
    }
}
