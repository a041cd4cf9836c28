/*
 * Shows a course screen with an all-course tab and a live-course tab, and fills it from the course
 * data fetched by a GeneralCoursePresenter. When handleMessage receives what 10002, the response
 * drives the toolbar title, study plan, services, tabs, end date and saved last-learning record.
 * It may also open the course selection page and the quiz dialogs. refreshLastLearning merges the
 * stored LastLearning record with the response and the node manager into a resume entry that opens
 * GeneralCourseNodeActivity. On create, a guide overlay may be laid over the screen, positioned
 * once layout completes, and dismissed by a tap or by back. On restart, the resume entry is
 * refreshed and the data fetched again.
 */
package com.ixleria.android.zhitongche;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ixleria.android.R;
import com.ixleria.android.course.GeneralCourseNodeActivity;
import com.ixleria.android.course.SelectCourseActivity;
import com.ixleria.android.course.base.BaseGeneralCourseActivity;
import com.ixleria.android.course.generalcourse.GeneralCourseDataPresenter;
import com.ixleria.android.course.generalcourse.GeneralCoursePresenter;
import com.ixleria.android.course.generalcourse.model.GeneralCourseResponse;
import com.ixleria.android.course.generalcourse.repository.GeneralNodeManager;
import com.ixleria.android.course.live.LiveCourseFragment;
import com.ixleria.android.event.Message2;
import com.ixleria.android.model.LastLearning;
import com.ixleria.android.model.StudyRecord;
import com.ixleria.android.model.StudyRecordDataSource;
import com.ixleria.android.model.entry.GeneralCourse;
import com.ixleria.android.model.entry.GeneralNode;
import com.ixleria.android.utils.AppPreferences;
import com.ixleria.android.utils.AppUtils;
import com.ixleria.android.zhitongche.allcourse.NewZTCAllCourseFragment;
import com.ixleria.android.zhitongche.newweektask.NewWeekTaskActivity;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.tencent.mars.xlog.TrackEventHelper;

import java.io.Serializable;

@NBSInstrumented
public class NewZTCCourseActicity extends BaseGeneralCourseActivity {


    /**
     * Gates saving the last-learning record in handleMessage; protected so a subclass can switch
     * it off.
     */
    protected boolean recordLearning = true;
    private NewZTCAllCourseFragment allCourseFragment;
    private LiveCourseFragment liveCourseFragment;
    private GeneralCourseResponse courseResponse;
    /**
     * Seeded from each response, then replaced by the stored LastLearning record in
     * refreshLastLearning when both of its ids are non-zero.
     */
    private long lastNodeId;
    private long lastLearningSubjectId;
    protected GeneralCoursePresenter presenter;
    private RelativeLayout rootLayout;
    private View guideView;
    private LinearLayout studyPlanLayout2;
    private ImageView guideTipsView;
    private ImageView guideIknowView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        bindServiceView();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        // Redraws the resume entry from the local record against the previous response first, then
        // refetches with the same arguments initPresenters uses.
        refreshLastLearning();
        presenter.fetchCourseDefault(20005, AppPreferences.getUserId(), userProductId, productId, orderNo, true);
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void initData() {
        presenter = new GeneralCourseDataPresenter();
        presenter.attachView(this);
        // presenter must be set here before onRestart, which calls it without a null check.
        initPresenters();
    }

    public void initPresenters() {
        // The loading animation started here is hidden again in handleMessage case 10002.
        loadingView.showLoadingAnimView();
        presenter.fetchCourseDefault(20005, AppPreferences.getUserId(), userProductId, productId, orderNo, true);
    }

    @Override
    protected void initExtras(Bundle savedInstanceState) {
        // Reuses fragments already held by the manager, for example after recreation, so that new
        // ones are built only when the tag lookup finds none. The lookup relies on them having
        // been added under their simple class names.
        if (getSupportFragmentManager() != null) {
            allCourseFragment = (NewZTCAllCourseFragment) getSupportFragmentManager().findFragmentByTag(NewZTCAllCourseFragment.class.getSimpleName());
            liveCourseFragment = (LiveCourseFragment) getSupportFragmentManager().findFragmentByTag(LiveCourseFragment.class.getSimpleName());
        }
        if (allCourseFragment == null) {
            allCourseFragment = NewZTCAllCourseFragment.newInstance2(savedInstanceState);
        }
        if (liveCourseFragment == null) {
            liveCourseFragment = LiveCourseFragment.newInstance(savedInstanceState);
        }
        // Added in the same order as getFirstFragment and getSecondFragment return them.
        fragments.add(allCourseFragment);
        fragments.add(liveCourseFragment);
    }

