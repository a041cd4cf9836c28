package com.dramevel.koo_main.widget;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import com.dramevel.gkandroidsdkad.AdSdkConfig;
import com.dramevel.gkandroidsdkad.core.AdBuilder;
import com.dramevel.gkandroidsdkad.core.AdController;
import com.dramevel.gkandroidsdkad.listener.AdClickListener;
import com.dramevel.gkandroidsdkad.listener.AdShowStateListener;
import com.dramevel.gkandroidsdkad.listener.ClassEventListener;
import com.dramevel.gkandroidsdkad.bean.receivedatamodule.CouponData;
import com.dramevel.gkandroidsdkad.bean.receivedatamodule.LikesData;
import com.dramevel.gkandroidsdkad.bean.receivedatamodule.MicQueueData;
import com.dramevel.gkandroidsdkad.bean.receivedatamodule.NoticeData;
import com.dramevel.gkandroidsdkad.bean.receivedatamodule.NoticeListData;
import com.dramevel.gkandroidsdkad.view.AdVariableView;
import com.dramevel.koo_common.actionreport.ActionReportUtil;
import com.dramevel.koo_common.countdownview.SaleCountDownView;
import com.dramevel.koo_common.courserecommendation.CourseListDialog;
import com.dramevel.koo_common.courserecommendation.RecommendView;
import com.dramevel.koo_common.courserecommendation.listener.OnItemClickListener;
import com.dramevel.koo_common.courserecommendation.model.CourseItem;
import com.dramevel.koo_common.courserecommendation.model.RecommendationGroup;
import com.dramevel.koo_common.floatheartview.FloatHeartLayout;
import com.dramevel.koo_common.floatheartview.LikesView;
import com.dramevel.koo_common.liveroom.LiveRoomParser;
import com.dramevel.koo_common.message.LiveChatMessage;
import com.dramevel.koo_common.qrcodewindow.QrCodeViewNew;
import com.dramevel.koo_common.sl_chooseoption.SLTabSelectShowView;
import com.dramevel.koo_common.sl_couponwebview.CouponView;
import com.dramevel.koo_common.sl_noticemodule.NoticeInfo;
import com.dramevel.koo_common.sl_sideslipview.SLSideslipManager;
import com.dramevel.koo_common.sl_viewtabmodule.SLViewTab;
import com.dramevel.koo_common.timecountview.TimeCountView;
import com.dramevel.koo_common.topbar.SaleLiveTopBar;
import com.dramevel.koo_log.KLog;
import com.dramevel.koo_main.AppManager;
import com.dramevel.koo_main.R;
import com.dramevel.koo_main.api.DataRequest;
import com.dramevel.koo_main.cache.CacheData;
import com.dramevel.koo_main.config.ConfigType;
import com.dramevel.koo_main.config.GK;
import com.dramevel.koo_main.enums.LiveStatusEnum;
import com.dramevel.koo_main.enums.LiveTypeEnum;
import com.dramevel.koo_main.enums.SaleLiveViewLevel;
import com.dramevel.koo_main.fragment.notice.SLNoticeFragment;
import com.dramevel.koo_main.fragment.sale.livechat.LiveChatFragment;
import com.dramevel.koo_main.handler.LiveServerHandler;
import com.dramevel.koo_main.handler.SetConfigHandler;
import com.dramevel.koo_main.module.ClassModule;
import com.dramevel.koo_main.module.SwitchLineModule;
import com.dramevel.koo_main.report.ReportConfig;
import com.dramevel.koo_main.test.CouponTest;
import com.dramevel.koo_main.utils.StatusUtils;
import com.dramevel.koo_main.utils.UIUtils;
import com.dramevel.koo_main.utils.convert.ConvertUtil;
import com.dramevel.koo_main.utils.convert.LineConvertUtil;
import com.dramevel.koo_main.utils.log.ReportLogUtils;
import com.dramevel.koo_main.utils.time.TimeDelay;
import com.dramevel.koo_main.utils.url.UrlUtils;
import com.dramevel.koo_main.view.SaleLiveVideoView;
import com.dramevel.koo_main.widget.base.BaseActivity;
import com.dramevel.salelivechat.ui.SLChatSendView;
import java.util.ArrayList;
import java.util.List;

