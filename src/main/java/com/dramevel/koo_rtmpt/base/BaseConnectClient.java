/*
 * Wraps a red5 RTMPClient for a subclass that supplies the failure and success callbacks and a map
 * from server call names to its own public method names. connect() checks ip and port, sets the
 * protocol and an exception handler, then starts the connection on a ThreadTask worker with
 * loginParams as the connect argument. A "connect" result calls connectSuccess and starts a
 * 20-second timer that sends "HB"; other mapped call names are dispatched by reflection through
 * HandlerUtil's handler. release() stops the timer, disconnects and nulls the client, and every
 * callback checks for that null before acting.
 */
package com.dramevel.koo_rtmpt.base;

import com.dramevel.koo_core.handler.HandlerUtil;
import com.dramevel.koo_core.utils.StringUtil2;
import com.dramevel.koo_core.f.timer.TimerListener;
import com.dramevel.koo_core.f.timer.ListenerTimerTask;
import com.dramevel.koo_log.KLog;
import com.dramevel.koo_rtmpt.ConnectClientBuilder;
import com.dramevel.koo_rtmpt.task.ThreadTask;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.Timer;

import org.red5.client.net.rtmp.ClientExceptionHandler;
import org.red5.client.net.rtmp.RTMPClient;
import org.red5.server.api.service.IPendingServiceCallback;
import org.red5.server.api.service.IPendingServiceCall;
import org.red5.server.net.rtmp.codec.RTMP;

public abstract class BaseConnectClient implements TimerListener {
    /**
     * Created once in the constructor and nulled by release(); nothing sets it again, so after
     * release() connect() does nothing and a new instance is needed.
     */
    private RTMPClient rtmpClient = null;
    /**
     * Non-null only between a "connect" result and cleanHeartTime().
     */
    private Timer mTimer;
    public final String ip;
    public final int port;
    private final String domain;
    private final boolean encrypted;
    /**
     * Sent as the single argument of the RTMP connect call.
     */
    protected final Map<String, String> loginParams;

    public BaseConnectClient(Map<String, String> loginParams, String ip, int port, String domain, boolean encrypted) {
        this.ip = ip;
        this.port = port;
        this.domain = domain;
        this.encrypted = encrypted;
        this.loginParams = loginParams;
        rtmpClient = new RoomRtmpClient();
    }

