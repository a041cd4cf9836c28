/*
 * Live-room client built on BaseConnectClient. Once connected, it sends UserInfo with the login
 * parameters. Server calls are resolved through the map from getConnectMethodMap, and each
 * ServerInvoke method reads typed fields from the first argument's map with the map, str, num,
 * lnum and list helpers, then passes them to the IConnectLiveMsg callback. ClientInvoke methods
 * build an ObjectMap and send it with sendRtmptMsg, and connection errors reach IConnectError with
 * code -1.
 */
package com.dramevel.koo_rtmpt;

import com.dramevel.koo_rtmpt.base.BaseConnectClient;
import com.dramevel.koo_rtmpt.callback.IConnectCallBack;
import com.dramevel.koo_rtmpt.callback.IConnectError;
import com.dramevel.koo_rtmpt.callback.IConnectFailure;
import com.dramevel.koo_rtmpt.callback.IConnectLiveMsg;
import com.dramevel.koo_rtmpt.callback.IConnectSuccess;
import com.dramevel.koo_rtmpt.utils.ConnectParams;

import java.util.ArrayList;
import java.util.Map;

import org.red5.io.utils.ObjectMap;

/**
 * 直播教室连接（roomproxy）：服务端调用按 ConnectParams.getLiveMethodNameMap 分发到 ServerInvoke*，
 * 每个调用的参数是 args[0] 的键值表，转给 IConnectLiveMsg。
 */
public class LiveConnectClient extends BaseConnectClient {

    /**
     * Static and filled by the first constructor that finds it null, so every instance shares the
     * same map from then on.
     */
    public static Map<String, String> rtmptMethohMap;

    private final IConnectError mIConnectError;
    private final IConnectLiveMsg mIConnectCallBack;

    public LiveConnectClient(Map<String, String> loginParams, String ip, int port,
                             String domain, boolean isEncrypted, IConnectSuccess mIConnectSuccess,
                             IConnectFailure mIConnectFailure, IConnectError mIConnectError, IConnectCallBack mIConnectCallBack) {
        super(loginParams, ip, port, domain, isEncrypted);
        this.mIConnectError = mIConnectError;
        // A callback that does not implement IConnectLiveMsg is stored as null; every ServerInvoke
        // method checks for null, so incoming calls are then parsed but dropped.
        this.mIConnectCallBack = mIConnectCallBack instanceof IConnectLiveMsg ? (IConnectLiveMsg) mIConnectCallBack : null;
        if (rtmptMethohMap == null)
            rtmptMethohMap = ConnectParams.getLiveMethodNameMap();
    }

    @Override
    protected void connectSuccess() {
        // The login parameters go as the single argument of UserInfo as soon as the connection
        // succeeds.
        sendRtmptMsg("UserInfo", new Object[]{loginParams});
    }

    @Override
    protected void connectException(String s) {
        if (mIConnectError != null) {
            // Always reported with code -1 together with the message from the base class.
            mIConnectError.onError(-1, s);
        }
    }

    @Override
    protected Map<String, String> getConnectMethodMap() {
        return rtmptMethohMap;
    }

    /**
     * Returns the first argument when it is a Map, otherwise a new empty ObjectMap, so handlers
     * never get null. For example, null args, an empty array or a String first argument all give
     * an empty map whose lookups yield "" or 0.
     */
    static Map<String, Object> map(Object[] args) {
        return args != null && args.length > 0 && args[0] instanceof Map ? (Map<String, Object>) args[0] : new ObjectMap<String, Object>();
    }

    static String str(Map<String, Object> map, String key) {
        Object v = map.get(key);
        // A missing or null key becomes ""; any other value becomes its String form, so the number
        // 5 comes back as "5" and 5.0 as "5.0".
        return v == null ? "" : String.valueOf(v);
    }

