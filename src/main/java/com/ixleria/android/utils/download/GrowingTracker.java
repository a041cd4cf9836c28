/*
 * Sends GrowingIO events and builds the common properties attached to them.
 */
package com.ixleria.android.utils.download;

import android.text.TextUtils;

import com.growingio.android.sdk.collection.GrowingIO;
import com.ixleria.android.model.User;
import com.ixleria.android.utils.UserManager;

import org.json.JSONObject;

/**
 * GrowingIO 统计工具类
 */
public class GrowingTracker {

    public static void trackEvent(String event) {
        // Any Exception from GrowingIO is swallowed, so a tracking failure does not reach the
        // caller.
        try {
            GrowingIO.getInstance().track(event);
        } catch (Exception e) {

        }
    }

    public static void trackEventWithData(String event, JSONObject json) {

        // A null payload drops the event, and unlike trackEvent exceptions here are not caught.
        if (json != null) {
            GrowingIO.getInstance().track(event, json);
        }
    }


    public static JSONObject buildCommonParams() {
        JSONObject json = new JSONObject();
        try {
            // The time is stored as a string of epoch milliseconds.
            json.put("KooCurrentTime", "" + System.currentTimeMillis()); //用户行为发生的时间 (当前时间)
            json.put("KooUserID", getUserId());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    public static String getUserId() {
        User user = UserManager.getCurrentUser();

        // Falls back to the literal string "null" when there is no user or the id is empty, so the
        // property is never empty.
        String userId = "null";

        if (user != null && !TextUtils.isEmpty(user.getUser_id())) {
            userId = user.getUser_id();
        }

        return userId;
    }
}