    private void connect(final String ip, final int port, final String domain, final boolean is_wss) {
        // Returns quietly after release(), without calling connectException.
        if (rtmpClient == null) return;
        final Map defParams = rtmpClient.makeDefaultConnectionParams(ip, port, domain);
        //设置是否加密连接
        try {
            rtmpClient.setProtocol(is_wss ? "rtmpe" : "rtmp"); // rtmpe: encrypted RTMP
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Wrapped in an array so the whole login map reaches the server as one connect argument.
        final Object[] args = new Object[]{loginParams};
        // red5 reports a failed or broken connection to its exception handler; it ends like the "Exception" call below
        rtmpClient.setExceptionHandler(new ClientExceptionHandler() {
            @Override
            public void handleException(Throwable throwable) {
                connectException(String.valueOf(throwable.getMessage()));
                release();
            }
        });
        // The blocking connect runs on a ThreadTask worker, so connect() returns before any result
        // arrives.
        ThreadTask.execute(new Runnable() {
            @Override
            public void run() {
                // Checked again on the worker because release() may have run after the task was
                // queued.
                if (rtmpClient == null) return;
                rtmpClient.connect(ip, port, defParams, new IPendingServiceCallback() {
                    @Override
                    public void resultReceived(IPendingServiceCall call) {
                        // Results that arrive after release() are ignored.
                        if (rtmpClient == null) {
                            return;
                        }
                        String type = call.getServiceMethodName();
                        KLog.debug("BaseConnectClient" + getConnectType() + "-connect:" + type);
                        // Only a result named "connect" counts as success; the timer starts here,
                        // so "HB" is never sent before the server has accepted the connection.
                        if ("connect".equals(type)) {
                            connectSuccess();
                            startHeartTime();
                        } else if (getConnectMethodMap().containsKey(type)) {
                            connectMsg(type, call.getArguments());
                        } else if ("Exception".equals(type)) {
                            connectException(type);
                            release();
                        }
                    }
                }, args);
            }
        });
    }

    /**
     * 连接
     */
    public void connect() {
        // An empty ip or a port of 0 or less is reported through connectException and no
        // connection is attempted.
        if (StringUtil2.isEmpty(ip) || port <= 0) {
            connectException("连接参数未准备好");
            return;
        }
        connect(ip, port, domain, encrypted);
    }

    protected void connectMsg(final String methodName, final Object args) {
        if (rtmpClient == null) return;
        // Kept so the Runnable can reflect on the subclass instance instead of the anonymous
        // class.
        final BaseConnectClient thiz = this;
        HandlerUtil.getHandler().post(new Runnable() {
            @Override
            public void run() {
                try {
                    KLog.debug("connectMsg" + methodName);
                    if (getConnectMethodMap().containsKey(methodName)) {
                        String selfMethod = getConnectMethodMap().get(methodName);
                        // getMethod finds only public methods, looked up on the runtime subclass
                        // by the mapped name with one Object[] parameter; if none matches, the
                        // exception is printed and the message is lost.
                        Method m = thiz.getClass().getMethod(selfMethod, Object[].class);
                        // args has static type Object, so invoke passes it as the single
                        // parameter: an Object[] from call.getArguments() arrives as the method's
                        // Object[] argument.
                        m.invoke(thiz, args);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 心跳开始
     */
    private void startHeartTime() {
        mTimer = new Timer();
        ListenerTimerTask timerTask = new ListenerTimerTask(this);
        // First "HB" is sent 20000 ms after success, then every 20000 ms, on the Timer's own
        // thread through onTimer.
        mTimer.schedule(timerTask, 20000, 20000);

    }

    /**
     * 心跳清理
     */
    private void cleanHeartTime() {
        // Safe to call repeatedly; cancel stops future runs and the null lets the next success
        // build a fresh Timer.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    @Override
    public void onTimer() {
        // Goes through sendRtmptMsg, so a tick while the connection is not in the connected state
        // sends nothing.
        sendRtmptMsg("HB", null);
    }

    /**
     * 释放资源
     */
    public void release() {
        cleanHeartTime();
        if (rtmpClient != null) {
            rtmpClient.disconnect();
        }
        // Nulled after disconnect so every pending callback and sender sees the release and
        // returns.
        rtmpClient = null;
        System.gc();
    }

    public static ConnectClientBuilder builder() {
        return new ConnectClientBuilder();
    }

    /**
     * rtmpt连接状态
     *
     * @return 状态标识
     */
    public boolean checkRtmptConnect() {
        if (rtmpClient == null || rtmpClient.getConnection() == null
                || rtmpClient.getConnection().getStateCode() != RTMP.STATE_CONNECTED) { // a client connection has no scope: isConnected() stays false
            return false;
        }
        return true;
    }

    /**
     * 发送消息
     *
     * @param type 消息名称
     * @param args 消息参数
     */
    protected void sendRtmptMsg(final String type, final Object[] args) {
        // Messages are dropped without error when not connected; the second null check covers a
        // release() between the two reads.
        if (checkRtmptConnect()) {
            if (rtmpClient != null)
                rtmpClient.invoke(type, args, null);
        }
    }

    public boolean isConnected() {
        return this.checkRtmptConnect();
    }

    protected abstract void connectException(String msg);

    protected abstract void connectSuccess();

    protected abstract Map<String, String> getConnectMethodMap();

    /**
     * Only used in log text; subclasses may override it to tag their messages.
     */
    public String getConnectType() {
        return "base";
    }
}
