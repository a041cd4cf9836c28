package com.dramevel.koo_main.widget;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;
import com.dramevel.chat.BarrageModule.view.BarrageView;
import com.dramevel.chat.ChatConstants;
import com.dramevel.chat.modle.ChatWebModle;
import com.dramevel.chat.widget.ImChatSendView;
import com.dramevel.chat.widget.ImChatShowView;
import com.dramevel.koo_common.actionreport.ActionReportUtil;
import com.dramevel.koo_common.util.delay.DelayMonitor;
import com.dramevel.koo_core.e.toast.ToastUtil;
import com.dramevel.koo_core.utils.StringUtil2;
import com.dramevel.koo_log.KLog;
import com.dramevel.koo_main.AppManager;
import com.dramevel.koo_main.R;
import com.dramevel.koo_main.advert.AdvertInfo;
import com.dramevel.koo_main.advert.AdvertRequest;
import com.dramevel.koo_main.config.ConfigType;
import com.dramevel.koo_main.config.GK;
import com.dramevel.koo_main.enums.LiveStatusEnum;
import com.dramevel.koo_main.enums.LiveTypeEnum;
import com.dramevel.koo_main.handler.ChatServerHandler;
import com.dramevel.koo_main.handler.LiveServerHandler;
import com.dramevel.koo_main.handler.LiveVerServerHandler;
import com.dramevel.koo_main.module.AddrModule;
import com.dramevel.koo_main.module.ClassModule;
import com.dramevel.koo_main.module.ParamModule;
import com.dramevel.koo_main.module.SwitchLineModule;
import com.dramevel.koo_main.report.UserLiveReport;
import com.dramevel.koo_main.report.UserLiveSpeedReport;
import com.dramevel.koo_main.utils.KooStringUtils;
import com.dramevel.koo_main.utils.StatusUtils;
import com.dramevel.koo_main.utils.convert.LineConvertUtil;
import com.dramevel.koo_main.utils.url.UrlUtils;
import com.dramevel.koo_main.view.LiveDetailView;
import com.dramevel.koo_main.view.LiveVideoView;
import com.dramevel.koo_main.view.NewLiveToolsView;
import com.dramevel.koo_main.view.PraiseView;
import com.dramevel.koo_main.view.ad.AdWebView;
import com.dramevel.koo_main.view.ad.AdvertisView;
import com.dramevel.koo_main.widget.base.BaseActivity;
import com.dramevel.koo_rtmpt.ChatConnectClient;
import com.dramevel.koo_rtmpt.LiveConnectClient;
import com.dramevel.koo_rtmpt.callback.IConnectChatMsg;
import com.dramevel.koo_rtmpt.callback.IConnectError;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@NBSInstrumented
public class LiveMainActivity extends BaseActivity {

    //底部菜单
    private RelativeLayout bottomTools;
    private ChatConnectClient mChatConnectClient;
    private String mLocalIp;
    private AddrModule curChatAddrModule;
    private BarrageView mBarrageView;
    private ChatServerHandler mChatServerHandler;
    private ImChatSendView mImChatSendView;
    private ImChatShowView mImChatShowView;
    private LiveDetailView mLiveDetailView;
    private NewLiveToolsView mLiveToolsView;
    private LiveVideoView mLiveVideoView;
    private LiveServerHandler mServerHandler;
    private LiveVerServerHandler mVerServerHandler;
    private int mActivityStatus = 0;
    private boolean isDestory = false;