    @Override
    protected Fragment getFirstFragment() {
        return allCourseFragment;
    }

    @Override
    protected Fragment getSecondFragment() {
        return liveCourseFragment;
    }

    @Override
    public void showLoading() {

    }

    @Override
    @Instrumented
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        TrackEventHelper.trackOnClick(v);
        VdsAgent.onClick(this, v);
        // Other view ids are left to the base class. The study plan entry opens
        // NewWeekTaskActivity with course type 11, the same value getCourseType returns.
        super.onClick(v);
        if (v.getId() == R.id.layout_study_plan) {
            NewWeekTaskActivity.Companion.start(this,userProductId,productId,orderNo, extraId,11,sharkModel.isDayiService());
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    // Adds the guide overlay that points at the study plan entry.
    private void bindServiceView() {
        // When either condition fails, no overlay is built and guideView stays null. onBackPressed
        // then falls straight through to super.
        if (AppPreferences.isFeatureDisabled(userProductId) && sharkModel.getTotalProcess() > 0) {
            rootLayout = findViewById(R.id.rl_main);
            LayoutInflater inflater = LayoutInflater.from(this);
            // Inflated with rootLayout as parent so its layout params apply, but not attached
            // until addView below.
            guideView = inflater.inflate(R.layout.activity_ztc_guide, rootLayout, false);
            studyPlanLayout2 = guideView.findViewById(R.id.ll_ztc_study_plan);
            // Fires on every global layout pass of the study plan strip, so positioning runs once
            // real window coordinates exist and again on later layouts.
            studyPlanLayout2.getViewTreeObserver().addOnGlobalLayoutListener(() -> this.onGuideLayoutReady());
            guideTipsView = guideView.findViewById(R.id.ztc_guid_tips);
            guideIknowView = guideView.findViewById(R.id.ztc_guid_iknow);
            // A tap anywhere on the overlay dismisses it.
            guideView.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    TrackEventHelper.trackOnClick(v);
                    VdsAgent.onClick(this, v);
                    initToolbar();
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
            rootLayout.addView(guideView);
        }
    }

    private void onGuideLayoutReady() {
        subscribeEvents();
    }

    private void initToolbar() {
        // Dismisses the guide overlay and remembers that it was shown
        if (guideView != null) {
            AppPreferences.setZtcGuideShown(userProductId, false);
            rootLayout.removeView(guideView);
            guideView = null;
        }
    }

    @Override
    public void onBackPressed() {
        // While the overlay is up, the first back press only dismisses it, and a second one
        // finishes the screen.
        if (guideView != null && rootLayout != null) {
            initToolbar();
        } else {
            super.onBackPressed();
        }
    }

    // Aligns the guide's highlight with the study plan icon.
    private void subscribeEvents() {
        // Re-checks the same two conditions bindServiceView used, so layout passes do nothing once
        // they no longer hold.
        if (AppPreferences.isFeatureDisabled(userProductId)) {
            if (sharkModel.getTotalProcess() > 0) {
                showWeChatMiniTip();
                int[] location = new int[2];
                // Only the vertical window coordinate is used. If the icon's top is at 300 px and
                // 19 dp is 38 px, the strip goes to 300 and the tips to 338.
                planIcon.getLocationInWindow(location);
                studyPlanLayout2.setY(location[1]);
                guideTipsView.setY(location[1] + AppUtils.dpToPx(19.0F));
            }
        }
    }


    private void showWeChatMiniTip() {
        // Each view is null-checked separately. Only the strip's visibility change is reported to
        // VdsAgent.
        if (studyPlanLayout2 != null) {
            studyPlanLayout2.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility((View) studyPlanLayout2, View.VISIBLE);
        }
        if (guideTipsView != null) {
            guideTipsView.setVisibility(View.VISIBLE);
        }
        if (guideIknowView != null) {
            guideIknowView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void handleMessage(Message2 msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            // 10002 is the only code handled here; every other message goes only to the base
            // class.
            case 10002:
                hideLoading();
                loadingView.hideLoadingAnimView();
                // The title is applied before the null check, so even an empty response updates it
                // and clears the loading view.
                collapsingToolbar.setTitle(sharkModel.getName());
                toolbarTitle = sharkModel.getName();
                courseResponse = (GeneralCourseResponse) msg.obj;
                if (courseResponse == null || courseResponse.getObj() == null) {
                    return;
                }
                setStudyPlanVisible(courseResponse.getObj().isScheduleView());
                studyPlanText.setText(courseResponse.getObj().getClassHoursDesc());
                // The services section shows only for a non-empty list, but refushServiceData
                // receives the list in every case, null included.
                boolean serviceVisible = (courseResponse.getObj().getServices() != null && courseResponse.getObj().getServices().size() > 0);
                setServiceContainerVisible(serviceVisible);
                serviceView.refushServiceData(courseResponse.getObj().getServices());
                boolean isRequestServer = courseResponse.isRequestServer;
                // The tab index comes from getIsLiveTaped. Without live courses it is overridden
                // with refreshTabs(2), the title bar is hidden, and the split view follows the
                // study plan's visibility.
                defaultTabIndex = courseResponse.getObj().getIsLiveTaped();
                refreshTabs(defaultTabIndex);
                hasDefaultTab = courseResponse.getObj().isHasLiveCourses();
                if (hasDefaultTab) {
                    categoryTitleBar.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility((View) categoryTitleBar, View.VISIBLE);
                    // Runs only for a response with isRequestServer set, and then clears
                    // isFromCalendar. A response without the flag therefore leaves the default-tab
                    // selection pending for a later server response.
                    if (isFromCalendar && courseResponse.isRequestServer) {
                        selectDefaultTab();
                        isFromCalendar = false;
                    }
                } else {
                    refreshTabs(2);
                    categoryTitleBar.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility((View) categoryTitleBar, View.GONE);
                    setSplitViewVisible(studyPlanLayout.getVisibility() == View.VISIBLE);
                }
                categoryTitleBar.showLivingTag(courseResponse.getObj().isShowLivingIcon(), defaultTabIndex);
                // An empty end date leaves the previous text untouched.
                if (!TextUtils.isEmpty(courseResponse.getObj().getEndDateString())) {
                    courseEndTimeView.setText(String.format(getString(R.string.course_time), courseResponse.getObj().getEndDateString()));
                }
                lastNodeId = courseResponse.getObj().getLastNodeId();
                lastLearningSubjectId = courseResponse.getObj().getLastLearningSubjectId();
                extraId = courseResponse.getObj().getCourseId();
                // Saves a record only with network, recordLearning on and a positive node id. The
                // response's updateTime becomes its timestamp, so refreshLastLearning may read
                // back this same record.
                if (AppUtils.isNetworkAvailable() && recordLearning && lastNodeId > 0) {
                    LastLearning lastLearning = new LastLearning(AppPreferences.getUserId(), userProductId, extraId, lastLearningSubjectId, lastNodeId);
                    lastLearning.setTimeStamp(courseResponse.getObj().getUpdateTime());
                    lastLearning.insert();
                }
                refreshLastLearning();
                allCourseFragment.refushData(courseResponse);
                // openSelectCourse guards itself, so repeated responses with isMustChoose start
                // the selection page at most once.
                if (courseResponse.getObj().isMustChoose()) {
                    openSelectCourse();
                }
                // Quiz dialogs appear only when isRequestServer is set.
                if (courseResponse.isRequestServer) {
                    showQuizDialogs(courseResponse.getObj().getServices());
                }
                break;
        }
    }

    /**
     * Does nothing until a response exists, for example on a restart before the first load.
     * Otherwise it finds the course whose learning subject matches the last one and the node from
     * the stored record. It shows the resume entry only when that node belongs to the response's
     * subject and getIsChoosedNew is true; every other outcome hides the entry.
     */
    private void refreshLastLearning() {
        if (courseResponse == null) {
            return;
        }
        LastLearning dbLastLearning = new LastLearning(AppPreferences.getUserId(), userProductId, extraId);
        LastLearning lastLearning = dbLastLearning.queryLastCourseId();
        if (lastLearning.getNodeId() != 0 && lastLearning.getLearningSubjectId() != 0) {
            lastNodeId = lastLearning.getNodeId();
            lastLearningSubjectId = lastLearning.getLearningSubjectId();
        }
        GeneralCourse lastCourse = null;
        // A subject id of 0 or below skips the search, leaving lastCourse null and hiding the
        // entry.
        if (lastLearningSubjectId > 0) {
            for (GeneralCourse course : courseResponse.getObj().getCourses()) {
                if (course.getLearningSubjectId() == lastLearningSubjectId) {
                    lastCourse = course;
                    break;
                }
            }
        }
        if (lastCourse == null) {
            lastLearningLayout.hideLastLearningLayout();
            return;
        }
        // Copied to a variable that is never reassigned so the anonymous click listener below can
        // capture it.
        GeneralCourse finalLastCourse = lastCourse;
        if (canShowLastLearning()) {
            lastLearningLayout.showLastLearningLayout();
        }
        GeneralNodeManager nodeManager = new GeneralNodeManager(AppPreferences.getUserId(), lastCourse.getUserProductId(), lastCourse.getCourseId());
        // The node is looked up with the ids from the stored record, not with the merged fields
        // above.
        GeneralNode node = nodeManager.findSelectedNode(courseResponse.getObj().getUserProductId(), courseResponse.getObj().getCourseId(), lastLearning.getLearningSubjectId(),
                lastLearning.getNodeId());
        if (node == null) {
            lastLearningLayout.hideLastLearningLayout();
            return;
        }
        if (node.getSubjectId() != courseResponse.getObj().getSubjectId()) {
            lastLearningLayout.hideLastLearningLayout();
            return;
        }
        if (!node.getIsChoosedNew()) {
            lastLearningLayout.hideLastLearningLayout();
            return;
        }
        TextView tvCourseName = findViewById(R.id.tv_last_learning_course_name);
        tvCourseName.setText(node.getName());
        setLastLearningVisible(canShowLastLearning());
        StudyRecordDataSource studyRecordDataSource = new StudyRecordDataSource();
        StudyRecord localRecord = studyRecordDataSource.queryStudyRecord(node.getUserId(), node.getUserProductId(), node.getCourseId(), node.getNodeId());
        lastLearningLayout.setProgressData(lastLearning, localRecord.getProcess());
        // The listener is replaced on each refresh, so a tap opens the course found most recently.
        findViewById(R.id.layout_rencent_view).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                TrackEventHelper.trackOnClick(v);
                VdsAgent.onClick(this, v);
                openGeneralCourseNode(finalLastCourse);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        if (allCourseFragment != null) {
            // The fragment receives the ids after any override by the stored record.
            allCourseFragment.refushLastLearing(lastLearningSubjectId, lastNodeId);
        }
    }

    public void openGeneralCourseNode(GeneralCourse course) {
        Bundle bundle = new Bundle();
        bundle.putLong("currentLearningSubjectId", lastLearningSubjectId);
        bundle.putLong("lastNodeId", lastNodeId);
        // The cast requires the response's leafNodeUrlDefs object to be Serializable at runtime,
        // or it throws ClassCastException.
        bundle.putSerializable("leafNodeUrlDefs", (Serializable) courseResponse.getObj().getLeafNodeUrlDefs());
        bundle.putLong("product_id", productId);
        bundle.putString("orderNo", orderNo);
        bundle.putBoolean("isXuanXiu", isXuanXiu);
        // Course and user-product ids come from the chosen course. The resume ids, product, order
        // and sharkModel come from the screen's current state.
        bundle.putLong("course_id", course.getCourseId());
        bundle.putLong("user_product_id", course.getUserProductId());
        bundle.putString("product_name", sharkModel.getName());
        bundle.putString("intent_key_course_name", course.getName());
        bundle.putSerializable("sharkModel",sharkModel);
        getCommonPperation().openPageWithExtras(GeneralCourseNodeActivity.class, bundle);
    }

    /**
     * Set only in openSelectCourse and never cleared in this class, so the selection page opens at
     * most once per activity instance.
     */
    private boolean chooseCourseLaunched = false;

    private void openSelectCourse() {
        if (chooseCourseLaunched) {
            return;
        }
        Intent intent = new Intent(this, SelectCourseActivity.class);
        intent.putExtra("wap_url", courseResponse.getObj().getChooseUrl());
        // course_name is attached only when title is non-null.
        if (title != null) {
            intent.putExtra("course_name", title);
        }
        startActivityForResult(intent, 100);
        chooseCourseLaunched = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaching and nulling the presenter keeps it from holding on to this destroyed screen.
        if (presenter != null) {
            presenter.detachView();
            presenter = null;
        }
    }
    @Override
    protected int getLiveType() {
        return 1012;
    }

    @Override
    public int getCourseType() {
        // Also passed as the course type when opening NewWeekTaskActivity in onClick.
        return 11;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode,this.getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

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
