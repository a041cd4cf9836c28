/*
 * Prepares server lines for a live room through a chain of asynchronous steps started by
 * initServer: fetch the proxy address list, then the media list, then speed-test the proxies. Each
 * step starts only from the previous step's success callback, so the two managers are filled in
 * that order and each getter returns null until its step has parsed. A transport error in either
 * request goes to onHandlerError. onHandlerOver comes only after the proxy speed test reports a
 * result and the proxy list has been sorted.
 */
package com.dramevel.koo_main.handler;

import com.alibaba.fastjson.JSON;
import com.dramevel.koo_log.KLog;
import com.dramevel.koo_main.config.ConfigType;
import com.dramevel.koo_main.config.GK;
import com.dramevel.koo_main.constant.SysConstant;
import com.dramevel.koo_main.manager.AddrListManager;
import com.dramevel.koo_main.net.HttpRequest;
import com.dramevel.koo_main.utils.filter.LineFilterUtils;

public class LiveServerHandler {


    private String mClassId;
    private AddrListManager mProxyAddrListManager;
    private AddrListManager mMediaListManager;
    private IServerHandlerListener mIServerHandlerListener;
    /**
     * Replaced by a new tester on each startTestSpeed call.
     */
    private ProxyTestSpeed mProxyTestSpeed;

    public void setIServerHandlerListener(IServerHandlerListener mIServerHandlerListener) {
        this.mIServerHandlerListener = mIServerHandlerListener;
    }

    public AddrListManager getMediaListManager() {

        return mMediaListManager;
    }

    public AddrListManager getProxyAddrListManager() {
        return mProxyAddrListManager;
    }

    public interface IServerHandlerListener {
        void onHandlerError(int errId, String msg);

        void onHandlerOver();
    }

    /**
     * Stores the room id that both requests use, then starts the chain; calling it again starts a
     * new chain that overwrites both managers.
     */
    public void initServer(String classId) {
        this.mClassId = classId;
        initProxyServer();
    }

    private void initProxyServer() {
        HttpRequest httpRequest = new HttpRequest();
        httpRequest.setIResponseCallBack(new HttpRequest.IResponseListener() {
            @Override
            public void onSuccess(String s) {
                mProxyAddrListManager = JSON.parseObject(s, AddrListManager.class);
                // A null parse ends the chain here without notifying the listener, unlike the
                // media step, which reports -1.
                if (mProxyAddrListManager == null) {
                    return;
                }
                // The proxy list is filtered by the ISP set SysConstant.expIspArrForLiveProxy
                // before the media request starts.
                mProxyAddrListManager.filterByIsp(SysConstant.expIspArrForLiveProxy);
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
        String proxyUrl = (String) GK.getConfiguration(ConfigType.proxyurl.name());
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
                // Media lines are filtered by the ISP set expIspArrForLiveMg with the arguments 3
                // and 100, then setCacheLine runs on the filtered list before the proxy speed test
                // begins.
                LineFilterUtils.filterByIsp(mMediaListManager.getServerlist(), SysConstant.expIspArrForLiveMg,
                        3, 100);
                KLog.debug("initMediaServer over...");
                mMediaListManager.setCacheLine();
                startTestSpeed();
            }

            @Override
            public void onError(int errCode, String err) {
                if (mIServerHandlerListener != null) {
                    mIServerHandlerListener.onHandlerError(errCode, err);
                }
            }
        });
        String mediaUrl = (String) GK.getConfiguration(ConfigType.mgurl.name());
        // The media request sends a fixed isp=4 next to the room id.
        String param = "?roomid=" + mClassId + "&isp=4";
        httpRequest.requestGet(mediaUrl + param, 81);
    }

    private void startTestSpeed() {
        KLog.debug("开始测速...");
        mProxyTestSpeed = new ProxyTestSpeed();
        mProxyTestSpeed.setOnProxyTestSpeedListener(new ProxyTestSpeed.OnProxyTestSpeedListener() {
            @Override
            public void onTestSpeedResult() {
                // Sorting and completion happen on the first result callback; onAllTestSpeedResult
                // is left empty, so onHandlerOver does not wait for every line to finish.
                mProxyAddrListManager.sortFist();
                if (mIServerHandlerListener != null) {
                    mIServerHandlerListener.onHandlerOver();
                }
            }

            @Override
            public void onAllTestSpeedResult() {

            }
        });
        // Only the proxy list is tested; the media list reaches the listener as filtered and
        // cached above.
        mProxyTestSpeed.beginTestSpeed(mProxyAddrListManager.getServerlist(), true, "roomproxy", true, true);
    }

}
