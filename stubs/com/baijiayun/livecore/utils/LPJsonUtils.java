// Stand-in for the vendor live SDK's JSON helper (com.baijiayun.livecore, not served): Gson underneath.
package com.baijiayun.livecore.utils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

public class LPJsonUtils {
    private static final Gson gson = new Gson();

    public static <T> T parseString(String json, Class<T> type) {
        return gson.fromJson(json, type);
    }

    public static <T> T parseJsonObject(JsonObject json, Class<T> type) {
        return gson.fromJson(json, type);
    }
}
