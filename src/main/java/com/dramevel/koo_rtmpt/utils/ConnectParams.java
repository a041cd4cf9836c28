/*
 * Builds five lookup tables, each pairing a name the server calls with a local name string:
 * getMiniLiveMethodNameMap, the larger getLiveMethodNameMap, and smaller tables for playback, chat
 * and the main video connection. Every getter fills a new HashMap on each call, so a caller can
 * change its copy without affecting what other callers receive. Keys are matched exactly,
 * including case, so one event can appear under different spellings in different tables. The maps
 * are built raw-typed and returned through an unchecked conversion, but hold only String keys and
 * values.
 */
package com.dramevel.koo_rtmpt.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * 服务端调用名与本地处理方法名的映射集合
 */

public class ConnectParams {

    /**
     * Values cannot always be derived from keys: GetFlexVerRs resolves to
     * ServerInvokeGetFlexVersion and EnableEnter to ServerInvokeGetClassStatus, so lookups have to
     * go through this table. Each key is put once, so no entry overwrites an earlier one.
     */
    public static final Map<String, String> getMiniLiveMethodNameMap() {
        Map<String, String> methodNameMap = new HashMap();
        methodNameMap.put("GetFlexVerRs", "ServerInvokeGetFlexVersion");
        methodNameMap.put("UserRs", "ServerInvokeGetUserRs");
        methodNameMap.put("EnableEnter", "ServerInvokeGetClassStatus");
        methodNameMap.put("UserListNotify", "ServerInvokeUserListNotify");
        methodNameMap.put("EnableChat", "ServerInvokeEnableChat");
        methodNameMap.put("UserNum", "ServerInvokeUserNum");
        methodNameMap.put("UserNumBC", "ServerInvokeUserNumBC");
        methodNameMap.put("WhiteboardVideoExchangeBC", "ServerInvokeWhiteboardVideoExchangeBC");
        methodNameMap.put("EnableDocPagedBC", "ServerInvokeEnableDocPagedBC");
        methodNameMap.put("StudentRcvFlowerNum","ServerInvokeStudentRcvFlowerNum");
        methodNameMap.put("SvrTimeNotify","ServerInvokeSvrTimeNotify");
        methodNameMap.put("DocsAllRs", "ServerInvokeGetDocs");
        methodNameMap.put("ShowPageBC", "ServerInvokeShowPage");
        methodNameMap.put("GetRoomInfoRs","ServerInvokeGetRoomInfoRs");
        methodNameMap.put("UserInNotify", "ServerInvokeUserIn");
        methodNameMap.put("ChatMsgBC", "ServerInvokeGetChatMsg");
        methodNameMap.put("ChatBC", "ServerInvokeGetChat");
        methodNameMap.put("ShapesAllRs", "ServerInvokeGetAllShapes");
        methodNameMap.put("KickUserRs", "ServerInvokeKickUserRs");
        methodNameMap.put("UserOutNotify", "ServerInvokeUserOut");
        methodNameMap.put("LoginBlock", "ServerInvokeLoginblock");
        // The value ends in lowercase Bc while the key ends in BC; both sides must stay spelled
        // exactly as written.
        methodNameMap.put("PraiseBC", "ServerInvokePraiseBc");
        methodNameMap.put("GetChatMsgACK", "ServerInvokeGetHistoryChatMsgACK");
        methodNameMap.put("PlayMusic", "ServerInvokePlayMusic");
        methodNameMap.put("ShapesChangeBC", "ServerInvokeShapesChange");


        // These Rs responses map to status names: NotifyOpenCameraRs resolves to
        // ServerInvokeNotifyVideoStatus and NotifySpeakStatusRs to ServerInvokeNotifySpeakStatus.
        methodNameMap.put("NotifyOpenCameraRs", "ServerInvokeNotifyVideoStatus");
        methodNameMap.put("NotifySpeakStatusRs", "ServerInvokeNotifySpeakStatus");
        methodNameMap.put("SwitchMGBroadcast", "ServerInvokeSwitchMGBroadcast");

        methodNameMap.put("UpdateDoc", "ServerInvokeUpdateDoc");
        // This is the only value in this table that does not start with ServerInvoke.
        methodNameMap.put("LaserPenInfoBC","ClientFunc_OnLaserPenInfo");
        methodNameMap.put("SendGiftRs","ServerInvokeSendGiftRs");

        methodNameMap.put("ClearShapesBC", "ServerInvokeClearShapesBC");
        methodNameMap.put("GetShapesRS", "ServerInvokeGetShapesRS");
        methodNameMap.put("ShapesPageAll", "ServerInvokeShapesPageAll");
        methodNameMap.put("AddFileAttachList", "ServerInvokeAddFileAttachList");
        methodNameMap.put("AddFileAttachRs", "ServerInvokeAddFileAttachRs");
        methodNameMap.put("StartVoting", "ServerInvokeStartVoting");
        methodNameMap.put("StopVoting", "ServerInvokeStopVoting");
        // The key starts with a lowercase v, so a server call spelled VoteDecide would find no
        // entry.
        methodNameMap.put("voteDecide", "ServerInvokeVoteDecide");
        // Both key and value keep a lowercase d, unlike the capitalised names around them.
        methodNameMap.put("delFileAttachRs","ServerInvokedelFileAttachRs");

        methodNameMap.put("DeleteTextBookBC", "ServerInvokeDeleteTextBookBC");
        methodNameMap.put("HandUpBC","ServerInvokeHandUpBC");
        methodNameMap.put("ClassMediaTypeBC","ServerInvokeClassMediaTypeBC");
        methodNameMap.put("ClassPauseStatusBC","ServerInvokeClassPauseStatusBC");
        methodNameMap.put("StartClassBC","ServerInvokeStartClassBC");
        methodNameMap.put("EndClassBC","ServerInvokeEndClassBC");
        // This key exists only in this table; the live table uses OpenStudentMediaForPermitBC
        // instead.
        methodNameMap.put("OpenStudentMediaRs","ServerInvokeOpenStudentMediaRs");
        //大白板的屏幕共享
        methodNameMap.put("OpenDesktopShareBC","ServerInvokeOpenDesktopShareBC");
        methodNameMap.put("CloseDesktopShareBC","ServerInvokeCloseDesktopShareBC");

        methodNameMap.put("WBAddPageBC","ServerInvokeWBAddPageBC");
        //测速相关
        methodNameMap.put("GetUserBaseInfoRs","ServerInvokeGetUserBaseInfoRs");
        methodNameMap.put("GetMGTestSpeedInfoRs","ServerInvokeGetMGTestSpeedInfoRs");
        // The three entries above also appear in the live table with the same values.
        methodNameMap.put("AdminKickOut","ServerInvokeAdminKickOut");


        return methodNameMap;
    }