public class SaleLiveMainActivity extends BaseActivity {


    private LiveChatFragment liveChatFragment;
    private SLNoticeFragment noticeFragment;
    private ImageView adCloseSmall;
    private ImageView adSmallImage;

    private SLViewTab mViewTab;
    private RelativeLayout adSmallLayout;
    private AdVariableView adveriableView;
    private AdController adManager;
    private CouponView couponView;
    private boolean isChatShow = true;
    private TimeCountView timerCount;
    private RecommendView recommendView;
    private QrCodeViewNew helperQrCodeView;

    private CourseListDialog productListDialog;

    private CouponTest couponTest;

    private CouponData localCouponReceiveData;


    private FloatHeartLayout floatHeartLayout;
    private LikesView likesView;
    private SLSideslipManager slMoreSetSlipManager;

    private RecommendationGroup product;

    private SaleCountDownView classStatusTipsView;

    private String curStreamName;
    private SLChatSendView mImChatSendView;
    private LiveStatusEnum mLiveStatus;
    private SaleLiveTopBar mLiveTopBar;
    private LiveTypeEnum mLiveType;
    private SaleLiveVideoView mLiveVideoView;
    private LiveServerHandler mServerHandler;
    private SLTabSelectShowView tabSelectShowView;
    private ClassModule mClassModule = null;
    /**
     * Bound to the main looper, so anything posted here runs on the UI thread even when it is
     * posted from an ad SDK or network callback.
     */
    private Handler mainUIHandler = new Handler(Looper.getMainLooper());
    private int curViewTabIndex = 0;
    private long beginTime = 0L;
    private long sysTime = 0L;


    private boolean isRePlaying = false;


    /**
     * 更新
     */
    private void updateQuestionShowViewData(String qId, String qType, String result) {
        int answerStatus = ConvertUtil.getQuestionType(qType);
        int answerResult = ConvertUtil.getQuestionSelectNum(qType, result);
        tabSelectShowView.setAllChooseViewType(answerStatus);
        tabSelectShowView.setChooseNum(answerResult);
    }

    /**
     * Runs at most once per activity: later calls return early and do not rebuild or reconnect the
     * manager.
     */
    private void initADManager() {
        if (adManager != null) {
            return;
        }
        // The ad API must be set on AdSdkConfig before the builder runs.
        AdSdkConfig.setAdApi(String.valueOf(GK.getConfiguration(ConfigType.adapi.name())));
        // The class id and web id must be decimal strings within int range. Otherwise
        // Integer.parseInt throws NumberFormatException and no manager is built.
        adManager = new AdBuilder()
                .setContext(this)
                .setTitle("app") //直播间名称
                .setHeight(Integer.parseInt(mClassModule.getClassId()))
                .setSubtitle("ixleria")
                .setWidth(Integer.parseInt(mClassModule.getWebId()))
                .setMode(0)
                .setAdView(adveriableView)
                .setCloseButton(adSmallImage)
                .setContainer(adSmallLayout)
                .setLogo(adCloseSmall)
                .setRatio(0.16)
                .setCallback(new ClassEventListener() {


                    @Override
                    public void onDisConnect() {
                        super.onDisConnect();
                        // The video view is stopped through the main-looper handler, not on the
                        // thread that reported the disconnect.
                        mainUIHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                mLiveVideoView.stopPlay();
                            }
                        });
                    }

                    @Override
                    public void onConnectSuccess() {
                        super.onConnectSuccess();
                        // Room info is requested only after the connection succeeds, using the
                        // same class id that was passed to the builder.
                        adManager.requestRoomInfo(Integer.parseInt(mClassModule.getClassId()));
                    }

                    @Override
                    public void onCouponReceive(CouponData data) {
                        super.onCouponReceive(data);
                        // Replaces any earlier batch. getCouponData searches only the most recent
                        // coupon list.
                        localCouponReceiveData = data;
                        List<String> couponids = new ArrayList<>();
                        for (CouponData.CouponItem coupon : data.getCoupons()) {
                            couponids.add(coupon.getCouponId());
                        }
                        couponView.showCoupons(couponids);
                        buildViewLevel(SaleLiveViewLevel.conpon);

                        couponTest.testForSendCoupon(data);
                    }

