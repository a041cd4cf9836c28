/*
 * Resolves how to reach a live room's stream, first asking the stream service and falling back to
 * the proxy and media lists. initServer calls InvokeStream; when its reply has code 1 with a
 * stream name and a cdn address, a one-entry media list is built from that address, isLastPlan
 * becomes true and onLastPlan fires, with no proxy or media request made. Otherwise the chain
 * fetches the proxy "addrs" list, then the media list, and ends in onHandlerOver. Transport errors
 * at any step go to onHandlerError, and the getters expose the managers and stream name as filled
 * so far.
 */
package com.dramevel.koo_main.handler;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.dramevel.koo_log.KLog;
import com.dramevel.koo_main.AppManager;
import com.dramevel.koo_main.config.ConfigType;
import com.dramevel.koo_main.config.GK;
import com.dramevel.koo_main.constant.SysConstant;
import com.dramevel.koo_main.manager.AddrListManager;
import com.dramevel.koo_main.net.HttpRequest;
import com.dramevel.koo_main.utils.filter.LineFilterUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.json.JSONTokener;

public class LiveVerServerHandler {


    /**
     * Set from the stream reply whenever that reply parses with code 1, and may also be set from
     * outside through setStreamName.
     */
    private   String  streamName = null;
    /**
     * Becomes true only when a cdn address was parsed and nothing in this class resets it, so a
     * later InvokeStream on the same instance takes the onLastPlan branch again.
     */
    private   boolean isLastPlan = false;
    private String mClassId;
    private AddrListManager mProxyAddrListManager;
    private AddrListManager mMediaListManager;
    private IServerHandlerListener mIServerHandlerListener;

    public void setIServerHandlerListener(IServerHandlerListener mIServerHandlerListener) {
        this.mIServerHandlerListener = mIServerHandlerListener;
    }

    public AddrListManager getMediaListManager() {

        return mMediaListManager;
    }

    public AddrListManager getProxyAddrListManager() {
        return mProxyAddrListManager;
    }


    public String getStreamName() {
        return streamName;
    }

    public boolean isLastPlan() {
        return isLastPlan;
    }

    public void setStreamName(String agmStream) {
        this.streamName = agmStream;
    }

    public interface IServerHandlerListener {
        void onHandlerError(int errId, String msg);

        void onHandlerOver();

        void onLastPlan();
    }

    /**
     * mClassId is kept for the proxy and media requests; the stream request itself reads its id
     * elsewhere.
     */
    public void initServer(String classId) {
        this.mClassId = classId;
        InvokeStream();

    }


    private void initProxyServer() {
        HttpRequest httpRequest = new HttpRequest();
        httpRequest.setIResponseCallBack(new HttpRequest.IResponseListener() {
            @Override
            public void onSuccess(String s) {
                // Fills mProxyAddrListManager from the "addrs" array before the media request
                // starts; an exception thrown while parsing is not caught in this callback.
                parseJsonForAddressList(s);
                KLog.debug("initProxyServer over...");
                initMediaServer();
            }

            @Override
            public void onError(int errCode, String err) {
                if (mIServerHandlerListener != null) {
                    mIServerHandlerListener.onHandlerError(errCode, err);
                }
            }
        });
        String proxyUrl = (String) GK.getConfiguration(ConfigType.livevarproxyurl.name());
        String param = "?roomid=" + mClassId;
        httpRequest.requestGet(proxyUrl + param, 81);
    }

    private void initMediaServer() {
        KLog.debug("initMediaServer start...");
        HttpRequest httpRequest = new HttpRequest();
        httpRequest.setIResponseCallBack(new HttpRequest.IResponseListener() {
            @Override
            public void onSuccess(String s) {
                mMediaListManager = JSON.parseObject(s, AddrListManager.class);
                if (mMediaListManager == null) {
                    if (mIServerHandlerListener != null) {
                        mIServerHandlerListener.onHandlerError(-1, "empty media address list");
                    }
                    return;
                }
                // Media lines are filtered by ISP and the chain ends here, with no speed test and
                // no cache step.
                LineFilterUtils.filterByIsp(mMediaListManager.getServerlist(), SysConstant.expIspArrForLiveMg,
                        3, 100);
                KLog.debug("initMediaServer over...");
                if (mIServerHandlerListener != null) {
                    mIServerHandlerListener.onHandlerOver();
                }
            }

            @Override
            public void onError(int errCode, String err) {
                if (mIServerHandlerListener != null) {
                    mIServerHandlerListener.onHandlerError(errCode, err);
                }
            }
        });
        String mediaUrl = (String) GK.getConfiguration(ConfigType.mgurl.name());
        String param = "?roomid=" + mClassId + "&isp=4";
        httpRequest.requestGet(mediaUrl + param, 81);
    }


