/*
 * Singleton client that keeps one TCP socket and sends text messages over it on a single-thread
 * executor, one at a time. start connects and sends a login message, and replies come back through
 * requestSuccess to parseLoginResponse, which stores userId and userInfo. sendPlayStatistic builds
 * a statistics message signed with a hash of those two values, and the first call starts a
 * heartbeat that repeats every five minutes through HeartbeatHandler. Messages are dropped unless
 * the socket is connected and Wi-Fi is up. release closes the socket, cancels the heartbeat and
 * stops the executor.
 */
package com.ixleria.android.socket;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;

import com.ixleria.android.BaseRequestCallback;
import com.ixleria.android.socket.model.PlayInfo;
import com.ixleria.android.utils.AppPreferences;
import com.ixleria.android.utils.AppUtils;
import com.ixleria.android.utils.DeviceInfo;
import com.ixleria.android.utils.XLog;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.Socket;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.ixleria.lib.net.IxleriaException;

/**
 * ClassName SocketClient
 */

public class SocketClient extends BaseRequestCallback {

    private final String tag = SocketClient.class.getName();

    /**
     * Created lazily by connectSocket on the executor thread, and set to null by closeSocket so
     * the next connect makes a new one.
     */
    private Socket socket;
    /** IP */
    private String host;
    /** 端口 */
    private int port;
    /**
     * Stays empty until a login reply is parsed; it fills the heartbeat message and the statistics
     * signature.
     */
    private String userId = "";
    /** 登录返回的用户信息 */
    private String userInfo = "";
    private static SocketClient instance;
    private ExecutorService executor;
    private Context context;

    /** 心跳包，5分钟发送一次 */
    private HeartbeatHandler heartbeatHandler = new HeartbeatHandler(SocketClient.this);
    /**
     * 5 × 60 × 1000 = 300000 ms between heartbeats.
     */
    private long heartbeatIntervalMs = 5 * 60 * 1000L;
    /** 心跳标记 */
    private boolean heartbeatRunning = false; // 是否正在发送心跳

    /************* single instance ***************/

    public SocketClient() {

    }

    /**
     * Lazily created on the first call, and the same object is returned afterwards.
     */
    public static SocketClient getInstance() {
        if (instance == null)
            instance = new SocketClient();

        return instance;
    }

    /************* private method ***************/

    private void init(String host, int port) {
        this.host = host;
        this.port = port;
        // A new single-thread executor is created on every start, and the previous one is shut down.
        if (executor != null)
            executor.shutdown();
        executor = Executors.newSingleThreadExecutor();
    }

    /**
     * All five checks must hold, so a closed socket, or one with its input or output shut down,
     * counts as disconnected.
     */
    private boolean isSocketConnected() {
        if (socket != null && !socket.isClosed() && socket.isConnected() && !socket.isInputShutdown() && !socket.isOutputShutdown()) {
            return true;
        }
        return false;
    }

