/*
 * Shows the detail screen for a live course and starts playback of its nearest live session.
 * onCreate reads the intent extras, binds the toolbar and bottom views, hosts a
 * LiveCourseFragment, and asks a CoursePresenter2 for the learning record and survey. Results come
 * back through onResult and handleMessage, which fill in nearestLive and the service list. A play
 * request runs from a click or the menu through network and cellular checks to the
 * LiveCoursePresenter. The presenter then calls playWithGK, which opens the live room. The fields
 * read from the extras are shared state for every later step.
 */
package com.ixleria.android.course.live;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ixleria.android.BaseActivity;
import com.ixleria.android.R;
import com.ixleria.android.callback.ResultCallback;
import com.ixleria.android.course.CoursePresenter2;
import com.ixleria.android.course.CoursePresenterImpl;
import com.ixleria.android.course.live.model.LiveCourseResponse;
import com.ixleria.android.course.live.model.LiveParam;
import com.ixleria.android.course.serviceview.ServiceViewPagerView;
import com.ixleria.android.event.Message2;
import com.ixleria.android.model.CourseServiceModel;
import com.ixleria.android.model.NearestLiveModel;
import com.ixleria.android.model.SharkModel;
import com.ixleria.android.model.StudyRecord_Live;
import com.ixleria.android.model.SurveyModel;
import com.ixleria.android.ui.DialogManger;
import com.ixleria.android.ui.LoadingAnimView;
import com.ixleria.android.ui.dialog.NormalDialog;
import com.ixleria.android.utils.AppPreferences;
import com.ixleria.android.utils.AppUtils;
import com.ixleria.android.utils.CollapsingToolbarLayoutState;
import com.ixleria.android.utils.DateUtils;
import com.ixleria.android.utils.LiveRoomLauncher;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.tencent.mars.xlog.TrackEventHelper;

import java.util.List;

/**
 * 直播课程详情Activity
 */
@NBSInstrumented
public class LiveCourseActivity extends BaseActivity implements MenuItem.OnMenuItemClickListener, ResultCallback, LiveView2 {


    /**
     * Title text; course types 1003 and 1004 show a fixed string instead of the title extra.
     */
    private TextView titleView;

    /**
     * Presenter that turns a play request into a playWithGK callback; it is detached and cleared
     * in onDestroy.
     */
    private LiveCoursePresenter presenter;
    /**
     * Loads the learning record and the survey, and only when sharkModel is present.
     */
    private CoursePresenter2 coursePresenter;

    // 视频相关数据
    private int liveId;
    /**
     * Copied from nearestLive each time playback starts, so it always matches the session last
     * requested.
     */
    private int liveGroupId;
    /**
     * Set once the user accepts the no-wifi dialog and passed to the live room launcher; nothing
     * in this class resets it.
     */
    private boolean confirmedCellularPlay;

    /**
     * Read from the extras before any view binding, because titles, visibility and app bar
     * behaviour all branch on the values 1003, 1004 and 1010.
     */
    private int courseType;
    private String title;
    private String orderNo;
    /**
     * Defaults to "0" when the extra is absent; it is shown as the course end date and handed to
     * the service view.
     */
    private String validityTime;
    private int seasonId;
    private long productId, userProductId;
    /**
     * Read from the serializable extra "sharkModel"; when null, no learning record or survey is
     * requested and the study record gets no product name.
     */
    private SharkModel sharkModel;

    // view
    private LoadingAnimView loadingView;

    private LinearLayout catalogLayout;
    /**
     * Row for the next session, used only by course types 1003, 1004 and 1010; setAppBarExpanded
     * also hides it.
     */
    private LinearLayout nextLiveLayout;

    // 服务列表
    private ServiceViewPagerView serviceView;

    private TextView endDateView;
    private TextView liveTimeView;
    private TextView liveNameView;
    private TextView lastLiveView;
    private TextView lastLiveTextView;
    /**
     * Entry button for the other course types; it is enabled only while nearestLive has status 2.
     */
    private LinearLayout goLiveButton;

    private CollapsingToolbarLayout collapsingToolbar;

    /**
     * Null until onResult gets a non-empty group list. While null, startLivePlayback does nothing
     * and the collapsed toolbar hides the play item.
     */
    private NearestLiveModel nearestLive;
    private List<CourseServiceModel> services;

    private LiveCourseFragment liveFragment;

