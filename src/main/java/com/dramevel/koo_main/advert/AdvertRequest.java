/*
 * Singleton that fetches the ads for a room over HTTP and keeps the parsed list. From that list it
 * picks the whiteboard ad (position "1") and the chat ad (position "2"). requestAd issues a GET to
 * /RoomAd with the room id. On success it replaces the stored list with the reply's "ads" entries
 * and hands the first match for each position to the listener. Any parse failure or HTTP error
 * reaches the listener as code -1 with the message "error".
 */
package com.dramevel.koo_main.advert;

import com.dramevel.koo_main.config.ConfigType;
import com.dramevel.koo_main.config.GK;
import com.dramevel.koo_main.net.HttpRequest;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdvertRequest {

    /**
     * Created when the class loads, so the constructor reads GK configuration at that moment.
     */
    public static AdvertRequest instance = new AdvertRequest();

    //广告位置：
    //1.白板底部
    public static String POSITION_NORMAL = "1";

    //2、聊天表情包下方的广告条
    public static String POSITION_CHAT = "2";

    private List<AdvertInfo> advertInfoList = new ArrayList<>();

    private String adUrl;

    private OnAdverRequestListener onAdverRequestListener;

    private AdvertRequest() {
        // String.valueOf turns a null configuration value into the text "null" rather than a null
        // reference.
        adUrl = String.valueOf(GK.getConfiguration(ConfigType.advertisInfoUrl.name()));
    }

    public void setOnAdverRequestListener(OnAdverRequestListener onAdverRequestListener) {
        this.onAdverRequestListener = onAdverRequestListener;
    }

    public interface OnAdverRequestListener {
        void onSuccess(AdvertInfo whiteBoardAd, AdvertInfo chatAd);

        void onError(int code, String errorInfo);
    }

    public static AdvertRequest getInstance() {

        return instance;

    }

    /**
     * Returns the first ad whose position equals POSITION_NORMAL. It returns null when none
     * matches, including before any request has succeeded.
     */
    public AdvertInfo getWhiteBoardAD() {
        for (int i = 0; i < advertInfoList.size(); i++) {
            AdvertInfo adv = advertInfoList.get(i);
            if (POSITION_NORMAL.equals(adv.getPosition())) {
                return adv;
            }
        }
        return null;
    }

    public AdvertInfo getChatAD() {
        for (int i = 0; i < advertInfoList.size(); i++) {
            AdvertInfo adv = advertInfoList.get(i);
            if (POSITION_CHAT.equals(adv.getPosition())) {
                return adv;
            }
        }
        return null;
    }

    public void requestAd(String roomId) {
        // The base URL is read again on every request, so configuration set after construction is
        // picked up.
        adUrl = String.valueOf(GK.getConfiguration(ConfigType.advertisInfoUrl.name()));
        // For example, roomId 42 gives <adUrl>/RoomAd?roomid=42; the id is appended without
        // encoding.
        String url = adUrl + "/RoomAd?roomid=" + roomId;
        HttpRequest httpRequest = new HttpRequest();
        httpRequest.setIResponseCallBack(new HttpRequest.IResponseListener() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = NBSJSONObjectInstrumentation.init(result);
                    JSONArray adsObject = jsonObject.getJSONArray("ads");
                    // The list is cleared only after the "ads" array has been found. A reply
                    // without that array keeps the previous ads, while a bad item partway through
                    // leaves the list partly refilled.
                    advertInfoList.clear();
                    for (int i = 0; i < adsObject.length(); i++) {
                        JSONObject adItem = adsObject.getJSONObject(i);
                        AdvertInfo adv = new AdvertInfo();
                        // Each of the four keys is required, because getString throws on a missing
                        // key and sends the whole reply to the error path.
                        adv.setAdUrl(adItem.getString("url"));
                        adv.setImgUrl(adItem.getString("img"));
                        adv.setTips(adItem.getString("tips"));
                        adv.setPosition(adItem.getString("position"));

                        advertInfoList.add(adv);
                    }

                    if (onAdverRequestListener != null) {
                        // With no listener set, the parsed ads are still stored and can be read
                        // later through the getters.
                        onAdverRequestListener.onSuccess(getWhiteBoardAD(), getChatAD());
                    }


                } catch (Exception e) {
                    if (onAdverRequestListener != null) {
                        onAdverRequestListener.onError(-1,"error");
                    }
                }
            }

            @Override
            public void onError(int errorType, String errorMsg) {
                if (onAdverRequestListener != null) {
                    // The HTTP error type and message are replaced by -1 and "error", the same
                    // values a parse failure produces.
                    onAdverRequestListener.onError(-1,"error");
                }
             }
        });
        httpRequest.requestGet(url);
    }
}