                    @Override
                    public void onGetCouponResponse(int status, String message) {
                        super.onGetCouponResponse(status, message);
                    }


                    @Override
                    public void onClassReceive(String couponId) {
                        super.onClassReceive(couponId);
                        // Clicks that arrive before reqCoursesData has parsed the product are
                        // dropped.
                        if (product == null) return;
                        // The received id must parse as an int, or NumberFormatException is
                        // thrown.
                        CourseItem courseItem = product.findItem(Integer.parseInt(couponId));
                        recommendView.setProductBean(courseItem);
                        recommendView.updateVisibility();
                    }

                    @Override
                    public void onClassStartReceive(int couponId) {
                        super.onClassStartReceive(couponId);
                    }

                    @Override
                    public void onGetNoticeResponse(NoticeListData data) {
                        super.onGetNoticeResponse(data);
                        List<NoticeListData.NoticeItem> noticeItems = data.getItems();
                        // A missing item list adds nothing. Every listed notice is added as
                        // enabled, whatever its own flag says.
                        if (noticeItems == null) return;
                        for (NoticeListData.NoticeItem noticeReceiveData : noticeItems) {
                            NoticeInfo noticeinfo = new NoticeInfo();
                            noticeinfo.setNotifyTime(Long.valueOf(noticeReceiveData.getTimestamp()));
                            noticeinfo.setMessage(noticeReceiveData.getContent());
                            noticeinfo.setEnabled(true);
                            noticeFragment.addNotice(noticeinfo);
                        }
                    }

                    @Override
                    public void onMicInfoReceive(MicQueueData p2) {
                        super.onMicInfoReceive(p2);


                        //开启直播
                        if ((p2.getMicAnchor() != null) && (p2.getMicAnchor().getStreamName()!=null && !"".equals(p2.getMicAnchor().getStreamName()))) {
                            // The old stream is stopped before the live type and layout change,
                            // then playLiveMedia runs last, after curStreamName holds the new
                            // name.
                            stopLiveMedia();  //停止播放.

                            int live_type = p2.getMicAnchor().getLiveType();

                            // Live type 4 is passed on as 3, so both values map to the same
                            // LiveTypeEnum.
                            if (live_type == 4) {
                                live_type = 3;
                            }
                            mLiveType = StatusUtils.getLiveType(live_type);
                            mLiveVideoView.setLiveType(mLiveType);

                            updateLayoutByLiveType();

                            updateOrientationListener();

                            updateAVBtnView();

                            updateDialogTools();
                            curStreamName = p2.getMicAnchor().getStreamName();
                            // The raw name from the anchor is replaced by the form
                            // UrlUtils.getStreamName returns.
                            curStreamName = UrlUtils.getStreamName(curStreamName);

                            playLiveMedia();

                        }
                    }

                    @Override
                    public void onClassStateChange(int p2) {
                        super.onClassStateChange(p2);
                    }

                    @Override
                    public void onPullStreamStopReason(int stopReson) {
                        super.onPullStreamStopReason(stopReson);
                        stopLiveMedia();
                    }

                    @Override
                    public void onReceiveNoticeData(NoticeData noticeData) {
                        super.onReceiveNoticeData(noticeData);
                        NoticeInfo noticeinfo = new NoticeInfo();
                        noticeinfo.setNotifyTime(Long.valueOf(noticeData.getTimestamp()));
                        noticeinfo.setMessage(noticeData.getContent());
                        // Only isShow == 1 enables the notice; any other value stores it disabled
                        // and hides the public notice in chat.
                        noticeinfo.setEnabled(noticeData.getIsShow() == 1);

                        noticeFragment.addNotice(noticeinfo);

                        if (1 == noticeData.getIsShow()) {
                            // The tab 1 indicator is lit only when that tab is not already the
                            // current one.
                            if (curViewTabIndex != 1) {
                                mViewTab.updateIndicator(1, true);
                            }


                            liveChatFragment.showPublicNotice(noticeData.getContent());
                        } else {
                            liveChatFragment.hidenPublicNotice();
                        }
                    }

                    @Override
                    public void onClickLikesResponse(int i, String s) {
                        super.onClickLikesResponse(i, s);
                    }

