/*
 * Measures round-trip delay to one RTMP server: readyStartTest builds the client and connection
 * parameters, and startTest arms a timeout timer and connects on a worker thread. Each connect or
 * TestSpeed result then drives sendPacket, which records the gap since the previous probe and
 * sends the next one. After maxSendCount gaps, or when the timer fires first, NotifySpeedResult
 * hands ip, port and average to the callback. isTest, sendCount, sendTime and the gap list are
 * shared between the RTMP callback thread and the timer thread, and both paths lock this object.
 * Calls go readyStartTest, startTest, then destory.
 */
package com.dramevel.koo_rtmpt.speed;

import com.dramevel.koo_log.KLog;
import com.dramevel.koo_rtmpt.task.ThreadTask;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.red5.client.net.rtmp.RTMPClient;
import com.dramevel.koo_rtmpt.base.RoomRtmpClient;
import org.red5.server.api.service.IPendingServiceCall;
import org.red5.server.api.service.IPendingServiceCallback;

/**
 * 用于Rtmp的测速调用
 * 外部可调用方式：
 * 1.readyStartTest
 * 2.startTest
 * 3.destory
 *
 */
@SuppressWarnings("unchecked")
public class RtmpSpeed {
    private int LoginTimeOut;
    private Timer LoginTimer;
    private String testIp;
    private String testPort;
    private String testModule;
    private String appName;
    private String sendStr;

    private int sendCount = 0;
    private int maxSendCount;
    private long sendTime;

    private Object[] userPropertiesForTest;
    private Map<String, Object> defParams = null;
    private RTMPClient rtmpClient;
    /**
     * Reported delay in milliseconds; if the timer fires before any run has finished, the callback
     * receives this starting value of 1,000,000.
     */
    private double averageSpeed = 1000 * 1000;
    /**
     * True only while a run is in progress; sendPacket and the timeout both check it, so a
     * finished run is not reported a second time.
     */
    private boolean isTest = false;
    private boolean isEncrypted = false; //是否加密
    private CallBack handler;
    private List<Long> testSpeedArray;

    public RtmpSpeed(String ip, String port, String speedStr, String module, Object[] userPropertiesForTest, String appName, CallBack handler) {

        testIp = ip;
        testPort = port;
        testModule = module;
        sendStr = speedStr;
        this.userPropertiesForTest = userPropertiesForTest;
        this.handler = handler;
        this.appName = appName;
    }

    /**
     * 准备开始测试
     */
    public void readyStartTest(int maxCout, int timeOut) {
        maxSendCount = maxCout;
        LoginTimeOut = timeOut;
        sendCount = 0;
        // Each call replaces the client and resets the count and gap list; the protocol is read
        // from isEncrypted only here, so setEncrypted takes effect only if called before this
        // method.
        rtmpClient = new RoomRtmpClient();
        try {
            rtmpClient.setProtocol(isEncrypted ? "rtmpe" : "rtmp"); // rtmpe: encrypted RTMP
        } catch (Exception e) {
            e.printStackTrace();
        }
        testSpeedArray = new ArrayList();
        // Integer.parseInt throws NumberFormatException if testPort is not a whole number.
        defParams = rtmpClient.makeDefaultConnectionParams(testIp, Integer.parseInt(testPort), appName);
    }

    /**
     * 开始测试,
     * 首先：尝试连接服务器：connect
     * 其次：连接成功，发送测试包，获取响应数据，计算服务器往返时间
     * <p>
     * 超时后结束测试并通知结果
     */