    /**
     * Asks the stream service about the room; the id comes from
     * AppManager.getParamModule().getClassid(), not from mClassId.
     */
    public void InvokeStream() {

        HttpRequest httpRequest = new HttpRequest();
        httpRequest.setIResponseCallBack(new HttpRequest.IResponseListener() {
            @Override
            public void onSuccess(String s) {
                Map<String, String> streamMap = getStreamByJson(s);

                if (streamMap != null) {
                    streamName = streamMap.get("stream");
                    // cdn is read only when a stream name came back; a null stream leaves strCdn
                    // null, so the proxy path is taken.
                    String strCdn = streamName != null ? streamMap.get("cdn") : null;
                    if (strCdn != null) {
                        // The cdn value is either "ip" or "ip:port", and without a port part the
                        // port stays 1935: "host:8080" gives ip "host" and port 8080, while "host"
                        // alone gives port 1935; a value with more colons keeps 1935 and its first
                        // part.
                        String[] arrCdn = strCdn.split(":");
                        if (arrCdn.length != 0) {
                            String ip = arrCdn[0];
                            String port = "1935";
                            if (arrCdn.length == 2)
                                port = arrCdn[1];

                            if (ip != null && port != null) {
                                HashMap<String, String> itemMap = new HashMap<String, String>();
                                itemMap.put("ip", ip);
                                itemMap.put("port", port);
                                itemMap.put("averageSpeed", "1000000");

                                mMediaListManager = new AddrListManager();
                                // The media list is replaced by a single entry for the cdn
                                // address; Integer.parseInt throws on a non-numeric port.
                                mMediaListManager.addAddr(ip, Integer.parseInt(port), 0);
                                isLastPlan = true;
                            }
                        }
                    }
                }

                // isLastPlan picks the branch: onLastPlan with the single cdn line, or the
                // proxy-then-media chain.
                if (isLastPlan) {
                    if (mIServerHandlerListener != null) {
                        mIServerHandlerListener.onLastPlan();
                    }
                } else {

                    initProxyServer();
                }

            }

            @Override
            public void onError(int errCode, String err) {

                if (mIServerHandlerListener != null) {
                    mIServerHandlerListener.onHandlerError(errCode, err);
                }
            }
        });

        String proxyUrl = (String) GK.getConfiguration(ConfigType.streamurl.name());
        String param = "?id=" + AppManager.getParamModule().getClassid();
        httpRequest.requestGet(proxyUrl + param, 81);
    }

    /**
     * Returns a map with "stream" and "cdn" only when the reply's code, turned into text, equals
     * "1", so both the number 1 and the string "1" pass; any other code yields null. Unparsable
     * input, a top value that is not an object, a missing key, or a stream or cdn that is not a
     * string also yield null, because org.json's get throws on missing keys and the casts fail,
     * and both exceptions are caught.
     */
    public static Map<String, String> getStreamByJson(String jsonStr) {

        JSONTokener jsonTokener = new JSONTokener(jsonStr);
        JSONObject jsonObject = null;
        try {
            jsonObject = (JSONObject) jsonTokener.nextValue();
        } catch (Exception e) {

            e.printStackTrace();
            return null;
        }

        Map<String, String> retMap = null;
        try {
            Object objCode = jsonObject.get("code");

            String strCode = String.valueOf(objCode);

            if ("1".equals(strCode)) {

                Object objStream = jsonObject.get("stream");
                Object objCdn = jsonObject.get("cdn");

                String strStream = (String) objStream;
                String strCdn = (String) objCdn;

                retMap = new HashMap<String, String>();
                retMap.put("stream", strStream);
                retMap.put("cdn", strCdn);
            }

        } catch (Exception e) {

            e.printStackTrace();
            return null;
        }

        return retMap;
    }

    /**
     * Each "addrs" element is "ip:port" text, so "host:9000" gives ip "host" and port 9000, added
     * with 0 as the third argument; the new manager replaces any earlier proxy list.
     */
    private void parseJsonForAddressList(String json) {
        JSONArray serverlistArr = JSON.parseObject(json).getJSONArray("addrs");
        mProxyAddrListManager = new AddrListManager();
        for (int i = 0; i < serverlistArr.size(); i++) {
            String s = String.valueOf(serverlistArr.get(i));
            String ip = s.split(":")[0];
            String port = s.split(":")[1];
            mProxyAddrListManager.addAddr(ip, Integer.parseInt(port), 0);
        }
    }


}
