/*
 * Builds javascript: URL strings that a WebView can load to call back into page scripts, and
 * extracts a token from a JSON bridge message. The record and camera builders all call
 * window['ixleriaApp2jsBridge.callback'] with an object holding an event name, the status, the
 * token in single quotes and, for stop-recording and camera, the audio or image URL; the last two
 * builders call page functions directly.
 */
package com.ixleria.android.webview;

import com.google.gson.Gson;
import com.ixleria.android.kouyu.spoken.model.WebTokenJson;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 * Description: 创建js脚本
 */
@NBSInstrumented
public class WebJsScripts {

    public static String buildTestRecordScript(int status, String token) {
        return "javascript:window['ixleriaApp2jsBridge.callback']({__name: 'XDFtestRecord'," +
                "__status: " + status + "" +
                ",__token:'" + token + "'" +
                "})";
    }

    /**
     * Returns the default "1" unless the message mentions __token and parses as WebTokenJson; any
     * parse exception is swallowed and leaves the default in place.
     */
    public static String parseToken(String message) {
        String token = "1";
        if (message != null && message.contains("__token")) {
            try {
                Gson gson = new Gson();
                WebTokenJson localInfo = NBSGsonInstrumentation.fromJson(gson,message, WebTokenJson.class);
                token = localInfo.get__token();
            } catch (Exception ex) {

            }
        }
        return token;
    }

    public static String buildStopRecordScript(int status, String url, String token) {
        return "javascript:window['ixleriaApp2jsBridge.callback']({__name: 'XDFStopRecord'," +
                "__status:" + status + "" +
                ",__token:'" + token + "'" +
                ",__audioUrl:'" + url + "'" +
                "})";
    }


    public static String buildTakeCameraScript(int status, String token, String imageUrl) {
        return "javascript:window['ixleriaApp2jsBridge.callback']({__name: 'takeCamera'," +
                "__status:" + status + "" +
                ",__token:'" + token + "'" +
                ",__imageUrl:'" + imageUrl + "'" +
                "})";
    }

    public static String buildScrollToTopScript() {
        return "javascript:window.goTop()";
    }

    public static String buildSearchClickedScript() {
        return "javascript:window.searchClicked()";
    }
}
