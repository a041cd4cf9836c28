/*
 * Fetches the playback server list for a class from a configured address, builds an
 * AddrListManager from it and speed-tests those servers before reporting completion. initServer
 * stores the class id, and for the two-argument form the mini-class flag, then sends the GET. The
 * response callback parses the body with org.json, picks either the cloud-replay service list or
 * the top-level serverlist, and sends every failure to onHandlerError. On success it runs
 * startTestSpeed, whose result callback reorders the manager with sortFist and then calls
 * onHandlerOver. getPlayUrl and getmProxyAddrListManager only hold response data after that
 * callback has run.
 */
package com.dramevel.koo_main.handler;

import com.dramevel.koo_core.utils.StringUtil2;
import com.dramevel.koo_log.KLog;
import com.dramevel.koo_main.config.ConfigType;
import com.dramevel.koo_main.config.GK;
import com.dramevel.koo_main.manager.AddrListManager;
import com.dramevel.koo_main.module.AddrModule;
import com.dramevel.koo_main.net.HttpRequest;
import com.dramevel.koo_main.utils.json.JsonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class PlayBackServerHandler {

    private IServerHandlerListener mIServerHandlerListener;
    /**
     * AddrListManager 代理
     */
    private AddrListManager mProxyAddrListManager;
    /**
     * 代理测速
     */
    private ProxyTestSpeed mProxyTestSpeed;
    /**
     * Set only when the response has a cloud-replay object, to that object's location; when it is
     * non-empty it also chooses the cloud-replay service list.
     */
    private String playUrl;
    private String mClassId;
    private boolean isMiniClass = false;

    public void setIServerHandlerListener(IServerHandlerListener iServerHandlerListener) {
        mIServerHandlerListener = iServerHandlerListener;
    }

    public AddrListManager getmProxyAddrListManager() {
        return mProxyAddrListManager;
    }

    public String getPlayUrl() {
        return playUrl;
    }


    /**
     * Leaves isMiniClass as it was, so a handler reused after a mini-class call keeps requesting
     * the mini-class address.
     */
    public void initServer(String classId) {
        mClassId = classId;
        initProxyServer();
    }

    /**
     * The flag picks the miniplaybackmcuurl config key over playbackmcuurl when the request
     * address is built.
     */
    public void initServer(String classId, boolean isMiniClass) {
        mClassId = classId;
        this.isMiniClass = isMiniClass;
        initProxyServer();
    }

    /**
     * 初始化代理
     */
    private void initProxyServer() {
        HttpRequest httpRequestRecord = new HttpRequest();
        httpRequestRecord.setIResponseCallBack(new HttpRequest.IResponseListener() {
            @Override
            public void onSuccess(String response) {

                JSONTokener jsonParser = null;
                try {
                    // Each parse stage reports its exception message with code -1 and returns, so
                    // no server list or speed test follows a bad body.
                    jsonParser = new JSONTokener(response);
                } catch (Exception e) {
                    if (mIServerHandlerListener != null) {
                        mIServerHandlerListener.onHandlerError(-1, e.getMessage());
                    }
                    return;
                }

                ArrayList<AddrModule> proxyList = new ArrayList<>();

                JSONObject proxyServerList = null;
                try {
                    // A top-level JSON array or other non-object value fails this cast and is
                    // reported with -1 as well.
                    proxyServerList = (JSONObject) jsonParser.nextValue();
                } catch (Exception e) {
                    if (mIServerHandlerListener != null) {
                        mIServerHandlerListener.onHandlerError(-1, e.getMessage());
                    }
                    return;
                }
                if (proxyServerList == null) {
                    if (mIServerHandlerListener != null) {
                        mIServerHandlerListener.onHandlerError(-1, "proxy is null");
                    }
                    return;
                }

                // 解析每个代理
                try {
                    JSONObject cloudReplayObj = null;
                    Object proxyObj = null;
                    // Example: {"cloud-replay":{"location":"u","service":[...]}} takes the service
                    // array and sets playUrl to "u"; an empty location falls back to the top-level
                    // serverlist. A missing key makes get throw, which the outer catch reports
                    // with -1.
                    if (proxyServerList.has("cloud-replay")) {
                        cloudReplayObj = (JSONObject) proxyServerList.get("cloud-replay");
                        playUrl = (String) cloudReplayObj.get("location");
                    }
                    if (cloudReplayObj != null && !StringUtil2.isEmpty(playUrl)) {
                        proxyObj = cloudReplayObj.get("service");
                    } else {
                        proxyObj = proxyServerList.get("serverlist");
                    }
                    if (proxyObj == null || proxyObj.equals("null")) {
                        if (mIServerHandlerListener != null) {
                            mIServerHandlerListener.onHandlerError(-1, "proxy is null");
                        }
                        return;
                    }

                    // These strings are returned in place of a list and become the error code.
                    // Example: "serverlist":"2" calls onHandlerError(2, "enter error").
                    if ("0".equals(proxyObj) || "1".equals(proxyObj) || "2".equals(proxyObj)) {
                        if (mIServerHandlerListener != null) {
                            mIServerHandlerListener.onHandlerError(Integer.parseInt(String.valueOf(proxyObj)), "enter error");
                        }
                        return;
                    }

                    // Any other non-array value throws ClassCastException here and is reported
                    // with -1 by the catch below.
                    JSONArray proxyServer = (JSONArray) proxyObj;

                    mProxyAddrListManager = JsonUtils.getPlayBackServer(proxyServer);

                    // 测速
                    startTestSpeed();
                } catch (Exception e) {
                    if (mIServerHandlerListener != null) {
                        mIServerHandlerListener.onHandlerError(-1, e.getMessage());
                    }
                }
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                if (mIServerHandlerListener != null) {
                    mIServerHandlerListener.onHandlerError(errorCode, errorMessage);
                }
            }
        });
        if (isMiniClass) {
            // Builds "<configured url>?roomid=<classId>"; the class id is appended as given.
            httpRequestRecord.requestGet(GK.getConfiguration(ConfigType.miniplaybackmcuurl.name()) + "?roomid=" + mClassId);
        } else {
            httpRequestRecord.requestGet(GK.getConfiguration(ConfigType.playbackmcuurl.name()) + "?roomid=" + mClassId);
        }

    }

    /**
     * 开始测速
     */
    private void startTestSpeed() {
        KLog.debug("开始测速...");
        mProxyTestSpeed = new ProxyTestSpeed();
        mProxyTestSpeed.setOnProxyTestSpeedListener(new ProxyTestSpeed.OnProxyTestSpeedListener() {
            @Override
            public void onTestSpeedResult() {
                // ProxyTestSpeed fires this after its first delay result, so sortFist runs on
                // whatever speeds are recorded by then. The all-results callback below is left
                // empty.
                mProxyAddrListManager.sortFist();
                if (mIServerHandlerListener != null) {
                    mIServerHandlerListener.onHandlerOver();
                }
            }

            @Override
            public void onAllTestSpeedResult() {
            }
        });
        // The three-argument overload turns sorting on, and this call tests unencrypted with room
        // type "vod".
        mProxyTestSpeed.beginTestSpeed(mProxyAddrListManager.getServerlist(), false, "vod");
    }

    public interface IServerHandlerListener {

        void onHandlerOver();

        void onHandlerError(int errorCode, String errorMessage);
    }
}
