/*
 * Turns JSON strings from the server into bean objects: the gateway service list, a received ad
 * message, and the bare pack_type of any message. Each method creates its result before parsing
 * and catches JSONException, so it always returns an object. On a parse error that object keeps
 * whatever fields were set before the failing step. Optional fields use opt* getters, which fall
 * back to 0 or an empty string when a key is absent.
 */
package com.dramevel.gkandroidsdkad.utils;

import com.dramevel.gkandroidsdkad.bean.GwListBean;
import com.dramevel.gkandroidsdkad.bean.ReceiveAdBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageParser {

    public static GwListBean parseServiceList(String json) {

        GwListBean gwListBean = new GwListBean();
        try {
            JSONObject jsonObject = new JSONObject(json);
            gwListBean.setCode(jsonObject.optInt("code"));
            gwListBean.setMessage(jsonObject.optString("message"));
            String base64Data = jsonObject.optString("data");
            // The data field is read as a string, not an array. It goes through
            // AdImageUrlBuilder.decode, and the decoded text must itself parse as a JSON array;
            // otherwise only code and message are filled.
            JSONArray jsonArray = new JSONArray(AdImageUrlBuilder.decode(base64Data));
            List<GwListBean.ServiceItem> items = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jo = jsonArray.getJSONObject(i);
                GwListBean.ServiceItem serviceItem = new GwListBean.ServiceItem();
                serviceItem.setServiceId(jo.optInt("service_id"));
                serviceItem.setServiceName(jo.optString("service_name"));
                serviceItem.setServiceType(jo.optString("service_type"));
                serviceItem.setTcpAddr(jo.optString("tcp_addr"));
                serviceItem.setUdpAddr(jo.optString("udp_addr"));
                serviceItem.setHttpAddr(jo.optString("http_addr"));
                serviceItem.setWebsocketAddr(jo.optString("websocket_addr"));
                serviceItem.setRtmpAddr(jo.optString("rtmp_addr"));
                serviceItem.setRpcAddr(jo.optString("rpc_addr"));
                // pack_types is required, because getJSONArray throws when it is absent. setData
                // runs only after the loop, so a single bad item leaves the whole list unset.
                JSONArray packTypesJa = jo.getJSONArray("pack_types");
                List<Object> packTypes = new ArrayList<Object>();
                for (int j = 0; j < packTypesJa.length(); j++) {
                    Object object = packTypesJa.get(j);
                    packTypes.add(object);
                }
                serviceItem.setPackTypes(packTypes);
                items.add(serviceItem);
            }
            gwListBean.setData(items);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return gwListBean;
    }

    public static ReceiveAdBean parseReceiveAd(String json) {
        ReceiveAdBean receiveAdBean = new ReceiveAdBean();
        try {
            JSONObject jsonObject = new JSONObject(json);
            receiveAdBean.setPack_type(jsonObject.optInt("pack_type"));
            // data must be a JSON object. If it is missing, the bean keeps only pack_type and its
            // AdItem stays unset.
            JSONObject jo = jsonObject.getJSONObject("data");
            ReceiveAdBean.AdItem adItem = new ReceiveAdBean.AdItem();
            adItem.setAdId(jo.optInt("ad_id"));
            adItem.setUid(jo.optInt("uid"));
            adItem.setRoomId(jo.optInt("room_id"));
            adItem.setImage(jo.optString("image"));
            adItem.setLink(jo.optString("link"));
            adItem.setThumbnail(jo.optString("thumbnail"));
            adItem.setType(jo.optString("type"));
            receiveAdBean.setData(adItem);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return receiveAdBean;
    }

    /**
     * 解析pack_type，解析失败时返回0
     */
    public static int parsePackType(String json) {
        int packType= 0;
        try {
            JSONObject jsonObject = new JSONObject(json);
            // Malformed JSON is caught below and also yields 0, so a 0 result cannot tell a failed
            // parse from an explicit pack_type of 0.
            packType = jsonObject.optInt("pack_type", 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return packType;
    }
}
