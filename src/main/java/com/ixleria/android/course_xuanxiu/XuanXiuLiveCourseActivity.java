/*
 * Screen for one elective package: it hosts a live course fragment and lets the user start the
 * nearest live session. onCreate reads the intent extras, fills the title, attaches the live
 * presenter, adds a LiveCourseFragment built from the same extras and asks the course presenter
 * for learning records and a survey. Live data arriving in onResult sets nearestLive, which the
 * play menu item checks for type, network, confirmation and status before asking the live
 * presenter to play; playWithGK then opens the live room. Presenters are detached in onDestroy,
 * and several lifecycle overrides add NBS tracing.
 */
package com.ixleria.android.course_xuanxiu;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.ixleria.android.BaseActivity;
import com.ixleria.android.R;
import com.ixleria.android.callback.ResultCallback;
import com.ixleria.android.course.CoursePresenter2;
import com.ixleria.android.course.CoursePresenterImpl;
import com.ixleria.android.course.live.LiveCourseFragment;
import com.ixleria.android.course.live.LiveCoursePresenter;
import com.ixleria.android.course.live.LiveCoursePresenterImpl;
import com.ixleria.android.course.live.LiveView2;
import com.ixleria.android.course.live.model.LiveCourseResponse;
import com.ixleria.android.course.live.model.LiveParam;
import com.ixleria.android.event.Message2;
import com.ixleria.android.model.NearestLiveModel;
import com.ixleria.android.model.SharkModel;
import com.ixleria.android.model.StudyRecord_Live;
import com.ixleria.android.model.SurveyModel;
import com.ixleria.android.ui.DialogManger;
import com.ixleria.android.ui.dialog.NormalDialog;
import com.ixleria.android.utils.AppPreferences;
import com.ixleria.android.utils.AppUtils;
import com.ixleria.android.utils.LiveRoomLauncher;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

/**
 * 描述：选修包课程页
 */
@NBSInstrumented
public class XuanXiuLiveCourseActivity extends BaseActivity implements MenuItem.OnMenuItemClickListener, ResultCallback, LiveView2 {

    private int liveId;
    private int liveGroupId;
    private int courseType;
    private long productId;
    private long userProductId;
    private int seasonId;

    private MenuItem playMenuItem;
    private SharkModel sharkModel;
    private NearestLiveModel nearestLive;
    private CoursePresenter2 courseListPresenter;
    private LiveCoursePresenter livePresenter;

