/*
 * Shows one class's live course screen. It reads the launch extras, builds the header, the service
 * pager and an expandable catalog, then asks KLiveCoursePresenterImpl to load the course and waits
 * for handleMessage with what 100 to fill the views. Taps on a catalog child, the go-live button,
 * its icon or the next-live row go through checkPlayable and LiveRoomLauncher.computeLiveStatus,
 * then end in either a toast or presenter.startLiveRoom. The presenter answers through playWithGK,
 * which opens the room with RoomUtils. Downloaded lessons skip the network and go straight to
 * playDownloadedCourse. Course type 1009 hides the header and catalog and uses the next-live row
 * instead of the scroll-driven header.
 */
package com.ixleria.android.course.koolearnlive;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ixleria.android.BaseActivity;
import com.ixleria.android.BaseApplication;
import com.ixleria.android.IxleriaApp;
import com.ixleria.android.R;
import com.ixleria.android.course.koolearnlive.adapter.LiveCourseAdapter;
import com.ixleria.android.course.live.LiveView2;
import com.ixleria.android.course.live.model.KLiveBean;
import com.ixleria.android.course.live.model.KLiveCourseResponse;
import com.ixleria.android.course.live.model.KLiveGroup;
import com.ixleria.android.course.live.model.LiveParam;
import com.ixleria.android.course.serviceview.ServiceViewPagerView;
import com.ixleria.android.event.Message2;
import com.ixleria.android.model.CourseServiceModel;
import com.ixleria.android.model.NearestLiveModel;
import com.ixleria.android.ui.DialogManger;
import com.ixleria.android.utils.AppPreferences;
import com.ixleria.android.utils.AppUtils;
import com.ixleria.android.utils.DateUtils;
import com.ixleria.android.utils.LiveParamDataSource;
import com.ixleria.android.utils.LiveRoomLauncher;
import com.ixleria.android.view.scrollview.ObservableScrollView;
import com.ixleria.android.view.scrollview.ObservableScrollViewCallbacks;
import com.ixleria.android.view.scrollview.ScrollState;
import com.ixleria.klivedownloadlib.KLiveDownloadManager;
import com.ixleria.klivedownloadlib.entity.LiveDownloadEntity;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.tencent.mars.xlog.TrackEventHelper;
import com.widget.Interface.EnvironmentType;
import com.widget.Interface.RoomParams;
import com.widget.Interface.RoomUtils;

import java.util.ArrayList;
import java.util.List;

@NBSInstrumented
public class KLiveCourseActivity extends BaseActivity implements LiveCourseAdapter.OnChildClickListener, LiveView2,ObservableScrollViewCallbacks {

    /**
     * Read from the account_id extra (0 when absent) and passed both to the presenter and to the
     * adapter as its source id.
     */
    private long accountId;//班级id
    private LinearLayout courseCatalogLayout;//课程目录layout
    private LinearLayout nextLiveLayout;//最近一堂课layout
    private ServiceViewPagerView serviceView;
    private TextView endDateText, liveNameText, liveTimeText, lastLiveTime;//有效期，直播名称，直播时间,上次直播的直播时间
    private TextView lastLiveLabel; //上次直播的"上堂课"/“直播结束”
    private ExpandableListView expandList; //课程目录
    private LinearLayout liveTopLayout; //直播头部
    private LinearLayout goLiveButton; //进入直播间
    private ImageView goLiveIcon;
    private ObservableScrollView scrollView; //滑动
    /**
     * Stays 0 until the first global layout of liveTopLayout, and is set only by the two
     * self-removing layout listeners.
     */
    private int liveTopHeight; //头部高度，用于控制滑动渐显时候的头部透明度变化

    /**
     * From the course_type extra. 1009 switches the screen to the variant without header and
     * catalog, and the value also goes to the adapter as its download mode.
     */
    private int courseType;
    private String title;
    /**
     * Shown in endDateText through R.string.course_time, and falls back to "0" when the extra is
     * missing.
     */
    private String validityTime;

