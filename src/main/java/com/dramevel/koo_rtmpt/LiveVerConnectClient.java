/*
 * Client for a live session: after connecting it sends the login parameters as UserInfo. Public
 * handlers unpack the server's argument maps and report login results, stream names, user counts,
 * class status, chat, chat enabling, notices and music commands to an IConnectLiveVerMsg callback.
 * Handlers read either the first or the second array element depending on the message, and numeric
 * fields are parsed with Integer.parseInt. A callback of any other type is dropped, so messages
 * are then parsed but reported nowhere.
 */
package com.dramevel.koo_rtmpt;

import com.dramevel.koo_rtmpt.base.BaseConnectClient;
import com.dramevel.koo_rtmpt.callback.IConnectCallBack;
import com.dramevel.koo_rtmpt.callback.IConnectError;
import com.dramevel.koo_rtmpt.callback.IConnectFailure;
import com.dramevel.koo_rtmpt.callback.IConnectLiveVerMsg;
import com.dramevel.koo_rtmpt.callback.IConnectSuccess;
import com.dramevel.koo_rtmpt.utils.ConnectParams;

import java.text.SimpleDateFormat;
import java.util.Map;

public class LiveVerConnectClient extends BaseConnectClient {

    /**
     * Shared by all instances: the first constructor fills it from ConnectParams and later
     * instances reuse that map.
     */
    public static Map<String, String> rtmptMethohMap;

    private final IConnectSuccess mIConnectSuccess;
    private final IConnectError mIConnectError;
    private final IConnectFailure mIConnectFailure;
    private final IConnectLiveVerMsg mIConnectCallBack;

    public LiveVerConnectClient(Map<String, String> loginParams, String ip, int port,
                                String domain, boolean isEncrypted, IConnectSuccess mIConnectSuccess,
                                IConnectFailure mIConnectFailure, IConnectError mIConnectError, IConnectCallBack mIConnectCallBack) {
        super(loginParams, ip, port, domain, isEncrypted);
        this.mIConnectSuccess = mIConnectSuccess;
        this.mIConnectError = mIConnectError;
        this.mIConnectFailure = mIConnectFailure;
        if (mIConnectCallBack instanceof IConnectLiveVerMsg)
            this.mIConnectCallBack = (IConnectLiveVerMsg) mIConnectCallBack;
        else
            this.mIConnectCallBack = null;
        if (rtmptMethohMap == null)
            rtmptMethohMap = ConnectParams.getLiveVerMethodNameMap();
    }

    @Override
    protected void connectSuccess() {
        // The login map is sent as the only argument of UserInfo; the answer arrives in
        // ServerInvokeLoginRs.
        sendRtmptMsg("UserInfo", new Object[]{loginParams});
    }

    @Override
    protected void connectException(String s) {
        if (mIConnectError != null) {
            // Base client errors are reported with the fixed code -1 and the message.
            mIConnectError.onError(-1,s);
        }
    }


    @Override
    protected Map<String, String> getConnectMethodMap() {
        return rtmptMethohMap;
    }

    /**
     * result "OK" means success; any other result is reported with type parsed as the error code,
     * so result must be present and type numeric on failure.
     */
    public void ServerInvokeLoginRs(Object[] args) {
        Map<String, String> map = (Map<String, String>)args[0];
        String result = map.get("result");
        String type = map.get("type");
        if(result.equals("OK")) {
            if(mIConnectCallBack != null) {
                mIConnectCallBack.loginSuccess();
            }
        } else {
            if(mIConnectCallBack != null) {
                mIConnectCallBack.loginError(Integer.parseInt(type),result);
            }
        }
    }

    /*
     * 推流广播消息，回调视频流名称
     */
    public void ServerInvokePublishStreamBC(Object[] args)
    {
        // Of the fields read here, only the stream name is passed on.
        Map<String, String> map = (Map<String, String>)args[0];
        String type = map.get("type");
        String width = map.get("width");
        String height = map.get("height");
        String stream = map.get("streamname");

        if(mIConnectCallBack != null) {
            mIConnectCallBack.publishStreamBC(stream);
        }
    }