    /**
     * Shares most keys with the mini table, and shared keys map to the same values there and here.
     * UserListNotify, WhiteboardVideoExchangeBC, StudentRcvFlowerNum and OpenStudentMediaRs are
     * absent. The table adds permit-based student media, send-message blocking, connect info,
     * barrage, praise, media docs, notices, lucky money, user id type and voice chat entries. Each
     * key is put once.
     */
    public static final Map<String, String> getLiveMethodNameMap() {
        Map<String, String> methodNameMap = new HashMap();
        methodNameMap.put("GetFlexVerRs", "ServerInvokeGetFlexVersion");
        methodNameMap.put("UserNum", "ServerInvokeUserNum");
        methodNameMap.put("UserRs", "ServerInvokeGetUserRs");
        methodNameMap.put("EnableEnter", "ServerInvokeGetClassStatus");
        methodNameMap.put("UserInNotify", "ServerInvokeUserIn");
        methodNameMap.put("EnableChat", "ServerInvokeEnableChat");
        methodNameMap.put("DocsAllRs", "ServerInvokeGetDocs");
        methodNameMap.put("ShowPageBC", "ServerInvokeShowPage");
        methodNameMap.put("ChatMsgBC", "ServerInvokeGetChatMsg");
        methodNameMap.put("ChatBC", "ServerInvokeGetChat");
        methodNameMap.put("ShapesAllRs", "ServerInvokeGetAllShapes");
        methodNameMap.put("KickUserRs", "ServerInvokeKickUserRs");
        methodNameMap.put("UserOutNotify", "ServerInvokeUserOut");
        methodNameMap.put("LoginBlock", "ServerInvokeLoginblock");
        methodNameMap.put("PraiseBC", "ServerInvokePraiseBc");
        methodNameMap.put("GetChatMsgACK", "ServerInvokeGetHistoryChatMsgACK");
        methodNameMap.put("PlayMusic", "ServerInvokePlayMusic");
        methodNameMap.put("ShapesChangeBC", "ServerInvokeShapesChange");


        methodNameMap.put("NotifyOpenCameraRs", "ServerInvokeNotifyVideoStatus");
        methodNameMap.put("NotifySpeakStatusRs", "ServerInvokeNotifySpeakStatus");
        methodNameMap.put("SwitchMGBroadcast", "ServerInvokeSwitchMGBroadcast");

        methodNameMap.put("UpdateDoc", "ServerInvokeUpdateDoc");
        // As in the mini table, this is the only value here that does not start with ServerInvoke.
        methodNameMap.put("LaserPenInfoBC","ClientFunc_OnLaserPenInfo");
        methodNameMap.put("SendGiftRs","ServerInvokeSendGiftRs");

        methodNameMap.put("ClearShapesBC", "ServerInvokeClearShapesBC");
        methodNameMap.put("GetShapesRS", "ServerInvokeGetShapesRS");
        methodNameMap.put("ShapesPageAll", "ServerInvokeShapesPageAll");
        methodNameMap.put("AddFileAttachList", "ServerInvokeAddFileAttachList");
        methodNameMap.put("AddFileAttachRs", "ServerInvokeAddFileAttachRs");
        methodNameMap.put("StartVoting", "ServerInvokeStartVoting");
        methodNameMap.put("StopVoting", "ServerInvokeStopVoting");
        methodNameMap.put("voteDecide", "ServerInvokeVoteDecide");
        methodNameMap.put("delFileAttachRs","ServerInvokedelFileAttachRs");

        methodNameMap.put("DeleteTextBookBC", "ServerInvokeDeleteTextBookBC");
        methodNameMap.put("HandUpBC","ServerInvokeHandUpBC");
        methodNameMap.put("ClassMediaTypeBC","ServerInvokeClassMediaTypeBC");
        methodNameMap.put("ClassPauseStatusBC","ServerInvokeClassPauseStatusBC");
        methodNameMap.put("StartClassBC","ServerInvokeStartClassBC");
        methodNameMap.put("EndClassBC","ServerInvokeEndClassBC");
        methodNameMap.put("EnableDocPagedBC","ServerInvokeEnableDocPagedBC");
        // A server sending OpenStudentMediaRs finds no entry in this table.
        methodNameMap.put("OpenStudentMediaForPermitBC","ServerInvokeOpenStudentMediaForPermitBC");
        methodNameMap.put("OpenDesktopShareBC","ServerInvokeOpenDesktopShareBC");
        methodNameMap.put("CloseDesktopShareBC","ServerInvokeCloseDesktopShareBC");
        methodNameMap.put("GetRoomInfoRs","ServerInvokeGetRoomInfoRs");
        // The key ends in a capital RS, as GrabLuckyMoneyRS does below, so a lookup of
        // DisableSendMsgRs would miss.
        methodNameMap.put("DisableSendMsgRS","ServerInvokeDisableSendMsgRS");
        methodNameMap.put("AdminKickOut","ServerInvokeAdminKickOut");
        methodNameMap.put("GetUserBaseInfoRs","ServerInvokeGetUserBaseInfoRs");
        methodNameMap.put("GetUserConnectInfoRs","ServerInvokeGetUserConnectInfoRs");
        methodNameMap.put("GetMGTestSpeedInfoRs","ServerInvokeGetMGTestSpeedInfoRs");
        //弹幕
        methodNameMap.put("BarrageControlBC","ServerInvokeBarrageControlBC");
        methodNameMap.put("SetPraiseRs","ServerInvokeSetPraiseRs");
        methodNameMap.put("OpenMediaDocBC","ServerInvokeOpenMediaDocBC");
        //发布公告
        methodNameMap.put("PublishNoticeBC","ServerInvokePublishNoticeBC");
        methodNameMap.put("UserNumBC","ServerInvokeUserNumBC");
        methodNameMap.put("WBAddPageBC","ServerInvokeWBAddPageBC");
        methodNameMap.put("LuckyMoneyBC","ServerInvokeLuckyMoneyBC");
        // The RS response and the BC broadcast for grabbing map to separate names, so both can be
        // told apart by value.
        methodNameMap.put("GrabLuckyMoneyRS","ServerInvokeGrabLuckyMoneyRS");
        methodNameMap.put("GrabLuckyMoneyBC","ServerInvokeGrabLuckyMoneyBC");
        methodNameMap.put("UserIdTypeNotify","ServerInvokeUserIdTypeNotify");


        // These three voice chat keys appear only in this table.
        methodNameMap.put("OpenVoiceChatBC","ServerInvokeOpenVoiceChatBC");
        methodNameMap.put("CloseVoiceChatBC","ServerInvokeCloseVoiceChatBC");
        methodNameMap.put("ChatVoiceBC","ServerInvokeChatVoiceBC");
        methodNameMap.put("SvrTimeNotify","ServerInvokeSvrTimeNotify");
        return methodNameMap;
    }

