package com.dramevel.koo_main.widget;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.example.whiteboard.view.WhiteBoardView;
import com.dramevel.gkandroidsdkad.core.AdController;
import com.dramevel.koo_common.courserecommendation.RecommendView;
import com.dramevel.koo_common.floatheartview.FloatHeartLayout;
import com.dramevel.koo_common.sl_audioanimview.AudioAnimView;
import com.dramevel.koo_common.sl_chooseoption.SLTabSelectChooseView;
import com.dramevel.koo_common.sl_chooseoption.SLTabSelectShowView;
import com.dramevel.koo_common.sl_playcontrol.SLPlayControlView;
import com.dramevel.koo_common.timecountview.TimeCountView;
import com.dramevel.koo_common.topbar.SaleLiveTopBar;
import com.dramevel.koo_core.text.PipeFieldParser;
import com.dramevel.koo_core.text.StringDecoder;
import com.dramevel.koo_core.utils.StringUtil2;
import com.dramevel.koo_log.KLog;
import com.dramevel.koo_main.AppManager;
import com.dramevel.koo_main.KooVersion;
import com.dramevel.koo_main.enums.LiveTypeEnum;
import com.dramevel.koo_main.module.ClassModule;
import com.dramevel.koo_main.module.ParamModule;
import com.dramevel.koo_main.utils.StatusUtils;
import com.dramevel.koo_main.utils.convert.ConvertUtil;
import com.dramevel.koo_main.view.SLDragFrameLayout;
import com.dramevel.koo_main.view.SaleLiveDetailView;
import com.dramevel.koo_main.view.SaleLiveVideoView;
import com.dramevel.koo_main.widget.base.BaseActivity;
import com.dramevel.salelivechat.barrage.SLBarrageView;
import com.dramevel.salelivechat.ui.SLChatShowView;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.widget.Interface.RoomParams;

import java.io.Serializable;

/**
 * Activity for a sale live room. It sizes a large upper area, a small draggable box at its lower
 * right and the side views according to orientation, layout mode and live type.
 */
@NBSInstrumented
public class SaleLiveMainActivity extends BaseActivity {
    private ViewGroup rootViewGroup;
    private RelativeLayout bottomBlack;

    private SaleLiveTopBar mLiveTopBar;
    private RelativeLayout mMinlayoutView;
    private SLPlayControlView mBigLayoutView;

    private SaleLiveDetailView mLiveDetailView;
    private SLChatShowView mImChatShowView;

    private ClassModule mClassModule = null;
    private SaleLiveVideoView mLiveVideoView;
    private SLDragFrameLayout mDragFrameLayout;
    private WhiteBoardView mWhiteBoardView;

    /**
     * The room starts in whiteboard layout, so isWBLayout() is true until mCurLayout is changed.
     */
    private int mCurLayout = WB_LAYOUT;

    private static final int WB_LAYOUT = 1;

    private double mWhiteboardScale = 0.75;

    private double mVideoScale = 0.75;

    private boolean isReceverMsgForFullScreen =false;

    private SLBarrageView mBarrageView;

    private com.dramevel.koo_common.sl_sideslipview.SideslipManager slMoreSetSlipManager;

    private AudioAnimView audioPlayView;

    private LiveTypeEnum mLiveType;

    private FloatHeartLayout floatHeartLayout;

    private AdController adManager;

    private boolean isChatShow = true;

    private RecommendView recommendView;

    private SLTabSelectShowView tabSelectShowView;
    private SLTabSelectChooseView tabSelectChooseView;
    private TimeCountView timerCount;

    /**
     * Both stay empty if initParams returns early for lack of extras or RoomParams.
     */
    private String sid ="";
    private String useAgent = "";

    private boolean isOpenMini = true;

