package com.dramevel.koo_main.widget;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.example.whiteboard.view.WhiteBoardView;
import com.dramevel.chat.BarrageModule.view.BarrageView;
import com.dramevel.chat.ChatConstants;
import com.dramevel.chat.modle.ChatWebModle;
import com.dramevel.chat.widget.ImChatShowView;
import com.dramevel.gkandroidsdkad.core.AdController;
import com.dramevel.koo_common.dialog2.InteractDialog;
import com.dramevel.koo_common.noticemodule.ToastView;
import com.dramevel.koo_core.utils.StringUtil2;
import com.dramevel.koo_log.KLog;
import com.dramevel.koo_main.AppManager;
import com.dramevel.koo_main.R;
import com.dramevel.koo_main.anim.PraisePlusOneAnim;
import com.dramevel.koo_main.enums.LiveStatusEnum;
import com.dramevel.koo_main.enums.LiveTypeEnum;
import com.dramevel.koo_main.fragment.files.FilesFragment;
import com.dramevel.koo_main.fragment.livechat.LiveChatFragment;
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
import com.dramevel.koo_main.view.LiveDetailView;
import com.dramevel.koo_main.view.LiveVideoView;
import com.dramevel.koo_main.view.PraiseView;
import com.dramevel.koo_main.view.topbar.LiveTopBar;
import com.dramevel.koo_main.widget.base.BaseActivity;
import com.dramevel.koo_rtmpt.LiveConnectClient;
import com.dramevel.koo_rtmpt.callback.IConnectError;
import com.dramevel.koo_rtmpt.callback.IConnectFailure;
import com.dramevel.koo_rtmpt.callback.IConnectLiveMsg;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@NBSInstrumented
public class LiveMainActivity extends BaseActivity {

    private AdController adManager;
    private AddrModule curAddrModule;
    private AddrModule curChatAddrModule;
    private String curStreamName;
    private FilesFragment filesFragment;
    private InteractDialog interactDialog;
    private LiveChatFragment liveChatFragment;
    private BarrageView mBarrageView;
    private ImChatShowView mImChatShowView;
    private LiveDetailView mLiveDetailView;
    private LiveStatusEnum mLiveStatus;
    private LiveTopBar mLiveTopBar;
    private LiveTypeEnum mLiveType;
    private LiveVideoView mLiveVideoView;
    private String mLocalIp;
    private PraisePlusOneAnim mPraisePlusOneAnim;
    private PraiseView mPraiseView;
    private LiveServerHandler mServerHandler;
    private WhiteBoardView mWhiteBoardView;
    private ToastView toastView;
    private ClassModule mClassModule = null;
    private LiveConnectClient mLiveConnectClient = null;
    /**
     * Starts at 0. classEnter sets 1, and startConnect refuses to connect while it is 2.
     */
    private int mActivityStatus = 0;
    private double mWhiteboardScale = 0.75;
    private double mWhiteboardScaleTemp = 0.75;

    private Handler mainUIHandler = new Handler(Looper.getMainLooper());

    private boolean mBarrageisOpen = false;

    private String curPlayUrl = null;

    private String curMusicUrl = null;

    private int mainCurConnectIndex = 0;

    /**
     * Starts true, meaning chat is disabled until enableChat reports otherwise.
     */
    private Boolean isDisableChat = true;
    private Boolean isForbidChat = false;

    private UserProfile teacherProfile = null;

    private boolean isOpenAudio = false;

    /**
     * Starts true, so music stays silent until this flag is cleared.
     */
    private boolean isActivityStop = true;

    /**
     * While true, history messages are replayed and chat-state system lines are always logged.
     */
    private boolean isFirstConnect = true;

    private boolean isReceverMsgForFullScreen = false;

    /**
     * onError checks this before any reconnect.
     */
    private boolean isDestory = false;

