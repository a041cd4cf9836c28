package com.dramevel.koo_main.widget;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.example.whiteboard.view.WhiteBoardView;
import com.dramevel.chat.ChatConstants;
import com.dramevel.chat.modle.ChatWebModle;
import com.dramevel.gkandroidsdkad.core.AdController;
import com.dramevel.koo_common.floatheartview.FloatHeartLayout;
import com.dramevel.koo_common.noticemodule.ToastView;
import com.dramevel.koo_common.sl_chooseoption.SLTabSelectChooseView;
import com.dramevel.koo_common.sl_chooseoption.SLTabSelectShowView;
import com.dramevel.koo_common.topbar.SaleLiveTopBar;
import com.dramevel.koo_core.utils.StringUtil2;
import com.dramevel.koo_log.KLog;
import com.dramevel.koo_main.AppManager;
import com.dramevel.koo_main.R;
import com.dramevel.koo_main.anim.PraisePlusOneAnim;
import com.dramevel.koo_main.enums.LiveStatusEnum;
import com.dramevel.koo_main.enums.LiveTypeEnum;
import com.dramevel.koo_main.fragment.files.SaleFilesFragment;
import com.dramevel.koo_main.fragment.sale.livechat.LiveChatFragment;
import com.dramevel.koo_main.handler.LiveServerHandler;
import com.dramevel.koo_main.module.AddrModule;
import com.dramevel.koo_main.module.ClassModule;
import com.dramevel.koo_main.module.UserProfile;
import com.dramevel.koo_main.report.UserLiveReport;
import com.dramevel.koo_main.report.UserLiveSpeedReport;
import com.dramevel.koo_main.utils.StatusUtils;
import com.dramevel.koo_main.utils.convert.ConvertUtil;
import com.dramevel.koo_main.utils.log.ReportLogUtils;
import com.dramevel.koo_main.utils.url.UrlUtils;
import com.dramevel.koo_main.view.PraiseView;
import com.dramevel.koo_main.view.SaleLiveDetailView;
import com.dramevel.koo_main.view.SaleLiveVideoView;
import com.dramevel.koo_main.widget.base.BaseActivity;
import com.dramevel.koo_rtmpt.LiveConnectClient;
import com.dramevel.koo_rtmpt.callback.IConnectError;
import com.dramevel.koo_rtmpt.callback.IConnectFailure;
import com.dramevel.koo_rtmpt.callback.IConnectLiveMsg;
import com.dramevel.salelivechat.barrage.SLBarrageView;
import com.dramevel.salelivechat.ui.SLChatSendView;
import com.dramevel.salelivechat.ui.SLChatShowView;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Screen for a sale live class. It opens the room-proxy connection and routes every server
 * callback to the video, chat, barrage, whiteboard, praise, question and file views.
 */
@NBSInstrumented
public class SaleLiveMainActivity extends BaseActivity {

    private SaleLiveTopBar mLiveTopBar;
    private SaleLiveVideoView mLiveVideoView;
    private SLChatShowView mImChatShowView;
    private SaleLiveDetailView mLiveDetailView;
    private SLBarrageView mBarrageView;
    private SLChatSendView mImChatSendView;
    private WhiteBoardView mWhiteBoardView;
    private PraiseView mPraiseView;
    private PraisePlusOneAnim mPraisePlusOneAnim;
    private FloatHeartLayout floatHeartLayout;
    private SLTabSelectChooseView tabSelectChooseView;
    private SLTabSelectShowView tabSelectShowView;
    private ToastView toastView;

    private ClassModule mClassModule = null;
    private LiveConnectClient mLiveConnectClient = null;
    private LiveServerHandler mServerHandler;
    /**
     * Connection state: 0 before any class entry, set to 1 by classEnter; 2 makes startConnect
     * return without connecting.
     */
    private int mActivityStatus = 0;

    /**
     * Bound to the main looper so posted work, such as the delayed whiteboard updates and finish()
     * after repeated errors, runs on the UI thread.
     */
    private Handler mainUIHandler = new Handler(Looper.getMainLooper());
    private boolean mBarrageisOpen = false;
    private LiveStatusEnum mLiveStatus;
    private LiveTypeEnum mLiveType;

