/*
 * Connects to a mini-class room server and translates between its named messages and an
 * IConnectMiniLiveMsg. Incoming messages reach the public ServerInvoke… and ClientFunc_… methods
 * as an argument array. Their fields are read through the map, str, num and list helpers and
 * passed as typed values to the callback. When there is no callback, none of them calls it. The
 * ClientInvoke… methods go the other way: they pack their arguments into one map and send it as
 * the single argument of a named message through sendRtmptMsg. connectSuccess and connectException
 * override the base class's hooks, and getConnectMethodMap supplies the base class with its name
 * table.
 */
package com.dramevel.koo_rtmpt;

import com.dramevel.koo_rtmpt.base.BaseConnectClient;
import com.dramevel.koo_rtmpt.callback.IConnectCallBack;
import com.dramevel.koo_rtmpt.callback.IConnectError;
import com.dramevel.koo_rtmpt.callback.IConnectFailure;
import com.dramevel.koo_rtmpt.callback.IConnectMiniLiveMsg;
import com.dramevel.koo_rtmpt.callback.IConnectSuccess;
import com.dramevel.koo_rtmpt.utils.ConnectParams;

import java.util.Map;

import org.red5.io.utils.ObjectMap;

import static com.dramevel.koo_rtmpt.LiveConnectClient.list;
import static com.dramevel.koo_rtmpt.LiveConnectClient.map;
import static com.dramevel.koo_rtmpt.LiveConnectClient.num;
import static com.dramevel.koo_rtmpt.LiveConnectClient.str;

/**
 * 小班教室连接（roomproxy）：与直播连接相同，另有上麦时打开摄像头/麦克风的请求与上报。
 */
public class MiniLiveConnectClient extends BaseConnectClient {

    /**
     * Name table shared by every instance. It is filled from ConnectParams by the first
     * constructor that finds it null and is never reset, so later clients reuse the same table.
     */
    public static Map<String, String> rtmptMethohMap;

    /**
     * May be null, in which case connectException reports nothing.
     */
    private final IConnectError mIConnectError;
    /**
     * Null unless the callback given to the constructor is an IConnectMiniLiveMsg. Every handler
     * checks it before calling.
     */
    private final IConnectMiniLiveMsg mIConnectCallBack;

    /**
     * mIConnectSuccess and mIConnectFailure are passed in but not stored by this class; only the
     * error callback and the cast message callback are kept.
     */
    public MiniLiveConnectClient(Map<String, String> loginParams, String ip, int port,
                                 String domain, boolean isEncrypted, IConnectSuccess mIConnectSuccess,
                                 IConnectFailure mIConnectFailure, IConnectError mIConnectError, IConnectCallBack mIConnectCallBack) {
        super(loginParams, ip, port, domain, isEncrypted);
        this.mIConnectError = mIConnectError;
        // A callback of another sub-interface, such as IConnectLiveMsg, is stored as null rather
        // than failing. The connection still runs, but no message reaches the owner.
        this.mIConnectCallBack = mIConnectCallBack instanceof IConnectMiniLiveMsg ? (IConnectMiniLiveMsg) mIConnectCallBack : null;
        if (rtmptMethohMap == null)
            rtmptMethohMap = ConnectParams.getMiniLiveMethodNameMap();
    }

    @Override
    protected void connectSuccess() {
        // The login parameters go out as the one argument of a UserInfo message, unchanged.
        sendRtmptMsg("UserInfo", new Object[]{loginParams});
    }

    @Override
    protected void connectException(String s) {
        if (mIConnectError != null) {
            // Every connection exception is reported with the fixed code -1 and the text the base
            // class passed in.
            mIConnectError.onError(-1, s);
        }
    }

    @Override
    protected Map<String, String> getConnectMethodMap() {
        // Returns the shared static table rather than a per-instance one, so all clients use the
        // same names.
        return rtmptMethohMap;
    }

    public void ServerInvokeGetUserRs(Object[] args) {
        Map<String, Object> m = map(args);
        if (mIConnectCallBack != null) mIConnectCallBack.userInfo(str(m, "webId"), str(m, "ip"));
    }

    public void ServerInvokeGetRoomInfoRs(Object[] args) {
        if (mIConnectCallBack != null) mIConnectCallBack.roomInfo(str(map(args), "playMode"));
    }

    public void ServerInvokeGetClassStatus(Object[] args) {
        Map<String, Object> m = map(args);
        if (mIConnectCallBack != null) mIConnectCallBack.classEnter(num(m, "classStatus"), num(m, "classType"));
    }