    /**
     * Each call takes the next proxy address and builds a fresh encrypted client carrying the
     * class and user parameters. It does nothing when mActivityStatus is 2 or when the address
     * list returns null.
     */
    private void startConnect() {
        if (mActivityStatus == 2) {
            return;
        }

        // curAddrModule takes the result even when it is null, so userBaseInfo then reports the
        // proxy as not connected.
        AddrModule nextProxy = mServerHandler.getProxyAddrListManager().getNextAddr();
        curAddrModule = nextProxy;
        if (nextProxy == null) {
            return;
        }

        // The previous client gets release() before the field is overwritten, so the old instance
        // is not dropped without a release call.
        if (mLiveConnectClient != null) {
            mLiveConnectClient.release();
        }

        mLiveConnectClient = (LiveConnectClient) LiveConnectClient.builder()
                .address(nextProxy.getIp(), nextProxy.getPort(), "roomproxy").param("ClassID", mClassModule.getClassId())
                .param("UserDBID", mClassModule.getWebId())
                .param("UserType", mClassModule.getUserType())
                .param("ClientType", "3")
                .param("UserInfoEx", AppManager.getParamModule().getExp())
                .param("UserInfoSEx", AppManager.getParamModule().getSep())
                .param("UserInfo", mClassModule.getEncryKey())
                .param("UserName", mClassModule.getUserName())
                .encrypted(true)
                .connectMsg(
                        new IConnectLiveMsg() {
                            @Override
                            public void userNum(int userNum) {
                                KLog.debug("" + userNum);
                                mLiveDetailView.setUserNum(userNum);
                            }

                            @Override
                            public void roomInfo(String roomName) {
                                KLog.debug(roomName);
                                mLiveTopBar.setTitle(roomName);
                            }

                            @Override
                            public void userInfo(String id, String ip) {
                                KLog.debug(id);
                                AppManager.getUserProfile().setUserId(id);
                                mLocalIp = ip;
                                UserLiveReport.getInstance().setIp(ip); //进入教室、切换线路 完成时设置一下
                                ReportLogUtils.setIp(ip);
                                UserLiveSpeedReport.getInstance().setIp(ip); //进入教室、切换线路 完成时设置一下
                                // The device info is sent only after the local IP has been stored
                                // and pushed to the reports.
                                sendUserDeivce();
                            }

                            /*
                            userType   1 老师
                            curMediaStatus 播放状态 1 是 播放 其他是停止
                             */
                            @Override
                            public void userIn(String id, String userId, String name, String webId, int curMediaStatus, int type, int userType) {
                                if (curMediaStatus == 1) {
                                    curStreamName = UrlUtils.GetStreamName(userId, id, "liveV", "");
                                    playLiveMedia();
                                } else {
                                    stopLiveMedia();
                                }

                                // Each teacher userIn replaces teacherProfile; userOut compares
                                // against its user id.
                                if (userType == 1) {
                                    teacherProfile = new UserProfile();
                                    teacherProfile.setName(name);
                                    teacherProfile.setUserId(userId);
                                    teacherProfile.setUserType(userType);
                                    teacherProfile.setWebId(webId);
                                }
                            }

                            @Override
                            public void classEnter(int type, int status) {
                                // Entering a class resets per-entry state: the voice flag, the
                                // board data and the reconnect counter.
                                isOpenAudio = false;
                                mWhiteBoardView.clearData();
                                mainCurConnectIndex = 0;
                                mLiveType = StatusUtils.getLiveType(status);
                                mLiveVideoView.setLiveType(mLiveType);
                                // The arguments cross over: status gives the live type above, and
                                // type gives the live status here.
                                mLiveStatus = StatusUtils.getLiveStatus(type);
                                mLiveVideoView.setLiveStatus(mLiveStatus);
                                // startConnect refuses only status 2, so setting 1 here keeps
                                // later connects allowed.
                                mActivityStatus = 1;
                                mLiveDetailView.setClassType(mLiveStatus);
                                updateAVBtnView();
                                updateLayoutByLiveType();
                                updateReportStatus();
                                initADManager();
                                initLianMai();
                                updateSpeedReportStatus();
                            }

                            /*
                            status true 启用聊天 false 禁止聊天
                             */
                            @Override
                            public void enableChat(boolean status) {
                                //首次连接或禁言状态变化时记录系统消息

                                if (isFirstConnect || isDisableChat == status) {
                                    // isDisableChat always holds the opposite of the last status,
                                    // so isDisableChat == status means the state is flipping. A
                                    // system line is logged only then or on the first connect; for
                                    // example isDisableChat true with status true logs the
                                    // chat-open text.
                                    isDisableChat = !status;
                                    String strPrintMsg = isDisableChat == true ? getString(R.string.closecaht) : getString(R.string.opancaht);
                                    ChatWebModle logMessage = createSysChatMsg(strPrintMsg);
                                    mImChatShowView.loadWebMessage(logMessage);
                                } else {
                                    // No change outside the first connect, so the flag is only
                                    // kept in step without a message.
                                    isDisableChat = !status;
                                }

                                // The chat view is refreshed whether or not a message was logged.
                                updateChatView();
                            }

                            @Override
                            public void showPage(String page) {
                                KLog.debug("aaaaaa showPage");
                                // Board updates are delayed by the video view's play delay time,
                                // so pages, laser pen and shapes change together with the played
                                // media. getDocsAll, wbAddPage and getShapesRS are applied at
                                // once.
                                mainUIHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        mWhiteBoardView.jumpToAppointPage(page);
                                    }
                                }, mLiveVideoView.getPlayDelayTime());

                            }

