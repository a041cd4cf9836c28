/*
 * Builds JSON report messages about live-room interaction and posts them to a configured URL. init
 * creates the shared instance once with the room and user details. The request methods each wrap a
 * small payload with those details through buildEnvelope and return the text. Building and sending
 * are separate steps, so callers pass a built envelope into sendReport.
 */
package com.dramevel.koo_common.report;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.dramevel.koo_common.reporting.JsonHttpClient;
import com.dramevel.koo_common.reporting.ResponseCallback;
import com.dramevel.koo_log.KLog;

public class LiveReporter {

    private static volatile LiveReporter instance;
    private String platform = "android";
    public String url;
    private String separator;
    private long liveId;
    private long userId;
    private String userName;
    private int liveType;

    /**
     * Before init runs, each call returns a new unconfigured reporter that is not stored; its url
     * is null, so its sendReport returns without posting.
     */
    public static LiveReporter getInstance() {
        if (instance == null) {
            return new LiveReporter();
        }
        return instance;
    }

    /**
     * Double-checked locking on the volatile field: only the first call creates the instance, and
     * later calls with different values are ignored.
     */
    public static void init(String url, String separator, long liveId, long userId, String userName, int liveType) {
        if (instance == null) {
            synchronized (LiveReporter.class) {
                if (instance == null) {
                    instance = new LiveReporter(url, separator, liveId, userId, userName, liveType);
                }
            }
        }
    }

    public LiveReporter() {

    }

    public LiveReporter(String url, String separator, long liveId, long userId, String userName, int liveType) {
        this.url = url;
        this.separator = separator;
        this.liveId = liveId;
        this.userId = userId;
        this.userName = userName;
        this.liveType = liveType;
    }

    public String requestInteractType(int type) {
        JSONObject repoData = new JSONObject();
        repoData.put("type", type);
        // Each request has its own outer code, 6001 to 6006; the caller's type travels inside
        // repoData, e.g. type 2 gives repoData {"type":2} under outer type 6001.
        return buildEnvelope(6001, repoData);
    }

    public String requestInteractState(int type) {
        JSONObject repoData = new JSONObject();
        repoData.put("type", type);
        return buildEnvelope(6002, repoData);
    }

    public String requestCancel() {
        JSONObject repoData = new JSONObject();
        return buildEnvelope(6003, repoData);
    }

    public String requestSpeakers() {
        JSONObject repoData = new JSONObject();
        return buildEnvelope(6004, repoData);
    }

    public String requestRaiseHand() {
        JSONObject repoData = new JSONObject();
        return buildEnvelope(6005, repoData);
    }

    public String requestQuit() {
        JSONObject repoData = new JSONObject();
        return buildEnvelope(6006, repoData);
    }

    // 将上报数据包装进带直播与用户信息的消息体
    private String buildEnvelope(int type, JSONObject repoData) {
        JSONObject envelopeData = new JSONObject();
        envelopeData.put("sep", separator);
        envelopeData.put("liveId", liveId);
        envelopeData.put("userId", userId);
        envelopeData.put("userName", userName);
        envelopeData.put("devType", platform);
        envelopeData.put("liveType", liveType);
        envelopeData.put("type", type);
        envelopeData.put("repoData", repoData);
        return envelopeData.toString();
    }

    public void sendReport(String envelope) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (TextUtils.isEmpty(envelope)) {
            return;
        }
        // The client is initialised on every send; the response body is only logged and failures
        // are dropped, so the caller learns nothing of the outcome.
        JsonHttpClient.initClient();
        JsonHttpClient.postJson(url, envelope, new ResponseCallback() {
            @Override
            public void onSuccess(String body) {
                KLog.info("body:" + body);
            }

            @Override
            public void onFailure(int code, Exception e) {
            }
        });
    }
}
