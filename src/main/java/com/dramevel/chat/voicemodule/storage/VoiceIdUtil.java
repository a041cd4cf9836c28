package com.dramevel.chat.voicemodule.storage;

/**
 * Names of voice message files, made from a timestamp, and the storage key of a message id or
 * path (its last path segment).
 */
public class VoiceIdUtil {

    public static String generateId(String timestamp) {
        return timestamp + ".mp3";
    }

    public static String generate(String timestamp) {
        return generateId(timestamp);
    }

    public static String toKey(String id) {
        if (id == null) {
            return "";
        }
        return id.substring(id.lastIndexOf('/') + 1);
    }
}