    private String curPlayUrl = null;
    private String curMusicUrl = null;
    /**
     * Counter that onError compares against 100000 before giving up; classEnter resets it to 0
     * after each successful entry.
     */
    private int mainCurConnectIndex = 0;

    /**
     * Starts true, so chat counts as disabled until the server sends enableChat(true).
     */
    private Boolean isDisableChat = true;
    private Boolean isForbidChat = false;
    private UserProfile teacherProfile = null;

    private boolean isOpenAudio = false;
    /**
     * Starts true, so no music or barrage is started before the screen is reported running.
     */
    private boolean isActivityStop = true;
    private boolean isFirstConnect = true;    //判断是否重连聊天记录只显示一次


    private AdController adManager;

    private String curStreamName;
    private String mLocalIp;
    private boolean isReceverMsgForFullScreen = false;
    private AddrModule curAddrModule;
    private AddrModule curChatAddrModule;
    private SaleFilesFragment filesFragment;
    private LiveChatFragment liveChatFragment;

    /**
     * 0 means the server value has not arrived yet; compareTime runs only after both beginTime and
     * sysTime are non-zero.
     */
    private long beginTime = 0L;
    private long sysTime = 0L;
    private boolean isDestory = false;

    /**
     * Opens one connection to the next proxy address. It is called again through reConnect after
     * each error.
     */
    private void startConnect() {
        if (mActivityStatus == 2) {
            return;
        }

        // curAddrModule is assigned before the null check, so when the address list is exhausted
        // it becomes null and userBaseInfo reports the proxy as not connected.
        AddrModule addr = mServerHandler.getProxyAddrListManager().getNextAddr();
        curAddrModule = addr;
        if (addr == null) {
            return;
        }

        // ClientType is fixed at "31". The remaining login parameters come from mClassModule and
        // the shared param module, so both must be set before the first connect.
        mLiveConnectClient = (LiveConnectClient) LiveConnectClient.builder()
                .address(addr.getIp(), addr.getPort(), "roomproxy")
                .param("ClassID", mClassModule.getClassId())
                .param("UserDBID", mClassModule.getWebId())
                .param("UserType", mClassModule.getUserType())
                .param("ClientType", "31")
                .param("UserInfoEx", AppManager.getParamModule().getExp())
                .param("UserInfoSEx", AppManager.getParamModule().getSep())
                .param("UserInfo", mClassModule.getEncryKey())
                .param("UserName", mClassModule.getUserName())
                .encrypted(true)
                .connectMsg(new IConnectLiveMsg() {
                    @Override
                    public void beiginTime(long time) {
                        // The two times can arrive in either order. Whichever arrives second
                        // triggers compareTime, and a later non-zero resend triggers it again.
                        beginTime = time;
                        if (sysTime != 0) {
                            compareTime();
                        }
                    }

                    @Override
                    public void sysTime(long time) {
                        sysTime = time;
                        if (beginTime != 0) {
                            compareTime();
                        }
                    }

                    @Override
                    public void roomInfo(String roomInfo) {
                        KLog.debug(roomInfo);
                        mLiveTopBar.setTitle(roomInfo);
                    }

                    @Override
                    public void userInfo(String uid, String ip) {
                        KLog.debug(uid);
                        AppManager.getUserProfile().setUserId(uid);
                        // Kept for the device info sent in classEnter. If classEnter arrives
                        // before this callback, localIp is sent as null.
                        mLocalIp = ip;
                        ReportLogUtils.setIp(ip);
                        UserLiveReport.getInstance().setIp(ip);
                        UserLiveSpeedReport.getInstance().setIp(ip);
                        sendUserDevice();
                    }

                    @Override
                    public void userIdType(int type) {
                        AppManager.getUserProfile().setAccountType(type);
                    }

                    @Override
                    public void wbAddPage(int index) {
                        KLog.debug("wbAddPage");
                        mWhiteBoardView.addPageWhite("" + index);
                    }

                    @Override
                    public void classEnter(int classStatus, int mediaType) {
                        // A class entry, including one after a reconnect, resets audio, input and
                        // whiteboard state, and resets the error counter so retries are counted
                        // from zero again.
                        isOpenAudio = false;
                        mImChatSendView.resetInputState();
                        mWhiteBoardView.clearData();
                        mainCurConnectIndex = 0;


                        // The live type is taken from the entry only the first time. Later changes
                        // arrive through classMediaTypeChange, so a reconnect does not overwrite
                        // them.
                        if (isFirstConnect) {
                            mLiveType = StatusUtils.getLiveType(mediaType);
                            mLiveVideoView.setLiveType(mLiveType);
                        }
                        // Cleared after the first entry. From then on chatHistoryMsg drops
                        // history, so a reconnect does not show old messages twice.
                        isFirstConnect = false;

                        mLiveStatus = StatusUtils.getLiveStatus(classStatus);
                        mLiveVideoView.setLiveStatus(mLiveStatus);
                        mActivityStatus = 1;
                        mLiveDetailView.setClassType(mLiveStatus);
                        updateAVBtnView();
                        updateLayoutByLiveType();
                        updateReportStatus();

                        Map deviceInfo = new HashMap();
                        deviceInfo.put("sysVer", "android " + android.os.Build.VERSION.RELEASE);
                        deviceInfo.put("browserInfo", "");
                        deviceInfo.put("customer", AppManager.getParamModule().getCustomer());
                        deviceInfo.put("localIp", mLocalIp);
                        deviceInfo.put("appType", "app");
                        deviceInfo.put("userType", mClassModule.getWebType());
                        deviceInfo.put("devInfo", android.os.Build.MODEL);
                        mLiveConnectClient.ClientInvokeNotifySendDeviceInfo(deviceInfo);

                        updateDialogTools();
                        initADManager();
                        updateClassStatus();
                        updateSpeedReportStatus();
                    }

                    @Override
                    public void userOut(String uid) {
                        if (teacherProfile != null && uid != null && uid.equals(teacherProfile.getUserId())) {
                            teacherProfile = null;
                        }
                    }

                    @Override
                    public void chatMsg(String name, String webId, String toWebId, String chatMsg, int accountType, String msgTime) {
                        // In landscape, marks that a message arrived while the full-screen player
                        // was shown.
                        if (!isVerticalScreen) {
                            isReceverMsgForFullScreen = true;
                        }

                        ChatWebModle chatWebModle = new ChatWebModle();
                        chatWebModle.setAccountType(accountType);
                        chatWebModle.setMsg(chatMsg);
                        chatWebModle.setMsgSource(0);
                        // A message whose sender matches the local web id or user id is shown as
                        // the user's own message (source 1) with the local nickname, not the name
                        // sent by the server.
                        if (webId.equals(AppManager.getUserProfile().getWebId()) || webId.equals(AppManager.getUserProfile().getUserId())) {
                            chatWebModle.setMsgSource(1);
                            chatWebModle.setName(mClassModule.getNickName());
                        } else {
                            chatWebModle.setName(name);
                        }

                        chatWebModle.setTime(chatWebModle.getTime(msgTime));
                        // toWebId must be a decimal integer string. It is parsed here and again
                        // below, and a non-numeric value throws before the message is shown.
                        chatWebModle.setType(Integer.parseInt(toWebId));


                        mImChatShowView.loadMessage(chatWebModle);

                        int webIdInt = Integer.parseInt(toWebId);

                        //是横屏 & 弹幕开关打开 & 界面未停止
                        if (!isVerticalScreen && mBarrageisOpen && !isActivityStop) {
                            // Messages with toWebId 1 or 2, and the user's own messages, are
                            // highlighted. All others scroll as normal barrage.
                            if (webIdInt == 1 || webIdInt == 2 || webId.equals(AppManager.getUserProfile().getWebId()) || webId.equals(AppManager.getUserProfile().getUserId())) {
                                mBarrageView.addMessage(chatWebModle, ChatConstants.BARRAGE_TYPE_HIGHLIGHT);
                            } else {
                                mBarrageView.addMessage(chatWebModle, ChatConstants.BARRAGE_TYPE_NORMAL);
                            }
                        }
                    }

                    @Override
                    public void chatHistoryMsg(String name, String webId, String toWebId, String chatMsg, int accountType, String msgTime) {
                        // Forwarded only while isFirstConnect is still true, that is before the
                        // first classEnter.
                        if (isFirstConnect) {   //重连时聊天记录只显示一次
                            chatMsg(name, webId, toWebId, chatMsg, accountType, msgTime);
                        }
                    }

                    @Override   //踢出
                    public void userKickedOut(String AdminId, String AdminName) {
                        showToast(ConvertUtil.getStrByResId(SaleLiveMainActivity.this.mContext, R.string.kickout));
                        // The ad connection is closed before finishing so it does not stay open
                        // after the screen closes.
                        if (adManager != null) {
                            adManager.disconnect();
                        }
                        SaleLiveMainActivity.this.finish();
                    }

                    @Override   //登录被拒绝
                    public void loginblock(String reason) {
                        // Reasons "1" to "5" each map to a message. Any other reason shows an
                        // empty toast and still closes the screen.
                        String msg = "";
                        if ("1".equals(reason)) {
                            msg = ConvertUtil.getStrByResId(SaleLiveMainActivity.this.mContext, R.string.loginerrkickout);
                        } else if ("2".equals(reason)) {
                            msg = ConvertUtil.getStrByResId(SaleLiveMainActivity.this.mContext, R.string.loginerrnopower);
                        } else if ("3".equals(reason)) {
                            msg = ConvertUtil.getStrByResId(SaleLiveMainActivity.this.mContext, R.string.loginerrmaxnum);
                        } else if ("4".equals(reason)) {
                            msg = ConvertUtil.getStrByResId(SaleLiveMainActivity.this.mContext, R.string.loginerrtourist);
                        } else if ("5".equals(reason)) {
                            msg = ConvertUtil.getStrByResId(SaleLiveMainActivity.this.mContext, R.string.loginerrtypeerr);
                        }
                        showToast(msg);
                        finish();
                    }

                    @Override
                    public void userIn(String userName, String userUID, String nickName, String userWebID, int userType, int p, int userTypeId) {
                        // Only userTypeId 1 is stored as the teacher. A later entry of type 1
                        // replaces the previous profile, and userOut clears it only when the uid
                        // matches.
                        if (userTypeId == 1) {
                            teacherProfile = new UserProfile();
                            teacherProfile.setName(nickName);
                            teacherProfile.setUserId(userUID);
                            teacherProfile.setUserType(userTypeId);
                            teacherProfile.setWebId(userWebID);
                        }
                    }

                    @Override   //按播放延迟同步白板翻页
                    public void showPage(String pageId) {
                        KLog.debug("whiteBoardView showPage");
                        // Whiteboard events are delayed by the player's current delay so page
                        // turns line up with the video, which plays behind the live feed. The
                        // delay is read when the event arrives.
                        mainUIHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mWhiteBoardView.jumpToAppointPage(pageId);
                            }
                        }, mLiveVideoView.getPlayDelayTime());
                    }