    private LiveCourseFragment liveCourseFragment;
    private String title;
    private String validityTime;
    private TextView titleView;
    private String orderNo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);

        // getExtras() must not be null here. sharkModel is optional and decides whether
        // loadCourseData sends the record and survey requests.
        sharkModel = (SharkModel) getIntent().getExtras().getSerializable("sharkModel");
        readIntentExtras();

        // Runs after readIntentExtras because it shows the title read there.
        initViews();

        // 初始化直播
        livePresenter = new LiveCoursePresenterImpl();
        livePresenter.attachView(this);

        // The fragment gets the same extras bundle as the activity, and replace swaps out anything
        // already in the container.
        liveCourseFragment = LiveCourseFragment.newInstance(getIntent().getExtras());
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.framelayout, liveCourseFragment).commit();


        loadCourseData();
        NBSAppInstrumentation.activityCreateEndIns();
    }


    private void initViews() {
        titleView = (TextView) findViewById(R.id.tv_xuanxiu_title);
        titleView.setText(title);
        findViewById(R.id.iv_back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_course_home, menu);
        // onMenuItemClick compares clicked items with this reference by identity.
        playMenuItem = menu.findItem(R.id.action_play);
        playMenuItem.setOnMenuItemClickListener(this);
        return true;
    }

    private void readIntentExtras() {
        Bundle intent = getIntent().getExtras();
        // course_type has no default, so a missing key gives 0. validity_time and orderNo default
        // to the string 0, and the ids default to 0.
        courseType = intent.getInt("course_type");
        title = intent.getString("title", "");
        validityTime = intent.getString("validity_time", "0");
        productId = intent.getLong("product_id", 0);
        userProductId = intent.getLong("user_product_id", 0);
        orderNo = intent.getString("orderNo", "0");
        seasonId = intent.getInt("seasonId", 0);
    }


    /**
     * Set once the user accepts mobile-data playback in the dialog and never reset. Every later
     * play from this activity therefore passes true to the live room.
     */
    private boolean cellularConfirmed;

    private void loadCourseData() {
        courseListPresenter = new CoursePresenterImpl();
        courseListPresenter.attachView(this);
        // The presenter is attached either way, but the record and survey requests run only when a
        // sharkModel was passed.
        if (sharkModel != null) {
            //获取学习记录
            courseListPresenter.loadLearningRecord(false, true, userProductId, productId, orderNo, 0);
            courseListPresenter.loadSurvey(productId, orderNo);
        }
    }


    private void playLive() {
        // Does nothing until onResult has supplied a nearest live.
        if (nearestLive == null)
            return;
        liveId = nearestLive.getLiveId();
        liveGroupId = nearestLive.getLiveGroupId();
        // The fragment is marked as playing this live before the checks below run, so it stays
        // marked even when playback is then refused.
        if (liveCourseFragment != null) {
            liveCourseFragment.setPlayingState(liveId, liveGroupId);
        }
        // A live with lType 2 is refused with the not-supported toast, before any network check.
        if (nearestLive.getlType() == 2) {
            toast(getString(R.string.live_not_support));
            return;
        }

        if (!AppUtils.isNetworkAvailable()) {
            toast(getString(R.string.net_error));
            return;
        }

        // Off wifi with the free-data flag set, play starts without asking. Otherwise, wifi or the
        // mobile-data preference allows play, and the confirmation dialog appears only when
        // neither holds. Example: on a mobile network, with the free flag false and the preference
        // false, the dialog is shown.
        if (!AppUtils.isWifiActive() && AppPreferences.isLiantongFree()) {
            playIfStarted();
        } else if (AppPreferences.isPlayFor2g3g4g() || AppUtils.isWifiActive()) {
            playIfStarted();
        } else {
            String playForHint = getString(R.string.no_wifi_play_hint);
            new NormalDialog.Builder()
                    .setMessage(playForHint)
                    .setPositiveText(getString(R.string.dialog_yes))
                    .setNegativeText(getString(R.string.dialog_no))
                    .setPositiveClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            cellularConfirmed = true;
                            playIfStarted();
                        }
                    })
                    .setNegativeClickListener(new View.OnClickListener() {
                        // Declining changes no state here, so the next play attempt asks again.
                        @Override
                        public void onClick(View v) {

                        }
                    })
                    .build(this).show();
        }
    }

    private void playIfStarted() {
        int status = nearestLive.getStatus();
        // Status 1 shows the not-started toast and status 2 requests play parameters. Any other
        // status does nothing.
        if (status == 1) {
            toast(getString(R.string.live_toast_not_start));
        } else if (status == 2) {

            livePresenter.requestPlay(nearestLive.getConsumerType(), nearestLive.getLiveId(), nearestLive.getLiveGroupId(), 1011, nearestLive.getlType(), sharkModel);

        }
    }

    /**
     * 创建录播或者直播的学习记录临时对象
     */
    public StudyRecord_Live buildStudyRecord() {
        StudyRecord_Live record_live = new StudyRecord_Live();
        record_live.setUserId(AppPreferences.getUserId());
        record_live.setUserProductId(userProductId);
        // The user and user product are always set. The product name, times, group and product id
        // are filled only when both sharkModel and nearestLive are present.
        if (sharkModel != null && nearestLive != null) {
            record_live.productName = sharkModel.getName();
            record_live.startTime = nearestLive.getStartTime();
            record_live.endTime = nearestLive.getEndTime();
            record_live.liveGroupId = nearestLive.getLiveGroupId();
            record_live.productId = nearestLive.getProductId();
        }
        return record_live;
    }

    @Override
    public void playWithGK(LiveParam result, int liveId, int liveGroupId, int seasonId) {
        // Only provider type 3 opens the live room; any other type gets a toast. The seasonId
        // passed on is this argument, which shadows the field read from the intent.
        if (result.getObj().getProviderType() != 3) {
            toast(getString(R.string.live_not_gk));
            return;
        }
        LiveRoomLauncher.startLiveRoom(this, buildStudyRecord(), result, liveGroupId, liveId, seasonId, cellularConfirmed);
        // The live record is saved after the room is started, using the group, order number and
        // product id.
        LiveRoomLauncher.saveLiveRecord(liveGroupId, orderNo, productId);
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        // The fragment reloads its live data each time the activity returns from the stopped
        // state.
        if (liveCourseFragment != null) {
            liveCourseFragment.reloadLiveData();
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

        // Both presenters are detached and their references cleared. The process with this fixed
        // name is then killed through AppUtils.
        if (livePresenter != null) {
            livePresenter.detachView();
            livePresenter = null;
        }
        if (courseListPresenter != null) {
            courseListPresenter.detachView();
            courseListPresenter = null;
        }
        AppUtils.killProcessByName("com.ixleria.android.cg:live");
    }

    @Override
    public void onResult(Message2 msg) {
        // Only what 100 is handled. A missing or empty live group list leaves nearestLive as it
        // was, possibly null, so the play item does nothing.
        if (msg.what == 100) {
            LiveCourseResponse response = (LiveCourseResponse) msg.obj;
            if (response != null && response.getObj() != null && response.getObj().getLiveGroupList() != null && response.getObj().getLiveGroupList().size() != 0) {
                nearestLive = response.getObj().getNearestLive();
                // For course types 1004, 1003 and 1010, the fragment's nested scrolling is turned
                // off.
                if (courseType == 1004 || courseType == 1003 || courseType == 1010) {
                    liveCourseFragment.disableNestedScrolling();
                }
            }
        }
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void toast(String msg) {
        getCommonPperation().showToast(msg);
    }

    @Override
    public void handleMessage(Message2 msg) {
        switch (msg.what) {
            case 10016:
                // No survey dialog is shown when the activity is already finishing.
                if (isFinishing()) return;
                DialogManger.showSurveyDialog(this, (SurveyModel) msg.obj);
                break;

            case 10024:
                if (liveCourseFragment != null)
                    liveCourseFragment.reloadLiveData();
                break;
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        if (item == playMenuItem) {
            playLive();
        }
        // Returning false leaves the click unconsumed, so normal menu handling can also receive
        // it.
        return false;
    }

    @Override
    protected boolean isSetToolBarHeight() {
        return false;
    }

    @Override
    protected int getContentViewLayoutID() {
        // This layout must contain framelayout, tv_xuanxiu_title and iv_back_btn, which onCreate
        // and initViews look up.
        return R.layout.activity_xuanxiu_live_course;
    }

    @Override
    protected boolean isBlackFont() {
        return false;
    }

    //--------NBS插桩------------
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // This override and the start and stop overrides below report to NBS tracing and otherwise
        // keep the default behaviour.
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
    //---------end-------------------
}