    private void sendUserDeivce() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("sysVer", "android " + Build.VERSION.RELEASE);
        params.put("browserInfo", "");
        params.put("customer", AppManager.getParamModule().getCustomer());
        params.put("localIp", mLocalIp);
        params.put("appType", "app");
        params.put("userType", mClassModule.getWebType());
        params.put("devInfo", Build.MODEL);
        // These keys are camelCase, while the chat login uses lower-case names for the same
        // values. The browserInfo field is always sent empty.
        mLiveConnectClient.ClientInvokeNotifySendDeviceInfo(params);
    }

    // 主服务地址重连机制
    private void reConnect() {
        if (isDestory) {
            return;
        }
        // Polls every 2000 ms until the network is back, with no cap on attempts.
        mainUIHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Checked again because the activity can be destroyed during the 2 second delay.
                if (isDestory) {
                    return;
                }
                if (StatusUtils.isNetOk()) {
                    // Playback is stopped before reconnecting. Clearing isFirstConnect marks this
                    // as a reconnect, and mainCurConnectIndex counts the attempts.
                    mLiveVideoView.stopPlay();
                    isFirstConnect = false;
                    startConnect();
                    mainCurConnectIndex++;
                } else {
                    reConnect();
                }

            }
        }, 2000);
    }

    //聊天重连机制
    private void reConnectChat() {
        if (isDestory) {
            return;
        }
        // Retries every 2000 ms for as long as the network is down, with no limit on attempts.
        // Only the destroyed check above guards the start of the chain.
        mainUIHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (StatusUtils.isNetOk()) {
                    startConnectChat();
                } else {
                    reConnectChat();
                }

            }
        }, 2000);
    }

    //连接聊天服务器
    private void startConnectChat() {
        // A status of 2 skips the chat connection entirely, and nothing here schedules a later
        // attempt.
        if (mActivityStatus == 2) {
            return;
        }
        if (mChatServerHandler.getChatAddrListManager() == null) {
            return;
        }
        // Each attempt takes the address the manager hands out next. When it returns null, the
        // attempt ends and no retry is scheduled.
        curChatAddrModule = mChatServerHandler.getChatAddrListManager().getNextAddr();
        if (curChatAddrModule == null) {
            return;
        }
        String sysVer = "android " + Build.VERSION.RELEASE;
        String browserInfo = "";
        // A client that is still connected is kept. Only a missing or dropped client is replaced
        // by a new one.
        if (mChatConnectClient != null) {
            //已经链接连接，不做处理
            if (mChatConnectClient.checkRtmptConnect()) {
                return;
            }
        }
        mChatConnectClient = ChatConnectClient.builder()
                .address(curChatAddrModule.getIp(), curChatAddrModule.getPort(), "ChatServer")
                .param("UserName", mClassModule.getUserName())
                .param("UserType", mClassModule.getUserType())
                .param("ClientType", "3")
                .param("AType", "0")   //0:房间号  1:课件房间号
                .param("UserInfo", mClassModule.getEncryKey())
                .param("UserInfoEx", AppManager.getParamModule().getExp())
                .param("UserInfoSEx", AppManager.getParamModule().getSep())
                .param("sysVer", sysVer)
                .param("browserinfo", browserInfo)
                .param("customer", AppManager.getParamModule().getCustomer())
                .param("apptype", "app")
                .param("devinfo", Build.MODEL)
                .param("useridentity", mClassModule.getWebId())
                .encrypted(false)
                .connectMsg(new IConnectChatMsg() {
                    @Override
                    public void chatMsg(String name, String senderUserID, String type, String msg, final int accountType, String toUserId) {
                        // Records that a message arrived while in landscape or fullscreen. This is
                        // set before parsing, so it is set even if the type below fails to parse.
                        if (!isVerticalScreen || getIsFullScreenState()) {
                            isReceverMsgForFullScreen = true;
                        }
                        KLog.debug("chatMsg...");
                        KLog.debug(name + ":" + msg);
                        ChatWebModle chatMessage = new ChatWebModle();
                        chatMessage.setAccountType(accountType);
                        chatMessage.setMsg(msg);
                        chatMessage.setMsgSource(0);
                        // A message counts as our own (source 1) when the sender matches either
                        // the web id or the user id. Everyone else stays source 0.
                        if (senderUserID.equals(AppManager.getUserProfile().getWebId())
                                || senderUserID.equals(AppManager.getUserProfile().getUserId())) {
                            chatMessage.setMsgSource(1);
                        }
                        chatMessage.setName(name);
                        chatMessage.setTime(0);
                        // Integer.parseInt throws on a non-numeric type, so such a message is
                        // never shown or added to the barrage.
                        chatMessage.setType(Integer.parseInt(type));
                        mImChatShowView.loadWebMessage(chatMessage);
                        int msgType = Integer.parseInt(type);
                        //横屏或全屏时
                        if (!isVerticalScreen || getIsFullScreenState()) {
                            if (mBarrageisOpen) {
                                // Types 1 and 2 and our own messages are highlighted. Other
                                // messages use the normal barrage style. The barrage is only fed
                                // in landscape or fullscreen, and only when it is switched on.
                                if (msgType == 1 || msgType == 2 ||
                                        senderUserID.equals(AppManager.getUserProfile().getWebId())
                                        || senderUserID.equals(AppManager.getUserProfile().getUserId())) {
                                    mBarrageView.addBarrage(chatMessage, ChatConstants.BARRAGE_TYPE_HIGHLIGHT);
                                } else {
                                    mBarrageView.addBarrage(chatMessage, ChatConstants.BARRAGE_TYPE_NORMAL);
                                }
                            }
                        }
                    }

                    @Override
                    public void chatLoginSuccess() {
                        KLog.debug("chatLoginSuccess");
                    }

                    @Override
                    public void chatLoginError() {
                        KLog.error("char error");
                    }
                })
                .error(new IConnectError() {
                    @Override
                    public void onError(int code, String reason) {
                        // Once the activity is destroyed, errors are dropped. Otherwise every
                        // error schedules another chat attempt 2 seconds later.
                        if (isDestory) {
                            return;
                        }
                        reConnectChat();
                    }
                })
                .build();
        mChatConnectClient.connect();
    }

    private ClassModule mClassModule = null;
    private LiveConnectClient mLiveConnectClient = null;

    private boolean mIsOnlyPlayAudio = false;

    private void printLogToChat(final String msg) {
        // Log lines reach the chat view only when isNeibu is set. Otherwise they are dropped.
        if (AppManager.getParamModule().isNeibu()) {
            //判断当前线程是否为UI线程
            if (Looper.myLooper() == Looper.getMainLooper())//UI线程
            {
                ChatWebModle chatMessage = createSysChatMsg(msg);
                mImChatShowView.loadWebMessage(chatMessage);
            } else//其它线程
            {
                // View updates must run on the main looper, so calls from other threads are posted
                // there.
                mainUIHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        ChatWebModle chatMessage = createSysChatMsg(msg);
                        mImChatShowView.loadWebMessage(chatMessage);
                    }
                });
            }
        }
    }

    private LiveTypeEnum mLiveType;
    private LiveStatusEnum mLiveStatus;
    //界面交互
    private boolean mBarrageisOpen = false;     //弹幕是否开启
    private boolean isFullScreen = false;
    private String curPlayUrl = null;
    private int mainCurConnectIndex = 0;

    private String curStreamName;
    private int mLiveModeType = 0;   //标识房间大小班模式，0为小班，1为大班
    private boolean isActivityStop = true;

    private boolean isFirstConnect = true;
    //标识是否正在重新播放
    private boolean isRePlaying = false;
    //横竖屏切换时，聊天是否接收到消息
    private boolean isReceverMsgForFullScreen = false;

    //开始播放视频消息
    private void playLiveMedia() {
        // An empty stream name, for example after stopLiveMedia, makes this a no-op.
        if (StringUtil2.isEmpty(curStreamName)) {
            return;
        }
        AddrModule addr = getCurAddr();
        if(addr == null){
            return;
        }
        String streamName = curStreamName;
        String mediaUrl = UrlUtils.GetMediaUrl(addr.getIp(), addr.getPort(), streamName);
        // The audio-only variant of the stream is chosen by appending this query to the media URL.
        if (mIsOnlyPlayAudio) {
            mediaUrl = mediaUrl + "?only-audio=1";
        }
        try {
            //未处于Stop状态下，去开启播放
            if (!isActivityStop) {
                mLiveVideoView.startPlay(mediaUrl);
            }
            // The URL is recorded even while the activity is stopped, so curPlayUrl always holds
            // the most recent target.
            curPlayUrl = mediaUrl;
        } catch (Exception e) {
            KLog.error("play media err " + e.getMessage());
        }
    }

    private void stopLiveMedia() {
        // Clearing the stream name turns play and replay into no-ops until a new name is set.
        // rePlayCount starts again from 0.
        curStreamName = null;
        mLiveVideoView.stopPlay();
        curPlayUrl = null;
        rePlayCount = 0;
    }

    private int rePlayCount = 0;

    private void rePlayLiveMedia() {
        if (StringUtil2.isEmpty(curStreamName)) {
            return;
        }
        // The flag is set and the old stream stopped before the address lookup. If no address is
        // found, playback stays stopped with the flag still set.
        isRePlaying = true;
        mLiveVideoView.stopPlay();
        AddrModule curAddr = getCurAddr();
        if(curAddr == null){
            return;
        }
        String streamName = curStreamName;
        String mediaUrl = UrlUtils.GetMediaUrl(curAddr.getIp(), curAddr.getPort(), streamName);
        if (mIsOnlyPlayAudio) {
            mediaUrl = mediaUrl + "?only-audio=1";
        }
        try {
            //未处于Stop状态下，去开启播放
            if (!isActivityStop) {
                mLiveVideoView.startPlay(mediaUrl);
            }
            curPlayUrl = mediaUrl;
        } catch (Exception e) {
            KLog.error("play media err " + e.getMessage());
        }
    }

    private void hideChatView() {
        if (mImChatSendView == null) {
            return;
        }
        mImChatSendView.setVisibility(View.INVISIBLE);
        mImChatSendView.hideKeyboard();
        mImChatSendView.resetInput();
        bottomTools.setVisibility(View.VISIBLE);
    }

    private Boolean isDisableChat = true;
    private Boolean isForbidChat = false;
    private boolean isOpenAudio = false;

    private void showToast(String tip) {
        ToastUtil.showCenterToast(mContext, tip);
    }

    private void showToast(int resId) {
        ToastUtil.showToastResource(mContext, resId);
    }

    private void updateChatView() {
        // Forbidden chat, or disabled chat with audio off, turns everything off. This case takes
        // precedence over all the rules below.
        if (isForbidChat || (isDisableChat && !isOpenAudio)) {
            mImChatSendView.setUserCanSendMsg(false);
            mImChatSendView.setUserCanSendRecord(false);
            mPraiseView.disable();
            mLiveToolsView.setChatSelect(false);
        } else {
            // Praise follows isDisableChat alone.
            if (isDisableChat) {
                mPraiseView.disable();
            } else {
                mPraiseView.enable();
            }
            if (isDisableChat) {
                mImChatSendView.setUserCanSendMsg(false);
                //判断是否连麦了
                int lianStatus = getLianmaiStatus();
                // With chat disabled, the chat tool stays selectable only when there is no lianmai
                // (status 0).
                if (lianStatus != 0) {
                    mLiveToolsView.setChatSelect(false);
                } else {
                    mLiveToolsView.setChatSelect(true);
                }
            } else {
                mLiveToolsView.setChatSelect(true);
                mImChatSendView.setUserCanSendMsg(true);
            }

            //如果开启讲话，且没有连麦
            if (isOpenAudio && getLianmaiStatus() == 0) {
                mImChatSendView.setUserCanSendRecord(true);
            } else {
                mImChatSendView.setUserCanSendRecord(false);
            }
        }
    }


    private PraiseView mPraiseView;

    private void initSpeedReportStatus() {
        UserLiveSpeedReport.getInstance().initSpeedData("Speed"
                , mClassModule.getClassId()
                , mClassModule.getWebId()
                , mClassModule.getNickName(), "");
    }

    private void initActionReport() {
        ActionReportUtil.setReportUrl(GK.getConfigurationVal(ConfigType.actionReportUrl));
        ActionReportUtil.getInstance().initReport(
                "live_interaction"
                , mClassModule.getWebId()
                , AppManager.getParamModule().getSep()
                , mClassModule.getClassId()
        );
    }

    private void updateSpeedReportStatus() {
        // The delay monitor runs in every state except OVER.
        if (mLiveStatus != LiveStatusEnum.OVER) {
            //转换每个链接地址成字符
            String str = KooStringUtils.getEachStr(GK.getConfigurationVal(ConfigType.pingServerUrl));
            DelayMonitor.getInstance().start(str);
        } else {
            DelayMonitor.getInstance().stop();
        }
    }

    private void initReportStatus() {
        ParamModule paramModule = AppManager.getParamModule();
        UserLiveReport.getInstance().initData(this
                , paramModule.getProObj()
                , mClassModule.getClassId()
                , mClassModule.getWebId()
                , paramModule.getSep()
                , paramModule.getProDataInterval()
                , paramModule.getAppid()
                , "");
    }

    private void updateReportStatus() {
        if (StatusUtils.isClassLive(mLiveStatus)) {
            UserLiveReport.getInstance().start();
        } else {
            // The class-stop report is sent before reporting stops, so the last record goes out
            // first.
            UserLiveReport.getInstance().reportProForClassStop();
            UserLiveReport.getInstance().stop();
        }
    }

    private void leaveForReport() {
        UserLiveReport.getInstance().reportProForClassStop();
        UserLiveReport.getInstance().stop();
    }

    private AdvertisView mChatADView;
    private AdvertisView mWhiteBoardADView;
    private AdWebView mAdWebView;

    private void initAd() {
        AdvertRequest.getInstance().setOnAdverRequestListener(new AdvertRequest.OnAdverRequestListener() {
            @Override
            public void onSuccess(final AdvertInfo whiteBoardAd, final AdvertInfo charAdInfo) {
                // The result is applied on the UI thread because it updates views.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (whiteBoardAd != null) {
                            mWhiteBoardADView.setData(whiteBoardAd.getImgUrl(), whiteBoardAd.getAdUrl(), whiteBoardAd.getTips());
                            //根据直播状态决定是否显示
                            updateWhiteBoardAD();
                        }
                        if (charAdInfo != null) {
                            mChatADView.setData(charAdInfo.getImgUrl(), charAdInfo.getAdUrl(), charAdInfo.getTips());
                            mChatADView.setVisibility(View.VISIBLE);
                        }
                    }
                });

            }

            @Override
            public void onError(int errCode, String errTips) {
            }
        });
        AdvertRequest.getInstance().requestAd(mClassModule.getClassId());
        mWhiteBoardADView.onSetOnAdvertisViewListener(new AdvertisView.OnAdvertisViewListener() {
            @Override
            public void onClose() {
                mWhiteBoardADView.setVisibility(View.GONE);
            }

            @Override
            public void onAdClick(String adUrl, String tip) {
                if (mAdWebView != null) {
                    setADWebViewUrl(adUrl);
                }
            }
        });
        mChatADView.onSetOnAdvertisViewListener(new AdvertisView.OnAdvertisViewListener() {
            @Override
            public void onClose() {
                mChatADView.setVisibility(View.GONE);
            }

            @Override
            public void onAdClick(String adUrl, String tip) {
                if (mAdWebView != null) {
                    setADWebViewUrl(adUrl);
                }
            }
        });
        mAdWebView.setOnAdWebViewListener(new AdWebView.OnAdWebViewListener() {
            @Override
            public void exit() {
                mAdWebView.setVisibility(View.GONE);
            }
        });
    }

    private void setADWebViewUrl(String url) {
        if (url != null) {
            //补全协议
            if (!url.startsWith("http")) {
                url = "http://" + url;
            }
            mAdWebView.showWeb(url);
            mAdWebView.setVisibility(View.VISIBLE);
        }
    }

    private void updateWhiteBoardAD() {
        // The whiteboard ad shows only when the class is not live and ad data is present.
        if (!StatusUtils.isClassLive(mLiveStatus) && mWhiteBoardADView.isHasData()) {
            //有数据且不在直播状态时显示
            mWhiteBoardADView.setVisibility(View.VISIBLE);
        } else {
            mWhiteBoardADView.setVisibility(View.GONE);
        }
    }

    private AddrModule getCurAddr() {
        // Unlike getLineList, this does no null check. The handler for the current mode and its
        // media list manager must already exist.
        if (isLiverVerClass()) {
            return mVerServerHandler.getMediaListManager().getCurAddr();
        }
        return mServerHandler.getMediaListManager().getCurAddr();
    }

    /**
     * Returns null when the handler or its manager for the current mode is missing.
     */
    private List<SwitchLineModule> getLineList() {
        if (isLiverVerClass()) {
            if (mVerServerHandler != null && mVerServerHandler.getMediaListManager() != null) {
                return LineConvertUtil.convertToSwitchLine(mVerServerHandler.getMediaListManager().getServerlist(),
                        mVerServerHandler.getMediaListManager().getIndex());
            }
            return null;
        }
        if (mServerHandler != null && mServerHandler.getMediaListManager() != null) {
            return LineConvertUtil.convertToSwitchLine(mServerHandler.getMediaListManager().getServerlist(),
                    mServerHandler.getMediaListManager().getIndex());
        }
        return null;
    }

    private boolean isLiverVerClass() {
        // A mode of 1 means big class, matching the note on mLiveModeType. isBigClass tests the
        // same value.
        return mLiveModeType == 1;
    }

    private boolean checkNet() {
        // Only the first matching case shows a toast. Every case with a network returns true, and
        // only a lost network returns false.
        if (StatusUtils.isNeedFreePlay()) {
            showToast(R.string.tipfreeplay);
            return true;
        } else if (!StatusUtils.isCan4GPlay() && !AppManager.getParamModule().isForeEnter() && StatusUtils.isNetOk()) {
            //不是wifi并且不能4G播放,给用户提示
            showToast(R.string.switch4gPlay);
            return true;
        } else if (!StatusUtils.isWifi() && StatusUtils.isNetOk()) {
            showToast(R.string.useupflow);
            return true;
        }
        if (!StatusUtils.isNetOk()) {
            //需要断网提示
            return false;
        }
        return true;
    }

    private void exitPlay() {
        finish();
    }

    /**
     * 创建系统自定消息类
     */
    private ChatWebModle createSysChatMsg(String msg) {
        // Source 2 and type -2 set system messages apart from user messages, which chatMsg marks
        // with source 0 or 1.
        ChatWebModle chatMessage = new ChatWebModle();
        chatMessage.setMsg("<p><span>" + msg + "</span></p>");
        chatMessage.setMsgSource(2);
        chatMessage.setTime(0);
        chatMessage.setType(-2);
        return chatMessage;
    }

    private double mWhiteboardScale = 0.75f;
    private Handler mainUIHandler = new Handler(Looper.getMainLooper());

    private void switchFullScreen() {
        hideChatView();
        //判断是横屏还是竖屏
        if (isVerticalScreen) {
            if (getIsFullScreenState()) {
                isFullScreen = false;
                updateLayout();
            } else {
                // With the default scale of 0.75, portrait always rotates to landscape. In-place
                // fullscreen is used only when the scale is above 1 and the whiteboard layout is
                // active.
                if (mWhiteboardScale <= 1 || !isWBLayout()) {
                    //直切横屏
                    setHandToRotate(false);
                } else {
                    isFullScreen = true;
                    updateLayout();
                }
            }
        } else {
            //横屏
            if (getIsFullScreenState()) {
                isFullScreen = false;
                updateLayout();
            } else {
                //直切竖屏
                setHandToRotate(true);
            }
        }
    }

    @Override
    protected void forbidRotation() {
        // Returns to portrait before turning off the orientation listener, so rotation locks in
        // the vertical layout.
        if (!isVerticalScreen) {
            this.setHandToRotate(true);
        }
        enableOrientationListener(false);
    }

    @Override
    protected void freeRotation() {
        updateOrientationListener();
    }

    private void updateAVBtnView() {
        //如果是音频直播，不可进行选择
        if (StatusUtils.isAudioType(mLiveType)) {
            mLiveToolsView.setAVSelect(true);
            mLiveDetailView.setAVSelect(true);
        } else {
            mLiveToolsView.setAVSelect(mIsOnlyPlayAudio);
            mLiveDetailView.setAVSelect(mIsOnlyPlayAudio);
        }
    }

    private boolean isBigClass() {
        return mLiveModeType == 1;
    }

}