    /**
     * Recomputes every view size from the current orientation and layout mode. It then corrects
     * the big area width and the drag bounds 150 ms later from the root view's measured size.
     */
    private void updateLayout() {
        //视图未初始化时不执行
        if (bottomBlack == null) {
            // bottomBlack marks that views exist. The views below are used without null checks, so
            // bottomBlack should only be set once they are all assigned.
            return ;
        }

        bottomBlack.setVisibility(View.GONE);
        mWhiteBoardView.setVerticalScreen(isVerticalScreen);
        if (isWBLayout()) {
            mWhiteBoardView.isShowPageNum(true);
            mWhiteBoardView.setScanScroll(true);
            if (isVerticalScreen) {

                mLiveDetailView.updateLayout(true);
                mBarrageView.setVisibility(View.INVISIBLE);

                //横向或竖向都的宽度
                int screenWidth = com.dramevel.koo_core.utils.screen.DensityUtil.getScreenWidth(this);
                int screenHeight = com.dramevel.koo_core.utils.screen.DensityUtil.getScreenHeight(this);
                int bigLayoutWidth = screenWidth;
                // The scale is a height-to-width ratio. At 1080 px width and 0.75, the whiteboard
                // area is 810 px tall.
                int bigLayoutHeight = (int) (bigLayoutWidth * mWhiteboardScale);

                {
                    //左上角大屏区域
                    LinearLayout.LayoutParams bigLayoutParams = (LinearLayout.LayoutParams) mBigLayoutView.getLayoutParams();
                    // These casts tie mBigLayoutView to a LinearLayout parent, mMinlayoutView to a
                    // FrameLayout and mDragFrameLayout to a RelativeLayout. Moving any of them to
                    // another parent type makes the cast throw ClassCastException.
                    bigLayoutParams.width = bigLayoutWidth;
                    bigLayoutParams.height = bigLayoutHeight;
                    mBigLayoutView.setLayoutParams(bigLayoutParams);

                    //右下角框布局
                    mVideoScale = getVideoScale();

                    // Portrait box is a third of the width. With 1080 px and a video scale of
                    // 0.75, it is 360 x 270.
                    int minViewWidth = screenWidth / 3;
                    int minViewHeight = (int) (minViewWidth * mVideoScale);

                    {
                        //右下角框布局
                        FrameLayout.LayoutParams minLayoutParams = (FrameLayout.LayoutParams) mMinlayoutView.getLayoutParams();
                        minLayoutParams.width = minViewWidth;
                        minLayoutParams.height = minViewHeight;
                        mMinlayoutView.setLayoutParams(minLayoutParams);

                        {
                            mDragFrameLayout.updateCanDranPos(screenWidth, screenHeight);

                            if (mLiveVideoView != null ) {
                                mLiveVideoView.onWHChange(minViewWidth, minViewHeight);
                            }
                            {

                                RelativeLayout.LayoutParams movedLayoutParams = (RelativeLayout.LayoutParams) mDragFrameLayout.getLayoutParams();
                                // Margins pin the box's top-left so it sits inside the lower right
                                // of the big area. With the numbers above: left 1080-360-dp(4),
                                // top 810-270-dp(5).
                                movedLayoutParams.setMargins(screenWidth - minViewWidth -
                                        com.dramevel.koo_core.utils.screen.DensityUtil.dpToPx(this, 4.0F), bigLayoutHeight - minViewHeight -
                                        com.dramevel.koo_core.utils.screen.DensityUtil.dpToPx(this, 5.0F), 0, 0);

                                movedLayoutParams.width = minViewWidth;
                                movedLayoutParams.height = minViewHeight;
                                mDragFrameLayout.setLayoutParams(movedLayoutParams);
                            }
                        }
                    }
                }

                //如果活动页插入消息，切换到白板的时候滚到聊天框底部
                if (isReceverMsgForFullScreen) {
                    mImChatShowView.scrollToBottom();
                }
                isReceverMsgForFullScreen =false;//用完标记后置为false
            } else {
                // Landscape branches do not clear isReceverMsgForFullScreen. A message flagged
                // while in landscape still triggers the chat scroll on the next portrait pass.
                mLiveDetailView.updateLayout(false);
                mBarrageView.setVisibility(View.VISIBLE);
                //横向或竖向都的宽度
                int screenWidth = com.dramevel.koo_core.utils.screen.DensityUtil.getScreenWidth(this);
                int screenHeight = com.dramevel.koo_core.utils.screen.DensityUtil.getScreenHeight(this);

                {
                    //左上角大屏区域
                    LinearLayout.LayoutParams bigLayoutParams = (LinearLayout.LayoutParams) mBigLayoutView.getLayoutParams();
                    bigLayoutParams.width = screenWidth;
                    bigLayoutParams.height = screenHeight;
                    mBigLayoutView.setLayoutParams(bigLayoutParams);

                    //右下角框布局
                    mVideoScale = getVideoScale();

                    // Landscape box is a fifth of the width, so 1920 px gives 384 x 288 at scale
                    // 0.75. It is anchored to the screen's lower right, not to a big area height.
                    int minViewWidth = screenWidth / 5;
                    int minViewHeight = (int) (minViewWidth * mVideoScale);

                    {
                        //右下角框布局
                        FrameLayout.LayoutParams minLayoutParams = (FrameLayout.LayoutParams) mMinlayoutView.getLayoutParams();
                        minLayoutParams.width = minViewWidth;
                        minLayoutParams.height = minViewHeight;
                        mMinlayoutView.setLayoutParams(minLayoutParams);

                        {
                            mDragFrameLayout.updateCanDranPos(screenWidth, screenHeight);

                            if (mLiveVideoView != null) {
                                mLiveVideoView.onWHChange(minViewWidth, minViewHeight);
                            }
                            {

                                RelativeLayout.LayoutParams movedLayoutParams = (RelativeLayout.LayoutParams) mDragFrameLayout.getLayoutParams();
                                movedLayoutParams.setMargins(screenWidth - minViewWidth -
                                        com.dramevel.koo_core.utils.screen.DensityUtil.dpToPx(this, 5.0F),
                                        screenHeight - minViewHeight - com.dramevel.koo_core.utils.screen.DensityUtil.dpToPx(this, 4.0F), 0, 0);

                                movedLayoutParams.width = minViewWidth;
                                movedLayoutParams.height = minViewHeight;
                                mDragFrameLayout.setLayoutParams(movedLayoutParams);
                            }
                        }
                    }
                }
            }
        }else{//视频模式或分享桌面模式
            mWhiteBoardView.isShowPageNum(false);
            mWhiteBoardView.setScanScroll(false);

            if (isVerticalScreen) {
                mLiveDetailView.updateLayout(true);
                mBarrageView.setVisibility(View.INVISIBLE);

                //横向或竖向都的宽度
                mVideoScale = getVideoScale();

                int screenWidth = com.dramevel.koo_core.utils.screen.DensityUtil.getScreenWidth(this);
                int screenHeight = com.dramevel.koo_core.utils.screen.DensityUtil.getScreenHeight(this);
                int bigLayoutWidth = screenWidth;
                // In video or desktop-share mode the scales swap. The big area uses the video
                // ratio and the small box uses the whiteboard ratio.
                int bigLayoutHeight = (int) (bigLayoutWidth * mVideoScale);

                {
                    //左上角大屏区域
                    LinearLayout.LayoutParams bigLayoutParams = (LinearLayout.LayoutParams) mBigLayoutView.getLayoutParams();
                    bigLayoutParams.width = bigLayoutWidth;
                    bigLayoutParams.height = bigLayoutHeight;
                    mBigLayoutView.setLayoutParams(bigLayoutParams);

                    //右下角框布局
                    int minViewWidth = screenWidth / 3;
                    int minViewHeight = (int) (minViewWidth * mWhiteboardScale);

                    {
                        //右下角框布局
                        FrameLayout.LayoutParams minLayoutParams = (FrameLayout.LayoutParams) mMinlayoutView.getLayoutParams();
                        minLayoutParams.width = minViewWidth;
                        minLayoutParams.height = minViewHeight;
                        mMinlayoutView.setLayoutParams(minLayoutParams);

                        if (mLiveVideoView != null) {
                            // Here the video fills the big area, so the video view gets the big
                            // area size instead of the small box size.
                            mLiveVideoView.onWHChange(screenWidth, bigLayoutHeight);
                        }

                        {
                            mDragFrameLayout.updateCanDranPos(screenWidth, screenHeight);
                            RelativeLayout.LayoutParams movedLayoutParams = (RelativeLayout.LayoutParams) mDragFrameLayout.getLayoutParams();
                            movedLayoutParams.setMargins(screenWidth - minViewWidth - com.dramevel.koo_core.utils.screen.DensityUtil.dpToPx(this, 5.0F),
                                    bigLayoutHeight - minViewHeight - com.dramevel.koo_core.utils.screen.DensityUtil.dpToPx(this, 5.0F), 0, 0);
                            movedLayoutParams.width = minViewWidth;
                            movedLayoutParams.height = minViewHeight;
                            mDragFrameLayout.setLayoutParams(movedLayoutParams);
                        }
                    }
                }
                if (isReceverMsgForFullScreen) {
                    mImChatShowView.scrollToBottom();
                }

                //用完记得复位
                isReceverMsgForFullScreen =false;
            } else {
                mLiveDetailView.updateLayout(false);
                mBarrageView.setVisibility(View.VISIBLE);
                mVideoScale = getVideoScale();

                //横向或竖向都的宽度
                int screenWidth = com.dramevel.koo_core.utils.screen.DensityUtil.getScreenWidth(this);
                int screenHeight = com.dramevel.koo_core.utils.screen.DensityUtil.getScreenHeight(this);
                {
                    //左上角大屏区域
                    LinearLayout.LayoutParams bigLayoutParams = (LinearLayout.LayoutParams) mBigLayoutView.getLayoutParams();
                    bigLayoutParams.width = screenWidth;
                    bigLayoutParams.height = screenHeight;
                    mBigLayoutView.setLayoutParams(bigLayoutParams);
                    {

                        //右下角框布局
                        int minViewWidth = screenWidth / 5;
                        int minViewHeight = (int) (minViewWidth * mWhiteboardScale);

                        {
                            //右下角框布局
                            FrameLayout.LayoutParams minLayoutParams = (FrameLayout.LayoutParams) mMinlayoutView.getLayoutParams();
                            minLayoutParams.width = minViewWidth;
                            minLayoutParams.height = minViewHeight;
                            mMinlayoutView.setLayoutParams(minLayoutParams);


                            if (mLiveVideoView != null) {
                                // In landscape video mode the video is told the whole screen size.
                                mLiveVideoView.onWHChange(screenWidth, screenHeight);
                            }

                            {
                                mDragFrameLayout.updateCanDranPos(screenWidth, screenHeight);
                                RelativeLayout.LayoutParams movedLayoutParams = (RelativeLayout.LayoutParams) mDragFrameLayout.getLayoutParams();
                                movedLayoutParams.setMargins(screenWidth - minViewWidth - com.dramevel.koo_core.utils.screen.DensityUtil.dpToPx(this, 5.0F)
                                        , screenHeight - minViewHeight - com.dramevel.koo_core.utils.screen.DensityUtil.dpToPx(this, 4.0F), 0, 0);
                                movedLayoutParams.width = minViewWidth;
                                movedLayoutParams.height = minViewHeight;
                                mDragFrameLayout.setLayoutParams(movedLayoutParams);
                            }
                        }
                    }
                }
            }
        }
        // Must follow the layout pass, since it decides audioPlayView visibility from the live
        // type.
        updateMinLayout();
        if (!isVerticalScreen) {
            mLiveTopBar.updateLayout(false);
            recommendView.setTriangleShown(false);
            floatHeartLayout.setVisibility(View.GONE);
        } else {
            mLiveTopBar.updateLayout(true);

            recommendView.setTriangleShown(true);
            // The heart layout shows only in portrait and only while chat is shown.
            if (isChatShow) {
                floatHeartLayout.setVisibility(View.VISIBLE);
            } else {
                floatHeartLayout.setVisibility(View.GONE);
            }
        }

        if (adManager != null) {
            adManager.setPortrait(isVerticalScreen);
        }

        if (null != timerCount) {
            timerCount.setAlignRight(isVerticalScreen);
        }
        if (null != tabSelectShowView) {
            tabSelectShowView.setType(isVerticalScreen);
        }
        if (null != tabSelectChooseView) {
            tabSelectChooseView.setViewType(isVerticalScreen);
        }
        if (null != mClassModule) {
            // mClassModule is null when initParams returned early, so it is checked before
            // logging.
            KLog.debug("updateLayout  ->    isVerticalScreen " + isVerticalScreen + "  sale classid = " + mClassModule.getClassId(), KLog.LogLevel.HIGH_LOG);
        }
        //不同的模式需要更新内容
        updateRecommenView();
        //延迟执行，等待getWidth取到正确的值
        rootViewGroup.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mDragFrameLayout != null) {
                    // Replaces the screen-size drag bounds set above with the root view's measured
                    // size.
                    mDragFrameLayout.updateCanDranPos(rootViewGroup.getWidth(), rootViewGroup.getHeight());
                }
                //左上角大屏区域
                if (null != mBigLayoutView) {
                    LinearLayout.LayoutParams bigLayoutParams = (LinearLayout.LayoutParams) mBigLayoutView.getLayoutParams();
                    // Only the width is corrected; the height computed above is kept.
                    bigLayoutParams.width = rootViewGroup.getWidth();
                    mBigLayoutView.setLayoutParams(bigLayoutParams);
                }
            }
        }, 150);
    }

    private void updateRecommenView(){
        if (null == recommendView) {
            return;
        }

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)recommendView.getLayoutParams();

        if(!isVerticalScreen){
            // The negative bottom margin pushes the recommend view 5 dp past its bottom edge in
            // landscape.
            layoutParams.setMargins(com.dramevel.koo_core.utils.screen.DensityUtil.dpToPx(this, 0.0f), 0, 0, -com.dramevel.koo_core.utils.screen.DensityUtil.dipToPx(this, 5));
        }else{
            layoutParams.setMargins(com.dramevel.koo_core.utils.screen.DensityUtil.dpToPx(this, 10.0f), 0, 0, com.dramevel.koo_core.utils.screen.DensityUtil.dipToPx(this, 50));
        }
        recommendView.setLayoutParams(layoutParams);
    }

    private boolean isWBLayout() {
        return mCurLayout == WB_LAYOUT;
    }

    //根据课程类型改变流显示
    private void updateLayoutByLiveType(){
        this.audioPlayView.setVisibility(View.GONE);

        if (StatusUtils.isVideoType(mLiveType)) {
            this.switchWBLayout();
            if( isOpenMini ){
                this.mDragFrameLayout.setVisibility(View.VISIBLE);
                this.slMoreSetSlipManager.setMiniOpen(true);
            }
        }else if(StatusUtils.isAudioType(mLiveType)){
            this.mDragFrameLayout.setVisibility(View.INVISIBLE);
            this.audioPlayView.setVisibility(View.VISIBLE);
            this.switchWBLayout();
        }else if(StatusUtils.isShareDeskType(mLiveType)){
            this.mDragFrameLayout.setVisibility(View.INVISIBLE);
            this.switchVideoLayout();
        }
    }

    /**
     * Only an audio live type shows audioPlayView; every other type leaves it hidden.
     */
    private void updateMinLayout() {

        this.audioPlayView.setVisibility(View.GONE);

        if (StatusUtils.isVideoType(mLiveType)) {

        }else if(StatusUtils.isAudioType(mLiveType)){
            this.audioPlayView.setVisibility(View.VISIBLE);
        }else if(StatusUtils.isShareDeskType(mLiveType)){

        }
    }

    //课件缩放大于1且不是分享桌面时禁用屏幕方向监听，其余情况启用
    private void updateOrientationListener(){
        // A scale above 1 means the courseware is taller than wide, since the height is width
        // times scale.
        if (mWhiteboardScale > 1) {
            if (!StatusUtils.isShareDeskType(mLiveType)) {
                enableOrientationListener(false);
            }else{
                enableOrientationListener(true);
            }
        }else{
            enableOrientationListener(true);
        }
    }

    /*-------------------------初始化参数------------------*/

    private void initParams() throws Exception {
        // With no extras or no RoomParams this returns without error, leaving mClassModule null.
        Bundle b = this.getIntent().getExtras();
        if (b == null) {
            return;
        }
        Serializable sObj = b.getSerializable("RoomParams");
        if (null == sObj) {
            return;
        }

        RoomParams roomParams = (RoomParams) sObj;
        try {
            // The param module is stored first because the key built below reads getCustomer()
            // from it. It, sid and the token stay set even if the p check later fails.
            AppManager.setParamModule(new ParamModule(roomParams.environmentType,
                    roomParams.makeUrl, roomParams.isDebug,
                    roomParams.url,roomParams.isOnlyWifiPlay,
                    roomParams.loaclPlayPath, roomParams.customer,
                    roomParams.classId, roomParams.exparam,
                    roomParams.playMode, roomParams.sep,
                    roomParams.evaluteObj, roomParams.proDataInterval,
                    roomParams.netWorkType, roomParams.isForeEnter,
                    roomParams.isSupportEvaluate,roomParams.p,
                    roomParams.proObj,roomParams.appid));
            sid = roomParams.sid;
            AppManager.token = roomParams.token;
            if (roomParams.useAgent != null && ! roomParams.useAgent.equals("")) {
                useAgent = roomParams.useAgent;
            }else {
                // Used when the caller passes no user agent or an empty one.
                useAgent = "Mozilla/5.0 (Linux; Android 9; V1836A Build/PKQ1.181030.001; wv; ExampleApp; k/4.6.0; B/126/460) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/66.0.3359.126 MQQBrowser/6.2 TBS/044813 Mobile Safari/537.36";
            }
            if (roomParams.p == null ||  roomParams.p.equals("")){
                // An empty p is rejected because every ClassModule field below is read from its
                // pipe-separated fields. The catch below adds a second prefix, giving "room params
                // error:room params error:p is null".
                throw new Exception("room params error:p is null");
            }

            this.mClassModule = new ClassModule();

            {
                this.mClassModule.setWebId(PipeFieldParser.getThirdField(roomParams.p));
                // Only the class id stored here is decoded. The key below uses the raw
                // roomParams.classId.
                this.mClassModule.setClassId(StringDecoder.decode(roomParams.classId));
                this.mClassModule.setClassKey(PipeFieldParser.getFirstField(roomParams.p));
                this.mClassModule.setUserName(PipeFieldParser.getFourthField(roomParams.p));

                this.mClassModule.setNickName(ConvertUtil.getUserName(roomParams.sep));
                if (this.mClassModule.getNickName() == null) {
                    // Falls back to the user name from p when sep yields no nick name.
                    this.mClassModule.setNickName(this.mClassModule.getUserName());
                }

                this.mClassModule.setTimeStamp(PipeFieldParser.getSecondField(roomParams.p));
                this.mClassModule.setWebType(PipeFieldParser.getFifthField(roomParams.p));

                AppManager.getUserProfile().setWebId(PipeFieldParser.getThirdField(roomParams.p));
                // User type is always 0 here, whatever the params carry.
                AppManager.getUserProfile().setUserType(0);
                AppManager.getUserProfile().setName(PipeFieldParser.getFourthField(roomParams.p));


                // Joins five fields with "|", e.g. key "k", customer "c", stamp "t", web id "w",
                // class "id" give "k|c|t|w|id".
                String key = mClassModule.getClassKey() + "|" + AppManager.getParamModule().getCustomer()
                + "|" + mClassModule.getTimeStamp() + "|" + mClassModule.getWebId() + "|" + roomParams.classId;

                this.mClassModule.setEncryKey(key);

                this.mClassModule.setMarkerType(ConvertUtil.getMarketType( roomParams.sep));

                AppManager.modulePermisionDic = StringUtil2.parseKeyValueMap(roomParams.exparam);
            }

            this.printRoomLog();

        } catch (Exception e) {
            // Every failure, including a ClassCastException on RoomParams-adjacent data or a
            // parser error, leaves as a plain Exception carrying only the message.
            throw new Exception("room params error:" + e.getMessage());
        }
    }

    //打印日志
    private void printRoomLog() {
        // Called only after mClassModule and the param module are set, since both are dereferenced
        // without checks.
        KLog.debug("printRoomLog version:" + KooVersion.getFullVersion());
        KLog.debug("printRoomLog classId:" + mClassModule.getClassId());

        KLog.debug("env:" + AppManager.getParamModule().EnvType().name());

        KLog.debug("printRoomLog username:" + mClassModule.getUserName());
        KLog.debug("printRoomLog userType:" + mClassModule.getUserType());
        //密钥相关内容不写入日志
        KLog.debug("printRoomLog key:" + (mClassModule.getEncryKey() == null ? "null" : "******"));
        KLog.debug("printRoomLog p:" + (AppManager.getParamModule().getP() == null ? "null" : "******"));
        KLog.debug("printRoomLog sep:" + AppManager.getParamModule().getSep());
        KLog.debug("printRoomLog exp:" + AppManager.getParamModule().getExp());
        KLog.debug("printRoomLog sid:" + sid);

        if (AppManager.getParamModule().isNeibu()) {
            // When isNeibu() is true, a toast also shows the version and class id.
            showToast(KooVersion.getFullVersion() + " " + mClassModule.getClassId());
        }
    }
}