    /**
     * 获取回放的方法名
     */
    public static final Map<String, String> getPlayBackMethodNameMap() {
        new HashMap();
        Map<String, String> methodNameMap = new HashMap();
        methodNameMap.put("initRecord", "ServerInvokeInitRecord");
        methodNameMap.put("sendRoomInfo", "ServerInvokeSendRoomInfo");
        methodNameMap.put("docsAll", "ServerInvokeDocsAll");
        methodNameMap.put("shapesAll", "ServerInvokeShapesAll");
        methodNameMap.put("addFileAttachList", "ServerInvokeAddFileAttachList");
        methodNameMap.put("playBackData", "ServerInvokePlayBackData");
        methodNameMap.put("playError", "ServerInvokePlayError");
        methodNameMap.put("shapeIndex", "ServerInvokeShapeIndex");
        // shapesRs resolves to ServerInvokeShapesRs, a value no other table uses; it is distinct
        // from GetShapesRS and ShapesAllRs elsewhere.
        methodNameMap.put("shapesRs", "ServerInvokeShapesRs");
        methodNameMap.put("kickoutNotify", "ServerInvokeKickoutNotify");
        methodNameMap.put("playBackInfo", "ServerInvokePlayBackInfo");
        methodNameMap.put("playbackCutData", "ServerInvokePlaybackCutData");
        return methodNameMap;
    }