                    @Override
                    public void onLikesReceiveData(LikesData likesData) {
                        super.onLikesReceiveData(likesData);
                        // Only the first like item is used. Hearts float only in portrait while
                        // chat is shown, but the counter is updated in every orientation.
                        if (likesData.getItems() != null && likesData.getItems().size() > 0) {
                            int add = ((LikesData.LikeItem) likesData.getItems().get(0)).getNewAddCount();
                            if (isVerticalScreen) {
                                if (isChatShow) {
                                    floatHeartLayout.start(add);
                                }
                            }
                            // The displayed count is total plus the new likes. For example, a
                            // total of 100 with 5 new shows 105.
                            likesView.setNumber(((LikesData.LikeItem) likesData.getItems().get(0)).getTotal() + add);
                        }
                    }

                    @Override
                    public void onTimerStart(int i) {
                        super.onTimerStart(i);
                        timerCount.setCountTime(i);
                    }

                    @Override
                    public void onTimeStop(int i) {
                        super.onTimeStop(i);
                        timerCount.stopCountDown();
                        showToast(R.string.timer_count_close);
                    }

                    @Override
                    public void onShowEvalute() {
                        super.onShowEvalute();
                        // The screen is forced to portrait before the evaluation dialog opens.
                        forceToVerScreen();
                        popEvaluteViewDialog();
                    }