                            @Override
                            public void laserPenInfo(Map<String, Object> paramMap) {
                                KLog.debug("laserPenInfo");
                                mainUIHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        mWhiteBoardView.setLaserPenData(paramMap);
                                    }
                                }, mLiveVideoView.getPlayDelayTime());

                            }

                            @Override
                            public void chatMsg(String name, String toID, String chatType, String chatContext, int accountType, String accountName) {
                                KLog.debug("chatMsg...");

                                //全屏时记录收到了新消息
                                if (!isVerticalScreen || getIsFullScreenState()) {
                                    isReceverMsgForFullScreen = true;
                                }

                                ChatWebModle chatWebModle = new ChatWebModle();
                                chatWebModle.setAccountType(accountType);
                                chatWebModle.setMsg(chatContext);
                                chatWebModle.setMsgSource(0);
                                // A message counts as addressed to this user (source 1) when toID
                                // equals either the web id or the user id. toID must not be null
                                // here.
                                if (toID.equals(AppManager.getUserProfile().getWebId()) || toID.equals(AppManager.getUserProfile().getUserId())) {
                                    chatWebModle.setMsgSource(1);
                                }
                                chatWebModle.setName(name);
                                // Live messages carry time 0.
                                chatWebModle.setTime(0L);
                                // chatType must be a decimal integer; Integer.parseInt throws
                                // NumberFormatException otherwise, and the same value is parsed
                                // again below.
                                chatWebModle.setType(Integer.parseInt(chatType));
                                mImChatShowView.loadWebMessage(chatWebModle);

                                int msgType = Integer.parseInt(chatType);
                                // In portrait without full screen no barrage is shown. The message
                                // still went to the chat view above.
                                if (isVerticalScreen && !getIsFullScreenState()) {
                                    //如果是竖屏不处理弹幕
                                } else {
                                    if (mBarrageisOpen) {//弹幕如果打开显示出来
                                        // Types 1 and 2, or any message addressed to this user,
                                        // use the self barrage style. Everything else uses the
                                        // normal style.
                                        if (msgType == 1 || msgType == 2
                                                || toID.equals(AppManager.getUserProfile().getWebId()) || toID.equals(AppManager.getUserProfile().getUserId())) {
                                            mBarrageView.addBarrage(chatWebModle, ChatConstants.BARRAGE_TYPE_SELF);
                                        } else {
                                            mBarrageView.addBarrage(chatWebModle, ChatConstants.BARRAGE_TYPE_NORMAL);
                                        }
                                    }
                                }
                            }

                            @Override
                            public void chatHistoryMsg(String msgDbId, String toID, String chatType, String msgHtmlText, int accountType, String accountName) {
                                // History is replayed through chatMsg only while isFirstConnect is
                                // true; history arriving on a later connect is dropped. msgDbId is
                                // passed as chatMsg's name argument.
                                if (isFirstConnect) {//是第一次加载才处理
                                    chatMsg(msgDbId, toID, chatType, msgHtmlText, accountType, accountName);
                                }
                            }

                            @Override
                            public void userKickedOut(String ip, String userId) {
                                // Being kicked out shows a toast, broadcasts the kick, and closes
                                // the activity.
                                showToast(ConvertUtil.getStrByResId(mContext, R.string.kickout));
                                userKickBroadcast();
                                finish();
                            }

                            @Override
                            public void userOut(String userId) {
                                //老师离开教室
                                if (teacherProfile != null && userId != null && userId.equals(teacherProfile.getUserId())) {
                                    teacherProfile = null;
                                    stopLiveMedia();
                                    if (StatusUtils.isClassLive(mLiveStatus)) {
                                        showToast(R.string.teacher_out_inlining);
                                    }
                                    // A question that is still open gets the toast before the
                                    // question view is closed.
                                    if (!isAllQuestionClose()) {
                                        toastView.show();
                                    }
                                    closeQuestionChooseView();
                                }
                            }

                            @Override
                            public void classStatusPauseOrGoOnChange(int status) {//教室状态变化 0正常 其他暂停
                                // Status 0 means normal and maps to LIVING, which also stops
                                // music. Any other value maps to PAUSE and resets LianMai.
                                if (status == 0) {
                                    mLiveStatus = LiveStatusEnum.LIVING;
                                    if (mLiveVideoView != null) {//恢复上课时关闭音乐
                                        mLiveVideoView.stopPlayMusic();
                                    }
                                    curMusicUrl = null;
                                } else {
                                    mLiveStatus = LiveStatusEnum.PAUSE;
                                    stopLianMaiReset();
                                }


                                // Both branches then push the new status to the video view, the
                                // detail view, the reports and the whiteboard ad.
                                mLiveVideoView.setLiveStatus(mLiveStatus);
                                mLiveDetailView.setClassType(mLiveStatus);
                                updateReportStatus();
                                updateWhiteBoardAD();
                                updateSpeedReportStatus();
                            }

                            @Override
                            public void classMediaTypeChange(int type) {//课堂媒体类型变化
                                // A repeated type returns early, so layout, orientation and
                                // buttons are not rebuilt for no change.
                                if (mLiveType == StatusUtils.getLiveType(type)) {
                                    return;
                                }
                                KLog.debug("classMediaTypeChange-->  type = " + type + "  classid = " + mClassModule.getClassId(), KLog.LogLevel.HIGH_LOG);

                                // Desk share always forces scale 0.75. Other types restore
                                // mWhiteboardScaleTemp, which also starts at 0.75.
                                if (StatusUtils.getLiveType(type) == LiveTypeEnum.SHAREDESK) {
                                    mWhiteboardScale = 0.75;
                                } else {
                                    mWhiteboardScale = mWhiteboardScaleTemp;
                                }
                                // The new type is stored and passed to the video view before the
                                // layout, orientation and button updates run.
                                mLiveType = StatusUtils.getLiveType(type);
                                mLiveVideoView.setLiveType(mLiveType);
                                updateLayoutByLiveType();
                                updateOrientationListener();
                                updateAVBtnView();
                            }


                            @Override
                            public void sysTime(long sysTime) {//系统时间
                            }

                            @Override
                            public void beiginTime(long beiginTime) {//开始时间
                            }

                            @Override
                            public void endClass() {
                                KLog.debug("endClass--> ", KLog.LogLevel.HIGH_LOG);
                                // Ending the class sets OVER, updates the views and reports, opens
                                // the evaluation dialog, then resets LianMai and closes the
                                // QR-code line.
                                mLiveStatus = LiveStatusEnum.OVER;
                                mLiveVideoView.setLiveStatus(mLiveStatus);
                                mLiveDetailView.setClassType(mLiveStatus);
                                updateReportStatus();
                                updateWhiteBoardAD();
                                popEvaluteViewDialog();
                                stopLianMaiReset();
                                closerQrCodeLine();
                                updateSpeedReportStatus();
                            }

                            @Override
                            public void startClass() {
                                KLog.debug("startClass--> ", KLog.LogLevel.HIGH_LOG);
                                mLiveStatus = LiveStatusEnum.LIVING;
                                mLiveVideoView.setLiveStatus(mLiveStatus);
                                mLiveDetailView.setClassType(mLiveStatus);
                                updateReportStatus();
                                updateWhiteBoardAD();
                                // Starting the class stops any background music and clears
                                // curMusicUrl, the same as resuming from pause.
                                if (mLiveVideoView != null) {//开始上课时关闭音乐
                                    mLiveVideoView.stopPlayMusic();
                                }
                                curMusicUrl = null;
                                updateSpeedReportStatus();
                            }

                            @Override
                            public void openDeskShare(String deskShareUrl) {
                                // The stream name is stored even while LianMai status is 2. Only
                                // playback is skipped, so a later play call can still use it.
                                curStreamName = deskShareUrl;
                                curStreamName = UrlUtils.getStreamName(curStreamName);
                                if(getLianmaiStatus() == 2){//连麦中不播放桌面共享流
                                    return;
                                }
                                playLiveMedia();
                            }

                            @Override
                            public void closeDeskShare() {
                                stopLiveMedia();
                            }

                            @Override
                            public void getDocsAll(ArrayList docList) {
                                KLog.debug("getDocsAll");
                                mWhiteBoardView.setMainData(docList);
                            }

                            @Override
                            public void deleteDocs(ArrayList<Object> ids) {

                            }

                            @Override
                            public void fileAttachList(ArrayList result) {
                                filesFragment.listFiles(result);
                            }

                            @Override
                            public void addAttachList(String id, String fileId, String name, String url) {
                                filesFragment.addFile(id, fileId, name, url);
                            }

                            @Override
                            public void delAttachList(String attachIdList) {
                                filesFragment.delFile(attachIdList);
                            }

                            @Override
                            public void updateDoc(Map<Object, Object> updateDocMap) {
                                KLog.debug("updateDoc");
                            }

                            @Override
                            public void wbAddPage(int pageIndex) {
                                KLog.debug("wbAddPage");
                                mWhiteBoardView.addPageWhite("" + pageIndex);
                            }

                            @Override
                            public void shapeUpdate(Map<String, Object> objMap) {
                                KLog.debug("shapeUpdate...");
                                mainUIHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        mWhiteBoardView.setPaintData(objMap);
                                    }
                                }, mLiveVideoView.getPlayDelayTime());

                            }

                            @Override
                            public void clearShapes(String pageId) {
                                KLog.debug("clearShapes");
                                mainUIHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        mWhiteBoardView.clearShapesFromPage(pageId);
                                    }
                                }, mLiveVideoView.getPlayDelayTime());
                            }

                            @Override
                            public void getShapesRS(ArrayList<Object> list, String type) {
                                KLog.debug("getShapesRS");
                                List<Map> shapeMapList = new ArrayList<Map>();
                                // Every element must be a Map; any other element throws
                                // ClassCastException.
                                for (int i = 0; i < list.size(); i++) {
                                    shapeMapList.add((Map) list.get(i));
                                }
                                mWhiteBoardView.setPaintDataList(shapeMapList);
                            }

                            @Override
                            public void pageListForHasShapes(ArrayList<Object> pageIndexListObj) {

                            }

                            @Override
                            public void loginblock(String status) {
                                String showTxt = "";
                                // Statuses "1" to "5" pick a message. Any other value, including
                                // null, leaves the text empty, yet the toast and finish still
                                // happen.
                                if ("1".equals(status)) {
                                    showTxt = ConvertUtil.getStrByResId(mContext, R.string.loginerrkickout);
                                } else if ("2".equals(status)) {
                                    showTxt = ConvertUtil.getStrByResId(mContext, R.string.loginerrnopower);
                                } else if ("3".equals(status)) {
                                    showTxt = ConvertUtil.getStrByResId(mContext, R.string.loginerrmaxnum);
                                } else if ("4".equals(status)) {
                                    showTxt = ConvertUtil.getStrByResId(mContext, R.string.loginerrtourist);
                                } else if ("5".equals(status)) {
                                    showTxt = ConvertUtil.getStrByResId(mContext, R.string.loginerrtypeerr);
                                }
                                showToast(showTxt);
                                finish();
                            }



                            @Override
                            public void praseCount(String powerfulRightInt, String likeCount) {//点赞数
                                if (mPraiseView != null) {
                                    // likeCount must be a decimal integer, or parseInt throws.
                                    // powerfulRightInt is not used.
                                    mPraiseView.setPariseNum(Integer.parseInt(likeCount));
                                }
                            }

                            @Override
                            public void sendPraseRs(String sendLikeRS) {//点赞返回的结果
                                // "0" means the like was rejected as too frequent. Any other
                                // result plays the +1 animation.
                                if ("0".equals(sendLikeRS)) {
                                    showToast(R.string.sendzanfrequent);
                                } else {
                                    if (mPraisePlusOneAnim != null) {
                                        mPraisePlusOneAnim.playAnim();
                                    }
                                }
                            }

                            @Override
                            public void playMusic(String name, String url, int playStatus) {
                                if (playStatus == 1) {
                                    // While the activity is stopped nothing plays, but curMusicUrl
                                    // still records the url.
                                    if (!isActivityStop)//后台不播放音频
                                        mLiveVideoView.startPlayMusic(url);

                                    curMusicUrl = url;
                                } else {
                                    mLiveVideoView.stopPlayMusic();
                                    curMusicUrl = null;
                                }
                            }

                            @Override
                            public void playAudioStatus(String name, String id, int status, String media, int mediaType, int audioStatus) {

                                // mediaType 1 builds the stream name from name and media and plays
                                // it. Any other value stops the media.
                                if (mediaType == 1) {
                                    curStreamName =
                                            UrlUtils.GetStreamName(name, media, "liveV", "");

                                    playLiveMedia();

                                } else {
                                    stopLiveMedia();
                                }
                            }

                            @Override
                            public void playVideoStatus(String name, String id, int audioStatus, String audio, int audioOpenStatus, int videoOpenStatus) {

                            }

                            @Override
                            public void playAVMediaChange(String type, String webId) {//音视频流变化
                                // The stream is rebuilt from the type and web id and replayed
                                // instead of just played.
                                curStreamName = UrlUtils.GetStreamName(type, webId, "liveV", "");
                                rePlayLiveMedia();
                            }

                            @Override
                            public void questionInfo(String questionInfo, String isVolunteer, String lianMaiStatus) {
                                updateQuestionShowViewData(questionInfo, isVolunteer, lianMaiStatus);
                            }

                            @Override
                            public void startQuestion(String questionType) {
                                // The interact dialog is dismissed before any LianMai teardown and
                                // before the question view opens.
                                interactDialog.dismiss();

                                if(getLianmaiStatus() == 1){//连麦取消
                                    // The web id must parse as an integer, or Integer.valueOf
                                    // throws. Status 1 sends a cancel and status 2 sends a stop,
                                    // each followed by a reset and a toast.
                                    adManager.requestLianMaiCancel(Integer.valueOf(AppManager.getUserProfile().getWebId()).intValue());
                                    stopLianMaiReset();
                                    showToast(R.string.lianmai_teacher_cancel);

                                }else if(getLianmaiStatus() == 2){//连麦停止
                                    adManager.requestLianMaiStop(Integer.valueOf(AppManager.getUserProfile().getWebId()).intValue());
                                    stopLianMaiReset();
                                    showToast(R.string.lianmai_teacher_break);
                                }
                                updateLianMaiBtnState();

                                showQuestionChooseView(questionType);

                            }

                            @Override
                            public void stopQuestion(String questionType) {
                                if (!isAllQuestionClose()) {
                                    toastView.show();
                                }
                                updateLianMaiBtnState();
                                closeQuestionChooseView();
                            }

                            @Override
                            public void userAllNum(int teacherNum, int userNum) {
                                mLiveDetailView.setUserNum(teacherNum + userNum);
                            }

                            @Override
                            public void userIdType(int idType) {
                                AppManager.getUserProfile().setAccountType(idType);
                            }

                            @Override
                            public void userBaseInfo(double startTime) {
                                // The debug text is one fixed tag, then proxy address, chat
                                // address, media url, device model and OS release, one per line. A
                                // missing address prints the not-connected text.
                                String strDebug = "";
                                strDebug += "android vVMain202061703\n";
                                if (curAddrModule != null) {
                                    strDebug += "Proxy:" + curAddrModule.getAddress() + "\n";
                                } else {
                                    strDebug += "Proxy:" + "未连接" + "\n";
                                }

                                if (curChatAddrModule != null) {
                                    strDebug += "chat:" + curChatAddrModule.getAddress() + "\n";
                                } else {
                                    strDebug += "chat:" + "未连接" + "\n";
                                }

                                strDebug += "media:" + curPlayUrl + "\n";

                                strDebug += "phone type:" + Build.MODEL + "\n";
                                strDebug += "system type:" + Build.VERSION.RELEASE + "\n";

                                // The reply goes through the current mLiveConnectClient field.
                                mLiveConnectClient.ClientInvokeNotifyUserBaseInfoRs(startTime, strDebug);
                            }

                            @Override
                            public void openVoiceBc() {
                                // The voice-chat line is logged only when the flag actually
                                // changes. Repeated open calls stay silent.
                                if (!isOpenAudio) {
                                    String strPrintMsg = getString(R.string.opanvoicechat);
                                    ChatWebModle logMessage = createSysChatMsg(strPrintMsg);
                                    mImChatShowView.loadWebMessage(logMessage);
                                }

                                isOpenAudio = true;
                                updateChatView();
                            }

                            @Override
                            public void closeVoiceBc() {
                                // Same rule as the open case: a line is logged only when the flag
                                // goes from open to closed.
                                if (isOpenAudio) {
                                    String strPrintMsg = getString(R.string.closevoicechat);
                                    ChatWebModle logMessage = createSysChatMsg(strPrintMsg);
                                    mImChatShowView.loadWebMessage(logMessage);
                                }

                                isOpenAudio = false;
                                updateChatView();
                            }

                            @Override
                            public void disableOneChat(int status) {
                                //status 0 = 取消，其他 = 禁言

                                String showTxt = "";
                                // As with chat enable, a message is logged only on the first
                                // connect or when the forbid flag changes. For example, status 5
                                // while isForbidChat is false logs the chat-closed text.
                                if (status == 0) {
                                    //取消禁言
                                    if (isFirstConnect||isForbidChat) {
                                        showTxt = getString(R.string.chatopen);
                                    }
                                    isForbidChat = false;
                                } else {
                                    //禁言
                                    if (isFirstConnect||!isForbidChat) {
                                        showTxt = getString(R.string.chatclose);
                                    }

                                    isForbidChat = true;
                                }
                                // An empty text means no change, so no system line is added. The
                                // LianMai button and the chat view are refreshed either way.
                                if (!StringUtil2.isEmpty(showTxt)) {
                                    ChatWebModle logMessage = createSysChatMsg(showTxt);
                                    mImChatShowView.loadWebMessage(logMessage);
                                }

                                updateLianMaiBtnState();
                                updateChatView();

                            }

                            @Override
                            public void loginOutByOhter() {
                                // Same exit path as a kick-out, with its own message.
                                showToast(R.string.loginother);
                                userKickBroadcast();
                                finish();
                            }

                            @Override
                            public void publishNotice(String userWebID, String status, String message, String time) {
                                // Status "1" shows the notice text; any other value, including
                                // null, hides it.
                                if("1".equals(status)){
                                    liveChatFragment.showPublicNotice(message);
                                }else{
                                    liveChatFragment.hidenPublicNotice();
                                }


                            }
                        })
                .error(
                        new IConnectError() {
                            @Override
                            public void onError(int error, String desc) {
                                {
                                    // The report is stopped before the destroy check, so every
                                    // error stops it, even one arriving after the room has been
                                    // torn down.
                                    UserLiveReport.getInstance().stop();
                                    //教室销毁不再重试了
                                    if (isDestory) {
                                        return;
                                    }

                                    printLogToChat("onError = " + desc);
                                    // The LianMai reset is posted to the main looper rather than
                                    // run inside the callback.
                                    mainUIHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            stopLianMaiReset();
                                        }
                                    });
                                    //连接失败

                                    if (mainCurConnectIndex > 100000) {
                                        //退出
                                        mainCurConnectIndex = 0;
                                        // Above 100000 the counter is reset to 0 and the activity
                                        // finishes on the main looper instead of reconnecting.
                                        // classEnter also resets the counter to 0.
                                        mainUIHandler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                finish();
                                            }
                                        });
                                    } else {
                                        //重连
                                        mainUIHandler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                // The posted check runs later on the main looper, so
                                                // it may already see the counter as reConnect below
                                                // leaves it. The toast fires only when that value is
                                                // exactly 2 and StatusUtils reports the network as
                                                // up.
                                                if (mainCurConnectIndex == 2 && StatusUtils.isNetOk()) {
                                                    showToast(R.string.netexception);
                                                }
                                            }
                                        });
                                        reConnect();
                                    }
                                }
                            }
                        })
                .failure(
                        new IConnectFailure() {
                            @Override
                            public void onFailure() {
                                // A failure only resets LianMai. Unlike onError, it neither
                                // reconnects nor finishes.
                                stopLianMaiReset();
                            }
                        })
                .build();
        // The client connects only after every callback above has been attached.
        mLiveConnectClient.connect();
    }
}
