package com.ixleria.kpush.modle;

/** A custom (pass-through) push message: its text and its extras as JSON. */
public class KooCustomModel {
    private final String message;
    private final String extra;

    public KooCustomModel(String message, String extra) {
        this.message = message;
        this.extra = extra;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "KooCustomModel{message='" + message + "', extra='" + extra + "'}";
    }
}
