/*
 * Fetches the ordered list of play types for a given type key and lets callers step through it,
 * checking whether the current entry is the xunlei type. start sends a GET to the playtypeurl
 * config value plus "/" plus the key, and copies each string of the downtype array into
 * playTypeList. isXunLei reads the entry at index, and switchNext moves index forward with
 * wrap-around. Request errors are ignored, so the list stays empty and isXunLei() returns false.
 */
package com.dramevel.koo_main.handler;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dramevel.koo_main.config.ConfigType;
import com.dramevel.koo_main.config.GK;
import com.dramevel.koo_main.net.HttpRequest;

import java.util.ArrayList;
import java.util.List;

public class PlayTypeHandler {

    public static final String XUNLEI = "xunlei";
    public static final String BAISHAN = "baishancloud";

    private int index = 0;

    private List<String> playTypeList = new ArrayList<>();

    private boolean isXunLei = true;

    /**
     * Each successful response appends to playTypeList without clearing it, so entries from
     * earlier calls stay in front.
     */
    public void start(String playType) {
        HttpRequest request = new HttpRequest();
        request.setIResponseCallBack(new HttpRequest.IResponseListener() {
            @Override
            public void onSuccess(String result) {

                try {
                    JSONObject jsStr = JSON.parseObject(result);
                    JSONArray jsonArray = jsStr.getJSONArray("downtype");
                    for (int i = 0; i < jsonArray.size(); i++) {
                        playTypeList.add(jsonArray.getString(i));
                    }
                    if (!(playTypeList == null || playTypeList.size() <= 0)) {
                        if (XUNLEI.equals(playTypeList.get(0))) {
                            isXunLei = true;
                        }
                    }
                } catch (Exception e) {
                    isXunLei = false;
                }

            }

            @Override
            public void onError(int code, String e) {

            }
        });
        request.requestGet(GK.getConfiguration(ConfigType.playtypeurl.name()) + "/" + playType);
    }

    public boolean isXunLei() {
        // Returns false for an empty list or an index outside it. Example: with
        // ["xunlei","baishancloud"], index 0 gives true and index 1 gives false.
        if (playTypeList == null || playTypeList.size() == 0 || index >= playTypeList.size() || index < 0) {
            return false;
        }
        if (XUNLEI.equals(playTypeList.get(index))) {
            return true;
        }
        return false;
    }

    public void switchNext() {
        // Example with three entries: index goes 0, 1, 2, then back to 0. With an empty list,
        // size-1 is -1, so index is set to 0.
        if (index < (playTypeList.size() - 1)) {
            index += 1;
        } else {
            index = 0;
        }
    }

    public void switchBaiShan() {
        isXunLei = false;
    }
}