    public void startTest() {
        if (rtmpClient == null) {
            return;
        }
        try {
            isTest = true;
            LoginTimer = new Timer();
            // The first run comes after LoginTimeOut seconds, and the task cancels the timer on
            // that run, so the period never repeats; with a timeout of 0 Timer.schedule rejects
            // the non-positive period and the catch below absorbs it before any connection starts.
            LoginTimer.schedule(new TestSpeedTimerTask(), LoginTimeOut * 1000L, LoginTimeOut * 1000L);
            //这里涉及到耗时，必须用多线程
            ThreadTask.excuteCahce(new Runnable() {//启动单独线程调用

                @Override
                public void run() {
                    if (rtmpClient == null) {
                        return;
                    }
                    KLog.debug("startTest start" + testIp + ":" + testPort);
                    rtmpClient.connect(testIp, Integer.parseInt(testPort), defParams, new IPendingServiceCallback() {

                        @Override
                        public void resultReceived(IPendingServiceCall call) {
                            // Results that arrive after destory has set rtmpClient to null are
                            // ignored.
                            if (LoginTimer == null || rtmpClient == null) {
                                return;
                            }
                            String name = call.getServiceMethodName();
                            KLog.debug("startTest" + name + " " + testIp + ":" + testPort);
                            // The connect result sends the first probe and each later TestSpeed
                            // result sends the next, so only one probe is outstanding at a time.
                            if ("connect".equals(name)) {
                                sendPacket();
                            } else if (("TestSpeed").equals(name)) {
                                sendPacket();
                            }
                        }

                    }, userPropertiesForTest);
                }

            });
        } catch (Exception ex) {

        }
    }

    /**
     * 发送测试包，最多发maxSendCount次。
     */
    private synchronized void sendPacket() {
        if (!isTest) {
            //判断是否测试 ，测试过程中已经停止
            return;
        }
        // The first call only sends; every later call stores the time since the previous send.
        // With maxSendCount 3, calls 2, 3 and 4 each add a gap, and call 4 finds sendCount already
        // at 3 and ends the run.
        if (sendCount != 0) {
            Date sendDate = new Date();
            // 这次时间减去上次发送时间，算出每个循环时间
            long subtract = sendDate.getTime() - sendTime;
            testSpeedArray.add(subtract);
        }
        if (sendCount < maxSendCount) {
            sendCount++;
            // 发送测试包
            Object[] sendParams = new Object[1];
            sendParams[0] = sendStr;
            rtmpClient.invoke("TestSpeed", sendParams, null);
            Date sendDate = new Date();
            sendTime = sendDate.getTime();
        } else {
            // 循环结束，销毁测试
            isTest = false;
            //记得关闭测试
            rtmpClient.disconnect();
            long seTimer = 0;
            Iterator<Long> it = testSpeedArray.iterator();
            while (it.hasNext()) {
                Long time = it.next();
                seTimer += time;
            }

            // When the loop ends this way, maxSendCount equals the number of gaps stored: gaps of
            // 40, 50 and 60 ms give 50.0. A maxSendCount of 0 ends on the connect result with 0 /
            // 0.0, which is NaN.
            averageSpeed = seTimer * 1.0 / (maxSendCount * 1.0) ;
            NotifySpeedResult();
        }
    }

    /**
     * 回调，结果通知
     */
    private void NotifySpeedResult() {

        //测试结束
        ClearnTimerTask(LoginTimer);
        // Also needed here because the timeout path reaches this method with isTest still true.
        isTest = false;
        if (handler != null) {
            Object[] func = new Object[3];
            func[0] = testIp;
            func[1] = testPort;
            func[2] = averageSpeed;
            handler.execute(func);
        }
    }

    /**
     * 获得平均时延，单位毫秒
     */
    public double getAverageSpeed() {
        return averageSpeed;
    }

    public void setAverageSpeed(double averageSpeed) {
        this.averageSpeed = averageSpeed;
    }

    public String getTestIp() {
        return testIp;
    }

    public void setTestIp(String testIp) {
        this.testIp = testIp;
    }

    public String getTestPort() {
        return testPort;
    }

    public void setTestPort(String testPort) {
        this.testPort = testPort;
    }

    public boolean isEncrypted() {
        return isEncrypted;
    }

    public void setEncrypted(boolean encrypted) {
        isEncrypted = encrypted;
    }

    public void ClearnTimerTask(Timer timer) {
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * After this, startTest returns at once until readyStartTest builds a new client.
     */
    public void destory() {
        ClearnTimerTask(LoginTimer);
        if (rtmpClient != null) {
            rtmpClient.disconnect();
            rtmpClient = null;
        }
    }

    public class TestSpeedTimerTask extends TimerTask {
        @Override
        public void run() {
            // 超时：停止计时，测试仍在进行时通知结果
            ClearnTimerTask(LoginTimer);
            // Takes the same lock as sendPacket, so a timeout cannot report in the middle of a
            // probe step.
            synchronized (RtmpSpeed.this) {
                if (isTest) {
                    NotifySpeedResult();
                }
            }
        }
    }

}
