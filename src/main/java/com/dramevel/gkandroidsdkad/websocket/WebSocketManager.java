/*
 * Keeps an ad WebSocket session alive. fetchServers downloads the gateway list over HTTP, collects
 * each service's websocket address and connects to the current one, and the listener then handles
 * open, message and failure events. After an open it sends a 2006 packet and starts a heartbeat
 * that sends a 500 packet every heartbeatInterval. After a failure it schedules reconnectTask,
 * which steps through the server list. Every timed task runs on a main-looper Handler, and the
 * closed flag, once close sets it, makes each entry point return early.
 */
package com.dramevel.gkandroidsdkad.websocket;

import android.os.Handler;
import android.os.Looper;

import com.dramevel.gkandroidsdkad.ServerConfig;
import com.dramevel.gkandroidsdkad.core.AdBuilder;
import com.dramevel.gkandroidsdkad.bean.GwListBean;
import com.dramevel.gkandroidsdkad.utils.AdImageUrlBuilder;
import com.dramevel.gkandroidsdkad.utils.HttpManager;
import com.dramevel.gkandroidsdkad.utils.MessageParser;
import com.dramevel.gkandroidsdkad.websocket.listener.WebSocketListener;
import com.dramevel.koo_log.KLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONObject;

public class WebSocketManager {
    private WebSocketCallback callback;
    private WebSocketConnection connection;
    private HttpManager httpManager;
    private String appKey;
    private String secret;
    private int uid;
    private int roomId;
    /**
     * Retry, reconnect and heartbeat tasks all run on the main thread, while the OkHttp callbacks
     * that schedule some of them arrive on OkHttp's threads.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private GwListBean serviceList;
    private List servers;
    private int sequence;
    private int memberType = 0;
    private int heartbeatInterval = 5000;
    private int maxRetries = -1;
    private  int retryCount = 0;
    private int serverIndex = 0;
    private int reconnectCount = 0;
    private int attemptsPerServer = 1;
    private boolean closed = false;
    /**
     * Starts true, so no heartbeat can run before the first onOpen.
     */
    private boolean disconnected = true; //ws是否已经断开了


    public WebSocketManager(AdBuilder builder, WebSocketCallback callback) {
        this.appKey = builder.title;
        this.secret = builder.subtitle;
        this.uid = builder.width;
        this.roomId = builder.height;
        this.memberType=builder.mode;
        this.callback = callback;
        this.httpManager = HttpManager.getInstance();
        servers = new ArrayList();
    }

