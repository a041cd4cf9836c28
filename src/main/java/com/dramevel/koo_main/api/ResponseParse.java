/*
 * Static accessors that parse a whole JSON response string with fastjson on every call and return
 * one field from it. A caller reading both code and data parses the text twice.
 */
package com.dramevel.koo_main.api;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public class ResponseParse {
    public static int getCode(String responseJson) {
        // getInteger gives null when "code" is absent, and unboxing that null to int throws
        // NullPointerException. checkOK behaves the same way.
        return JSON.parseObject(responseJson).getInteger("code");
    }

    public static boolean checkOK(String responseJson) {
        int code = JSON.parseObject(responseJson).getInteger("code");
        return code == 0;
    }

    public static String getMsg(String responseJson) {
        // Reads the key "msg", whereas DataRequest reads "message" from its responses.
        String msg = JSON.parseObject(responseJson).getString("msg");
        return msg;
    }

    public static String getData(String responseJson) {
        // When "data" is an object or array, getString returns it as JSON text.
        String msg = JSON.parseObject(responseJson).getString("data");
        return msg;
    }

    public static JSONObject getDataObj(String responseJson) {
        JSONObject data = JSON.parseObject(responseJson).getJSONObject("data");
        return data;
    }

    /**
     * The second argument names the key to read, despite its name. A missing key gives null.
     */
    public static JSONArray getDataArray(String responseJson, String msg) {
        JSONArray array = JSON.parseObject(responseJson).getJSONArray(msg);
        return array;
    }

    public static JSONArray getDatas(String responseJson) {
        JSONArray array = JSON.parseObject(responseJson).getJSONArray("data");
        return array;
    }

    public static String getSession(String responseJson) {
        JSONObject dataJson = JSON.parseObject(responseJson).getJSONObject("data");
        // Returns null when "data" has no "session" key. A response without any "data" object
        // throws here instead.
        if (dataJson.containsKey("session")) {
            return dataJson.getString("session");
        } else {
            return null;
        }
    }
}
