package com.dramevel.koo_main.widget;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import com.dramevel.chat.BarrageModule.view.BarrageView;
import com.dramevel.chat.ChatConstants;
import com.dramevel.chat.modle.ChatWebModle;
import com.dramevel.chat.widget.ImChatShowView;
import com.dramevel.koo_core.text.PipeFieldParser;
import com.dramevel.koo_core.text.StringDecoder;
import com.dramevel.koo_core.utils.StringUtil2;
import com.dramevel.koo_log.KLog;
import com.dramevel.koo_main.AppManager;
import com.dramevel.koo_main.KooVersion;
import com.dramevel.koo_main.R;
import com.dramevel.koo_main.enums.LiveStatusEnum;
import com.dramevel.koo_main.enums.LiveTypeEnum;
import com.dramevel.koo_main.fragment.livechat.LiveChatFragment;
import com.dramevel.koo_main.handler.ChatServerHandler;
import com.dramevel.koo_main.handler.LiveServerHandler;
import com.dramevel.koo_main.handler.LiveVerServerHandler;
import com.dramevel.koo_main.module.AddrModule;
import com.dramevel.koo_main.module.ClassModule;
import com.dramevel.koo_main.module.ParamModule;
import com.dramevel.koo_main.utils.StatusUtils;
import com.dramevel.koo_main.utils.convert.ConvertUtil;
import com.dramevel.koo_main.utils.url.UrlUtils;
import com.dramevel.koo_main.view.LiveDetailView;
import com.dramevel.koo_main.view.LiveVideoView;
import com.dramevel.koo_main.widget.base.BaseActivity;
import com.dramevel.koo_rtmpt.LiveVerConnectClient;
import com.dramevel.koo_rtmpt.callback.IConnectError;
import com.dramevel.koo_rtmpt.callback.IConnectLiveVerMsg;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.widget.Interface.RoomParams;

@NBSInstrumented
public class LiveMainActivity extends BaseActivity {

    private LiveDetailView mLiveDetailView;
    private LiveVideoView mLiveVideoView;
    private ImChatShowView mImChatShowView;

    private String curStreamName;
    private LiveServerHandler mServerHandler;
    private LiveVerServerHandler mVerServerHandler;
    private ChatServerHandler mChatServerHandler;
    private ClassModule mClassModule = null;
    private LiveTypeEnum mLiveType;
    private LiveStatusEnum mLiveStatus;

    private LiveVerConnectClient mLiveVerConnectClient = null;

    private int mActivityStatus = 0x00;

    /**
     * Bound to the main looper, so callbacks from the connection client can post UI work and
     * delayed retries.
     */
    private Handler mainUIHandler = new Handler(Looper.getMainLooper());

    private String mLiveVerStreamName;

    private BarrageView mBarrageView;

    private boolean mBarrageisOpen = false;

    private String curMusicUrl = null;

    private int mainCurConnectIndex = 0;

    private Boolean isDisableChat = true;

    private boolean isFirstConnect = true;

    private String sid = "";

    private String useAgent = "";

    private boolean isDestory = false;

    private LiveChatFragment liveChatFragment;

