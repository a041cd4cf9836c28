/*
 * Fetches a room's file list with an HTTP GET to the configured files URL and reports every entry
 * to an OnFileReqHandler. On a parsed reply, onSuccess fires once before any onReqResult, then one
 * onReqResult follows per element of the "files" array, carrying its fileurl, filename and fileid,
 * a fixed type of "0" and its size, or 0 when the size is absent. Parse failures and transport
 * errors both end in onError, with -1 as the code for parse failures and the exception message as
 * text.
 */
package com.dramevel.koo_main.handler;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dramevel.koo_main.config.ConfigType;
import com.dramevel.koo_main.config.GK;
import com.dramevel.koo_main.net.HttpRequest;

public class FileReqHandler {

    public interface OnFileReqHandler {
        void onSuccess();

        void onError(int errorId, String msg);

        void onReqResult(String host, String fileName, String id, String type, long size);
    }

    public static FileReqHandler create() {
        return new FileReqHandler();
    }

    /**
     * mClassId is appended as it stands as the roomid query parameter; the listener may be null,
     * in which case every result is dropped.
     */
    public void reqFileList(String mClassId, final OnFileReqHandler onFileReqHandler) {
        HttpRequest reqFile = new HttpRequest();
        reqFile.setIResponseCallBack(new HttpRequest.IResponseListener() {

            @Override
            public void onSuccess(String info) {
                try {
                    JSONObject allObj = JSON.parseObject(info);
                    JSONArray fileArray = allObj.getJSONArray("files");
                    // Fires before the loop, so an exception while reading an entry reaches
                    // onError after onSuccess and after any onReqResult calls already made.
                    if (onFileReqHandler != null) {
                        onFileReqHandler.onSuccess();
                    }
                    for (int i = 0; i < fileArray.size(); i++) {
                        JSONObject jso = fileArray.getJSONObject(i);
                        String strUrl = jso.getString("fileurl");
                        String strTitle = jso.getString("filename");
                        String strId = jso.getString("fileid");

                        // The type is always "0" here; a present size is read with getLong, so a
                        // size of 2048 arrives as 2048 and a missing one as 0.
                        String strType = "0";
                        long strSize = 0;
                        if (jso.containsKey("size")) {
                            strSize = jso.getLong("size");
                        }
                        if (onFileReqHandler != null) {
                            onFileReqHandler.onReqResult(strUrl, strTitle, strId, strType, strSize);
                        }
                    }
                } catch (Exception e) {
                    if (onFileReqHandler != null) {
                        onFileReqHandler.onError(-1, e.getMessage());
                    }
                }
            }

            // Transport failures pass the HttpRequest code and message through unchanged.
            @Override
            public void onError(int code, String msg) {
                if (onFileReqHandler != null) {
                    onFileReqHandler.onError(code, msg);
                }
            }
        });
        String filesUrl = (String) GK.getConfiguration(ConfigType.filesurl.name());
        reqFile.requestGet(filesUrl + "?roomid=" + mClassId);
    }
}