    static int num(Map<String, Object> map, String key) {
        Object v = map.get(key);
        // Numbers are truncated toward zero (3.9 gives 3). Other values are parsed as text, so
        // "42" gives 42, while null, "" or "abc" fail to parse and give 0.
        if (v instanceof Number) return ((Number) v).intValue();
        try {
            return (int) Double.parseDouble(String.valueOf(v));
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Same rules as num but keeps 64 bits, so values beyond the int range are not clamped by an
     * int cast.
     */
    private static long lnum(Map<String, Object> map, String key) {
        Object v = map.get(key);
        if (v instanceof Number) return ((Number) v).longValue();
        try {
            return (long) Double.parseDouble(String.valueOf(v));
        } catch (Exception e) {
            return 0;
        }
    }

    static ArrayList list(Map<String, Object> map, String key) {
        Object v = map.get(key);
        // An ArrayList is returned as is, a Map yields a new list of its values in the map's
        // iteration order, and anything else gives an empty list.
        if (v instanceof ArrayList) return (ArrayList) v;
        ArrayList l = new ArrayList();
        if (v instanceof Map) l.addAll(((Map) v).values());
        return l;
    }

    public void ServerInvokeGetUserRs(Object[] args) {
        Map<String, Object> m = map(args);
        if (mIConnectCallBack != null) mIConnectCallBack.userInfo(str(m, "userId"), str(m, "ip"));
    }

    public void ServerInvokeGetRoomInfoRs(Object[] args) {
        if (mIConnectCallBack != null) mIConnectCallBack.roomInfo(str(map(args), "roomName"));
    }

    public void ServerInvokeGetClassStatus(Object[] args) {
        Map<String, Object> m = map(args);
        if (mIConnectCallBack != null) mIConnectCallBack.classEnter(num(m, "classStatus"), num(m, "mediaType"));
    }

    public void ServerInvokeUserNum(Object[] args) {
        Map<String, Object> m = map(args);
        if (mIConnectCallBack != null) mIConnectCallBack.userAllNum(num(m, "teacSum"), num(m, "studentSum"));
    }

    public void ServerInvokeUserNumBC(Object[] args) {
        if (mIConnectCallBack != null) mIConnectCallBack.userNum(num(map(args), "userNum"));
    }

    public void ServerInvokeUserIdTypeNotify(Object[] args) {
        if (mIConnectCallBack != null) mIConnectCallBack.userIdType(num(map(args), "userIdType"));
    }

    public void ServerInvokeUserIn(Object[] args) {
        Map<String, Object> m = map(args);
        if (mIConnectCallBack != null)
            mIConnectCallBack.userIn(str(m, "userName"), str(m, "userUID"), str(m, "nickName"), str(m, "userWebID"),
                    num(m, "userType"), num(m, "p"), num(m, "userTypeId"));
    }

    public void ServerInvokeUserOut(Object[] args) {
        if (mIConnectCallBack != null) mIConnectCallBack.userOut(str(map(args), "userUID"));
    }

    public void ServerInvokeEnableChat(Object[] args) {
        // True only when the value is exactly 1; 0, a missing key or a non-number all mean
        // disabled.
        if (mIConnectCallBack != null) mIConnectCallBack.enableChat(num(map(args), "enable") == 1);
    }

    public void ServerInvokeDisableSendMsgRS(Object[] args) {
        if (mIConnectCallBack != null) mIConnectCallBack.disableOneChat(num(map(args), "disable"));
    }

    public void ServerInvokeGetChatMsg(Object[] args) {
        Map<String, Object> m = map(args);
        if (mIConnectCallBack != null)
            mIConnectCallBack.chatMsg(str(m, "userName"), str(m, "webId"), str(m, "toWebId"), str(m, "chatMsg"),
                    num(m, "accountType"), str(m, "sendTime"));
    }

    public void ServerInvokeGetChat(Object[] args) {
        // GetChat carries the same fields as GetChatMsg, so it reuses that parsing and ends in
        // chatMsg.
        ServerInvokeGetChatMsg(args);
    }

    public void ServerInvokeChatVoiceBC(Object[] args) {
        // Voice chat broadcasts are parsed the same way and also end in chatMsg, not in a separate
        // callback.
        ServerInvokeGetChatMsg(args);
    }

    public void ServerInvokeGetHistoryChatMsgACK(Object[] args) {
        // Each entry of msgs is cast to a map before the callback check, so an entry of any other
        // type throws ClassCastException even when no callback is set.
        for (Object o : list(map(args), "msgs")) {
            Map<String, Object> m = (Map<String, Object>) o;
            if (mIConnectCallBack != null)
                mIConnectCallBack.chatHistoryMsg(str(m, "userName"), str(m, "webId"), str(m, "toWebId"), str(m, "chatMsg"),
                        num(m, "accountType"), str(m, "sendTime"));
        }
    }

    public void ServerInvokeKickUserRs(Object[] args) {
        if (mIConnectCallBack != null) mIConnectCallBack.loginOutByOhter();
    }

    public void ServerInvokeAdminKickOut(Object[] args) {
        Map<String, Object> m = map(args);
        if (mIConnectCallBack != null) mIConnectCallBack.userKickedOut(str(m, "adminId"), str(m, "adminName"));
    }

    public void ServerInvokeLoginblock(Object[] args) {
        if (mIConnectCallBack != null) mIConnectCallBack.loginblock(str(map(args), "reason"));
    }

    public void ServerInvokeGetDocs(Object[] args) {
        if (mIConnectCallBack != null) mIConnectCallBack.getDocsAll(list(map(args), "docs"));
    }

    public void ServerInvokeUpdateDoc(Object[] args) {
        // Passes the whole argument map on as a raw Map rather than picking out fields.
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
        // Same payload as ShapesPageAll, so it forwards there and ends in pageListForHasShapes.
        ServerInvokeShapesPageAll(args);
    }

    public void ServerInvokeGetShapesRS(Object[] args) {
        Map<String, Object> m = map(args);
        // The document id is read from the lowercase key "docid", unlike "docID" in PlayMusic.
        if (mIConnectCallBack != null) mIConnectCallBack.getShapesRS(list(m, "shapes"), str(m, "docid"));
    }

    public void ServerInvokeClearShapesBC(Object[] args) {
        if (mIConnectCallBack != null) mIConnectCallBack.clearShapes(str(map(args), "pageID"));
    }

    /**
     * The laser map goes to the callback unparsed.
     */
    public void ClientFunc_OnLaserPenInfo(Object[] args) {
        if (mIConnectCallBack != null) mIConnectCallBack.laserPenInfo(map(args));
    }

    public void ServerInvokePraiseBc(Object[] args) {
        Map<String, Object> m = map(args);
        if (mIConnectCallBack != null) mIConnectCallBack.praseCount(str(m, "uid"), str(m, "count"));
    }

    public void ServerInvokeSetPraiseRs(Object[] args) {
        if (mIConnectCallBack != null) mIConnectCallBack.sendPraseRs(str(map(args), "code"));
    }

    public void ServerInvokePlayMusic(Object[] args) {
        Map<String, Object> m = map(args);
        // isControl is read as a number, while docID and url stay text.
        if (mIConnectCallBack != null) mIConnectCallBack.playMusic(str(m, "docID"), str(m, "url"), num(m, "isControl"));
    }

    public void ServerInvokeOpenMediaDocBC(Object[] args) {
        Map<String, Object> m = map(args);
        if (mIConnectCallBack != null) mIConnectCallBack.playAVMediaChange(str(m, "streamID"), str(m, "url"));
    }

    public void ServerInvokeNotifyVideoStatus(Object[] args) {
        Map<String, Object> m = map(args);
        // Uses the same keys as NotifySpeakStatus except "video" in place of "audio"; width and
        // height pass through num, so fractional sizes are truncated.
        if (mIConnectCallBack != null)
            mIConnectCallBack.playVideoStatus(str(m, "user"), str(m, "streamName"), num(m, "status"), str(m, "video"),
                    num(m, "width"), num(m, "height"));
    }

    public void ServerInvokeNotifySpeakStatus(Object[] args) {
        Map<String, Object> m = map(args);
        if (mIConnectCallBack != null)
            mIConnectCallBack.playAudioStatus(str(m, "user"), str(m, "streamName"), num(m, "status"), str(m, "audio"),
                    num(m, "width"), num(m, "height"));
    }

    public void ServerInvokeOpenDesktopShareBC(Object[] args) {
        if (mIConnectCallBack != null) mIConnectCallBack.openDeskShare(str(map(args), "desk"));
    }

    public void ServerInvokeCloseDesktopShareBC(Object[] args) {
        if (mIConnectCallBack != null) mIConnectCallBack.closeDeskShare();
    }

    public void ServerInvokeAddFileAttachList(Object[] args) {
        if (mIConnectCallBack != null) mIConnectCallBack.fileAttachList(list(map(args), "attachList"));
    }

    public void ServerInvokeAddFileAttachRs(Object[] args) {
        Map<String, Object> m = map(args);
        if (mIConnectCallBack != null)
            mIConnectCallBack.addAttachList(str(m, "attach"), str(m, "name"), str(m, "size"), str(m, "date"));
    }

    public void ServerInvokedelFileAttachRs(Object[] args) {
        if (mIConnectCallBack != null) mIConnectCallBack.delAttachList(str(map(args), "attach"));
    }

    public void ServerInvokeStartVoting(Object[] args) {
        if (mIConnectCallBack != null) mIConnectCallBack.startQuestion(str(map(args), "questionID"));
    }

    public void ServerInvokeStopVoting(Object[] args) {
        if (mIConnectCallBack != null) mIConnectCallBack.stopQuestion(str(map(args), "questionID"));
    }

    public void ServerInvokeVoteDecide(Object[] args) {
        Map<String, Object> m = map(args);
        if (mIConnectCallBack != null)
            mIConnectCallBack.questionInfo(str(m, "answerString"), str(m, "clickPosent"), str(m, "answerNum"));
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

    public void ServerInvokePublishNoticeBC(Object[] args) {
        Map<String, Object> m = map(args);
        if (mIConnectCallBack != null)
            mIConnectCallBack.publishNotice(str(m, "admin"), str(m, "enable"), str(m, "notice"), str(m, "time"));
    }

    public void ServerInvokeOpenVoiceChatBC(Object[] args) {
        if (mIConnectCallBack != null) mIConnectCallBack.openVoiceBc();
    }

    public void ServerInvokeCloseVoiceChatBC(Object[] args) {
        if (mIConnectCallBack != null) mIConnectCallBack.closeVoiceBc();
    }

    public void ServerInvokeGetUserBaseInfoRs(Object[] args) {
        Object v = map(args).get("startTimeAt1970");
        // Only a Number counts here; unlike num, a numeric string gives 0.
        if (mIConnectCallBack != null) mIConnectCallBack.userBaseInfo(v instanceof Number ? ((Number) v).doubleValue() : 0);
    }

    public void ServerInvokeSvrTimeNotify(Object[] args) {
        Map<String, Object> m = map(args);
        if (mIConnectCallBack != null) {
            // Both times come from one message, sysTime first and then beginTime, each read
            // through lnum, so a missing value reports 0.
            mIConnectCallBack.sysTime(lnum(m, "sysTime"));
            mIConnectCallBack.beiginTime(lnum(m, "beginTime"));
        }
    }

    public void ClientInvokeSend(String chatMsg, int toUser) {
        Map<String, Object> map = new ObjectMap<>();
        map.put("chatMsg", chatMsg);
        // toUser is sent as text, so 0 becomes "0".
        map.put("toUser", toUser + "");
        sendRtmptMsg("ChatMsg", new Object[]{map});
    }

    public void ClientInvokeSendChatVoice(String chatMsg, int toUser) {
        Map<String, Object> map = new ObjectMap<>();
        map.put("chatMsg", chatMsg);
        map.put("toUser", toUser + "");
        // Same payload as ClientInvokeSend, but under the ChatVoice call name.
        sendRtmptMsg("ChatVoice", new Object[]{map});
    }

    public void ClientInvokeSendPraiseFun(String webId) {
        Map<String, Object> map = new ObjectMap<>();
        map.put("webId", webId);
        sendRtmptMsg("SetPraise", new Object[]{map});
    }

    public void ClientInvokeVoteDecide(String type, String voteNum, String userName) {
        Map<String, Object> map = new ObjectMap<>();
        map.put("type", type);
        map.put("voteNum", voteNum);
        map.put("userName", userName);
        sendRtmptMsg("VoteDecide", new Object[]{map});
    }

    public void ClientInvokeGetShapesRQFun(String pageId) {
        Map<String, Object> map = new ObjectMap<>();
        map.put("pageId", pageId);
        sendRtmptMsg("GetShapesRQ", new Object[]{map});
    }

    public void ClientInvokeNotifySendDeviceInfo(Map<String, String> deviceInfo) {
        // The device map is sent as given, without being copied into an ObjectMap.
        sendRtmptMsg("NotifySendDeviceInfo", new Object[]{deviceInfo});
    }

    public void ClientInvokeNotifyUserBaseInfoRs(double requestId, String info) {
        Map<String, Object> map = new ObjectMap<>();
        // requestId is put in as a double, not converted to text like toUser.
        map.put("requestId", requestId);
        map.put("info", info);
        sendRtmptMsg("NotifyUserBaseInfoRs", new Object[]{map});
    }
}