    public void fetchServers() {
        if (closed) {
            return;
        }
        servers.clear();
        httpManager.send(HttpManager.TYPE_GET, ServerConfig.getGwListUrl(), null, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (closed) {
                    return;
                }
                // With a positive maxRetries, the fetch is retried after 1 s until retryCount
                // reaches that limit. With the default of -1, it is retried every 1 s with no
                // limit.
                if (maxRetries > 0) {
                    if (retryCount < maxRetries) {
                        handler.removeCallbacks(retryRequestTask);
                        handler.postDelayed(retryRequestTask, 1000);
                    }
                } else {
                    handler.postDelayed(retryRequestTask, 1000);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                handler.removeCallbacks(retryRequestTask);
                // Non-success HTTP responses also arrive here. An empty or unparsable list leaves
                // the manager idle, because the retry was just cancelled and connect is never
                // reached.
                String responseData = response.body().string();
                serviceList = MessageParser.parseServiceList(responseData);
                if (serviceList != null && serviceList.getData() != null) {
                    for (int i = 0; i < serviceList.getData().size(); i++) {
                        servers.add(serviceList.getData().get(i).getWebsocketAddr());
                    }
                    if (servers.size() > 0) {
                        connect();
                    }
                }
            }
        });
    }

    public synchronized void close() {
        // Set before teardown so in-flight callbacks and pending tasks see it. A queued
        // reconnectTask may still run, but connect then returns at once.
        closed = true;
        if (connection != null) {
            connection.close();
        }
        handler.removeCallbacks(heartbeatTask);
        handler.removeCallbacks(retryRequestTask);
        connection = null;
    }

    private synchronized void  connect(){
        if (closed) {
            return;
        }
        // Closes any previous connection and stops its heartbeat first, so only one connection is
        // held at a time.
        if(connection != null){
            connection.close();
            handler.removeCallbacks(heartbeatTask);
            connection = null;
        }
        String url = "ws://" + servers.get(serverIndex);
        connection = new WebSocketConnection(url);
        connection.setListener(listener);
        connection.connect();
    }

    Runnable reconnectTask = new Runnable() {
        @Override
        public void run() {
            reconnectCount++;
            // With attemptsPerServer at 1, the count reaches the limit on the first run, so every
            // reconnect moves on to the next server. For example, with 3 servers, index 2 becomes
            // 3 and then wraps to 0.
            if(reconnectCount < attemptsPerServer){
                connect();
            }else {
                reconnectCount = 0;
                serverIndex++;

                if(serverIndex >= servers.size()){
                    serverIndex = 0;
                }
                connect();

            }
        }
    };

    Runnable retryRequestTask = new Runnable() {
        @Override
        public void run() {
            retryCount++;
            fetchServers();
        }
    };

    Runnable heartbeatTask = new Runnable() {
        @Override
        public void run() {
            // Ends the chain once closed or after a failure; otherwise the task reposts itself,
            // giving one 500 packet per interval.
            if (closed || disconnected) {
                return;
            }
            heartbeat();
            handler.postDelayed(heartbeatTask, heartbeatInterval);
        }
    };

    public void send(String message){
        if (closed) {
            return;
        }
        if(connection != null){
            connection.send(message);
        }
    }

    WebSocketListener listener = new WebSocketListener() {

        @Override
        public void onOpen(Response response) {
            super.onOpen(response);
            KLog.info("webSocketManager  onOpen ---->");
            if (callback != null) {
                callback.onOpen();
            }
            disconnected = false;
            //上报连接成功
            handler.removeCallbacks(reconnectTask);
            // Runs after any pending reconnect has been cancelled, announcing the new connection
            // with pack type 2006.
            sendBasicPacket(2006);
            //开启心跳包
            handler.removeCallbacks(heartbeatTask);
            // Together with the removal just before it, this keeps a single heartbeat chain even
            // if onOpen fires again.
            handler.postDelayed(heartbeatTask, heartbeatInterval);

        }

        @Override
        public void onMessage(String message) {
            super.onMessage(message);
            KLog.info("webSocketManager   onMessage ----> "+ message);
            disconnected = false;
            if (callback != null) {
                callback.onMessage(message);
            }

        }

        @Override
        public void onFailure(Throwable t, Response response) {
            super.onFailure(t, response);
            KLog.error("webSocketManager   onFailure ----> ");
            disconnected = true;
            handler.removeCallbacks(heartbeatTask);
            if (callback != null) {
                callback.onFailure();
            }
            if (closed) {
                handler.removeCallbacks(reconnectTask);
            } else {
                handler.postDelayed(reconnectTask, 2 * 1000);
            }

        }
    };

    private void heartbeat() {
        sendBasicPacket(500);
    }

    private void sendBasicPacket(int packType) {
        Map<String, Object> baseData = new HashMap<>();
        baseData.put("uid", uid);
        baseData.put("room_id", roomId);
        // uid and room_id become a small JSON object, and its text is passed on as the data
        // string.
        JSONObject baseJo = new JSONObject(baseData);
        sendPacket(packType, baseJo.toString());
    }

    public void sendPacket(int packType, String data) {
        Map<String, Object> data2 = new HashMap<>();
        long ts = System.currentTimeMillis();
        data2.put("pack_type", packType);
        data2.put("appkey", appKey);
        data2.put("ts", ts);
        data2.put("sign", computeSign(packType, ts, data));
        data2.put("uid", uid);
        data2.put("room_id", roomId);
        data2.put("member_type", memberType);
        data2.put("sequence", sequence);
        // data is added as a String, so the sent JSON holds it as an escaped string value, not as
        // a nested object.
        data2.put("data", data);
        JSONObject ja = new JSONObject(data2);
        send(ja.toString());
    }

    private String computeSign(int packType, long ts, String data) {
        // Fields are joined in a fixed order, with secret appended directly after data; for
        // example, appkey=K&pack_type=500&uid=1&room_id=2&ts=T&sequence=0&member_type=0&data=D
        // followed by the secret. The same packType, ts and data also go into the envelope, so the
        // sign covers the values sent.
        String srcString = String.format("appkey=%s&pack_type=%d&uid=%d&room_id=%d&ts=%d&sequence=%d&member_type=%d&data=%s%s", appKey, packType, uid, roomId, ts, sequence, memberType, data, secret);
        return AdImageUrlBuilder.sign(srcString);
    }


    public interface WebSocketCallback {
        void onOpen();

        void onMessage(String message);

        void onFailure();
    }

}