    private void initParams() throws Exception {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            RoomParams rp = (RoomParams) bundle.getSerializable("RoomParams");
            if (rp != null) {
                try {
                    AppManager.setParamModule(new ParamModule(rp.environmentType, rp.makeUrl, rp.isDebug, rp.url, rp.isOnlyWifiPlay, rp.loaclPlayPath, rp.customer, rp.classId, rp.exparam, rp.playMode, rp.sep, rp.evaluteObj, rp.proDataInterval, rp.netWorkType, rp.isForeEnter, rp.isSupportEvaluate, rp.p, rp.proObj, rp.appid));
                    sid = rp.sid;
                    AppManager.token = rp.token;

                    // An empty or null agent string falls back to the fixed default below.
                    if (rp.useAgent != null && !rp.useAgent.equals("")) {
                        useAgent = rp.useAgent;
                    } else {
                        useAgent = "Mozilla/5.0 (Linux; Android 9; V1836A Build/PKQ1.181030.001; wv; ExampleApp; k/4.6.0; B/126/460) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/66.0.3359.126 MQQBrowser/6.2 TBS/044813 Mobile Safari/537.36";
                    }

                    // This check runs after the ParamModule, sid and token are already stored. The
                    // catch below wraps this message again with the same prefix.
                    if (rp.p == null || rp.p.equals("")) {
                        throw new Exception("room params error:p is null");
                    }
                    mClassModule = new ClassModule();
                    // The fields of p are split by position: the first is the class key, the
                    // second the timestamp, the third the web id, the fourth the user name and the
                    // fifth the web type.
                    mClassModule.setWebId(PipeFieldParser.getThirdField(rp.p));
                    mClassModule.setClassId(StringDecoder.decode(rp.classId));
                    mClassModule.setClassKey(PipeFieldParser.getFirstField(rp.p));
                    mClassModule.setUserName(PipeFieldParser.getFourthField(rp.p));
                    mClassModule.setNickName(ConvertUtil.getUserName(rp.sep));
                    // When sep yields no nickname, the user name is used instead.
                    if(mClassModule.getNickName() == null){
                        mClassModule.setNickName(mClassModule.getUserName());
                    }
                    mClassModule.setTimeStamp(PipeFieldParser.getSecondField(rp.p));
                    mClassModule.setWebType(PipeFieldParser.getFifthField(rp.p));
                    AppManager.getUserProfile().setWebId(PipeFieldParser.getThirdField(rp.p));
                    AppManager.getUserProfile().setUserType(0);
                    AppManager.getUserProfile().setName(PipeFieldParser.getFourthField(rp.p));//用户名称


                    // Five fields are joined with "|" in this order: class key, customer,
                    // timestamp, web id, and the raw rp.classId, not the decoded id. For example,
                    // "K|C|T|W|ID".
                    String key = mClassModule.getClassKey() + "|" + AppManager.getParamModule().getCustomer() + "|" + mClassModule.getTimeStamp() + "|" + mClassModule.getWebId() + "|" + rp.classId;
                    mClassModule.setEncryKey(key);

                    AppManager.modulePermisionDic = StringUtil2.parseKeyValueMap(rp.exparam);
                    printRoomLog();
                } catch (Exception ex) {
                    throw new Exception("room params error:" + ex.getMessage());
                }
            }
        }
    }

    private void printRoomLog() {
        KLog.debug("version:" + KooVersion.getFullVersion());
        KLog.debug("classId:" + mClassModule.getClassId());
        KLog.debug("env:" + AppManager.getParamModule().EnvType().name());
        KLog.debug("username:" + mClassModule.getUserName());
        KLog.debug("userType:" + mClassModule.getUserType());
        // credentials are not written to the log
        KLog.debug("key:" + (mClassModule.getEncryKey() == null ? null : "***"));
        KLog.debug("p:" + (AppManager.getParamModule().getP() == null ? null : "***"));
        KLog.debug("sep:" + AppManager.getParamModule().getSep());
        KLog.debug("exp:" + AppManager.getParamModule().getExp());
        KLog.debug("sid:" + this.sid);
        KLog.debug("ua:" + this.useAgent);
        // The version toast appears only when isNeibu is true.
        if (AppManager.getParamModule().isNeibu()) {
            this.showToast(KooVersion.getFullVersion() + " " + mClassModule.getClassId());
        }
    }

    private void initLiverProxyServer() {
        mVerServerHandler = new LiveVerServerHandler();
        mVerServerHandler.setIServerHandlerListener(new LiveVerServerHandler.IServerHandlerListener() {
            @Override
            public void onHandlerOver() {
                startVerConnect();
            }

            @Override
            public void onHandlerError(int code, String msg) {
            }

            // Runs on the UI thread. It does the same setup as loginSuccess, marks the class as
            // LIVING and plays the stream name taken from the handler.
            @Override
            public void onLastPlan() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AppManager.getUserProfile().setUserId(AppManager.getUserProfile().getWebId());
                        mLiveType = StatusUtils.getLiveType(3);
                        mLiveVideoView.setLiveType(mLiveType);
                        mLiveVideoView.setLiveStatus(mLiveStatus);
                        mActivityStatus = 0x01;
                        mLiveStatus = LiveStatusEnum.LIVING;
                        updateLayoutByLiveType();
                        curStreamName = mVerServerHandler.getStreamName();
                        mLiveVerStreamName = curStreamName;
                        // mLiveVerStreamName keeps the name as received. curStreamName holds the
                        // form returned by UrlUtils.getStreamName, which is used for playback.
                        curStreamName = UrlUtils.getStreamName(curStreamName);
                        playLiveMedia();

                        updateSpeedReportStatus();
                    }
                });
            }
        });

        mVerServerHandler.initServer(mClassModule.getClassId());
    }

    private void initProxyServer() {
        mServerHandler = new LiveServerHandler();
        mServerHandler.setIServerHandlerListener(new LiveServerHandler.IServerHandlerListener() {
            @Override
            public void onHandlerOver() {
                startConnect();
            }

            @Override
            public void onHandlerError(int code, String msg) {
                // Without a server list the room cannot start, so the activity closes.
                KLog.debug(msg);
                showToast("获取服务器列表失败, 请检查网络");
                finish();
            }
        });

        mServerHandler.initServer(mClassModule.getClassId());
    }

    private void initChatServer() {
        mChatServerHandler = new ChatServerHandler();
        mChatServerHandler.setIServerHandlerListener(new ChatServerHandler.IServerHandlerListener() {
            @Override
            public void onHandlerOver() {
                startConnectChat();
            }

            @Override
            public void onHandlerError(int code, String msg) {
                KLog.debug(msg);
            }
        });

        // The id from ParamModule is passed here, not the decoded id held in mClassModule.
        mChatServerHandler.initServer(AppManager.getParamModule().getClassid());
    }

    /**
     * Nothing is done while mActivityStatus is 0x02. If the proxy list has no next address, the
     * method returns without scheduling another attempt.
     */
    private void startVerConnect() {
        if (mActivityStatus == 0x02) {
            return;
        }

        AddrModule addrModule = mVerServerHandler.getProxyAddrListManager().getNextAddr();
        if (addrModule == null) {
            return;
        }

        String sysVersion = "android " + Build.VERSION.RELEASE;

        // The previous client is released before a new one is built, so only one connection is
        // held at a time.
        if (mLiveVerConnectClient != null) {
            mLiveVerConnectClient.release();
        }

        mLiveVerConnectClient = (LiveVerConnectClient) LiveVerConnectClient.builder()
                .address(addrModule.getIp(), addrModule.getPort(), "roomproxy")
                .param("UserName", mClassModule.getUserName())//用户名称
                .param("UserType", mClassModule.getUserType())//用户类型
                .param("ClientType", "3")
                .param("AType", "0")
                .param("UserInfo", mClassModule.getEncryKey())//加密串
                .param("UserInfoEx", AppManager.getParamModule().getExp())//扩展参数串
                .param("UserInfoSEx", AppManager.getParamModule().getSep())
                .param("sysVer", sysVersion)
                .param("browserinfo", "")
                .param("customer", AppManager.getParamModule().getCustomer())
                .param("apptype", "app")
                .param("devinfo", Build.MODEL)
                .param("useridentity", mClassModule.getWebId())
                .encrypted(false)
                .connectMsg(new IConnectLiveVerMsg() {

                    // A status broadcast resets the retry counter. If the class is not live, media
                    // stops. Otherwise the last raw stream name is replayed through
                    // publishStreamBC.
                    public void classStatusBc(int status) {
                        mainCurConnectIndex = 0;
                        mLiveStatus = StatusUtils.getLiveStatus(status);
                        mLiveVideoView.setLiveStatus(mLiveStatus);
                        mActivityStatus = 0x01;
                        mLiveDetailView.setClassType(mLiveStatus);
                        if (!StatusUtils.isClassLive(mLiveStatus)) {
                            //停止播放
                            stopLiveMedia();
                        } else if (!StringUtil2.isEmpty(mLiveVerStreamName)) {
                            publishStreamBC(mLiveVerStreamName);
                        }
                        updateReportStatus();
                        getRoomInfo();

                        updateSpeedReportStatus();
                    }

                    @Override
                    public void loginSuccess() {
                        AppManager.getUserProfile().setUserId(AppManager.getUserProfile().getWebId());
                        mLiveType = StatusUtils.getLiveType(3);
                        mLiveVideoView.setLiveType(mLiveType);
                        mLiveVideoView.setLiveStatus(mLiveStatus);
                        mActivityStatus = 0x01;

                        updateLayoutByLiveType();
                    }

                    @Override
                    public void loginError(int code, String msg) {
                        showToast(getString(R.string.loginerr3) + " code=" + code + " msg=" + msg);
                        finish();
                    }

                    @Override
                    public void userNum(int num) {
                        KLog.debug(String.valueOf(num));
                        mLiveDetailView.setUserNum(num);
                    }

                    @Override
                    public void publishStreamBC(String streamName) {
                        curStreamName = streamName;
                        mLiveVerStreamName = streamName;
                        curStreamName = UrlUtils.getStreamName(curStreamName);
                        // When the class is not live, the name is only stored. A later live status
                        // broadcast plays it.
                        if (StatusUtils.isClassLive(mLiveStatus)) {
                            playLiveMedia();
                        }
                    }

                    public void repeatLogin() {
                        showToast(R.string.loginother);
                        finish();
                    }

                    @Override
                    public void chatMsg(String userName, String webId, String colorId, String msg, int type, String styleId) {
                        KLog.debug("chatMsg...");
                        ChatWebModle chatWebModle = new ChatWebModle();
                        chatWebModle.setAccountType(type);
                        chatWebModle.setMsg(msg);
                        chatWebModle.setMsgSource(0);
                        // A message is marked as the user's own when the sender id matches either
                        // the web id or the user id.
                        if (webId.equals(AppManager.getUserProfile().getWebId()) || webId.equals(AppManager.getUserProfile().getUserId()))
                            chatWebModle.setMsgSource(1);
                        chatWebModle.setName(userName);
                        chatWebModle.setTime(0);
                        // colorId must be numeric; any other text throws NumberFormatException
                        // here.
                        chatWebModle.setType(Integer.parseInt(colorId));
                        mImChatShowView.loadWebMessage(chatWebModle);

                        int colorIndex = Integer.parseInt(colorId);

                        // Barrage is added only when the barrage is open and the screen is
                        // landscape or full screen. Colour indexes 1 and 2, and the user's own
                        // messages, get the highlight style.
                        if ((!isVerticalScreen || getIsFullScreenState()) && mBarrageisOpen) {
                            if (colorIndex == 1 || colorIndex == 2 || webId.equals(AppManager.getUserProfile().getWebId()) || webId.equals(AppManager.getUserProfile().getUserId()))
                                mBarrageView.addBarrage(chatWebModle, ChatConstants.BARRAGE_STYLE_HIGHLIGHT);
                            else
                                mBarrageView.addBarrage(chatWebModle, ChatConstants.BARRAGE_STYLE_NORMAL);
                        }
                    }

                    @Override
                    public void enableChat(boolean isEnable) {
                        // On the first connection the open/closed message is always shown. After a
                        // reconnect it is shown only if the flag flips, so repeated broadcasts of
                        // the same state stay silent.
                        if (!isFirstConnect && isDisableChat == !isEnable) {
                            isDisableChat = !isEnable;
                        } else {
                            isDisableChat = !isEnable;
                            String connectMsg = isDisableChat ? getString(R.string.closecaht) : getString(R.string.opancaht);
                            ChatWebModle chatWebModle = createSysChatMsg(connectMsg);
                            mImChatShowView.loadWebMessage(chatWebModle);
                        }

                        updateChatView();
                    }

                    @Override
                    public void publishNotice(String userName, String type, String content, String chat) {
                        // 0 取消公告 1 发布公告
                        if ("1".equals(type)) {
                            liveChatFragment.showPublicNotice(content);
                        } else {
                            liveChatFragment.hidenPublicNotice();
                        }
                    }

                    @Override
                    public void playMusic(String content) {
                        if (!isDestory){
                            mLiveVideoView.startPlayMusic(content);
                        }
                        // The URL is recorded even when playback is skipped after destroy.
                        curMusicUrl = content;
                    }

                    @Override
                    public void stopMusic() {
                        mLiveVideoView.stopPlayMusic();
                        curMusicUrl = null;
                    }

                })
                .error(new IConnectError() {
                    @Override
                    public void onError(int code, String msg) {

                        // After teardown, no reconnect or finish is scheduled.
                        if(isDestory){
                            return;
                        }

                        // The retry counter is reset to 0 by classStatusBc and grows by one after
                        // each delayed reconnect. Once it passes 100000, the activity finishes on
                        // the main looper. At 2000 ms per retry, that is about 100001 × 2 s ≈ 55.6
                        // hours without a status broadcast.
                        if (mainCurConnectIndex > 100000) {
                            mainCurConnectIndex = 0;
                            mainUIHandler.post(new Runnable() {
                                public void run() {
                                    finish();
                                }
                            });
                            return;
                        }
                        // reconnect after a short delay
                        mainUIHandler.postDelayed(new Runnable() {
                            public void run() {
                                mLiveVideoView.stopPlay();

                                isFirstConnect = false;
                                startVerConnect();

                                mainCurConnectIndex++;
                            }
                        }, 2000);
                    }
                })
                .build();
        mLiveVerConnectClient.connect();
    }

}