    /**
     * 连接服务器
     *
     * @return true 连接成功；false 连接失败
     */
    private boolean connectSocket() {
        // An existing socket is reused; new Socket(host, port) blocks until it connects or throws,
        // which is why connectSocket runs only on the executor thread.
        try {
            if (socket == null)
                socket = new Socket(host, port);
            if (isSocketConnected())
                return true;
        } catch (Exception e) {
            XLog.debug(tag, e.toString());
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 向服务器发送信息
     *
     * @param context
     * @param msg     信息内容
     */
    private void sendMessage(Context context, String msg) {
        // Each rejected case returns silently, with no callback.
        if (!isSocketConnected())
            return;
        if (context == null)
            return;
        if (msg == null)
            return;

        if (AppUtils.isNetworkAvailable() && AppUtils.isWifiConnected()) {
            // With a single thread, each SendMessageTask finishes reading its reply before the
            // next message is written.
            if (executor != null)
                executor.execute(new SendMessageTask(context, msg, socket, this));
        }
    }

    /**
     * 断开连接
     */
    private void closeSocket() {
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            socket = null;
        }
    }

    /************* public method ***************/

    /**
     * 开始连接
     *
     * @param context
     * @param ip
     * @param port
     */
    public void start(Context context, String ip, int port) {
        if (context == null)
            return;
        if (ip == null)
            return;

        this.context = context;
        // init swaps in a fresh executor before the connect task is queued, so the task runs on
        // the new one.
        init(ip, port);
        if (executor != null)
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    // The login message is sent only after a successful connect; its reply reaches
                    // requestSuccess.
                    if (connectSocket())
                        sendMessage(SocketClient.this.context, "cltlgn|ok|ed#");
                }
            });
    }

    /**
     * After release, the socket is null, so sendMessage returns early until start is called again.
     */
    public void release() {
        closeSocket();
        if (context != null)
            context = null;
        if (heartbeatHandler != null)
            heartbeatHandler.removeCallbacksAndMessages(null);
        heartbeatRunning = false;
        if (executor != null) {
            executor.shutdown();
            executor = null;
        }
    }


    /**
     * 发送播放统计报表
     *
     * @param playInfo
     */
    public void sendPlayStatistic(PlayInfo playInfo) {
        if (playInfo == null)
            return;

        // Base64.DEFAULT ends its output with a newline, which trim removes before the signature
        // goes into the message.
        String sign = Base64.encodeToString(Sha1Util.sha1(userId + userInfo), Base64.DEFAULT).trim();
        // A null URL or one starting with "http" gives vt 1 and ci 3; a local path such as
        // "/sdcard/a.mp4" gives vt 0 and ci 8.
        int vt = playInfo.getVideoUrl() == null ? 1 : playInfo.getVideoUrl().startsWith("http") ? 1 : 0;
        int ci = vt == 0 ? 8 : 3;
        // Statistic types other than the two checked leave _ci empty.
        String _ci = "";
        if (playInfo.getVideoStatisticType() == VideoStatisticType.IXLERIA) {
            _ci = "1001001";
        } else if (playInfo.getVideoStatisticType() == VideoStatisticType.SHARK) {
            _ci = "1002001";
        }
        // Fields are joined by "-#*" in a fixed order between "cltdat|" and "|ed#"; string
        // concatenation turns a null field into "null".
        String msg = "cltdat|" + playInfo.getBufferTime() + "-#*" + playInfo.getVideoUrl() + "-#*" + _ci + "-#*1-#*" + ci + "-#*"
                + AppPreferences.getUserId() + "-#*" + userId + "-#*" + sign + "-#*" + playInfo.getVideoId() + "-#*1-#*"
                + DeviceInfo.getVersionName() + "-#*" + playInfo.getProductInfo() + "-#*" + playInfo.getServerIp() + "-#*"
                + playInfo.getHlsType() + "|ed#";
        XLog.info(tag, "body" + "---" + msg);
        sendMessage(context, msg);

        // The first statistic schedules the first beat and sets heartbeatRunning to true.
        if (!heartbeatRunning) {
            // The flag is set before scheduling so later statistics do not start a second
            // heartbeat chain.
            if (heartbeatHandler != null) {
                heartbeatRunning = true;
                heartbeatHandler.sendEmptyMessageDelayed(0, heartbeatIntervalMs);
            }
        }
    }

    /**
     * 解析登陆返回的信息
     *
     * @param result
     */
    public void parseLoginResponse(String result) {
        // Only replies containing "lgnres" change state; for "lgnres|42,abc|ed#", userId becomes
        // "42" and userInfo becomes "abc".
        if (result == null || "".equals(result))
            return;

        if (result.contains("lgnres")) {
            String[] arr = result.split(",");
            userId = arr[0].substring(arr[0].indexOf("|") + 1, arr[0].length());
            userInfo = arr[1].substring(0, arr[1].indexOf("|"));
        }
    }

    /***************** 心跳 *****************/

    /**
     * 心跳包，5分钟重复一次
     */
    public static class HeartbeatHandler extends Handler {

        /**
         * A weak reference, so queued heartbeat messages do not keep the client alive.
         */
        WeakReference<SocketClient> client;

        /**
         * The handler binds to the Looper of the thread that builds the SocketClient, which
         * therefore must have one.
         */
        public HeartbeatHandler(SocketClient c) {
            client = new WeakReference<SocketClient>(c);
        }

        @Override
        public void handleMessage(Message msg) {
            SocketClient c = client.get();
            if (c == null)
                return;
            if (msg.what == 0) {
                c.heartbeatRunning = true;
                // The placeholder is replaced on every beat, so a later login reply changes the
                // user id in the following beats.
                String beat = "clthbk|user_id|ed#".replace("user_id", c.userId);
                c.sendMessage(c.context, beat);
                // Re-queuing itself makes the beat repeat until release removes all messages.
                this.sendEmptyMessageDelayed(0, c.heartbeatIntervalMs);
            }
        }
    }

    @Override
    public void onRequestPre() {

    }

    @Override
    public void requestSuccess(Object model) {
        // Every reply body from SendMessageTask arrives here, heartbeat and statistics replies as
        // well as the login reply.
        String result = (String) model;
        parseLoginResponse(result);
    }

    @Override
    public void onRequestComplete() {

    }

    @Override
    public void onRequestError(IxleriaException e) {

    }

}