    public void ServerInvokeUserNum(Object[] args) {
        Map<String, Object> m = map(args);
        if (mIConnectCallBack != null) mIConnectCallBack.userAllNum(num(m, "userCount"), num(m, "logCount"));
    }

    public void ServerInvokeUserNumBC(Object[] args) {
        if (mIConnectCallBack != null) mIConnectCallBack.userNum(num(map(args), "userNum"));
    }

    public void ServerInvokeUserIn(Object[] args) {
        Map<String, Object> m = map(args);
        if (mIConnectCallBack != null)
            mIConnectCallBack.userIn(str(m, "beSpeak"), str(m, "userId"), str(m, "nickName"), str(m, "headImg"),
                    num(m, "identity"), num(m, "accountType"), num(m, "uType"));
    }

    public void ServerInvokeUserOut(Object[] args) {
        if (mIConnectCallBack != null) mIConnectCallBack.userOut(str(map(args), "userId"));
    }

    public void ServerInvokeEnableChat(Object[] args) {
        // Only an enable value of exactly 1 turns chat on; 0 or any other number gives false.
        if (mIConnectCallBack != null) mIConnectCallBack.enableChat(num(map(args), "enable") == 1);
    }

    public void ServerInvokeGetChatMsg(Object[] args) {
        Map<String, Object> m = map(args);
        if (mIConnectCallBack != null)
            mIConnectCallBack.chatMsg(str(m, "userName"), str(m, "userId"), str(m, "sendTime"), str(m, "chatMsg"),
                    num(m, "accountType"), str(m, "userType"));
    }

    public void ServerInvokeGetChat(Object[] args) {
        // Chat arrives under two message names. Both take the same path and end in chatMsg.
        ServerInvokeGetChatMsg(args);
    }

    public void ServerInvokeGetHistoryChatMsgACK(Object[] args) {
        // Each entry of msgs is cast to a map and sent to chatHistoryMsg in list order. An entry
        // that is not a map throws ClassCastException. Without a callback the loop still runs but
        // calls nothing.
        for (Object o : list(map(args), "msgs")) {
            Map<String, Object> m = (Map<String, Object>) o;
            if (mIConnectCallBack != null)
                mIConnectCallBack.chatHistoryMsg(str(m, "userName"), str(m, "userId"), str(m, "sendTime"), str(m, "chatMsg"),
                        num(m, "accountType"), str(m, "userType"));
        }
    }

    public void ServerInvokeKickUserRs(Object[] args) {
        if (mIConnectCallBack != null) mIConnectCallBack.loginOutByOhter();
    }

    public void ServerInvokeAdminKickOut(Object[] args) {
        Map<String, Object> m = map(args);
        if (mIConnectCallBack != null) mIConnectCallBack.userKickedOut(str(m, "userId"), str(m, "message"));
    }

    public void ServerInvokeLoginblock(Object[] args) {
        if (mIConnectCallBack != null) mIConnectCallBack.loginblock(str(map(args), "reason"));
    }

    public void ServerInvokeGetDocs(Object[] args) {
        if (mIConnectCallBack != null) mIConnectCallBack.getDocsAll(list(map(args), "docs"));
    }

    public void ServerInvokeUpdateDoc(Object[] args) {
        // The whole message map is passed, not one field. The raw Map cast lets the String-keyed
        // map fit updateDoc's Map<Object, Object> parameter.
        if (mIConnectCallBack != null) mIConnectCallBack.updateDoc((Map) map(args));
    }

    public void ServerInvokeDeleteTextBookBC(Object[] args) {
        if (mIConnectCallBack != null) mIConnectCallBack.deleteDocs(list(map(args), "docs"));
    }

    public void ServerInvokeShowPage(Object[] args) {
        if (mIConnectCallBack != null) mIConnectCallBack.showPage(str(map(args), "pageId"));
    }

    public void ServerInvokeWBAddPageBC(Object[] args) {
        if (mIConnectCallBack != null) mIConnectCallBack.wbAddPage(num(map(args), "index"));
    }

    public void ServerInvokeShapesChange(Object[] args) {
        if (mIConnectCallBack != null) mIConnectCallBack.shapeUpdate(map(args));
    }

    public void ServerInvokeShapesPageAll(Object[] args) {
        if (mIConnectCallBack != null) mIConnectCallBack.pageListForHasShapes(list(map(args), "pages"));
    }

