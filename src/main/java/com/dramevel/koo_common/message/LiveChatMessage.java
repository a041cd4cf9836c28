/*
 * Builds live-chat messages as JSON strings and posts them to a server URL. Settings come from one
 * shared instance created by init. Each message method fills a repoData object and passes it to
 * buildMessage. buildMessage wraps repoData with the separator, live and user fields and a numeric
 * type code. send posts the resulting string and ignores the response.
 */
package com.dramevel.koo_common.message;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.dramevel.koo_common.reporting.JsonHttpClient;
import com.dramevel.koo_common.reporting.ResponseCallback;

import java.util.ArrayList;

public class LiveChatMessage {

    public String serverUrl;

    private String separator;
    private long liveId;
    private long userId;
    private String userName;
    private int liveType;


    /**
     * Before init has run, each call returns a new, unstored instance from the no-argument
     * constructor, with null strings and zero ids.
     */
    public static LiveChatMessage getInstance() {
        if (instance == null) {
            return new LiveChatMessage();
        }
        return instance;
    }

    private static LiveChatMessage instance;

    /**
     * Double-checked locking means only the first call creates the instance; later calls with
     * other values are ignored.
     */
    public static void init(String serverUrl, String separator, long liveId, long userId, String userName, int liveType) {
        if (instance == null) {
            synchronized (LiveChatMessage.class) {
                if (instance == null) {
                    instance = new LiveChatMessage(serverUrl, separator, liveId, userId, userName, liveType);
                }
            }
        }
    }

    public LiveChatMessage() {

    }

    public LiveChatMessage(String serverUrl, String separator, long liveId, long userId, String userName, int liveType) {
        this.serverUrl = serverUrl;
        this.separator = separator;
        this.liveId = liveId;
        this.userId = userId;
        this.userName = userName;
        this.liveType = liveType;
    }

    public String couponMessage(ArrayList<CouponMessageItem> array) {
        JSONObject repoData = new JSONObject();
        repoData.put("couponArray", array);
        return buildMessage(1002, repoData);
    }

    /**
     * The id is stored as a string, so productMessage(42) gives type 2002 with repoData
     * {"productId":"42"}.
     */
    public String productMessage(int productId) {
        JSONObject repoData = new JSONObject();
        repoData.put("productId", String.valueOf(productId));
        return buildMessage(2002, repoData);
    }

    public String adMessage(String adImgUrl, String clickUrl) {
        JSONObject repoData = new JSONObject();
        repoData.put("adImgUrl", adImgUrl);
        repoData.put("clickUrl", clickUrl);
        return buildMessage(3003, repoData);
    }

    public String answerMessage(int isAnswer, String answer) {
        JSONObject repoData = new JSONObject();
        repoData.put("isAnswer", isAnswer);
        // When isAnswer is 0, the answer text is left out and only the flag is sent.
        if (isAnswer != 0) {
            repoData.put("answer", answer);
        }
        return buildMessage(4003, repoData);
    }

    public String qrcodeMessage(String qrcodeUrl) {
        JSONObject repoData = new JSONObject();
        repoData.put("qrcodeUrl", qrcodeUrl);
        return buildMessage(5001, repoData);
    }

    /**
     * The type codes used are 1002 for coupons, 2002 for a product, 3003 for an ad, 4003 for an
     * answer and 5001 for a QR code.
     */
    private String buildMessage(int type, JSONObject repoData) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("sep", separator);
        jsonObject.put("liveId", liveId);
        jsonObject.put("userId", userId);
        jsonObject.put("userName", userName);
        jsonObject.put("liveType", liveType);
        jsonObject.put("type", type);
        jsonObject.put("repoData", repoData);
        return jsonObject.toString();
    }

    public void send(String message) {
        // An empty URL or message returns with no request; otherwise the client is initialized
        // before every post.
        if (TextUtils.isEmpty(serverUrl) || TextUtils.isEmpty(message)) {
            return;
        }
        JsonHttpClient.initClient();
        JsonHttpClient.postJson(serverUrl, message,
                new ResponseCallback() {
                    // Both callbacks are empty, so neither success nor failure reaches the caller.
                    @Override
                    public void onSuccess(String id) {
                    }

                    @Override
                    public void onFailure(int code, Exception e) {
                    }
                });
    }
}
