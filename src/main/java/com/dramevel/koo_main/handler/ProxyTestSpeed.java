/*
 * Measures the delay to each AddrModule over one RtmpSpeed connection per address, writes each
 * delay back with setSpeed, and can sort the list with MapComparable. beginTestSpeed builds the
 * test payload, creates and prepares every connection, and only then starts them. Results arrive
 * through CallBack.execute, which counts them under a lock on this object. The first result fires
 * onTestSpeedResult. Once the count reaches the list size, every connection is destroyed and
 * onAllTestSpeedResult fires. The five-argument overload sets the sort and send flags for a single
 * run.
 */
package com.dramevel.koo_main.handler;

import com.dramevel.koo_main.module.AddrModule;
import com.dramevel.koo_rtmpt.speed.CallBack;
import com.dramevel.koo_rtmpt.speed.RtmpSpeed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.red5.io.utils.ObjectMap;

/**
 * ClassName: ProxyTestSpeed <br>
 * Function: 测试代理入口. <br>
 */

public class ProxyTestSpeed implements CallBack {
    // 当前收到的测试数量
    private int curTestCount = 0;
    private final int MAXCOUTTESTOVER = 1;
    // 每次测试速度多少次
    private final int testCout = 1;
    // 测速超时时间
    private final int testTimeOut = 10;
    // 该代理服务器的RTMP连接的IP地址
    private ArrayList<AddrModule> serverList;
    /**
     * One RtmpSpeed per address, kept so releaseAllConnect can destroy them all after the run.
     */
    private List<RtmpSpeed> rtmpList;
    // 测试速度，发送的字符串
    private String sendStr = "";
    // 测试速度，发送的字节总数
    private static final int speedTestByteCount = 103;
    // 是否进行加密
    private boolean isEncrypted = true;
    // 是否将测速参数发给服务端
    private boolean isSenduserProperties = false;
    // 是否对延时进行排序
    private boolean isSort = false;
    // 排序参数是否已由调用方指定
    private boolean isSortGiven = false;

    // 代理测速的结果委托对象
    private OnProxyTestSpeedListener onProxyTestSpeedListener;

    private HashMap<String, String> testMap;


    /**
     * 代理测试的监听.
     */
    public interface OnProxyTestSpeedListener {
        void onTestSpeedResult();

        void onAllTestSpeedResult();
    }

    // 给代理对象添加测试完成的委托
    public void setOnProxyTestSpeedListener(OnProxyTestSpeedListener onProxyTestSpeedListener) {
        this.onProxyTestSpeedListener = onProxyTestSpeedListener;
    }

    public ProxyTestSpeed() {

    }

    public void initTestData() {
        // Fixed user fields, sent to the server only when isSenduserProperties is set. The payload
        // below is 103 characters of "1".
        testMap = new ObjectMap<String, String>();
        testMap.put("ClassID", 99 + "");
        testMap.put("UserID", 0 + "");
        testMap.put("UserDBID", 1 + "");
        testMap.put("UserName", "name");
        testMap.put("UserType", 0 + "");
        testMap.put("ClientType", 3 + "");
        sendStr = "";
        for (int i = 0; i < speedTestByteCount; i++) {
            sendStr += "1";
        }
    }

    /**
     * 测速
     *
     * @param serverList   服务器列表
     * @param encrypted    是否加密
     * @param info         测速的房间类型
     * @param isSort       是否排序
     * @param needSendInfo 是否发送info参数给服务端
     */
    public void beginTestSpeed(List<AddrModule> serverList, boolean encrypted, String info, boolean isSort, boolean needSendInfo) {
        // isSortGiven keeps the three-argument overload from resetting isSort to true. That
        // overload clears the flag, so a later plain call sorts again.
        this.isSort = isSort;
        this.isSortGiven = true;
        this.isSenduserProperties = needSendInfo;
        beginTestSpeed(serverList, encrypted, info);
    }

    public void beginTestSpeed(List<AddrModule> serverList, boolean encrypted, String info) {
        if (!isSortGiven) {
            this.isSort = true;
        }
        isSortGiven = false;

        initTestData();
        curTestCount = 0;
        // This is a new list holding the same AddrModule objects. setSpeed therefore reaches the
        // caller's elements, but sorting only reorders this copy.
        this.serverList = new ArrayList<AddrModule>(serverList);
        rtmpList = new ArrayList<RtmpSpeed>();

        for (AddrModule address : serverList) {
            String ipAddress = address.getIp();
            String port = String.valueOf(address.getPort());
            Object[] maps = new Object[1];
            maps[0] = testMap;
            Object[] users = null;
            // users stays null unless sending is enabled, and then carries the one-element array
            // holding testMap.
            if (isSenduserProperties == true) {
                users = maps;
            }

            RtmpSpeed tempRtmp = new RtmpSpeed(ipAddress, port, sendStr, "proxyTest",
                    users, info, this);
            tempRtmp.setEncrypted(encrypted);
            // Each connection is prepared for one test with a timeout value of 10.
            tempRtmp.readyStartTest(testCout, testTimeOut);
            rtmpList.add(tempRtmp);
        }

        // Every connection is created and stored before any is started, so rtmpList is complete
        // when the first callback arrives.
        for (RtmpSpeed proxyTest : rtmpList) {
            proxyTest.startTest();
        }
    }


    @Override
    public void execute(Object[] args) {
        // The lock makes each count increment, speed update and completion check happen as one
        // step per result.
        synchronized (this) {
            curTestCount++;
            String remoteIp = (String) args[0];
            String port = (String) args[1];
            // The delay is read through its string form and truncated, for example 12.7 is stored
            // as 12.
            double delayTime = Double.parseDouble(String.valueOf(args[2]));
            for (AddrModule address : serverList) {
                String ipAddress = address.getIp();
                String portStr = String.valueOf(address.getPort());
                // A result is matched by IP and port string. A result with no matching address
                // still counts toward completion.
                if (ipAddress.equals(remoteIp) && portStr.equals(port)) {
                    int curDelay = (int) delayTime;
                    address.setSpeed(curDelay);
                    break;
                }
            }
            // testCout is 1, so this fires only on the first result. With a single server, that
            // first result also passes the check below, and both callbacks run.
            if (curTestCount == testCout) {
                testOver();
            }
            // With an empty list no connection is made, execute is not called, and neither
            // listener fires.
            if (curTestCount >= serverList.size()) {
                testAllOver();
            }
        }
    }

    // 所有延时都收到结果才会回调
    private void testAllOver() {
        MapComparable comp = new MapComparable();
        if (isSort == true) {
            Collections.sort(serverList, comp);
        }
        // 测试完删除所有的连接
        releaseAllConnect();

        // 将代理源列表交给委托对象
        if (onProxyTestSpeedListener != null) {
            onProxyTestSpeedListener.onAllTestSpeedResult();
        }

    }

    private void testOver() {
        MapComparable comp = new MapComparable();
        if (isSort == true) {
            Collections.sort(serverList, comp);
        }

        // 将代理源列表交给委托对象
        if (onProxyTestSpeedListener != null) {
            onProxyTestSpeedListener.onTestSpeedResult();
        }
    }

    // 每次测试完，要调用该函数释放资源
    public void releaseAllConnect() {
        // Returns when no run has begun, since rtmpList is only created by beginTestSpeed.
        if (rtmpList == null)
            return;
        for (RtmpSpeed proxyTest : rtmpList) {
            proxyTest.destory();
        }
    }

}