    public void ServerInvokeGetAllShapes(Object[] args) {
        // Alias of ShapesPageAll: both messages pass the pages list to pageListForHasShapes.
        ServerInvokeShapesPageAll(args);
    }

    public void ServerInvokeGetShapesRS(Object[] args) {
        Map<String, Object> m = map(args);
        if (mIConnectCallBack != null) mIConnectCallBack.getShapesRS(list(m, "shapes"), str(m, "docid"));
    }

    public void ServerInvokeClearShapesBC(Object[] args) {
        if (mIConnectCallBack != null) mIConnectCallBack.clearShapes(str(map(args), "pageID"));
    }

    /**
     * The laser pen data is forwarded as the whole message map, unread.
     */
    public void ClientFunc_OnLaserPenInfo(Object[] args) {
        if (mIConnectCallBack != null) mIConnectCallBack.laserPenInfo(map(args));
    }

    public void ServerInvokePraiseBc(Object[] args) {
        Map<String, Object> m = map(args);
        // Both uid and count are read as strings, so the count is not parsed here.
        if (mIConnectCallBack != null) mIConnectCallBack.praseCount(str(m, "uid"), str(m, "count"));
    }

    public void ServerInvokePlayMusic(Object[] args) {
        Map<String, Object> m = map(args);
        if (mIConnectCallBack != null) mIConnectCallBack.playMusic(str(m, "streamKey"), str(m, "url"), num(m, "status"));
    }

    public void ServerInvokeNotifyVideoStatus(Object[] args) {
        Map<String, Object> m = map(args);
        if (mIConnectCallBack != null)
            mIConnectCallBack.playVideoStatus(str(m, "userId"), str(m, "streamKey"), num(m, "status"), str(m, "url"),
                    num(m, "mediaType"), num(m, "banVideo"));
    }

    public void ServerInvokeNotifySpeakStatus(Object[] args) {
        Map<String, Object> m = map(args);
        // Reads the same six fields as NotifyVideoStatus but routes them to playAudioStatus.
        if (mIConnectCallBack != null)
            mIConnectCallBack.playAudioStatus(str(m, "userId"), str(m, "streamKey"), num(m, "status"), str(m, "url"),
                    num(m, "mediaType"), num(m, "banVideo"));
    }

    public void ServerInvokeOpenStudentMediaRs(Object[] args) {
        Map<String, Object> m = map(args);
        // Returns before any key is checked, so a missing callback skips both devices.
        if (mIConnectCallBack == null) return;
        // Each device is switched only when its key is present. A message {camera: 1} calls
        // openCamera(true) and leaves the mic alone. {camera: 0, mic: 1} calls openCamera(false)
        // and then openMic(true).
        if (m.containsKey("camera")) mIConnectCallBack.openCamera(num(m, "camera") == 1);
        if (m.containsKey("mic")) mIConnectCallBack.openMic(num(m, "mic") == 1);
    }

    public void ServerInvokeOpenDesktopShareBC(Object[] args) {
        if (mIConnectCallBack != null) mIConnectCallBack.openDeskShare(str(map(args), "streamName"));
    }

    public void ServerInvokeCloseDesktopShareBC(Object[] args) {
        if (mIConnectCallBack != null) mIConnectCallBack.closeDeskShare();
    }

    public void ServerInvokeStartVoting(Object[] args) {
        if (mIConnectCallBack != null) mIConnectCallBack.startQuestion();
    }

    public void ServerInvokeStopVoting(Object[] args) {
        if (mIConnectCallBack != null) mIConnectCallBack.stopQuestion();
    }

    public void ServerInvokeVoteDecide(Object[] args) {
        Map<String, Object> m = map(args);
        if (mIConnectCallBack != null) mIConnectCallBack.questionInfo(str(m, "qId"), str(m, "bfjson"), str(m, "json"));
    }

    public void ServerInvokeClassMediaTypeBC(Object[] args) {
        if (mIConnectCallBack != null) mIConnectCallBack.classMediaTypeChange(num(map(args), "mediaType"));
    }

    public void ServerInvokeClassPauseStatusBC(Object[] args) {
        if (mIConnectCallBack != null) mIConnectCallBack.classStatusPauseOrGoOnChange(num(map(args), "status"));
    }

    public void ServerInvokeStartClassBC(Object[] args) {
        if (mIConnectCallBack != null) mIConnectCallBack.startClass();
    }

    public void ServerInvokeEndClassBC(Object[] args) {
        if (mIConnectCallBack != null) mIConnectCallBack.endClass();
    }

