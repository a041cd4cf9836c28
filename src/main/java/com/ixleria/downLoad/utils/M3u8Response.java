package com.ixleria.downLoad.utils;

/**
 * Outcome of fetching a playlist: 0 for success, otherwise an error code and message.
 */
public class M3u8Response {
    private int code;
    private String message;

    public M3u8Response(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