    // menuItem
    private MenuItem playMenuItem;
    /**
     * Placeholder menu item that is shown whenever the play item is hidden.
     */
    private MenuItem nullMenuItem;

    private AppBarLayout appBarLayout;
    /**
     * Last app bar state reported by the offset listener, kept so the menu items only change on a
     * state transition.
     */
    private CollapsingToolbarLayoutState collapseState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The tracing and instrumentation calls bracket each lifecycle method and do not affect
        // screen logic.
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        // Needs intent extras to be present; getExtras() returns null without them, and this line
        // would then throw.
        sharkModel = (SharkModel) getIntent().getExtras().getSerializable("sharkModel");
        // Must run before bindTitleViews and bindBottomViews, which read courseType, title and
        // validityTime.
        readIntentExtras();
        // Must run before bindBottomViews, because it assigns appBarLayout, which bindBottomViews
        // collapses for some course types.
        bindTitleViews();
        bindBottomViews();
        // loadingView was just bound in bindBottomViews; the animation is hidden again when the
        // result with code 100 arrives.
        loadingView.showLoadingAnimView();
        presenter = new LiveCoursePresenterImpl();
        presenter.attachView(this);
        // The fragment gets the same extras as the activity. Keeping a reference lets later steps
        // reload its data and set its playing state.
        liveFragment = LiveCourseFragment.newInstance(getIntent().getExtras());
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        FragmentTransaction replaceTransaction = transaction.replace(R.id.framelayout, liveFragment);
        // Reports the replace to the analytics SDK and then commits the transaction it returned.
        VdsAgent.onFragmentTransactionReplace(transaction, R.id.framelayout, liveFragment, replaceTransaction);
        replaceTransaction.commit();
        // Runs after the fragment is attached, so results that reach the fragment find it in
        // place.
        loadCourseData();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_course_home, menu);
        // Both items can be looked up before onCreateOptionsMenu runs, so the offset listener
        // checks them for null.
        playMenuItem = menu.findItem(R.id.action_play);
        playMenuItem.setOnMenuItemClickListener(this);
        nullMenuItem = menu.findItem(R.id.null_menu);
        return true;
    }

    private void readIntentExtras() {
        Bundle bundle = getIntent().getExtras();
        courseType = bundle.getInt("course_type");
        title = bundle.getString("title", "");
        // Every getter passes a default, so a missing key yields "", "0" or 0 rather than null.
        validityTime = bundle.getString("validity_time", "0");
        productId = bundle.getLong("product_id", 0);
        userProductId = bundle.getLong("user_product_id", 0);
        orderNo = bundle.getString("orderNo", "0");
        seasonId = bundle.getInt("seasonId", 0);
    }

    private void bindTitleViews() {

        titleView = (TextView) findViewById(R.id.txt_title);
        // Course types 1003 and 1004 use the fixed live-service title.
        if (courseType == 1003 || courseType == 1004) {
            titleView.setText(getString(R.string.live_service));
        } else {
            titleView.setText(title);
        }
        AppUtils.applyTitleStyle(titleView);

        appBarLayout = (AppBarLayout) this.findViewById(R.id.app_bar_layout);
        collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.colltoolbar_layout);

        // Makes the toolbar transparent so it shows over the collapsing header.
        mToolbar.setBackgroundColor(Color.TRANSPARENT);
        mToolbar.setNavigationIcon(R.drawable.icon_back_white_new); // 设置返回图标
        // Maps the scroll offset to three states. With a total scroll range of 300, offset 0 is
        // expanded, offset -300 is collapsed and offset -150 is intermediate. Only the collapsed
        // state with a known nearestLive shows the play item.
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // 完全展开
                if (verticalOffset == 0) {
                    if (collapseState != CollapsingToolbarLayoutState.EXPANDED) {
                        collapseState = CollapsingToolbarLayoutState.EXPANDED;
                        if (playMenuItem != null)
                            playMenuItem.setVisible(false);
                        if (nullMenuItem != null)
                            nullMenuItem.setVisible(true);
                    }
                } else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) { // 完全关闭
                    if (collapseState != CollapsingToolbarLayoutState.COLLAPSED) {
                        collapseState = CollapsingToolbarLayoutState.COLLAPSED;
                        if (nearestLive != null) {
                            if (playMenuItem != null)
                                playMenuItem.setVisible(true);

                            if (nullMenuItem != null)
                                nullMenuItem.setVisible(false);
                        } else {
                            if (nullMenuItem != null)
                                nullMenuItem.setVisible(true);
                        }
                    }
                } else {
                    if (collapseState != CollapsingToolbarLayoutState.INTERNEDIATE) {
                        collapseState = CollapsingToolbarLayoutState.INTERNEDIATE;
                    }
                }
            }
        });
    }

    /**
     * 绑定底部视图
     */
    private void bindBottomViews() {
        loadingView = (LoadingAnimView) findViewById(R.id.loading_anim_view);
        // 视图
        catalogLayout = (LinearLayout) findViewById(R.id.ll_course_catalog);
        nextLiveLayout = (LinearLayout) findViewById(R.id.ll_next_live);
        serviceView = (ServiceViewPagerView) findViewById(R.id.service_view);
        endDateView = (TextView) findViewById(R.id.tv_end_date);
        liveNameView = (TextView) findViewById(R.id.tv_live_name);
        liveTimeView = (TextView) findViewById(R.id.tv_live_time);
        lastLiveView = (TextView) findViewById(R.id.tv_last_live);
        lastLiveTextView = (TextView) findViewById(R.id.tv_last_live_text);
        goLiveButton = (LinearLayout) findViewById(R.id.btn_go_live);

        // These course types hide the catalog and keep the app bar collapsed and disabled. The
        // other types show the end date and wire the entry button to onClick.
        if (courseType == 1004 || courseType == 1003 || courseType == 1010) {
            catalogLayout.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(catalogLayout, View.GONE);
            appBarLayout.setExpanded(false);
            appBarLayout.setEnabled(false);
        } else {
            endDateView.setText(getString(R.string.course_time, validityTime));
            goLiveButton.setOnClickListener(this);
        }
    }

    /**
     * 加载数据
     */
    private void loadCourseData() {
        coursePresenter = new CoursePresenterImpl();
        coursePresenter.attachView(this);
        // Both requests need sharkModel, so a screen opened without it only gets the fragment's
        // data.
        if (sharkModel != null) {
            coursePresenter.loadLearningRecord(false, true, userProductId, productId, orderNo, 0);
            coursePresenter.loadSurvey(productId, orderNo);
        }
    }

    /**
     * 去看直播
     */
    private void startLivePlayback() {
        // Nothing happens until onResult has provided a nearest live session.
        if (nearestLive == null) {
            return;
        }
        liveId = nearestLive.getLiveId();
        liveGroupId = nearestLive.getLiveGroupId();
        if (liveFragment != null) {
            // Tells the fragment which session is being played before any check can stop the play.
            liveFragment.setPlayingState(liveId, liveGroupId);
        }

        // Sessions of lType 2 are refused with a toast before any network checks.
        if (nearestLive.getlType() == 2) {
            toast(getString(R.string.live_not_support));
            return;
        }

        if (!AppUtils.isNetworkAvailable()) {
            toast(getString(R.string.net_error));
            return;
        }

        // 运营商网络是否可以播放或者连接wifi了
        if (AppUtils.isWifiConnected() || !AppPreferences.isPlayFor2g3g4g()) {
            if (!AppPreferences.isNoWifiHintDisabled() && !AppUtils.isWifiConnected()) {
                String content = getString(R.string.no_wifi_play_hint);
                new NormalDialog.Builder().setMessage(content)
                        .setPositiveText(getString(R.string.dialog_yes))
                        .setNegativeText(getString(R.string.dialog_no))
                        .setPositiveClickListener(new View.OnClickListener() {
                            @Override
                            @Instrumented
                            public void onClick(View v) {
                                NBSActionInstrumentation.onClickEventEnter(v, this);
                                TrackEventHelper.trackOnClick(v);
                                VdsAgent.onClick(this, v);
                                // Records the consent before starting, so the live room receives
                                // it through playWithGK.
                                confirmedCellularPlay = true;
                                startLiveByStatus();
                                NBSActionInstrumentation.onClickEventExit();
                            }
                        }).setNegativeClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        NBSActionInstrumentation.onClickEventEnter(v, this);
                        TrackEventHelper.trackOnClick(v);
                        VdsAgent.onClick(this, v);
                        NBSActionInstrumentation.onClickEventExit();
                    }
                }).build(LiveCourseActivity.this).show();
                // Returns right after the dialog is shown, so playback waits for the positive
                // button and the negative button only closes the dialog.
                return;
            }
            startLiveByStatus();
            return;
        }
        startLiveByStatus();
    }

    private void startLiveByStatus() {
        // Statuses other than 1 and 2 do nothing here.
        int status = nearestLive.getStatus();
        if (status == 1) { // 直播未开始
            toast(getString(R.string.live_toast_not_start));
        } else if (status == 2) { // 直播进行中
            // Passes 1011 as the object type together with the session's ids and lType; the
            // presenter answers through playWithGK.
            presenter.requestPlay(nearestLive.getConsumerType(), nearestLive.getLiveId(), nearestLive.getLiveGroupId(), 1011,
                    nearestLive.getlType(), sharkModel);
        }
    }

    /**
     * Product fields are filled only when both sharkModel and nearestLive are set; otherwise the
     * record carries just the user id and userProductId.
     */
    public StudyRecord_Live buildStudyRecord() {
        StudyRecord_Live mStudyRecord = new StudyRecord_Live();
        mStudyRecord.setUserId(AppPreferences.getUserId());
        mStudyRecord.setUserProductId(userProductId);

        if (sharkModel != null && nearestLive != null) {
            mStudyRecord.productName = sharkModel.getName();
            mStudyRecord.startTime = nearestLive.getStartTime();
            mStudyRecord.endTime = nearestLive.getEndTime();
            mStudyRecord.liveGroupId = nearestLive.getLiveGroupId();
            mStudyRecord.productId = nearestLive.getProductId();
        }
        return mStudyRecord;
    }

    /**
     * 跳转直播间
     */
    @Override
    public void playWithGK(LiveParam param, int objectType, int userProductId, int courseType) {
        // Only provider type 3 opens the live room; any other value shows a toast and stops.
        int providerType = param.getObj().getProviderType();
        if (providerType != 3) {
            toast(getString(R.string.live_not_gk));
            return;
        }

        // The study record is built at launch time, so it reflects the current nearestLive.
        LiveRoomLauncher.startLiveRoom(this, buildStudyRecord(), param, userProductId,
                objectType, courseType, confirmedCellularPlay);

        // Stores the record after the launch, using this activity's orderNo and productId with the
        // userProductId passed in.
        LiveRoomLauncher.saveLiveRecord(userProductId, orderNo, productId);

    }

    /**
     * 点击事件
     */
    @Override
    @Instrumented
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        TrackEventHelper.trackOnClick(v);
        VdsAgent.onClick(this, v);
        // The three ids start playback the same way; only goLiveButton and nextLiveLayout are
        // given this listener in this class.
        switch (v.getId()) {
            case R.id.btn_go_live:
            case R.id.iv_go_live:
            case R.id.ll_next_live:
                startLivePlayback();
                break;
            default:
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        if (liveFragment != null) {
            // Refreshes the fragment whenever the user comes back to this screen, for example from
            // the live room.
            liveFragment.reloadLiveData();
        }
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            // Detaching first keeps late presenter results from reaching a destroyed view.
            presenter.detachView();
            presenter = null;
        }
        // Ends the separate live-room process when this screen is destroyed.
        AppUtils.killProcessByName("com.ixleria.android.cg:live");
    }

    /**
     * 直播课简介
     */
    @Override
    public void onResult(Message2 result) {
        switch (result.what) {
            case 100:
                // The loading animation is hidden even when the response turns out to be empty.
                loadingView.hideLoadingAnimView();

                LiveCourseResponse liveCourseResponse = (LiveCourseResponse) result.obj;
                // With a null response or an empty group list the method returns early, leaving
                // nearestLive and the service and live views unchanged.
                if (liveCourseResponse == null || liveCourseResponse.getObj() == null || liveCourseResponse.getObj().getLiveGroupList() == null
                        || liveCourseResponse.getObj().getLiveGroupList().size() == 0) {
                    return;
                }
                nearestLive = liveCourseResponse.getObj().getNearestLive();

                // 服务模块
                services = liveCourseResponse.getObj().getServices();
                // The service view needs every field set before its models are supplied. With no
                // services, both the view and its divider line are hidden.
                if (services != null && services.size() > 0) {
                    serviceView.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(serviceView, View.VISIBLE);
                    serviceView.setProductId(productId);
                    serviceView.setUserProductId(userProductId);
                    serviceView.setOrderNo(orderNo);
                    serviceView.setSharkModel(sharkModel);
                    serviceView.setSeasonId(seasonId);
                    serviceView.setTitle(title);
                    serviceView.setmValidityTime(validityTime);
                    serviceView.setCourseServiceModels(services);
                } else {
                    serviceView.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(serviceView, View.GONE);
                    View serviceLineView = findViewById(R.id.service_line);
                    serviceLineView.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(serviceLineView, View.GONE);
                }

                // These course types rely on the next-live row, and nested scrolling is turned off
                // to match the locked app bar.
                if (courseType == 1004 || courseType == 1003 || courseType == 1010) {
                    liveFragment.disableNestedScrolling(); // 禁止嵌套滑动
                    if (nearestLive == null) {
                        nextLiveLayout.setVisibility(View.GONE);
                        VdsAgent.onSetViewVisibility(nextLiveLayout, View.GONE);
                    } else {
                        nextLiveLayout.setVisibility(View.VISIBLE);
                        VdsAgent.onSetViewVisibility(nextLiveLayout, View.VISIBLE);
                        liveNameView.setText(nearestLive.getLiveName());
                        nextLiveLayout.setOnClickListener(this);
                        // The row only becomes clickable when a session exists, and it then routes
                        // through onClick.
                        liveTimeView.setText(DateUtils.formatNextLiveTime(nearestLive.getStartTime(), nearestLive.getEndTime()));
                    }

                } else {
                    // Without a nearest session the button is hidden and the replay text is shown.
                    // With one, the button is enabled only for status 2, which the existing
                    // comments mark as in progress.
                    if (nearestLive == null) {
                        goLiveButton.setVisibility(View.GONE);
                        VdsAgent.onSetViewVisibility(goLiveButton, View.GONE);
                        lastLiveView.setText(getString(R.string.live_replay));
                        lastLiveTextView.setText(getString(R.string.live_end));
                    } else {
                        goLiveButton.setVisibility(View.VISIBLE);
                        VdsAgent.onSetViewVisibility(goLiveButton, View.VISIBLE);
                        lastLiveTextView.setText(getString(R.string.live_last));
                        lastLiveView.setText(DateUtils.formatLastLiveTime(nearestLive.getStartTime(), nearestLive.getEndTime()));
                        goLiveButton.setEnabled(nearestLive.getStatus() == 2);
                    }
                }

                break;

            default:
                break;

        }
    }

    @Override
    public void toast(String msg) {
        getCommonPperation().showToast(msg);
    }


    /**
     * 调查问卷
     */
    @Override
    public void handleMessage(Message2 result) {

        switch (result.what) {
            case 10016:
                // The dialog is not shown while the activity is finishing.
                if (this.isFinishing()) {
                    return;
                }
                SurveyModel surveyModel = (SurveyModel) result.obj;
                DialogManger.showSurveyDialog(this, surveyModel);
                break;

            case 10024:
                // Result 10024 reloads the fragment, the same as returning to the screen.
                if (liveFragment != null) {
                    liveFragment.reloadLiveData();
                }
                break;

        }

    }

    @Override
    @Instrumented
    public boolean onMenuItemClick(MenuItem item) {
        NBSActionInstrumentation.onMenuItemClickEnter(item, this);
        VdsAgent.onMenuItemClick(this, item);
        // Only the play item starts playback; the placeholder item does nothing.
        if (item == playMenuItem) {
            startLivePlayback();
        }
        VdsAgent.handleClickResult(new Boolean(false));
        NBSActionInstrumentation.onMenuItemClickExit();
        // Returns false so the menu click is not consumed and normal handling continues.
        return false;
    }

    public void setAppBarExpanded(boolean isExpanded) {
        // The next-live row is hidden whenever the app bar state is set here; the false argument
        // applies the change without animation.
        if (appBarLayout != null) {
            nextLiveLayout.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(nextLiveLayout, View.GONE);
            appBarLayout.setExpanded(isExpanded, false);
        }
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_live_course1;
    }

    @Override
    protected boolean isBlackFont() {
        // False selects light status bar text, which suits the transparent toolbar and white back
        // icon.
        return false;
    }

    @Override
    protected boolean isSetToolBarHeight() {
        return false;
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();

    }

}