                    @Override
                    public void enableChat(boolean enable) {
                        isDisableChat = !enable;

                        // A system message is posted only when the server state differs from the
                        // input's text state, so repeated identical commands stay silent.
                        if (mImChatSendView.getIsTextOpen() != enable) {
                            String msg = "";
                            msg = isDisableChat ? getString(R.string.closecaht_sl) : getString(R.string.opancaht_sl);
                            ChatWebModle chatWebModle = createSysChatMsg(msg);
                            mImChatShowView.loadMessage(chatWebModle);
                            updateChatView();
                        }
                    }

                    @Override
                    public void shapeUpdate(final Map<String, Object> paintData) {
                        KLog.debug("shapeUpdate...");
                        // Delayed like showPage so strokes appear in step with the delayed video.
                        mainUIHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mWhiteBoardView.setPaintData(paintData);
                            }
                        }, mLiveVideoView.getPlayDelayTime());

                    }

                    @Override
                    public void userBaseInfo(double startTimeAt1970) {
                        String info = "";
                        // The diagnostic text is sent back to the server, one "key:value" line
                        // each for build, proxy, chat server, media url, model and OS version.
                        info += "android vVMain202061703\n";
                        if (curAddrModule != null) {
                            info += "Proxy:" + curAddrModule.getAddress() + "\n";
                        } else {
                            info += "Proxy:未连接\n";
                        }

                        if (curChatAddrModule != null) {
                            info += "chat:" + curChatAddrModule.getAddress() + "\n";
                        } else {
                            info += "chat:未连接\n";
                        }
                        info += "media:" + curPlayUrl + "\n";
                        info += "phone type:" + android.os.Build.MODEL + "\n";
                        info += "system type:" + android.os.Build.VERSION.RELEASE + "\n";
                        mLiveConnectClient.ClientInvokeNotifyUserBaseInfoRs(startTimeAt1970, info);
                    }

                    @Override
                    public void loginOutByOhter() { //同一账号已登录提示
                        showToast(R.string.loginother);
                        finish();
                    }

                    @Override
                    public void publishNotice(String admin, String enable, String time, String notice) {
                        if ("1".equals(enable)) {
                            liveChatFragment.showPublicNotice(time);
                        } else {
                            liveChatFragment.hidenPublicNotice();
                        }
                    }

                    @Override
                    public void disableOneChat(int disable) {
                        String msg = "";
                        // Acts only when the server value differs from the input's current record
                        // status.
                        if (mImChatSendView.getRecordStatus() != disable) {  //不相同操作
                            if (disable == 0) {
                                // The notice is shown on the first connect, or when the forbid
                                // flag actually changes. This keeps a reconnect from repeating it.
                                if (isFirstConnect || isForbidChat)
                                    msg = getString(R.string.sl_chatopen);
                                isForbidChat = false;
                            } else {
                                if (isFirstConnect || !isForbidChat)
                                    msg = getString(R.string.sl_chatclose);
                                isForbidChat = true;
                            }

                            if (!StringUtil2.isEmpty(msg)) {
                                ChatWebModle chatWebModle = createSysChatMsg(msg);
                                mImChatShowView.loadMessage(chatWebModle);
                            }

                            updateChatView();
                        }
                    }

                    @Override  //打开语音聊天
                    public void openVoiceBc() {
                        // isOpenAudio is always updated. The notice and input change happen only
                        // when the recording state does not already match.
                        isOpenAudio = true;
                        if (!mImChatSendView.getIsOpenRecord()) {
                            String msg = getString(R.string.sl_opanvoicechat);
                            ChatWebModle chatWebModle = createSysChatMsg(msg);
                            mImChatShowView.loadMessage(chatWebModle);
                            mImChatSendView.setEditable(isOpenAudio);
                            updateChatView();
                        }
                    }

                    @Override
                    public void closeVoiceBc() {
                        isOpenAudio = false;
                        if (mImChatSendView.getIsOpenRecord()) {
                            String msg = getString(R.string.sl_closevoicechat);
                            ChatWebModle chatWebModle = createSysChatMsg(msg);
                            mImChatShowView.loadMessage(chatWebModle);
                            mImChatSendView.setEditable(isOpenAudio);
                            updateChatView();
                        }
                    }

                    @Override
                    public void playAVMediaChange(String streamID, String url) {
                        curStreamName = UrlUtils.GetStreamName(streamID, url, "liveV", "");
                        rePlayLiveMedia();
                    }

                    @Override  //播放音频
                    public void playMusic(String docID, String url, int isControl) {
                        // isControl 1 starts playback and 0 stops it. The url is kept even while
                        // the screen is stopped, so curMusicUrl still holds it after the start is
                        // skipped.
                        if (isControl == 1) {
                            if (!isActivityStop) {
                                mLiveVideoView.startPlayMusic(url);
                            }
                            curMusicUrl = url;
                        } else {
                            mLiveVideoView.stopPlayMusic();
                            curMusicUrl = null;
                        }
                    }

                    @Override
                    public void updateDoc(Map<Object, Object> docs) {
                        KLog.debug("updateDoc");
                    }

                    @Override
                    public void closeDeskShare() {

                    }

                    @Override
                    public void deleteDocs(ArrayList<Object> docs) {

                    }

                    @Override
                    public void openDeskShare(String desk) {

                    }

                    @Override
                    public void pageListForHasShapes(ArrayList<Object> pages) {

                    }

                    @Override
                    public void getDocsAll(ArrayList docs) {
                        KLog.debug("getDocsAll");
                        mWhiteBoardView.setMainData(docs);
                    }

                    @Override
                    public void getShapesRS(ArrayList<Object> shapes, String docid) {
                        KLog.debug("getShapesRS");
                        List<Map> data = new ArrayList<>();
                        // Each shape entry must be a Map. Any other type makes the cast throw
                        // before the list reaches the whiteboard.
                        for (int i = 0; i < shapes.size(); i++) {
                            data.add((Map) shapes.get(i));
                        }
                        mWhiteBoardView.setPaintDataList(data);
                    }

                    @Override
                    public void clearShapes(String pageID) {
                        KLog.debug("clearShapes");
                        // Delayed like the other whiteboard events, so a page is cleared only once
                        // the video reaches that point.
                        mainUIHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mWhiteBoardView.clearShapesFromPage(pageID);
                            }
                        }, mLiveVideoView.getPlayDelayTime());
                    }

                    @Override
                    public void laserPenInfo(final Map<String, Object> paramMap) {
                        KLog.debug("laserPenInfo");
                        mainUIHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mWhiteBoardView.setLaserPenData(paramMap);
                            }
                        }, mLiveVideoView.getPlayDelayTime());
                    }

                    @Override
                    public void playVideoStatus(String user, String s, int i, String video, int width, int height) {

                    }

                    @Override
                    public void playAudioStatus(String user, String s, int i, String audio, int width, int height) {

                    }

                    @Override
                    public void userAllNum(int teacSum, int studentSum) {

                    }

                    @Override
                    public void userNum(int num) {
                        KLog.debug("" + num);
                    }

                    @Override
                    public void praseCount(String uid, String count) {
                        if (mPraiseView != null) {
                            // count must be a decimal integer string. Nothing is updated while the
                            // praise view is absent.
                            mPraiseView.setPariseNum(Integer.parseInt(count));
                        }
                    }

                    @Override  //点赞回调
                    public void sendPraseRs(String code) {
                        // The heart floats on every reply. Code "0" shows the too-frequent toast,
                        // and any other code plays the +1 animation.
                        floatHeartLayout.addHeart();
                        if ("0".equals(code)) {
                            showToast(R.string.sendzanfrequent);
                        } else {
                            if (mPraisePlusOneAnim != null) {
                                mPraisePlusOneAnim.playAnim();
                            }
                        }
                    }

                    @Override  //开始提问
                    public void startQuestion(String questionID) {
                        // The send view stays unclickable while a question is open and is
                        // re-enabled in stopQuestion.
                        mImChatSendView.setCanClick(false);
                        showQuestionChooseView(questionID);
                    }

                    @Override  //停止提问
                    public void stopQuestion(String questionID) {
                        mImChatSendView.setCanClick(true);
                        // The toast is shown only while some question is still open. The choose
                        // view is closed with false only when it is the visible one; every other
                        // case passes true.
                        if (!isAllQuestionClose()) {
                            toastView.show();
                            if (tabSelectChooseView.getVisibility() == View.VISIBLE) {
                                closeQuestionChooseView(false);
                            } else if (tabSelectShowView.getVisibility() == View.VISIBLE) {
                                closeQuestionChooseView(true);
                            } else {
                                closeQuestionChooseView(true);
                            }
                        } else {
                            closeQuestionChooseView(true);
                        }
                    }

                    @Override
                    public void questionInfo(String answerString, String clickPosent, String answerNum) {
                        updateQuestionShowViewData(answerString, clickPosent, answerNum);
                    }

                    @Override
                    public void classMediaTypeChange(int type) {
                        KLog.debug("classMediaTypeChange-->  type = " + type + " sale classid = " + mClassModule.getClassId(), KLog.LogLevel.HIGH_LOG);

                        mLiveType = StatusUtils.getLiveType(type);
                        mLiveVideoView.setLiveType(mLiveType);
                        updateLayoutByLiveType();
                        // Unlike classEnter, a media type change also refreshes the orientation
                        // listener.
                        updateOrientationListener();
                        updateAVBtnView();
                        updateDialogTools();
                    }

                    @Override
                    public void fileAttachList(ArrayList attachList) {
                        filesFragment.listFiles(attachList);
                    }

                    @Override
                    public void addAttachList(String attach, String name, String size, String date) {
                        filesFragment.addFile(attach, name, size, date);
                    }

                    @Override
                    public void delAttachList(String attach) {
                        filesFragment.delFile(attach);
                    }

                    @Override
                    public void classStatusPauseOrGoOnChange(int status) {
                        // 0 resumes the class and stops any background music. Any other value
                        // pauses the class.
                        if (status == 0) { //上课
                            mLiveStatus = LiveStatusEnum.LIVING;
                            if (mLiveVideoView != null) {
                                mLiveVideoView.stopPlayMusic();
                            }
                            curMusicUrl = null;
                        } else {  //暂停上课
                            mLiveStatus = LiveStatusEnum.PAUSE;
                            showClassPause();
                        }
                        mLiveVideoView.setLiveStatus(mLiveStatus);
                        mLiveDetailView.setClassType(mLiveStatus);
                        updateReportStatus();
                        updateClassStatus();
                        updateSpeedReportStatus();
                    }

                    @Override  //开始上课
                    public void startClass() {
                        KLog.debug("startClass--> ", KLog.LogLevel.HIGH_LOG);

                        mLiveStatus = LiveStatusEnum.LIVING;

                        mLiveVideoView.setLiveStatus(mLiveStatus);
                        mLiveDetailView.setClassType(mLiveStatus);
                        updateReportStatus();
                        if (mLiveVideoView != null) {
                            mLiveVideoView.stopPlayMusic();
                        }
                        curMusicUrl = null;
                        updateClassStatus();
                        updateSpeedReportStatus();
                    }

                    @Override
                    public void endClass() {
                        KLog.debug("endClass--> ", KLog.LogLevel.HIGH_LOG);
                        mLiveStatus = LiveStatusEnum.OVER;
                        mLiveVideoView.setLiveStatus(mLiveStatus);

                        mLiveDetailView.setClassType(mLiveStatus);
                        updateReportStatus();

                        // Switches back to portrait before the evaluation dialog opens.
                        forceToVerScreen();

                        popEvaluteViewDialog();

                        updateClassStatus();
                        updateSpeedReportStatus();
                    }
                })
                .error(new IConnectError() {
                    @Override
                    public void onError(int code, String error) {
                        // The live report stops on every error, even after the screen is
                        // destroyed.
                        UserLiveReport.getInstance().stop();
                        // After destroy, no reconnect is attempted.
                        if (isDestory) {
                            return;
                        }
                        // Past 100000 retries the counter is reset and the screen closes. finish()
                        // is posted so it runs on the main thread whatever thread reports the
                        // error.
                        if (mainCurConnectIndex > 100000) {
                            mainCurConnectIndex = 0;
                            mainUIHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    finish();
                                }
                            });
                        } else {
                            // The failed client is released before reConnect builds a new one, so
                            // two connections are never open at once.
                            mLiveConnectClient.release();
                            reConnect();
                        }
                    }
                })
                .failure(new IConnectFailure() {
                    @Override
                    public void onFailure() {

                    }
                })
                .build();

        mLiveConnectClient.connect();
    }
}