                    @Override
                    public void onQrCodeShow() {
                        super.onQrCodeShow();
                        showRqCodeDialog();
                    }

                })
                .build();

        // The network state is set to true before connect is called.
        adManager.setNetState(true);

        adManager.connect();
        adManager.setOnStuClickAdListener(new AdClickListener() {
            @Override
            public void onAdClick(String p1, String p2) {
                // An ad click is sent out as a chat message built from both click values.
                String json = LiveChatMessage.getInstance().adMessage(p1, p2);
                LiveChatMessage.getInstance().send(json);
            }

        });
        adManager.setAdShowStateListener(new AdShowStateListener() {

            @Override
            public void onAdShowLarge() {
                buildViewLevel(SaleLiveViewLevel.adview);
            }


            @Override
            public void onAdShowSmall() {

            }

        });
        // The coupon test receives the manager only after it is fully built and connected.
        couponTest.setAdManager(adManager);
    }


    /**
     * 设置线路选项数据集
     */
    private void setMediaLinesView() {
        List<SwitchLineModule> switchLineModuleList = getLineList();
        // With no line list, the line options stay as they were.
        if (switchLineModuleList == null) {
            return;
        }
        List<String> arrayList = new ArrayList<>();
        for (SwitchLineModule lin : switchLineModuleList) {
            // Line labels are index numbers as strings. The selected line uses the same string
            // form, so the two match.
            arrayList.add(lin.getIndex() + "");
        }


        slMoreSetSlipManager.setLineList(arrayList);
        slMoreSetSlipManager.setSelectedLine(mServerHandler.getMediaListManager().getIndex() + "");
    }

    private void switchMediaLine(int index) {
        //线路切换前，检查下网络状态
        if (UIUtils.isNoNetWorkTip(mContext)) {
            return;
        }
        if (UIUtils.isFreeUserOperSwitchLine()) {
            showToast(R.string.freeswitchavtip);
            return;
        }
        // While a replay is in progress, switching is refused with a toast.
        if (isRePlaying) {
            showToast(R.string.switchMediaing);
        } else {
            // The index must be within the line list's range.
            SwitchLineModule curLine = getLineList().get(index);
            if (curLine == null) {
                return;
            }
            if (curLine.isSelect()) {
                showToast(R.string.switchCurLine);
            } else {
                // The old line name is read before setIndex, so the log can name both lines.
                String oldLineName = LineConvertUtil.getLineName(mServerHandler.getMediaListManager().getIndex());
                String curLineName = LineConvertUtil.getLineName(index);
                showToast(LineConvertUtil.getLineName(index) + getString(R.string.switchlineok));
                // The new index is stored before rePlayLiveMedia is called.
                mServerHandler.getMediaListManager().setIndex(index);

                rePlayLiveMedia();

                // The switch is logged only during a live class and only when switch-line logging
                // is enabled.
                if (StatusUtils.isClassLive(mLiveStatus)) {
                    if (SetConfigHandler.isOpenSwitchLineLog()) {
                        //打log
                        ReportLogUtils.reportLog("从" + oldLineName + "切换成" + curLineName);
                    }
                }
                // Uses the same string form as the labels in setMediaLinesView, so the selection
                // marker finds its label.
                slMoreSetSlipManager.setSelectedLine(String.valueOf(index));//选中状态刷新
                CacheData.getInstance().addLine(index);
            }

        }
    }

    private void showRqCodeDialog() {
        // Nothing is shown or sent until the helper view exists and the product has a non-empty
        // title.
        if (helperQrCodeView == null || product == null || TextUtils.isEmpty(product.getTitle())) {
            return;
        }
        buildViewLevel(SaleLiveViewLevel.qrcode);
        String messge = LiveChatMessage.getInstance().qrcodeMessage(product.getTitle());
        LiveChatMessage.getInstance().send(messge);


        // The dialog opens at the bottom in portrait. In landscape the tools are hidden first and
        // the dialog opens on the right.
        if (isVerticalScreen) {
            helperQrCodeView.show(Gravity.BOTTOM);
        } else {
            hidenToolsView();
            helperQrCodeView.show(Gravity.RIGHT);
        }

    }

    private boolean isHorizontalScreen() {

        return !isVerticalScreen;
    }

    /**
     * 针对直播不同类型播放控件工具栏的状态
     */
    private void updateDialogTools() {
        // Audio types hide the non-audio tools and video types show the video tools. A type that
        // is neither keeps the non-audio tools but hides the video tools.
        if (StatusUtils.isAudioType(mLiveType)) {
            slMoreSetSlipManager.setNonAudioToolsVisible(false);

        } else {
            slMoreSetSlipManager.setNonAudioToolsVisible(true);


        }
        if (StatusUtils.isVideoType(mLiveType)) {
            slMoreSetSlipManager.setVideoToolsVisible(true);

        } else {

            slMoreSetSlipManager.setVideoToolsVisible(false);
        }

    }

    /**
     * 请求课程数据
     */
    private void reqCoursesData() {

        String sep = AppManager.getParamModule().getSep();
        String webId = mClassModule.getWebId();
        String classId = mClassModule.getClassId();

        DataRequest dataRequest = new DataRequest();
        dataRequest.init();
        dataRequest.reqCourseData(sep, webId, classId, new DataRequest.OnDataRequestListener() {
            @Override
            public void onSuccess(String json) {
                // The product is assigned on the callback thread. All view updates happen in the
                // runnable posted to the main looper.
                product = LiveRoomParser.parseLiveRoom(json);
                mainUIHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A null or empty title hides both the tab bar and the top bar's add
                        // button.
                        if(product.getTitle()!=null && !product.getTitle().equals("")){
                            mViewTab.setTabBarVisible(true);
                            mLiveTopBar.setNeedShowAddAssent(true);

                        }else{
                            mViewTab.setTabBarVisible(false);
                            mLiveTopBar.setNeedShowAddAssent(false);
                        }

                        helperQrCodeView.showQrCode(product.getTitle(), product.getDescription());

                        productListDialog = new CourseListDialog(SaleLiveMainActivity.this, product);

                        productListDialog.setOnItemClickListener(new OnItemClickListener() {
                            @Override
                            public void onItemClick(View view, int position, final CourseItem item) {

                                showCourseDetial(item.getIcon(),
                                        product.getTitle(),
                                        product.getDescription(),
                                        item.getCourseId());
                            }
                        });


                        // The class button is shown only when there is at least one course item.
                        // This path never hides it.
                        if (product != null && product.getItems() != null && product.getItems().size() > 0) {
                            mImChatSendView.setClassBtnVisible(true);
                        }
                    }
                });

            }

            @Override
            public void onError(int errorCode, String msg) {
                //请求失败处理
                KLog.debug("reqCoursesData: error" + errorCode + " " + msg);
            }
        });
    }

    public void updateChatSendView() {

        // Landscape always hides the send view. Portrait follows isChatShow.
        if (isHorizontalScreen()) {
            hidenChatSendView();
        } else {

            if (isChatShow) {
                showChatSendView();
            } else {
                hidenChatSendView();
            }
        }
    }

    private void hidenChatSendView() {
        mImChatSendView.setVisibility(View.GONE);
        floatHeartLayout.setVisibility(View.GONE);
    }

    private void showChatSendView() {
        mImChatSendView.setVisibility(View.VISIBLE);
        // The heart layout becomes visible only in portrait.
        if (isVerticalScreen) {
            floatHeartLayout.setVisibility(View.VISIBLE);
        }
    }

    private void hidenSoftInput() {
        UIUtils.hideSoftKeyboard(mImChatSendView);
    }


    private void showCourseDetial(String courseUrl, String codeUrl, String codeTitle, int id) {
        String messge = LiveChatMessage.getInstance().productMessage(id);
        LiveChatMessage.getInstance().send(messge);

        // The screen is forced to portrait before the course window is requested.
        forceToVerScreen();

        Intent intent = new Intent();
        intent.setAction(ReportConfig.openCourseUrlWindomRoomReceiver);
        Bundle bundle = new Bundle();
        // Fixed type 1. isShowBottomBtn carries the class module's marker type.
        bundle.putInt("type", 1);
        bundle.putString("courseUrl", courseUrl);
        bundle.putString("codeTitle", codeTitle);
        bundle.putString("codeUrl", codeUrl);
        bundle.putInt("isShowBottomBtn", mClassModule.getMarkerType());
        UrlUtils.setToken(bundle);
        intent.putExtras(bundle);
        // Only receivers holding the permission named by UrlUtils.getToken get this broadcast.
        sendBroadcast(intent, UrlUtils.getToken());
        ActionReportUtil.getInstance().reportEvent("course_details_view");
    }


    /**
     * Requires onCouponReceive to have stored data first. Returns null when no coupon id matches.
     */
    private CouponData.CouponItem getCouponData(String couponId) {
        for (CouponData.CouponItem data : localCouponReceiveData.getCoupons()) {
            if (data.getCouponId().equals(couponId)) {
                return data;
            }
        }
        return null;
    }


    private void reSetData() {
        likesView.setNumber(0);
    }

    private TimeDelay mTimeDelay;

    /**
     * Cancelling the previous timer leaves only one hide pending, so the tools hide 5000 ms after
     * the latest call.
     */
    private void showToolsDelayGone() {
        showToolsView();
        stopTimeDelay();
        mTimeDelay = new TimeDelay();
        mTimeDelay.startTimeDelay(5000, new TimeDelay.OnTimeDelayListener() {
            @Override
            public void onTimeOn() {
                // The timer callback is moved onto the UI thread before views are touched.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hidenToolsView();
                        mTimeDelay = null;
                    }
                });
            }
        });
    }

    private void stopTimeDelay() {
        if (mTimeDelay != null) {
            mTimeDelay.stopTimeDelay();
        }
        // Cleared even when no timer was running, so later checks see no pending hide.
        mTimeDelay = null;
    }


    /**
     * 根据当前时间判断直播或者回放的状态
     */
    private void compareTime() {
        // Order matters: live shows nothing, then a finished class shows the over tip, and only
        // then is the time compared.
        if (StatusUtils.isClassLive(mLiveStatus)) {
            return;
        }
        if (StatusUtils.isOverClassLive(mLiveStatus)) {
            showClassOver();
            return;
        }
        if (sysTime < beginTime) {
            // The millisecond difference becomes whole seconds, truncated. For example, 90,500 ms
            // gives 90.
            showStartClassTime((beginTime - sysTime) / 1000);
        } else {
            // Once the start time has passed, the not-started tip appears only if the status still
            // says not started.
            if (StatusUtils.isNoStartClassLive(mLiveStatus)) {
                showClassNoStart();
            }
        }
    }


    private void showClassNoStart() {
        classStatusTipsView.setContentText(getString(R.string.tip_classstatus_nostart));
        classStatusTipsView.setVisibility(View.VISIBLE);
    }

    private void showStartClassTime(long time) {
        // The seconds value is narrowed to int for the countdown.
        classStatusTipsView.startCountDown((int) time);
        classStatusTipsView.setVisibility(View.VISIBLE);
    }

    private void showClassPause() {
        classStatusTipsView.setContentText(getString(R.string.tip_classstatus_pause));
        classStatusTipsView.setVisibility(View.VISIBLE);
    }


    private void hidenClassTips() {
        classStatusTipsView.setVisibility(View.GONE);
    }


}
