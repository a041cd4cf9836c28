package com.dramevel.chat;

/**
 * Constants of the chat module: barrage (danmaku) types, input error codes and the emoji set.
 */
public class ChatConstants {
    /** Barrage types: highlighted ones are shown before the queued normal ones. */
    public static final String BARRAGE_TYPE_NORMAL = "normal";
    public static final String BARRAGE_TYPE_HIGHLIGHT = "highlight";
    public static final String BARRAGE_TYPE_SELF = "self";
    public static final String PRIORITY_BARRAGE_TYPE = BARRAGE_TYPE_HIGHLIGHT;
    public static final String BARRAGE_STYLE_NORMAL = BARRAGE_TYPE_NORMAL;
    public static final String BARRAGE_STYLE_HIGHLIGHT = BARRAGE_TYPE_HIGHLIGHT;
    public static final String BARRAGE_OTHER_STYLE = BARRAGE_TYPE_NORMAL;
    public static final String BARRAGE_SELF_STYLE = BARRAGE_TYPE_SELF;
    public static final String BARRAGE_STYLE = BARRAGE_TYPE_NORMAL;
    public static String barrageType = BARRAGE_TYPE_NORMAL;

    /** Input errors: an empty message, and a message too long or sent too often. */
    public static final int MSG_EMPTY = 1;
    public static final int MSG_TOO_LONG = 2;
    public static final int ERROR_EMPTY = MSG_EMPTY;
    public static final int ERROR_TOO_MANY = MSG_TOO_LONG;
    public static final int SEND_ERROR_EMPTY = MSG_EMPTY;
    public static final int SEND_ERROR_TOO_MANY = MSG_TOO_LONG;
    public static final int ERROR_SEND_NULL_MSG = MSG_EMPTY;
    public static final int ERROR_SEND_MORE_MSG = MSG_TOO_LONG;

    public static final String CHAT_KEY = "chat";
    /** Emoji images are assets under EMOJI_DIR; a chat message names one as IMAGE_URL_PREFIX + name. */
    public static final String EMOJI_DIR = "face";
    public static final String EMOJI_GROUP = EMOJI_DIR;
    public static final String EMOJ_GROUP_NAME = EMOJI_GROUP;
    public static final String EMOJI_GROUP_PATH = EMOJI_DIR;
    public static final String IMAGE_URL_PREFIX = "emoji://";
    public static final String DELETE_EMOJI = "[delete]";
}
