/*
 * Parses JSON server lists into AddrListManager objects and reads a title string out of a JSON
 * object. Each address is a "host:port" string split on ':', with piece 0 as the host and piece 1
 * parsed as an int port, then added with a third argument of 0.
 */
package com.dramevel.koo_main.utils.json;

import com.dramevel.koo_main.manager.AddrListManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Json转换工具
 */

public class JsonUtils {

    /**
     * Each array element must be an object with an "addr" value. A missing or non-numeric port
     * throws, and the exception reaches the caller with no partial result.
     */
    public static AddrListManager getPlayBackServer(JSONArray jsonArray) throws Exception {
        AddrListManager chatListManager = new AddrListManager();
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObj = (JSONObject) jsonArray.get(i);
                String addr = String.valueOf(jsonObj.get("addr"));
                String url = addr.split(":")[0];
                int port = Integer.parseInt(addr.split(":")[1]);
                chatListManager.addAddr(url, port, 0);
            }
        } catch (Exception e) {
            throw e;
        }
        return chatListManager;
    }

    /**
     * Returns null when the text does not begin with a JSON object, because a non-object value
     * fails the cast and is caught. A missing or malformed "addr" array throws to the caller.
     */
    public static AddrListManager getChatListByJson(String content) throws Exception {
        //json格式的字符串
        JSONTokener jsonParser = new JSONTokener(content);
        AddrListManager addrListManager = new AddrListManager();

        // 此时还未读取任何json文本，直接读取就是一个JSONObject对象。
        // 如果此时的读取顺序是整个json文本的顺序，则可以确定该JSONObject对象代表一个json对象。
        JSONObject jsonObject = null;
        try {
            jsonObject = (JSONObject) jsonParser.nextValue();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        if (jsonObject == null)
            return null;

        try {
            JSONArray jsonArray = (JSONArray) jsonObject.get("addr");
            for (int i = 0; i < jsonArray.length(); i++) {
                String chatAddr = (String) jsonArray.get(i);
                Map<String, Object> hashMap = new HashMap<>();
                String url = chatAddr.split(":")[0];
                // For "host:8080" the url is "host" and the port is 8080.
                int port = Integer.parseInt(chatAddr.split(":")[1]);
                addrListManager.addAddr(url, port, 0);
            }
        } catch (Exception e) {
            throw e;
        }
        return addrListManager;
    }

    /**
     * Returns an empty string when the text is not a JSON object, has no "title" key, or holds a
     * title that is not a string.
     */
    public static String getTitle(String content) {
        JSONObject jsonObject = null;
        try {
            JSONTokener jsonParser = new JSONTokener(content);
            jsonObject = (JSONObject) jsonParser.nextValue();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (jsonObject == null)
            return "";    //防空处理

        try {
            if (jsonObject.has("title")) {
                String title = (String) jsonObject.get("title");
                return title;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