    public void ServerInvokeGetUserBaseInfoRs(Object[] args) {
        Object v = map(args).get("requestId");
        // A requestId that is absent or not a Number becomes 0. A value of 12 becomes 12.0.
        if (mIConnectCallBack != null) mIConnectCallBack.userBaseInfo(v instanceof Number ? ((Number) v).doubleValue() : 0);
    }

    public void ServerInvokeGetMGTestSpeedInfoRs(Object[] args) {
        Object v = map(args).get("requestId");
        if (mIConnectCallBack != null) mIConnectCallBack.getMgSpeedInfo(v instanceof Number ? ((Number) v).doubleValue() : 0);
    }

    public void ServerInvokeSvrTimeNotify(Object[] args) {
        Map<String, Object> m = map(args);
        // Both times come from one message, and sysTime is always delivered before beiginTime.
        if (mIConnectCallBack != null) {
            // Each num result is cast to long before it is handed on.
            mIConnectCallBack.sysTime((long) num(m, "sysTime"));
            mIConnectCallBack.beiginTime((long) num(m, "beginTime"));
        }
    }

    /**
     * Sends one chat line. toUser goes out as text, so 5 becomes "5".
     */
    public void ClientInvokeSend(String chatMsg, int toUser) {
        Map<String, Object> map = new ObjectMap<>();
        map.put("chatMsg", chatMsg);
        map.put("toUser", toUser + "");
        sendRtmptMsg("ChatMsg", new Object[]{map});
    }

    /**
     * Same payload as ClientInvokeSend, sent under the ChatVoice name.
     */
    public void ClientInvokeSendChatVoice(String chatMsg, int toUser) {
        Map<String, Object> map = new ObjectMap<>();
        map.put("chatMsg", chatMsg);
        map.put("toUser", toUser + "");
        sendRtmptMsg("ChatVoice", new Object[]{map});
    }

    public void ClientInvokeSendPraiseFun(String webId) {
        Map<String, Object> map = new ObjectMap<>();
        map.put("webId", webId);
        sendRtmptMsg("SetPraise", new Object[]{map});
    }

    public void ClientInvokeGetShapesRQFun(String pageId) {
        Map<String, Object> map = new ObjectMap<>();
        map.put("pageId", pageId);
        sendRtmptMsg("GetShapesRQ", new Object[]{map});
    }

    /**
     * The device map is sent as given, not wrapped in a new ObjectMap.
     */
    public void ClientInvokeNotifySendDeviceInfo(Map<String, String> deviceInfo) {
        sendRtmptMsg("NotifySendDeviceInfo", new Object[]{deviceInfo});
    }

    /**
     * requestId stays a double, so the value ServerInvokeGetUserBaseInfoRs handed to userBaseInfo
     * can be sent back unchanged along with the info text.
     */
    public void ClientInvokeNotifyUserBaseInfoRs(double requestId, String info) {
        Map<String, Object> map = new ObjectMap<>();
        map.put("requestId", requestId);
        map.put("info", info);
        sendRtmptMsg("NotifyUserBaseInfoRs", new Object[]{map});
    }

    /**
     * Same shape as ClientInvokeNotifyUserBaseInfoRs, pairing with the requestId given to
     * getMgSpeedInfo.
     */
    public void ClientInvokeMGTestSpeedInfoRq(double requestId, String info) {
        Map<String, Object> map = new ObjectMap<>();
        map.put("requestId", requestId);
        map.put("info", info);
        sendRtmptMsg("MGTestSpeedInfoRq", new Object[]{map});
    }

    /**
     * status is sent as text (1 becomes "1"); userId and mediaIndex pass through unchanged.
     */
    public void ClientInvokeNotifySpeakStatusRq(String userId, int status, String mediaIndex) {
        Map<String, Object> map = new ObjectMap<>();
        map.put("userId", userId);
        map.put("status", status + "");
        map.put("mediaIndex", mediaIndex);
        sendRtmptMsg("NotifySpeakStatusRq", new Object[]{map});
    }

    /**
     * status and devType both go out as text, e.g. 2 becomes "2"; mediaIndex is sent unchanged.
     */
    public void ClientInvokeNotifyOpenCameraRq(String userId, int status, int devType, String mediaIndex) {
        Map<String, Object> map = new ObjectMap<>();
        map.put("userId", userId);
        map.put("status", status + "");
        map.put("devType", devType + "");
        map.put("mediaIndex", mediaIndex);
        sendRtmptMsg("NotifyOpenCameraRq", new Object[]{map});
    }
}
