/*
 * Chat connection client: once the base connection is up it sends the login parameters as
 * UserInfo. Public handlers turn incoming server argument arrays into calls on an IConnectChatMsg
 * callback. ClientInvokeSend and ClientInvokeVoiceSend pack the sender fields into a string-valued
 * map and send it. Errors from the base client reach IConnectError with code -1, and if the
 * callback given is not an IConnectChatMsg, incoming messages are parsed but not delivered.
 */
package com.dramevel.koo_rtmpt;

import com.dramevel.koo_rtmpt.base.BaseConnectClient;
import com.dramevel.koo_rtmpt.callback.IConnectCallBack;
import com.dramevel.koo_rtmpt.callback.IConnectChatMsg;
import com.dramevel.koo_rtmpt.callback.IConnectError;
import com.dramevel.koo_rtmpt.callback.IConnectFailure;
import com.dramevel.koo_rtmpt.callback.IConnectSuccess;
import com.dramevel.koo_rtmpt.utils.ConnectParams;

import java.text.SimpleDateFormat;
import java.util.Map;

import org.red5.io.utils.ObjectMap;

/**
 *  课程聊天连接
 */
public class ChatConnectClient extends BaseConnectClient {

    public static Map<String, String> rtmptMethohMap;

    private final IConnectSuccess mIConnectSuccess;
    private final IConnectError mIConnectError;
    private final IConnectFailure mIConnectFailure;
    private final IConnectChatMsg mIConnectCallBack;

    public ChatConnectClient(Map<String, String> loginParams, String ip, int port,
                             String domain, boolean isEncrypted, IConnectSuccess mIConnectSuccess,
                             IConnectFailure mIConnectFailure, IConnectError mIConnectError, IConnectCallBack mIConnectCallBack) {
        super(loginParams, ip, port, domain, isEncrypted);
        if (rtmptMethohMap == null)
            rtmptMethohMap = ConnectParams.getPlayBackMethodNameMap();
        this.mIConnectSuccess = mIConnectSuccess;
        this.mIConnectError = mIConnectError;
        this.mIConnectFailure = mIConnectFailure;
        // Only a chat callback is kept; any other callback type leaves the field null and every
        // delivery below is skipped.
        if (mIConnectCallBack instanceof IConnectChatMsg)
            this.mIConnectCallBack = (IConnectChatMsg) mIConnectCallBack;
        else
            this.mIConnectCallBack = null;
    }



    @Override
    protected void connectSuccess() {
        // The login map is sent as the only argument of UserInfo right after connecting; the login
        // result later arrives in ServerInvokeChatLoginRs.
        sendRtmptMsg("UserInfo", new Object[]{loginParams});
    }

    @Override
    protected void connectException(String message) {
        if (mIConnectError != null) {
            mIConnectError.onError(-1, message);
        }
    }

    @Override
    protected Map<String, String> getConnectMethodMap() {
        // Returns a fresh chat method-name map from ConnectParams on each call.
        return ConnectParams.getChatMethodNameMap();
    }

    public void ServerInvokeChatRepeatLogin(Object[] args) {//有同一用户登录
    }

    /**
     * Voice messages carry the same fields as text messages, so they share one parser.
     */
    public void ServerInvokeChatBCVoiceEx(Object[] args) {//聊天消息返回（包含语音）
        ServerInvokeChatBCEx(args);
    }

    public void ServerInvokeChatBCEx(Object[] args) {//聊天消息返回
        // The first argument must be a map; a missing text field comes out as the string "null"
        // because of String.valueOf.
        Map<String, Object> map = (Map) args[0];
        String chatMsg = String.valueOf(map.get("chatMsg"));
        String userName = String.valueOf(map.get("userName"));
        String sendTime = map.get("sendTime") == null ? null : String.valueOf(map.get("sendTime"));
        // A sendTime without a colon is read as seconds since the epoch and shown as HH:mm:ss in
        // the device time zone, for example "3600" becomes 3,600,000 ms, which is "01:00:00" in
        // UTC; a value with a colon is passed on as is.
        if (sendTime != null && !sendTime.contains(":")) {
            SimpleDateFormat dfs = new SimpleDateFormat("HH:mm:ss");
            long time = new Long(Long.parseLong(sendTime));
            String d = dfs.format(time * 1000);
            sendTime = d;
            try {
                dfs.parse(sendTime);
            } catch (Exception e) {
            }
        }
        // userIdType must be present and numeric, otherwise parseInt throws NumberFormatException.
        int userIdType = Integer.parseInt(String.valueOf(String.valueOf(map.get("userIdType"))));
        String userType = String.valueOf(map.get("userType"));
        String userId  = String.valueOf(map.get("userId"));
        if (mIConnectCallBack != null) {
            mIConnectCallBack.chatMsg(userName, userId, userType, chatMsg, userIdType, sendTime);
        }
    }


    /**
     * A result whose type is "1" means login succeeded and any other type means it failed; an
     * empty argument array, a null map or a missing type key reports neither.
     */
    public void ServerInvokeChatLoginRs(Object[] args) {//登录结果
        if (null == args || args.length == 0) {
            return;
        }
        Map<String, Object> map = (Map<String, Object>) args[0];
        if (map == null) {
            return;
        } else if (!map.containsKey("type")) {
            return;
        }
        String type = String.valueOf(map.get("type"));
        if (type == null) {
            return;
        } else {
            if (type.equals("1")) {
                if (mIConnectCallBack != null) {
                    mIConnectCallBack.chatLoginSuccess();
                }
            } else {
                if (mIConnectCallBack != null) {
                    mIConnectCallBack.chatLoginError();
                }
            }
        }
    }


    /**
     * Numbers are sent as strings and dev is always "android"; the map goes out as the only
     * argument of SendChatEx.
     */
    public void ClientInvokeSend(String chatMsg, String userId, String userName, int userType, int userIdType) {
        Map<String, Object> map = new ObjectMap<>();
        map.put("userId", userId);
        map.put("userName", userName);
        map.put("userType", userType + "");
        map.put("dev", "android");
        map.put("chatMsg", chatMsg);
        map.put("userIdType", userIdType + "");
        sendRtmptMsg("SendChatEx", new Object[]{map});
    }

    /**
     * Same fields as ClientInvokeSend, sent under SendChatVoiceEx instead.
     */
    public void ClientInvokeVoiceSend(String chatMsg, String userId, String userName, int userType,int userIdType) {
        Map<String, Object> map = new ObjectMap<>();
        map.put("userId", userId);
        map.put("userName", userName);
        map.put("userType", userType + "");
        map.put("dev", "android");
        map.put("chatMsg", chatMsg);
        map.put("userIdType", userIdType + "");
        sendRtmptMsg("SendChatVoiceEx", new Object[]{map});
    }

}
