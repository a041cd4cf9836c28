/*
 * Sends one analytics event as a form POST. report chains three steps: buildEvent turns the stored
 * user fields into a JSON event, buildBody wraps that event with the log type and a client
 * timestamp in a form body, and send hands the body to JsonHttpClient.postBody with appId as its
 * first argument. init must run first to give the shared instance its appId, and setParams must
 * supply userId and logType. If any of these is missing, a step yields null and the event is
 * dropped without any signal. Both response callbacks are empty, so the caller never learns
 * whether the post succeeded or failed.
 */
package com.dramevel.koo_common.actionreport;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.dramevel.koo_common.reporting.JsonHttpClient;
import com.dramevel.koo_common.reporting.ResponseCallback;
import com.dramevel.koo_common.report.LiveReporter;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import okhttp3.RequestBody;
import okhttp3.FormBody;

public class ActionReportUtil {
    public static ActionReportUtil instance;

    private String gkId;
    private String sep;
    private String logType;
    private String userId;
    private String appId;

    /**
     * When init has not run, this returns a new object that is not stored and whose appId is null,
     * so its send returns without posting.
     */
    public static ActionReportUtil getInstance() {
        if (instance == null) {
            return new ActionReportUtil();
        }
        return instance;
    }

    /**
     * Double-checked creation: only the first call made while instance is null sets appId, and
     * later calls are ignored even if they pass a different appId.
     */
    public static void init(String appId) {
        if (instance == null) {
            synchronized (LiveReporter.class) {
                if (instance == null) {
                    instance = new ActionReportUtil(appId);
                }
            }
        }
    }

    private ActionReportUtil(String appId) {
        this.appId = appId;
    }

    public ActionReportUtil() {
    }

    public void setParams(String logType, String userId, String sep, String gkId) {
        this.logType = logType;
        this.userId = userId;
        this.sep = sep;
        this.gkId = gkId;
    }

    public void report(String eventId) {
        send(buildBody(buildEvent(eventId)));
    }

    private JSONObject buildEvent(@EVENT String eventId) {
        JSONObject event = new JSONObject();
        event.put("platform", "Android");
        event.put("event_id", eventId);
        // The method returns here before adding sep and gk_id, so a null or empty userId produces
        // no event at all, and buildBody then returns null.
        if (TextUtils.isEmpty(userId)) {
            return null;
        } else {
            event.put("user_id", userId);
        }
        event.put("sep", sep);
        event.put("gk_id", gkId);
        return event;
    }

    private RequestBody buildBody(JSONObject event) {
        if (TextUtils.isEmpty(logType) || event == null) {
            return null;
        }
        // The clits field carries the current epoch milliseconds, so two reports of the same event
        // still produce different bodies.
        return new FormBody.Builder()
                .add("content", event.toJSONString())
                .add("logtype", logType)
                .add("appid", "")
                .add("sign", "")
                .add("clits", String.valueOf(System.currentTimeMillis()))
                .build();
    }


    /**
     * Returns silently when appId is missing or an earlier step yielded null, so the HTTP client
     * is never touched in those cases.
     */
    public void send(RequestBody body) {
        if (TextUtils.isEmpty(appId) || body == null) {
            return;
        }
        JsonHttpClient.initClient();
        JsonHttpClient.postBody(appId, body, new ResponseCallback() {
            @Override
            public void onSuccess(String response) {
            }

            @Override
            public void onFailure(int statusCode, Exception e) {
            }
        });
    }

    /**
     * Marks event id parameters only in source; with SOURCE retention it is discarded on
     * compilation and adds no runtime checks.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface EVENT {
    }
}