    /**
     * The Ex-suffixed chat keys here differ from the ChatBC and ChatMsgBC keys of the room tables,
     * so the two sets never collide.
     */
    public static final Map<String, String> getChatMethodNameMap() {
        new HashMap();
        Map<String, String> methodNameMap = new HashMap();
        methodNameMap.put("ChatBCEx","ServerInvokeChatBCEx");
        methodNameMap.put("ChatBCVoiceEx","ServerInvokeChatBCVoiceEx");
        methodNameMap.put("ChatLoginRs","ServerInvokeChatLoginRs");
        methodNameMap.put("ChatRepeatLogin","ServerInvokeChatRepeatLogin");
        return methodNameMap;
    }
    /**
     * 获取主视频的方法名
     */
    public static final Map<String, String> getLiveVerMethodNameMap() {
        new HashMap();
        Map<String, String> methodNameMap = new HashMap();

        methodNameMap.put("ClassStatusBC","ServerInvokeClassStatusBC");
        methodNameMap.put("LoginRs","ServerInvokeLoginRs");
        methodNameMap.put("PublishStreamBC","ServerInvokePublishStreamBC");
        methodNameMap.put("UserNumBc","ServerInvokeUserNumBC");
        // These Rq keys start lowercase and map to Rq names, while the live table maps the
        // matching Rs responses: getMGTestSpeedInfoRq here, GetMGTestSpeedInfoRs there.
        methodNameMap.put("getUserBaseInfoRq","ServerInvokeGetUserBaseInfoRq");
        methodNameMap.put("getUserConnectInfoRq","ServerInvokeGetUserConnectInfoRq");
        methodNameMap.put("getMGTestSpeedInfoRq","ServerInvokeGetMGTestSpeedInfoRq");
        methodNameMap.put("RepeatLogin","ServerInvokeRepeatLogin");
        // The value spells chat with a lowercase c, as ServerInvokeMasterchatBCEx.
        methodNameMap.put("MasterChatBCEx","ServerInvokeMasterchatBCEx");
        methodNameMap.put("ChatEnableBC","ServerInvokeChatEnableBC");

        methodNameMap.put("UserInNotify","ServerInvokeUserIn");
        methodNameMap.put("PublishNoticeBC","ServerInvokePublishNoticeBC");
        // PlayMusicBC reuses ServerInvokePlayMusic, the value the room tables give to PlayMusic,
        // so both keys resolve to the same name.
        methodNameMap.put("PlayMusicBC","ServerInvokePlayMusic");
        methodNameMap.put("StopPlayMusic","ServerInvokeStopPlayMusic");
        return methodNameMap;
    }




}
