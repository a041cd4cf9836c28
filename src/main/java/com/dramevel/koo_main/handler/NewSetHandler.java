/*
 * Decides the value passed to onShowNum by fetching a configuration list once, as soon as the
 * handler is constructed. The reply's "hiddenNum" array holds class ids, and a match with classId
 * gives onShowNum(false), otherwise onShowNum(true). Transport errors, parse failures and a
 * missing array call nothing, so the listener may never hear back.
 */
package com.dramevel.koo_main.handler;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dramevel.koo_main.config.ConfigType;
import com.dramevel.koo_main.config.GK;
import com.dramevel.koo_main.net.HttpRequest;

import java.util.Random;

public class NewSetHandler {

    private OnNewSetHandlerListener listener;
    private String classId;

    public interface OnNewSetHandlerListener {
        void onShowNum(boolean isShow);
    }

    public NewSetHandler(String classId, OnNewSetHandlerListener listener) {
        this.listener = listener;
        this.classId = classId;
        // Both fields are set before start() because the response callback reads them; no other
        // method starts the request.
        start();
    }

    private void start() {
        HttpRequest httpRequest = new HttpRequest();
        httpRequest.setIResponseCallBack(new HttpRequest.IResponseListener() {
            @Override
            public void onSuccess(String s) {
                try {
                    JSONObject allObj = JSON.parseObject(s);
                    JSONArray hiddenNumArr = allObj.getJSONArray("hiddenNum");
                    int size = hiddenNumArr.size();
                    for (int i = 0; i < size; i++) {
                        String hiddenNumClassId = hiddenNumArr.getString(i);
                        // Matching is exact and case-sensitive; the first match returns at once,
                        // so duplicate ids change nothing, and null entries are skipped.
                        if (hiddenNumClassId != null && hiddenNumClassId.equals(classId)) {
                            if (listener != null) {
                                listener.onShowNum(false);
                            }
                            return;
                        }
                    }
                    if (listener != null) {
                        listener.onShowNum(true);
                    }
                } catch (Exception e) {
                    //do nothing...
                }
            }

            @Override
            public void onError(int errorId, String msg) {

            }
        });
        // A random number from 0 to 99999 is sent as the random query parameter, so repeated
        // requests rarely share the same URL.
        int rand = new Random().nextInt(100000);
        httpRequest.requestGet(GK.getConfiguration(ConfigType.newseturl.name()) + "?random=" + rand);
    }
}
