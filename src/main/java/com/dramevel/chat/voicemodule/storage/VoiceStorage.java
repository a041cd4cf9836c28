package com.dramevel.chat.voicemodule.storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Remembers voice messages by key in preferences: the recorded files, and the upload state of a
 * message ("0" uploading, "1" sent, "2" failed).
 */
public class VoiceStorage {
    private static SharedPreferences preferences;

    public static void init(Context context) {
        if (preferences == null) {
            preferences = context.getApplicationContext().getSharedPreferences("chat_voice", Context.MODE_PRIVATE);
        }
    }

    public static void save(String key, String value) {
        put(key, value);
    }

    public static void put(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public static String get(String key) {
        return preferences.getString(key, "");
    }

    public static void putState(String key, String state) {
        put(key, state);
    }

    public static String getState(String key) {
        return get(key);
    }
}
