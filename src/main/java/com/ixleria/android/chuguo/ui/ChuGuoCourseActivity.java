/*
 * Shows a product's course screen with up to three tabs: the course, live and VIP service
 * fragments. initExtras finds or creates the fragments, and initData attaches two presenters, then
 * requests the course (unless an entrance test must come first) and the coach detail. The results
 * come back through handleMessage. Message 10002 stores the course response, writes a
 * last-learning row, feeds the course fragment, orders the tabs and may attach the VIP tab.
 * onRestart reloads everything, but its isRestarted flag stops later responses from rebuilding the
 * tabs. RxBus messages trigger a reload or patch service attachments, and the last-learning
 * banner, filled from local stores, opens the matching module when tapped.
 */
package com.ixleria.android.chuguo.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ixleria.android.R;
import com.ixleria.android.chuguo.ChuGuoPresenter;
import com.ixleria.android.chuguo.ChuGuoPresenterImpl;
import com.ixleria.android.chuguo.course.ChuGuoNodeStore;
import com.ixleria.android.chuguo.model.ChuGuoCourseResponse;
import com.ixleria.android.chuguo.vipcoach.VipCoachCoursePresenter;
import com.ixleria.android.chuguo.vipcoach.VipCoachPresenter;
import com.ixleria.android.chuguo.vipcoach.VipServiceFragment;
import com.ixleria.android.course.base.BaseGeneralCourseActivity;
import com.ixleria.android.course.live.LiveCourseFragment;
import com.ixleria.android.course.ui.collapsingserviceview.CollapsingServiceView;
import com.ixleria.android.event.Message2;
import com.ixleria.android.model.CourseServiceModel;
import com.ixleria.android.model.LastLearning;
import com.ixleria.android.model.PendingCoachResponse;
import com.ixleria.android.model.StudyRecord;
import com.ixleria.android.model.StudyRecordDataSource;
import com.ixleria.android.model.SurveyModel;
import com.ixleria.android.model.VipServiceResponse;
import com.ixleria.android.model.entry.ChuGuoModule;
import com.ixleria.android.model.entry.ChuGuoNode;
import com.ixleria.android.ui.DialogManger;
import com.ixleria.android.ui.dialog.NormalDialog;
import com.ixleria.android.utils.AppPreferences;
import com.ixleria.android.utils.AppUtils;
import com.ixleria.android.utils.rx.RxBus;
import com.ixleria.android.webview.WebViewActivity;
import com.ixleria.downLoad.IxleriaDownLoadProductType;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.tencent.mars.xlog.TrackEventHelper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

/**
 * 课程界面
 */
@NBSInstrumented
public class ChuGuoCourseActivity extends BaseGeneralCourseActivity {