    //课程目录所有数据
    private List<KLiveGroup> liveGroups = new ArrayList<>();
    /**
     * Null until a load succeeds or when the response carries none, and joinNearestLive then does
     * nothing.
     */
    private NearestLiveModel nearestLive;

    /**
     * Created in onCreate and set back to null in onDestroy after detachView.
     */
    private KLiveCoursePresenter presenter;
    private List<CourseServiceModel> serviceList;

    private LiveCourseAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());//性能检测代码
        super.onCreate(savedInstanceState);
        // readIntentExtras must run before initViews, because initViews branches on courseType and
        // uses title and validityTime.
        readIntentExtras();
        initViews();
        presenter = new KLiveCoursePresenterImpl();
        // The view is attached before loading, because loadCourseData returns at once when
        // getView() is null.
        presenter.attachView(this);
        // The last argument is passed through to LiveCourseLoader.load as its cache flag: false
        // for type 1009, true for every other type.
        if (courseType == 1009){
            presenter.loadCourseData(courseType, AppPreferences.getUserId(),accountId,title,false);
        }else {
            presenter.loadCourseData(courseType, AppPreferences.getUserId(),accountId,title,true);
        }
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * 读取加载参数
     */
    private void readIntentExtras() {
        // Requires the launching intent to carry extras, since the bundle is read without a check.
        Bundle bundle = getIntent().getExtras();
        courseType = bundle.getInt("course_type");
        title = bundle.getString("title","");
        validityTime = bundle.getString("validity_time","0");
        accountId = bundle.getLong("account_id",0);
    }

    /**
     * 初始化view
     */
    private void initViews() {
        mToolbar.setNavigationIcon(R.drawable.icon_back_white_new);
        if (courseType == 1009){
            getCommonPperation().setTitle(getString(R.string.live_service));
        }else {
            getCommonPperation().setTitle(title);
        }

        courseCatalogLayout = (LinearLayout) findViewById(R.id.ll_course_catalog);
        nextLiveLayout = (LinearLayout) findViewById(R.id.ll_next_live);
        serviceView = (ServiceViewPagerView) findViewById(R.id.service_view);
        endDateText = (TextView) findViewById(R.id.tv_end_date);
        liveNameText = (TextView) findViewById(R.id.tv_live_name);
        liveTimeText = (TextView) findViewById(R.id.tv_live_time);
        liveTopLayout = (LinearLayout) findViewById(R.id.ll_live_top);
        lastLiveTime = (TextView) findViewById(R.id.tv_last_live);
        goLiveIcon = (ImageView)findViewById(R.id.iv_go_live);
        lastLiveLabel = (TextView) findViewById(R.id.tv_last_live_text);
        goLiveButton = (LinearLayout) findViewById(R.id.btn_go_live);
        expandList = (ExpandableListView) findViewById(R.id.expand_list);
        scrollView = (ObservableScrollView) findViewById(R.id.scrollview);

        // Type 1009 wires no click listeners here. Its next-live row gets its listener later, in
        // handleMessage, once a nearest live is known.
        if (courseType == 1009){
            liveTopLayout.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(liveTopLayout, View.GONE);
            courseCatalogLayout.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(courseCatalogLayout, View.GONE);
        }else {
            endDateText.setText(getString(R.string.course_time, validityTime));
            goLiveButton.setOnClickListener(this);
            goLiveIcon.setOnClickListener(this);
        }

        //获取全景图层高度
        liveTopLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    liveTopLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    liveTopLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
                liveTopHeight = liveTopLayout.getHeight();
            }
        });
        // The adapter reports child taps back to onChildClick. Its source id and download mode are
        // set before any groups arrive.
        adapter = new LiveCourseAdapter(KLiveCourseActivity.this);
        expandList.setAdapter(adapter);
        adapter.setSourceId(accountId);
        adapter.setDownloadMode(courseType);
        adapter.setOnChildClickListener(this);

        // Only the non-1009 screen reacts to scrolling, since the 1009 header is hidden.
        if (courseType != 1009){
            scrollView.setScrollViewCallbacks(this);
        }

    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_klive_course;
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    protected boolean isImmersionBar() {
        return true;
    }

    @Override
    protected boolean isBlackFont() {
        return false;
    }

    /**
     * 课程目录点击事件
     */
    @Override
    public boolean onChildClick(View v, int groupPosition, int childPosition) {
        // The positions come from the adapter, which holds the same list reference as liveGroups.
        KLiveBean bean = liveGroups.get(groupPosition).getLiveCourseUnit().get(childPosition);
        if (bean == null){
            return false;
        }
        //判断下载的视频能不能播放，如果已下载并且status == 5 可以播放
        LiveDownloadEntity entity = KLiveDownloadManager.getInstance(IxleriaApp.getInstance()).findTask(AppPreferences.getUserId() + bean.getLiveId());
        // A finished download plays offline before the network and Wi-Fi checks, so it works
        // without a connection.
        if (entity != null && entity.getDownStatus() == 5) {
            playDownloadedCourse(entity);
            return false;
        }

        if (!checkPlayable())return false;

        // A catalog item counts as having a replay only when getIsReplay is "1". Status 1 and 4
        // only show a toast, 2 asks for room type 1011 and 3 for 1012, and any other value does
        // nothing.
        int liveStatus = LiveRoomLauncher.computeLiveStatus(bean.getStartTime(), bean.getEndTime(), 0, "1".equals(bean.getIsReplay()));
        if (liveStatus == 1) {
            toast(getString(R.string.live_toast_not_start));
        } else if (liveStatus == 2) {
            //进入直播
            presenter.startLiveRoom(bean.getConsumerType(),bean.getLiveId(), 1011);
        } else if (liveStatus == 3) {
            //进入回放
            presenter.startLiveRoom(bean.getConsumerType(),bean.getLiveId(), 1012);
        } else if (liveStatus == 4) {
            toast(getString(R.string.live_toast_end));
        }
        // Returns false on every path, including after a room was started.
        return false;
    }

    /**
     * 进入最近一堂课
     */
    private void joinNearestLive() {
        if (nearestLive == null){
            return;
        }
        if (!checkPlayable())return;

        // The nearest live always passes true for the replay flag, but only status 1 and 2 act
        // here, so any other status gives no feedback.
        int liveStatus = LiveRoomLauncher.computeLiveStatus(nearestLive.getStartTime(), nearestLive.getEndTime(), 0, true);
        if (liveStatus == 1) {
            toast(getString(R.string.live_toast_not_start));
        } else if (liveStatus == 2) {
            //进入直播
            presenter.startLiveRoom(nearestLive.getConsumerType(),nearestLive.getLiveId(), 1011);
        }
    }

    /**
     * Returns true only when a network is up and either mobile playback is allowed in the
     * preferences or Wi-Fi is active. Each failing case informs the user itself, so callers just
     * return.
     */
    private boolean checkPlayable() {
        if (!AppUtils.isNetworkAvailable()) {
            toast(getString(R.string.net_error));
            return false;
        }

        if (!AppPreferences.isPlayFor2g3g4g() && !AppUtils.isWifiActive()) {
            DialogManger.showPromptDialog(this, getString(R.string.only_wifi_can_play), getString(R.string.dialog_know));
            return false;
        }

        return true;
    }

    /**
     * 加载回调
     */
    @Override
    public void handleMessage(Message2 msg) {
        // Only what 100 is handled, which the presenter dispatches after a load whose response has
        // an obj.
        if (msg.what == 100) {
            KLiveCourseResponse response = (KLiveCourseResponse)msg.obj;
            // A missing or empty group list leaves the previous screen untouched and shows the
            // empty toast. nearestLive and the service list are then not read.
            if (response == null || response.getObj() == null || response.getObj().getLiveCourseGroup() == null || response.getObj().getLiveCourseGroup().size() == 0) {
                toast(getString(R.string.live_course_empty));
            } else {
                liveGroups = response.getObj().getLiveCourseGroup();
                nearestLive = response.getObj().getNearestLive();
                serviceList = response.getObj().getServiceList();

                // The service pager is shown only for a non-empty list and is hidden otherwise,
                // whatever the course type.
                if (serviceList != null && serviceList.size() > 0){
                    serviceView.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(serviceView, View.VISIBLE);
                    serviceView.setTitle(title);
                    serviceView.setCourseServiceModels(serviceList);
                }else {
                    serviceView.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(serviceView, View.GONE);
                }

                // The adapter gets the same list reference kept in liveGroups, which onChildClick
                // relies on.
                adapter.setGroups(liveGroups);

                if (courseType == 1009){
                    if (nearestLive == null){
                        nextLiveLayout.setVisibility(View.GONE);
                        VdsAgent.onSetViewVisibility(nextLiveLayout, View.GONE);
                    }else {
                        nextLiveLayout.setVisibility(View.VISIBLE);
                        VdsAgent.onSetViewVisibility(nextLiveLayout, View.VISIBLE);
                        liveNameText.setText(nearestLive.getLiveName());
                        nextLiveLayout.setOnClickListener(this);
                        liveTimeText.setText(DateUtils.formatTimeRangeFromDates(nearestLive.getStartTime(), nearestLive.getEndTime()));
                    }
                }else {
                    // With no nearest live, the button is hidden and the labels switch to the
                    // replay and ended texts.
                    if (nearestLive == null){
                        goLiveButton.setVisibility(View.GONE);
                        VdsAgent.onSetViewVisibility(goLiveButton, View.GONE);
                        lastLiveTime.setText(getString(R.string.live_replay));
                        lastLiveLabel.setText(getString(R.string.live_end));
                    }else {
                        goLiveButton.setVisibility(View.VISIBLE);
                        VdsAgent.onSetViewVisibility(goLiveButton, View.VISIBLE);
                        lastLiveLabel.setText(getString(R.string.live_last));
                        lastLiveTime.setText(DateUtils.formatChineseRange(nearestLive.getStartTime(), nearestLive.getEndTime()));

                        // The button stays visible but is enabled only while the status is 2, the
                        // case that enters the live room. onScrollChanged toggles the floating
                        // icon only when the button is enabled.
                        long beginTime = nearestLive.getStartTime();
                        long endTime = nearestLive.getEndTime();
                        int liveStatus = LiveRoomLauncher.computeLiveStatus(beginTime, endTime, 0, true);

                        goLiveButton.setEnabled(liveStatus == 2);
                    }
                }

                // Every group starts expanded.
                for (int i = 0; i < liveGroups.size(); i++) {
                    expandList.expandGroup(i);
                }

                //获取全景图层高度
                liveTopLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            liveTopLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        } else {
                            liveTopLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        }
                        liveTopHeight = liveTopLayout.getHeight();
                    }
                });
            }
        }
    }

    /**
     * 观看金库
     */
    @Override
    public void playWithGK(LiveParam liveParam, int type, int klassId, int liveStatus) {
        // 只支持金库
        if (liveParam.getObj().getProviderType() != 3) {
            toast(getString(R.string.live_not_gk));
            return;
        }
        // 金库参数
        RoomParams params = new RoomParams();
        // Room parameters are copied from the LiveParam that startLiveRoom fetched.
        params.classId = liveParam.getObj().getProviderId(); // 课程id
        params.p = liveParam.getObj().getP(); // 参数p
        params.customer = liveParam.getObj().getCustomer();
        params.sep = liveParam.getObj().getSep();
        // The inverse of the mobile-data preference, the same setting that checkPlayable reads.
        params.isOnlyWifiPlay = !AppPreferences.isPlayFor2g3g4g();
        // APP环境
        if (BaseApplication.getBaseInstance().getBuildConfigEnv() == 0) {
            params.environmentType = EnvironmentType.NEIBU;
        } else if (BaseApplication.getBaseInstance().getBuildConfigEnv() == 1) {
            params.environmentType = EnvironmentType.PRE;
        } else if (BaseApplication.getBaseInstance().getBuildConfigEnv() == 2 || BaseApplication.getBaseInstance().getBuildConfigEnv() == 3) {
            params.environmentType = EnvironmentType.PRO; // 正式环境
        }
        // 启动金库
        if (type == 1011) {
            RoomUtils.startClass(this, params);
        } else if (type == 1012) {
            RoomUtils.startPlayBackClass(this, params);
        }
    }

    /**
     * 独立播放器播放下载的录播
     */
    public void playDownloadedCourse(LiveDownloadEntity entity) {
        // Any exception while building the parameters or launching, including from generateToken
        // or queryP, ends in the local-error toast instead of escaping.
        try {
            RoomParams params = new RoomParams();
            params.classId = AppUtils.generateToken(entity.getClassId()); // 课程id
            params.customer = "xdf";
            params.playMode = 2;
            params.loaclPlayPath = entity.getDownPath();
            params.p = new LiveParamDataSource().queryP(entity.getDownId()); // the room reads its class only with the p the download resolved
            // Uses the same mobile-data preference as online rooms, even though this plays a local
            // file.
            params.isOnlyWifiPlay = !AppPreferences.isPlayFor2g3g4g();
            RoomUtils.startPlayBackClass(this, params);
        }catch (Exception e){
            toast(getString(R.string.live_local_error));
            e.printStackTrace();
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // The enter and exit calls bracket the handler, so the trace covers joinNearestLive.
        NBSActionInstrumentation.onClickEventEnter(v, this);
        TrackEventHelper.trackOnClick(v);
        VdsAgent.onClick(this, v);
        int id = v.getId();
        // The header button, the floating icon and the 1009 next-live row all lead to
        // joinNearestLive. Other ids do nothing.
        if (id == R.id.btn_go_live || id == R.id.iv_go_live || id == R.id.ll_next_live) {
            joinNearestLive();
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public void toast(String msg) {
        getCommonPperation().showToast(msg);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Once detached, late presenter callbacks see a null view and return early.
        if (presenter != null){
            presenter.detachView();
            presenter = null;
        }
        // The named process is killed on every destroy, whether or not a room was opened.
        AppUtils.killProcessByName("com.ixleria.android.cg:live");
    }

    @Override
    public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
        //判断进入按钮是否显示
        if (goLiveButton.getVisibility() == View.VISIBLE && goLiveButton.isEnabled()) {
            // The icon appears once the header has scrolled fully out of view.
            if (scrollY >= liveTopHeight) {
                goLiveIcon.setVisibility(View.VISIBLE);
            } else {
                goLiveIcon.setVisibility(View.GONE);
            }
        }

        // A larger factor fades a view sooner. With liveTopHeight 400 and scrollY 100 the factors
        // give 1, 0.9, 0.45 and 0.325, so the label is fully transparent, the time is at 0.1, the
        // end date at 0.55 and the button at 0.675.
        float alpha1 = Math.min(1, scrollY * 10f / liveTopHeight);
        float alpha2 = Math.min(1, scrollY * 3.6f / liveTopHeight);
        float alpha3 = Math.min(1, scrollY * 1.8f / liveTopHeight);
        float alpha4 = Math.min(1, scrollY * 1.3f / liveTopHeight);

        lastLiveLabel.setAlpha(1 - alpha1);
        lastLiveTime.setAlpha(1 - alpha2);
        endDateText.setAlpha(1 - alpha3);
        goLiveButton.setAlpha(1 - alpha4);

    }

    @Override
    public void onDownMotionEvent() {

    }

    @Override
    public void onUpOrCancelMotionEvent(ScrollState scrollState) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode,this.getClass().getName());
        return super.onKeyDown(keyCode, event);
    }
    /*
    NBS性能检测代码
     */
    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        // The start and stop hooks report to the state monitor around the super call and add no
        // screen behaviour.
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
    }
}
