/*
 * Prepares proxy and media lines for a mini live room through a chain of asynchronous steps
 * started by initServer: fetch proxies, fetch media servers, speed-test the proxies, then
 * speed-test the media servers. Both lists come from mini-specific configured URLs, and the media
 * entries are sorted by ascending port before any testing. The first media test result runs
 * initSelectedAddr and fires onHandlerOver, while onAllMgTestSpeedOver fires when the media tester
 * reports all of its results. mProxyTestSpeed is reused: the media tester replaces the proxy
 * tester once the proxy tester reports its first result.
 */
package com.dramevel.koo_main.handler;

import com.alibaba.fastjson.JSON;
import com.dramevel.koo_log.KLog;
import com.dramevel.koo_main.config.ConfigType;
import com.dramevel.koo_main.config.GK;
import com.dramevel.koo_main.constant.SysConstant;
import com.dramevel.koo_main.manager.AddrListManager;
import com.dramevel.koo_main.module.AddrModule;
import com.dramevel.koo_main.net.HttpRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.concurrent.CopyOnWriteArrayList;

public class MiniLiveServerHandler {


    private String mClassId;
    private AddrListManager mProxyAddrListManager;
    private AddrListManager mMediaListManager;
    private IServerHandlerListener mIServerHandlerListener;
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

        void onAllMgTestSpeedOver();
    }

    public void initServer(String classId) {
        this.mClassId = classId;
        initProxyServer();
    }

    private void initProxyServer() {
        HttpRequest httpRequest = new HttpRequest();
        httpRequest.setIResponseCallBack(new HttpRequest.IResponseListener() {
            @Override
            public void onSuccess(String s) {
                // The proxy list is filtered by expIspArrForLiveProxy; media lines in this handler
                // get no ISP filter, only the port sort.
                mProxyAddrListManager = JSON.parseObject(s, AddrListManager.class);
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
        String proxyUrl = (String) GK.getConfiguration(ConfigType.miniproxyurl.name());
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
                //按端口升序排序
                ArrayList<AddrModule> list = new ArrayList<>(mMediaListManager.getServerlist());
                // Sorts a copy by port, then stores it back as a new CopyOnWriteArrayList: ports
                // 8080, 80 and 443 become 80, 443, 8080. Collections.sort is stable, so entries
                // with equal ports keep their server order.
                Collections.sort(list, new MapComparable());
                mMediaListManager.setServerlist(new CopyOnWriteArrayList<>(list));
                //测代理
                startTestProxySpeed();
            }

            @Override
            public void onError(int errCode, String err) {
                if (mIServerHandlerListener != null) {
                    mIServerHandlerListener.onHandlerError(errCode, err);
                }
            }
        });
        String mediaUrl = (String) GK.getConfiguration(ConfigType.minimediaurl.name());
        String param = "?roomid=" + mClassId + "&isp=4";
        httpRequest.requestGet(mediaUrl + param, 81);
    }

    /**
     * Proxy lines are tested first; the proxy tester's first result starts the media test, and its
     * all-results callback is left empty.
     */
    private void startTestProxySpeed() {
        KLog.debug("开始测速...");
        mProxyTestSpeed = new ProxyTestSpeed();
        mProxyTestSpeed.setOnProxyTestSpeedListener(new ProxyTestSpeed.OnProxyTestSpeedListener() {
            @Override
            public void onTestSpeedResult() {
                startTestSpeed();
            }

            @Override
            public void onAllTestSpeedResult() {

            }
        });
        mProxyTestSpeed.beginTestSpeed(mProxyAddrListManager.getServerlist(), true, "roomproxy", true, true);
    }

    private void startTestSpeed() {
        KLog.debug("开始测速...");
        // Overwrites the proxy tester in the shared field, so only the media tester stays
        // referenced from here on.
        mProxyTestSpeed = new ProxyTestSpeed();
        mProxyTestSpeed.setOnProxyTestSpeedListener(new ProxyTestSpeed.OnProxyTestSpeedListener() {
            @Override
            public void onTestSpeedResult() {
                // Runs on the first media result, so the selected address is chosen before the
                // remaining lines finish testing.
                mMediaListManager.initSelectedAddr();
                if (mIServerHandlerListener != null) {
                    mIServerHandlerListener.onHandlerOver();
                }
            }

            @Override
            public void onAllTestSpeedResult() {
                if (mIServerHandlerListener != null) {
                    mIServerHandlerListener.onAllMgTestSpeedOver();
                }
            }
        });
        // The media test passes false where the proxy test passes true, and uses the tag
        // "mediaserver" instead of "roomproxy".
        mProxyTestSpeed.beginTestSpeed(mMediaListManager.getServerlist(), false, "mediaserver", false, false);
    }

    /**
     * Orders AddrModule by port alone: 1 when o1's port is larger, -1 when it is smaller, 0 when
     * equal, using comparisons rather than subtraction.
     */
    public class MapComparable implements Comparator<AddrModule> {
        @Override
        public int compare(AddrModule o1, AddrModule o2) {
            if (o1.getPort() > o2.getPort()) {
                return 1;
            }
            if (o1.getPort() < o2.getPort()) {
                return -1;
            }
            return 0;
        }
    }


}