    /**
     * 后台广播通知教室内人数
     */
    public void ServerInvokeUserNumBC(Object[] args) {
        Map<String, String> map = (Map<String, String>)args[0];
        String userNum = map.get("userNum");
        if(mIConnectCallBack != null) {
            // userNum must be a numeric string or parseInt throws.
            mIConnectCallBack.userNum(Integer.parseInt(userNum));
        }
    }

    /**
     * 上课状态广播通知
     * @param args
     */
    public void ServerInvokeClassStatusBC(Object[] args) {
        Map<String, String> map = (Map<String, String>)args[0];
        // classStatus is passed on as the parsed integer, so a missing or non-numeric value throws
        // before the callback.
        int classStatus = Integer.parseInt(map.get("classStatus"));
        if(mIConnectCallBack != null) {
            mIConnectCallBack.classStatusBc(classStatus);
        }

    }

    //同用户重复登录时，被踢出后的登录返回
    public void ServerInvokeRepeatLogin(Object[] args) {
        if(mIConnectCallBack != null) {
            mIConnectCallBack.repeatLogin();
        }
    }

    //聊天消息
    public void ServerInvokeMasterchatBCEx(Object[] args) {
        // Unlike most handlers, this message keeps its data map in the second argument.
        Map<String, Object> map = (Map<String, Object>)args[1];
        String chatMsg = String.valueOf(map.get("chatMsg"));
        String userName = String.valueOf(map.get("userName"));
        String sendTime = "";
        if(map.containsKey("sendTime")) {
            sendTime = String.valueOf(map.get("sendTime"));
        }
        // A time without a colon is read as epoch seconds and formatted as HH:mm:ss in the device
        // time zone, for example "60" becomes "00:01:00" in UTC.
        if(sendTime != null && !sendTime.contains(":"))
        {
            SimpleDateFormat dfs = new SimpleDateFormat("HH:mm:ss");
            long time = new Long(Long.parseLong(sendTime));
            String d = dfs.format(time * 1000);
            sendTime = d;
            try {
                dfs.parse(sendTime);
            }catch (Exception e){}

        }
        String dev = String.valueOf(map.get("dev"));
        String userType = String.valueOf(map.get("userType"));
        String userId = String.valueOf(map.get("userId"));

        if(mIConnectCallBack != null) {
            // This message carries no user id type, so 0 is reported for it.
            mIConnectCallBack.chatMsg(userName,userId,userType,chatMsg,0,sendTime);
        }
    }

    public void ServerInvokeChatEnableBC(Object[] args) {
        Map<String, String> map = (Map<String, String>)args[0];
        // Only the value 1 enables chat; any other number disables it.
        int chatEnable = Integer.parseInt(map.get("chatEnable"));
        if(mIConnectCallBack != null) {
            mIConnectCallBack.enableChat(chatEnable == 1);
        }
    }

    public void ServerInvokePublishNoticeBC(Object[] args) {
        Map<String, Object> map = (Map<String, Object>)args[0];
        // Missing fields reach the callback as the string "null".
        String message = String.valueOf(map.get("message"));
        String username = String.valueOf(map.get("username"));
        String txt = String.valueOf(map.get("txt"));
        String type = String.valueOf(map.get("type"));

        if(mIConnectCallBack != null) {
            mIConnectCallBack.publishNotice(username,type,message,txt);
        }
    }

    public void ServerInvokeGetMGTestSpeedInfoRq(Object[] args) {

    }

    public void ServerInvokePlayMusic(Object[] args) {
        Map<String, String> map = (Map<String, String>)args[1];
        String status = map.get("status");
        String url = map.get("url");
        // The second argument's status "1" starts playing the url and "0" stops playback; any
        // other status is ignored.
        if("1".equals(status))
        {
            if(mIConnectCallBack != null) {
                mIConnectCallBack.playMusic(url);
            }
        }
        else if("0".equals(status))
        {
            if(mIConnectCallBack != null) {
                mIConnectCallBack.stopMusic();
            }
        }
    }

    public void ServerInvokeStopPlayMusic(Object[] args) {
        // Stops playback without reading any arguments.
        if(mIConnectCallBack != null) {
            mIConnectCallBack.stopMusic();
        }
    }



    public void ServerInvokeGetUserBaseInfoRq(Object[] args) {

    }

    public void ServerInvokeUserIn(Object[] args) {

    }

    public void ServerInvokeGetUserConnectInfoRq(Object[] args) {

    }
}