    /**
     * Loads the course and recommendations and marks recommendations read. Created in initData and
     * detached in onDestroy; it is separate from the inherited coursePresenter, which only
     * onRestart uses here, to reload the learning record.
     */
    private ChuGuoPresenter coursePresenter2;
    private ChuGuoCourseFragment courseFragment;
    private LiveCourseFragment liveFragment;
    private VipServiceFragment vipServiceFragment;
    /**
     * Both flags are overwritten from each usable course response; isIntimateThroughTrain decides
     * whether the VIP service tab is shown and attached.
     */
    private boolean isIntimateSimpleType = false, isIntimateThroughTrain = false;
    /**
     * Filled from the server response, then replaced by the local last-learning record when that
     * record has nonzero ids; a zero here hides the last-learning banner.
     */
    private long lastModuleId;
    private long lastNodeId;
    /**
     * Null until a 10002 message arrives; the bus handler, initToolbar, subscribeEvents, onClick
     * and initPresenters all read whatever response came last.
     */
    private ChuGuoCourseResponse courseResponse;
    /**
     * Kept so bindServiceView can later create the VIP fragment with the same saved state used in
     * initExtras.
     */
    private Bundle savedBundle;
    private VipCoachPresenter vipPresenter;
    /**
     * Set by the coach tap in the collapsing service view and consumed once in onRestart to reload
     * the learning record.
     */
    private boolean isCoachClicked = false;
    /**
     * Once set it is never cleared, so selectTab and the tab part of message 10002 only act before
     * the first restart.
     */
    private boolean isRestarted = false;//跟tab相关的操作，倘若onRestart再走重复调用

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        // With admission required, the entrance test opens for result with request code 102, and
        // initData skips the course load; onActivityResult resumes it.
        if (needAdmission) {
            getCommonPperation().openPageForResultWithExtras(EntranceTestActivity.class, 102, getIntent().getExtras());
        }
        subscribeMessages();
        // Uses the same live type value that getLiveType returns.
        serviceView.setLiveType(1003);
        // Only the collapsing variant exposes a coach listener, so with any other service view
        // isCoachClicked stays false.
        if (serviceView instanceof CollapsingServiceView) {
            ((CollapsingServiceView) serviceView).setOnCoachClickListener(new CollapsingServiceView.OnCoachClickListener() {
                @Override
                public void onCoachClick() {
                    isCoachClicked = true;
                }
            });
        }
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        // Set before the reload so that the 10002 message it triggers leaves the existing tabs
        // alone.
        isRestarted = true;
        // Refreshes the banner from the local last-learning record before the server reload
        // returns.
        showWeChatMiniTip();
        coursePresenter2.loadCourse(AppPreferences.getUserId(), userProductId, productId, orderNo, true);
        vipPresenter.requestCoachDetail(orderNo, productId);
        // The learning record is reloaded only after a coach tap, and the flag is reset so plain
        // restarts skip it.
        if (isCoachClicked) {
            coursePresenter.loadLearningRecord(isXuanXiu, true, userProductId, productId, orderNo, extraId);
            isCoachClicked = false;
        }
        if (liveFragment != null) liveFragment.reloadLiveData();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Guards against the presenters not having been created by initData.
        if (coursePresenter2 != null) coursePresenter2.detachView();
        if (vipPresenter != null) vipPresenter.detachView();
    }

    /**
     * Fragment管理
     */
    @Override
    protected void initExtras(Bundle savedInstanceState) {
        savedBundle = savedInstanceState;
        // Fragments are looked up by their class simple name, so instances the fragment manager
        // already holds are reused rather than created twice.
        if (getSupportFragmentManager() != null) {
            courseFragment = (ChuGuoCourseFragment) getSupportFragmentManager().findFragmentByTag(ChuGuoCourseFragment.class.getSimpleName());
            liveFragment = (LiveCourseFragment) getSupportFragmentManager().findFragmentByTag(LiveCourseFragment.class.getSimpleName());
            vipServiceFragment = (VipServiceFragment) getSupportFragmentManager().findFragmentByTag(VipServiceFragment.class.getSimpleName());
        }
        if (courseFragment == null) {
            courseFragment = ChuGuoCourseFragment.newInstance(savedInstanceState);
        }
        if (liveFragment == null) {
            liveFragment = LiveCourseFragment.newInstance(savedInstanceState);
        }
        if (vipServiceFragment == null) {
            vipServiceFragment = VipServiceFragment.newInstance(savedBundle);
        }
        // This first list has course, live and VIP in that order; showFragments clears and
        // rebuilds it once a response says which tab leads and whether VIP applies.
        fragments.add(courseFragment);
        fragments.add(liveFragment);
        fragments.add(vipServiceFragment);
    }

    /**
     * 重写--数据加载
     */
    @Override
    protected void initData() {
        // Both presenters must exist before onRestart, the retry click and the bus handler run,
        // since those call them without null checks.
        coursePresenter2 = new ChuGuoPresenterImpl();
        coursePresenter2.attachView(this);
        vipPresenter = new VipCoachCoursePresenter();
        vipPresenter.attachView(this);
        // The course load waits for the entrance test result, but the coach detail is requested
        // either way.
        if (!needAdmission) {
            loadingView.showLoadingAnimView();
            coursePresenter2.loadCourse(AppPreferences.getUserId(), userProductId, productId, orderNo, true);
        }
        vipPresenter.requestCoachDetail(orderNo, productId);
    }

    /**
     * 重写--数据展示
     */
    @Override
    protected Fragment getFirstFragment() {
        return courseFragment;
    }

    @Override
    protected Fragment getSecondFragment() {
        return liveFragment;
    }

    /**
     * Index 1 puts the live fragment first; every other index, 2 included, puts the course
     * fragment first. Null fragments are skipped, and the VIP fragment goes last only when
     * isIntimate is true. Example: index 1 with isIntimate true gives live, course, VIP.
     */
    private void showFragments(int defaultTabIndex, boolean isIntimate) {
        fragments.clear();
        if (defaultTabIndex == 1) {
            if (getSecondFragment() != null) fragments.add(getSecondFragment());
            if (getFirstFragment() != null) fragments.add(getFirstFragment());
        } else if (defaultTabIndex == 2) {
            if (getFirstFragment() != null) fragments.add(getFirstFragment());
            if (getSecondFragment() != null) fragments.add(getSecondFragment());
        } else {
            if (getFirstFragment() != null) fragments.add(getFirstFragment());
            if (getSecondFragment() != null) fragments.add(getSecondFragment());
        }
        if (isIntimate) fragments.add(vipServiceFragment);
        pagerAdapter.setFragments(fragments);
    }

    protected void selectTab(int defaultTabIndex, boolean isIntimate) {
        // Skipped after a restart so the user's tab layout is not reset by the reload.
        if (isRestarted) return;
        categoryTitleBar.refreshTitleByLiveTaped(defaultTabIndex);
        showFragments(defaultTabIndex, isIntimate);
    }

    @Override
    public int getCourseType() {
        return IxleriaDownLoadProductType.CHUGUO.value;
    }

    @Override
    public void handleMessage(Message2 message) {
        super.handleMessage(message);
        switch (message.what) {
            //课程数据返回
            case 10002: {
                // Loading is hidden and the title set even when the response is unusable.
                hideLoading();
                collapsingToolbar.setTitle(sharkModel.getName());
                toolbarTitle = sharkModel.getName();
                courseResponse = (ChuGuoCourseResponse) message.obj;
                // A missing response, object or module list ends handling here, leaving the flags,
                // tabs and banner as they were.
                if (courseResponse == null || courseResponse.getObj() == null || courseResponse.getObj().getModules() == null) {
                    break;
                }
                isIntimateSimpleType = courseResponse.getObj().isIntimateSimpleType();
                isIntimateThroughTrain = courseResponse.getObj().isIntimateThroughTrain();
                // When isServerCallBack is false the screen is still filled, but the loading
                // animation, the service tip and the recommendation load wait for a response where
                // it is true.
                if (courseResponse.isServerCallBack) loadingView.hideLoadingAnimView();
                // The service container shows only when at least one service is present.
                setServiceContainerVisible(courseResponse.getObj().getServices() != null && courseResponse.getObj().getServices().size() > 0);
                if (!TextUtils.isEmpty(courseResponse.getObj().getEndDateString())) {
                    courseEndTimeView.setText(String.format(getString(R.string.course_time), courseResponse.getObj().getEndDateString()));
                }
                serviceView.refushServiceData(courseResponse.getObj().getServices(), courseResponse.getObj().getLeafNodeUrlDefs());
                if (courseResponse.isServerCallBack) showServiceTip(courseResponse);
                //逻辑判断,获取上次播放的模块和小节
                lastNodeId = courseResponse.getObj().getLastNodeId();
                lastModuleId = courseResponse.getObj().getLastModuleId();
                // Only when online: each module whose module id equals lastModuleId gets a
                // LastLearning row keyed by that module's course id and stamped with the
                // response's update time.
                if (AppUtils.isNetworkAvailable()) {
                    for (ChuGuoModule module : courseResponse.getObj().getModules()) {
                        if (module.getModuleId() == lastModuleId) {
                            LastLearning lastLearning = new LastLearning(AppPreferences.getUserId(), courseResponse.getObj().getUserProductId(), module.getCourseId(), lastModuleId, lastNodeId);
                            lastLearning.setTimeStamp(courseResponse.getObj().getUpdateTime());
                            lastLearning.setIsChuGuo(true);
                            lastLearning.insert();
                        }
                    }
                }
                // Reads the stored record back, so nonzero local ids can replace the server ids
                // just set.
                showWeChatMiniTip();
                defaultTabIndex = courseResponse.getObj().getIsLiveTaped();//默认显示哪个tab
                categoryTitleBar.showLivingTag(courseResponse.getObj().isShowLivingIcon(), defaultTabIndex);
                // hasDefaultTab decides below between showing the title bar and collapsing to the
                // course tab alone.
                hasDefaultTab = courseResponse.getObj().isHasLiveCourses();//是否展示直播等tab
                if (courseFragment != null) {//子界面的传输
                    courseFragment.setUserProductId(lastModuleId);
                    courseFragment.setLastNodeId(lastNodeId);
                    courseFragment.onCourseLoaded(courseResponse);
                }
                if (courseResponse.isServerCallBack) initToolbar();
                if (isRestarted) return;//第二次进来平滑处理  ---- 影响tab，属于本界面静态逻辑
                selectTab(defaultTabIndex, isIntimateThroughTrain);
                if (hasDefaultTab) {
                    categoryTitleBar.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(categoryTitleBar, View.VISIBLE);
                    // The calendar entry selects its default tab once, and only on a server
                    // response; clearing the flag keeps later responses from moving the user.
                    if (isFromCalendar && courseResponse.isServerCallBack) {
                        selectDefaultTab();
                        isFromCalendar = false;
                    }
                } else {
                    // Without a live tab, the course tab is selected, the live content hidden and
                    // the title bar removed.
                    refreshTabs(2);//课程tab
                    liveFragment.setContentVisible(false);
                    categoryTitleBar.showCategory2(false);
                    categoryTitleBar.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(categoryTitleBar, View.GONE);
                }
                // Runs after selectTab so the VIP tab is appended to the rebuilt list rather than
                // lost in it.
                bindServiceView();
                break;
            }
            case 70026: {
                // The failure view with a retry appears only when no modules have ever been
                // loaded; with content already shown the failure just ends the loading animation.
                if (courseResponse == null || courseResponse.getObj() == null || courseResponse.getObj().getModules() == null
                        || courseResponse.getObj().getModules().size() == 0) {
                    loadingView.showLoadFailView(new View.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(View v) {
                            NBSActionInstrumentation.onClickEventEnter(v, this);
                            TrackEventHelper.trackOnClick(v);
                            VdsAgent.onClick(this, v);
                            // Retry shows the animation again and repeats the same course request
                            // as initData.
                            loadingView.showLoadingAnimView();
                            coursePresenter2.loadCourse(AppPreferences.getUserId(), userProductId, productId, orderNo, true);
                            NBSActionInstrumentation.onClickEventExit();
                        }
                    });
                } else {
                    loadingView.hideLoadingAnimView();
                }
                break;
            }
            case 70031: {
                if (vipServiceFragment == null) break;
                VipServiceResponse response = (VipServiceResponse) message.obj;
                if (response == null) break;
                break;
            }
            case 10016: {
                // No survey dialog once the activity is finishing.
                if (isFinishing()) break;
                SurveyModel model = (SurveyModel) message.obj;
                DialogManger.showSurveyDialog(this, model);
                break;
            }
            case 10087: {
                PendingCoachResponse response = (PendingCoachResponse) message.obj;
                // The red point shows only when pending is exactly 1; any other value, or no
                // object, clears it.
                if (response.getObj() != null && response.getObj().getPending() == 1)
                    categoryTitleBar.showRedPoint(true);
                else categoryTitleBar.showRedPoint(false);
                break;
            }

            case 3: {
                // The recommendation text comes from obj and its id from arg1; tapping the
                // positive button passes that id to updateRecommend.
                final String recommendMsg = (String) message.obj;
                final String id = (String) message.arg1;
                new NormalDialog.Builder()
                        .setMode(NormalDialog.POSITIVE)
                        .setMessage(getString(R.string.push_recommend_head) + "\n" + recommendMsg)
                        .setPositiveText(getString(R.string.video_know))
                        .setMessageGravity(Gravity.START)
                        .setPositiveClickListener(new View.OnClickListener() {
                            @Override
                            @Instrumented
                            public void onClick(View v) {
                                NBSActionInstrumentation.onClickEventEnter(v, this);
                                TrackEventHelper.trackOnClick(v);
                                VdsAgent.onClick(this, v);
                                coursePresenter2.updateRecommend(id);
                                NBSActionInstrumentation.onClickEventExit();
                            }
                        })
                        .build(ChuGuoCourseActivity.this)
                        .show();
                break;
            }
        }
    }

    /**
     * Does nothing unless isIntimateThroughTrain is set. Otherwise it finds or creates the VIP
     * fragment, shows the title bar with its third category and appends the fragment only when the
     * list lacks it, so repeated responses add it once.
     */
    private void bindServiceView() {
        if (isIntimateThroughTrain == false) return;
        if (getSupportFragmentManager() != null) {
            vipServiceFragment = (VipServiceFragment) getSupportFragmentManager().findFragmentByTag(VipServiceFragment.class.getSimpleName());
        }
        if (vipServiceFragment == null) {
            vipServiceFragment = VipServiceFragment.newInstance(savedBundle);
        }
        categoryTitleBar.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(categoryTitleBar, View.VISIBLE);
        categoryTitleBar.showCategory3();
        if (fragments.contains(vipServiceFragment)) return;//延迟绑定
        fragments.add(vipServiceFragment);
        pagerAdapter.setFragments(fragments);
    }

    /**
     * Shows at most one tip. The first pass takes supported type-16 services whose attachments ask
     * for a tip and opens the mini-program dialog. Only if none matches does the second pass look
     * at type-3 services, without the support check, and show the QQ group tip. Services with null
     * attachments are skipped in both passes.
     */
    private void showServiceTip(ChuGuoCourseResponse courseResponse) {
        if (courseResponse.getObj().getServices() == null) return;
        for (CourseServiceModel serviceModel : courseResponse.getObj().getServices()) {
            if (serviceModel.isSupport() && serviceModel.getType() == 16) {
                if (serviceModel.getAttachments() == null) continue;
                if (serviceModel.getAttachments().isTip()) {
                    showWeChatMiniProgramDialog(serviceModel.getAttachments().getCustomName(), serviceModel.getAttachments().getNumber(), serviceModel.getAttachments().getQrCodeImg(), serviceModel.getAttachments().getRemark());
                    return;
                }
            }
        }
        for (CourseServiceModel serviceModel : courseResponse.getObj().getServices()) {
            if (serviceModel.getType() == 3) {
                if (serviceModel.getAttachments() == null) continue;
                if (serviceModel.getAttachments().isTip()) {
                    showQqGroupTip(serviceModel.getAttachments().getAndroidKey(), serviceModel.getAttachments().getRemark());
                    return;
                }
            }
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        TrackEventHelper.trackOnClick(v);
        VdsAgent.onClick(this, v);
        super.onClick(v);
        // The confirm button opens the response's wap URL in a web view under the current title.
        if (v.getId() == R.id.btnConfim) {
            Bundle bundle = new Bundle();
            bundle.putString("intent_key_url", courseResponse.getObj().getWapUrl());
            bundle.putString("intent_key_title", title);
            getCommonPperation().openPageWithExtras(WebViewActivity.class, bundle);
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 102 is the entrance test started in onCreate. No result data finishes the
        // activity, a false needAdmission extra finishes it too, and only a true value shows
        // loading and starts the course load.
        if (102 == requestCode) {
            if (data == null) {
                finish();
                return;
            }
            boolean isFinish = data.getBooleanExtra("needAdmission", false);
            if (!isFinish) finish();
            else {
                showLoading();
                coursePresenter2.loadCourse(AppPreferences.getUserId(), userProductId, productId, orderNo, true);
            }
        }
    }

    private void initToolbar() {
        if (courseResponse == null || courseResponse.getObj() == null || courseResponse.getObj().getModules() == null) {
            return;
        }
        // The recommendation request receives the comma-joined course ids built below.
        coursePresenter2.loadRecommend(subscribeEvents());
    }

    private String subscribeEvents() {
        // Returns an empty string when the response or its modules are missing.
        if (courseResponse == null || courseResponse.getObj() == null || courseResponse.getObj().getModules() == null) {
            return "";
        }
        // Appends every module's course id followed by a comma and then drops the final comma;
        // course ids 11 and 12 give "11,12". An empty module list leaves the builder empty and
        // returns "", and repeated course ids are kept.
        StringBuilder stringBuilder = new StringBuilder();
        for (ChuGuoModule model : courseResponse.getObj().getModules()) {
            stringBuilder.append(model.getCourseId());
            stringBuilder.append(",");
        }
        if (stringBuilder.length() == 0) return "";
        return stringBuilder.toString().substring(0, stringBuilder.toString().length() - 1);
    }

    /**
     * 代码入口，最近学习
     */
    public void initPresenters() {
        // Picks the first module whose module id or course id equals lastModuleId, because
        // showWeChatMiniTip may have stored a course id there. Example: modules with ids 5 and 7,
        // the second having course id 9, and lastModuleId 9 give position 1. With no match nothing
        // is opened.
        int defaultPosition = -1;
        for (int i = 0; i < courseResponse.getObj().getModules().size(); i++) {
            if (courseResponse.getObj().getModules().get(i).getModuleId() == lastModuleId || courseResponse.getObj().getModules().get(i).getCourseId() == lastModuleId) {
                defaultPosition = i;
                break;
            }
        }
        if (defaultPosition < 0) return;
        // A null view is passed because only the position is needed to open the module.
        courseFragment.onItemClick(null, defaultPosition);
    }

    @Override
    protected int getLiveType() {
        return 1003;
    }

    private void showWeChatMiniTip() {
        // Looks up the stored record for this user and product. Its ids replace the server ids
        // only when both the node id and the course id are nonzero, so an empty record keeps the
        // server values.
        LastLearning queryLastLearning = new LastLearning(AppPreferences.getUserId(), userProductId);
        LastLearning lastLearning = queryLastLearning.queryByUserProductId();
        if (lastLearning.getNodeId() != 0 && lastLearning.getCourseId() != 0) {
            lastNodeId = lastLearning.getNodeId();
            lastModuleId = lastLearning.getCourseId();
        }
        showLastLearning(lastLearning);
    }

    private void showLastLearning(LastLearning lastLearning) {
        // The banner hides when either id is zero or when the node is not found in the local node
        // store.
        if (lastNodeId == 0 || lastModuleId == 0) {
            lastLearningLayout.hideLastLearningLayout();
            return;
        }
        ChuGuoNodeStore courseNodeStore = new ChuGuoNodeStore(AppPreferences.getUserId(), userProductId);
        ChuGuoNode node = courseNodeStore.findNodeByLessonId(AppPreferences.getUserId(), userProductId, lastModuleId, lastNodeId);
        if (node == null) {
            lastLearningLayout.hideLastLearningLayout();
            return;
        }
        // Keeps the course fragment's highlighted node in step with the banner.
        if (courseFragment != null) courseFragment.setLastNodeId(lastNodeId);

        ((TextView) findViewById(R.id.tv_last_learning_course_name)).setText(node.getName());
        StudyRecordDataSource studyRecordDataSource = new StudyRecordDataSource();
        // Progress comes from the local study record for that exact node.
        StudyRecord studyRecord = studyRecordDataSource.queryStudyRecord(node.getUserId(), node.getUserProductId(), node.getCourseId(), node.getNodeId());
        lastLearningLayout.setProgressData(lastLearning, studyRecord.getProcess());
        // Whether the filled banner actually shows is left to canShowLastLearning.
        setLastLearningVisible(canShowLastLearning());
        // Registered on every refresh; each call replaces the previous listener, and a tap opens
        // the last module through initPresenters.
        findViewById(R.id.layout_rencent_view).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                TrackEventHelper.trackOnClick(v);
                VdsAgent.onClick(this, v);
                initPresenters();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    /**
     * Listens on RxBus for Message objects on the main thread and registers both the subscription
     * and the disposable from doOnSubscribe through addSubscrebe.
     */
    private void subscribeMessages() {
        try {
            addSubscrebe(RxBus.getInstance().observe(Message.class)
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe(new Consumer<Disposable>() {
                        @Override
                        public void accept(@NonNull Disposable disposable) throws Exception {
                            addSubscrebe(disposable);
                        }
                    })
                    .subscribe(new Consumer<Message>() {
                        @Override
                        public void accept(@NonNull Message message) throws Exception {
                            switch (message.what) {
                                // Message 1007 repeats the course load.
                                case 1007: {
                                    coursePresenter2.loadCourse(AppPreferences.getUserId(), userProductId, productId, orderNo, true);
                                    break;
                                }
                                // Message 1033 needs both a data bundle and a loaded service list.
                                case 1033: {
                                    if (message.getData() == null)
                                        break;
                                    Bundle bundle = message.getData();
                                    if (courseResponse == null || courseResponse.getObj() == null || courseResponse.getObj().getServices() == null)
                                        break;
                                    // Only the first type-21 service is patched. Its attachments
                                    // take the schedule times and exam flag from the bundle, which
                                    // default to empty strings and 0; null attachments end the
                                    // loop with nothing changed.
                                    for (CourseServiceModel serviceModel : courseResponse.getObj().getServices()) {
                                        if (serviceModel.getType() == 21) {
                                            if (serviceModel.getAttachments() == null) break;
                                            serviceModel.getAttachments().setScheduleEndTime(bundle.getString("scheduleEndTime", ""));
                                            serviceModel.getAttachments().setScheduleStartTime(bundle.getString("scheduleStartTime", ""));
                                            serviceModel.getAttachments().setExamDown(bundle.getInt("examDown", 0));
                                            break;
                                        }
                                    }
                                    break;
                                }
                            }
                        }
                    }));
        } catch (Exception e) {
            // A failure while subscribing is only printed, and the screen then runs without bus
            // updates.
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, this.getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    /**
     * This and the nearby lifecycle and key overrides only wrap the superclass calls with
     * monitoring hooks.
     */
    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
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
