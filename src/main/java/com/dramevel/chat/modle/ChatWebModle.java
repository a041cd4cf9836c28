package com.dramevel.chat.modle;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * One chat message as the room hands it to the chat views: sender name, text, type, account type,
 * source (0 another user, 1 the user) and time, or a recorded voice message.
 */
public class ChatWebModle {
    private String name;
    private String msg;
    private int type;
    private int accountType;
    private int msgSource;
    private long time;
    private VoiceRecordData recordData;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getAccountType() {
        return accountType;
    }

    public void setAccountType(int accountType) {
        this.accountType = accountType;
    }

    public int getMsgSource() {
        return msgSource;
    }

    public void setMsgSource(int msgSource) {
        this.msgSource = msgSource;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    /** The server's message time, milliseconds or "yyyy-MM-dd HH:mm:ss", as milliseconds. */
    public long getTime(String time) {
        try {
            return Long.parseLong(time);
        } catch (NumberFormatException e) {
            try {
                return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(time).getTime();
            } catch (ParseException e1) {
                return System.currentTimeMillis();
            }
        }
    }

    public VoiceRecordData getRecordData() {
        return recordData;
    }

    public void setRecordData(VoiceRecordData recordData) {
        this.recordData = recordData;
    }

    /** A voice message: its length in seconds, its id and the address to play it from. */
    public static class VoiceRecordData {
        private String duration;
        private String id;
        private String url;

        public VoiceRecordData(String duration, String id, String url) {
            this.duration = duration;
            this.id = id;
            this.url = url;
        }

        public String getDuration() {
            return duration;
        }

        public String getId() {
            return id;
        }

        public String getUrl() {
            return url;
        }
    }
}
