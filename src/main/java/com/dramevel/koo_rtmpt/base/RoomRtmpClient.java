package com.dramevel.koo_rtmpt.base;

import java.util.Map;

import org.red5.client.net.rtmp.RTMPClient;
import org.red5.server.api.service.IPendingServiceCallback;
import org.red5.server.api.service.IServiceCall;
import org.red5.server.net.ICommand;
import org.red5.server.net.rtmp.Channel;
import org.red5.server.net.rtmp.RTMPConnection;
import org.red5.server.net.rtmp.message.Header;
import org.red5.server.service.PendingCall;

/**
 * RTMP client of the rooms: the calls the server makes reach the callback given to connect, as in the red5 client
 * the rooms were written against (the served red5 hands them to a service provider instead).
 */
public class RoomRtmpClient extends RTMPClient {
    private IPendingServiceCallback serverCalls;

    @Override
    public void connect(String server, int port, Map<String, Object> params, IPendingServiceCallback callback, Object[] args) {
        serverCalls = callback;
        super.connect(server, port, params, callback, args);
    }

    @Override
    protected void onCommand(RTMPConnection conn, Channel channel, Header source, ICommand command) {
        IServiceCall call = command.getCall();
        String name = call.getServiceMethodName();
        if (serverCalls != null && !"_result".equals(name) && !"_error".equals(name) && !"onStatus".equals(name)) {
            serverCalls.resultReceived(new PendingCall(name, call.getArguments()));
        } else {
            super.onCommand(conn, channel, source, command);
        }
    }
}
