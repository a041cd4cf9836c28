/*
 * Hosts a course screen with two tabs, a general course list fragment and a live course fragment,
 * and fills them from responses that a presenter delivers as messages to handleMessage. initData
 * creates the presenter and calls initPresenters; the course response then arrives as message
 * 10002, which sets services, tabs, the end date, the stored last-learning record and the fragment
 * data. initToolbar matches the stored last-learning record against the response to show a resume
 * shortcut, and openCourseNode opens that node. courseResponse, courseId, lastNodeId and
 * lastLearningSubjectId are shared by these steps, and each 10002 message refreshes them.
 */
package com.ixleria.android.course.generalcourse.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ixleria.android.R;
import com.ixleria.android.course.GeneralCourseNodeActivity;
import com.ixleria.android.course.SelectCourseActivity;
import com.ixleria.android.course.base.BaseGeneralCourseActivity;
import com.ixleria.android.course.generalcourse.GeneralCoursePresenter;
import com.ixleria.android.course.generalcourse.GeneralCourseDataPresenter;
import com.ixleria.android.course.generalcourse.model.GeneralCourseResponse;
import com.ixleria.android.course.generalcourse.repository.GeneralNodeManager;
import com.ixleria.android.course.live.LiveCourseFragment;
import com.ixleria.android.event.Message2;
import com.ixleria.android.model.CourseServiceModel;
import com.ixleria.android.model.LastLearning;
import com.ixleria.android.model.ShowNPSBean;
import com.ixleria.android.model.StudyRecord;
import com.ixleria.android.model.StudyRecordDataSource;
import com.ixleria.android.model.SurveyModel;
import com.ixleria.android.model.entry.GeneralCourse;
import com.ixleria.android.model.entry.GeneralNode;
import com.ixleria.android.ui.DialogManger;
import com.ixleria.android.ui.dialog.CourseTipDialog;
import com.ixleria.android.utils.AppPreferences;
import com.ixleria.android.utils.AppUtils;
import com.ixleria.android.utils.UserManager;
import com.ixleria.android.view.NPSPoupWindow;
import com.ixleria.downLoad.IxleriaDownLoadProductType;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.tencent.mars.xlog.TrackEventHelper;

import java.io.Serializable;

@NBSInstrumented
public class GeneralCourseActivity extends BaseGeneralCourseActivity {

    private GeneralCourseFragment generalCourseFragment;
    private LiveCourseFragment liveCourseFragment;
    private CourseTipDialog courseTipDialog;

    /**
     * Set once bindServiceView has launched the course selection screen, so later responses that
     * require a choice do not open it again.
     */
    private boolean selectCourseShown = false;
    /**
     * Starts true and is cleared in onRestart, so a response handled after a restart updates the
     * UI but inserts no new LastLearning row.
     */
    protected boolean shouldRecordLearning = true;
    protected long courseId;
    protected GeneralCoursePresenter presenter;

    /**
     * Latest course response from message 10002; initToolbar and openCourseNode read it, so both
     * do nothing useful until it is set.
     */
    private GeneralCourseResponse courseResponse;
    /**
     * Set from the response in message 10002, then replaced in initToolbar by the stored record
     * when that record has non-zero ids.
     */
    private long lastLearningSubjectId;
    private long lastNodeId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate and ends after the NPS fetch, so the measured span
        // covers the base class setup too.
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);

        // presenter is used without a null check, so it must already be set by the time
        // super.onCreate returns.
        presenter.fetchNps(productId, orderNo);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        // Sends the same request as initPresenters, so the course data is reloaded each time the
        // screen comes back to the front.
        presenter.fetchCourseDefault(20001, AppPreferences.getUserId(), userProductId, productId, orderNo, true);
        shouldRecordLearning = false;
        initToolbar();
        // The alpha reset is posted through the toolbar and runs on the UI thread 100 ms later,
        // not during onRestart itself.
        mToolbar.postDelayed(new Runnable() {
            @Override
            public void run() {
                AppUtils.restoreWindowAlpha(GeneralCourseActivity.this);
            }
        }, 100);
        // The live fragment is only assigned in initExtras, so the null check covers a restart
        // before that has run.
        if (liveCourseFragment != null) {
            liveCourseFragment.reloadLiveData();
        }
        NBSAppInstrumentation.activityRestartEndIns();
    }

	@Override
    protected void onDestroy() {
        super.onDestroy();

        // presenter is only created in initData, so it can be null here if that step never ran;
        // detachView drops the presenter's link to this view.
        if (presenter != null) {
            presenter.detachView();
        }
    }

    @Override
    protected void initExtras(Bundle bundle) {
        // Fragments that the fragment manager restored under their simple-name tags are reused,
        // and new ones are created only when the lookup finds none, so a recreated activity does
        // not get duplicate fragments.
        if (getSupportFragmentManager() != null) {
            generalCourseFragment = (GeneralCourseFragment) getSupportFragmentManager().findFragmentByTag(GeneralCourseFragment.class.getSimpleName());
            liveCourseFragment = (LiveCourseFragment) getSupportFragmentManager().findFragmentByTag(LiveCourseFragment.class.getSimpleName());
        }
        if (generalCourseFragment == null) {
            generalCourseFragment = GeneralCourseFragment.newInstance(bundle);
        }
        if (liveCourseFragment == null) {
            liveCourseFragment = LiveCourseFragment.newInstance(bundle);
        }
        // The list order matters: the general fragment is first and the live fragment second,
        // matching getFirstFragment and getSecondFragment.
        fragments.add(generalCourseFragment);
        fragments.add(liveCourseFragment);
    }

    @Override
    protected Fragment getFirstFragment() {
        return generalCourseFragment;
    }

    @Override
    protected Fragment getSecondFragment() {
        return liveCourseFragment;
    }

    @Override
    protected void initData() {
        // The presenter is created and attached before the first fetch, and the loading animation
        // stays on until message 10002 or 70026 hides it.
        this.presenter = new GeneralCourseDataPresenter();
        this.presenter.attachView(this);
        this.loadingView.showLoadingAnimView();
        initPresenters();
    }

    @Override
    public int getCourseType() {
        return IxleriaDownLoadProductType.TONGYONG.value;
    }

    /**
     * Shows at most one service tip. The first pass looks for a supported type-16 service whose
     * attachments ask for a tip; only if none is found does the second pass look for a type-3
     * service with a tip, without checking isSupport. For example, with services [type 3 tip, type
     * 16 supported tip], the mini-program dialog wins even though the QQ entry comes first.
     */
    private void showServiceTip(GeneralCourseResponse courseResponse) {
        if (courseResponse.getObj().getServices() == null) {
            return;
        }

        for (CourseServiceModel serviceModel : courseResponse.getObj().getServices()) {
            if (serviceModel.isSupport()) {
                if (serviceModel.getType() == 16 && serviceModel.getAttachments() != null && serviceModel.getAttachments().isTip()) {
                    showWeChatMiniProgramDialog(serviceModel.getAttachments().getCustomName(), serviceModel.getAttachments().getNumber(), serviceModel.getAttachments().getQrCodeImg(), serviceModel.getAttachments().getRemark());
                    return;
                }
            }
        }

        for (CourseServiceModel serviceModel : courseResponse.getObj().getServices()) {
            if (serviceModel.getType() == 3 && serviceModel.getAttachments() != null) {
                if (serviceModel.getAttachments().isTip()) {
                    showQqGroupTip(serviceModel.getAttachments().getAndroidKey(), serviceModel.getAttachments().getRemark());
                    return;
                }
            }
        }
    }

    @Override
    public void handleMessage(Message2 msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 10078:
                // The payload is cast to ShowNPSBean without a type check, and the popup appears
                // only when the response asks for it.
                final ShowNPSBean showNPSBean = (ShowNPSBean) msg.obj;
                if (showNPSBean.getObj().isShowPopNps()) {
                    NPSPoupWindow npsPoupWindow = new NPSPoupWindow(this, new NPSPoupWindow.SubmitListencer() {
                        @Override
                        public void submit(String score, String contractString) {
                            // The popup can outlive the screen's setup, so the submit callback
                            // checks presenter again before sending the score and contact text.
                            if (presenter == null) return;
                            presenter.submitFeedback(productId, orderNo, score, contractString);
                        }
                    });
                    npsPoupWindow.show();
                }
                break;
            case 10002:
                // The loading views and title are updated before the null check, so an empty
                // response still hides loading but leaves all other state from the previous
                // response.
                hideLoading();
                loadingView.hideLoadingAnimView();
                collapsingToolbar.setTitle(sharkModel.getName());
                toolbarTitle = sharkModel.getName();
                courseResponse = (GeneralCourseResponse) msg.obj;
                if (courseResponse == null || courseResponse.getObj() == null) {
                   return;
                }

                // The service container is shown only when the service list is non-null and
                // non-empty.
                setServiceContainerVisible((courseResponse.getObj().getServices() != null && courseResponse.getObj().getServices().size() > 0));
                serviceView.refushServiceData(courseResponse.getObj().getServices());
                // The service tip, the calendar tab jump, the course tip dialog and the quiz
                // dialogs only appear when isRequestServer is set. Responses without the flag just
                // refresh the UI.
                if (courseResponse.isRequestServer) {
                    showServiceTip(courseResponse);
                }

                // The default tab index comes from the response. If there are no live courses, the
                // tabs are refreshed again with index 2 and the category bar is hidden.
                defaultTabIndex = courseResponse.getObj().getIsLiveTaped();
                refreshTabs(defaultTabIndex);
                hasDefaultTab = courseResponse.getObj().isHasLiveCourses();
                if (hasDefaultTab) {
                    categoryTitleBar.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility((View) categoryTitleBar, View.VISIBLE);
                    // isFromCalendar is cleared after the first tab selection, so later responses
                    // do not move the user back to the default tab.
                    if (isFromCalendar && courseResponse.isRequestServer) {
                        selectDefaultTab();
                        this.isFromCalendar = false;
                    }
                } else {
                    refreshTabs(2);
                    categoryTitleBar.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility((View) categoryTitleBar, View.GONE);
                }

                categoryTitleBar.showLivingTag(courseResponse.getObj().isShowLivingIcon(), defaultTabIndex);
                // The end date is formatted into the course_time string only when it is non-empty;
                // otherwise the view keeps its old text.
                if (!TextUtils.isEmpty(courseResponse.getObj().getEndDateString())) {
                   courseEndTimeView.setText(String.format(getString(R.string.course_time), courseResponse.getObj().getEndDateString()));
                }

                // These fields must be set before initToolbar runs, because initToolbar looks up
                // the stored record by courseId and falls back to these ids.
                lastNodeId = courseResponse.getObj().getLastNodeId();
                lastLearningSubjectId = courseResponse.getObj().getLastLearningSubjectId();
                courseId = courseResponse.getObj().getCourseId();

                //记录最后学习节点
                if (UserManager.hasSavedUser() && shouldRecordLearning) {
                    // A row is written only for a saved user, on a load before any restart, and
                    // only when the server reports a node id above zero, stamped with the server's
                    // update time.
                    if (lastNodeId > 0) {
                        LastLearning lastLearning = new LastLearning(AppPreferences.getUserId(), userProductId, courseId, lastLearningSubjectId, lastNodeId);
                        lastLearning.setTimeStamp(courseResponse.getObj().getUpdateTime());
                        lastLearning.insert();
                    }
                }
                initToolbar();

                generalCourseFragment.refushData(courseResponse);
                // When the course requires a choice, the selection page is launched with request
                // code 100. It launches only once because of selectCourseShown.
                if (courseResponse.getObj().isMustChoose()) {
                    bindServiceView();
                }

                // The tip dialog needs a title, content, the tip flag and a server response.
                // isDestroyed stops it from being shown on a destroyed activity.
                if (courseResponse.getObj().getCourseTipTitle() != null && courseResponse.getObj().getCourseTipContent() != null && courseResponse.getObj().isCourseTip() && courseResponse.isRequestServer) {
                    courseTipDialog = new CourseTipDialog(getContext(), R.style.NoTransDialog, courseResponse.getObj().getCourseTipTitle(), courseResponse.getObj().getCourseTipContent());
                    if (!isDestroyed()) {
                        courseTipDialog.show();
                        VdsAgent.showDialog((Dialog) courseTipDialog);
                    }
                }
                if (courseResponse.isRequestServer) {
                    showQuizDialogs(courseResponse.getObj().getServices());
                }
                break;
            case 70026:
                // If an earlier response already has courses, the screen keeps that content and
                // only stops the loading animation. Otherwise a load-fail view is shown whose
                // click shows loading again and repeats initPresenters.
                if (courseResponse != null && courseResponse.getObj() != null && courseResponse.getObj().getCourses() != null && courseResponse.getObj().getCourses().size() > 0) {
                    loadingView.hideLoadingAnimView();
                    return;
                }

                loadingView.showLoadFailView(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        NBSActionInstrumentation.onClickEventEnter(v, this);
                        TrackEventHelper.trackOnClick(v);
                        VdsAgent.onClick(this, v);
                        loadingView.showLoadingAnimView();
                        initPresenters();
                        NBSActionInstrumentation.onClickEventExit();
                    }
                });
                break;
            case 10016:
                // A survey dialog is not opened while the activity is finishing.
                if (isFinishing()) return;
                SurveyModel surveyModel = (SurveyModel) msg.obj;
                DialogManger.showSurveyDialog(this, surveyModel);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only resultCode is checked, not requestCode, so any started page that returns 100
        // triggers this. An extra value of 500 closes this screen; otherwise the course is
        // reloaded if a user is saved.
        if (resultCode == 100) {
            if (data != null) {
                int type = data.getIntExtra("result_key_return_finish_activity", 0);
                if (type == 500) {
                    finish();
                    return;
                }
            }
            if (!UserManager.hasSavedUser()) return;

            showLoading();
            initPresenters();
        }
    }

    @Override
    public void hideLoading() {
        super.hideLoading();
        loadingView.hideLoadingAnimView();
    }

    /**
     * Starts the course fetch; the response comes back through handleMessage as message 10002 or
     * 70026.
     */
    protected void initPresenters() {
        this.presenter.fetchCourseDefault(20001, AppPreferences.getUserId(), userProductId, productId, orderNo, true);
    }

    /**
     * Passes the choose URL from the current response and, when set, the course title.
     * courseResponse must be non-null here, which holds when it is called from message 10002.
     */
    private void bindServiceView() {
        if (selectCourseShown) return;
        Intent intent = new Intent(this, SelectCourseActivity.class);
        intent.putExtra("wap_url", courseResponse.getObj().getChooseUrl());
        if (title != null) {
            intent.putExtra("course_name", title);
        }
        this.startActivityForResult(intent, 100);
        selectCourseShown = true;
    }

    /**
     * Builds the resume shortcut. A stored record overrides the response ids only when both its
     * node id and subject id are non-zero; for example, a stored node 0 keeps the server's ids.
     * The shortcut is hidden when no course matches the subject id, the node is not found, its
     * subject differs from the response's subject, or the node is not marked as chosen.
     */
    private void initToolbar() {
        if (courseResponse == null) {
            return;
        }

        LastLearning lastLearning = new LastLearning(AppPreferences.getUserId(), userProductId, courseId);
        LastLearning lastLearningReponse = lastLearning.queryLastCourseId();
        if (lastLearningReponse.getNodeId() != 0 && lastLearningReponse.getLearningSubjectId() != 0) {
            lastNodeId = lastLearningReponse.getNodeId();
            lastLearningSubjectId = lastLearningReponse.getLearningSubjectId();
        }

        GeneralCourse lastCourse = null;
        if (lastLearningSubjectId > 0) {
            for (GeneralCourse generalCourse : courseResponse.getObj().getCourses()) {
                if (generalCourse.getLearningSubjectId() == lastLearningSubjectId) {
                    lastCourse = generalCourse;
                    break;
                }
            }
        }
        if (lastCourse == null) {
            lastLearningLayout.hideLastLearningLayout();
            return;
        }

        GeneralNodeManager nodeManager = new GeneralNodeManager(AppPreferences.getUserId(), lastCourse.getUserProductId(), lastCourse.getCourseId());
        // The node lookup uses the stored record's ids, not the possibly different ids held in the
        // fields.
        GeneralNode lastNode = nodeManager.findSelectedNode(courseResponse.getObj().getUserProductId(), courseResponse.getObj().getCourseId(), lastLearningReponse.getLearningSubjectId(), lastLearningReponse.getNodeId());
        if (lastNode == null) {
            lastLearningLayout.hideLastLearningLayout();
            return;
        }

        if (lastNode.getSubjectId() != courseResponse.getObj().getSubjectId()) {
            lastLearningLayout.hideLastLearningLayout();
            return;
        }

        if (!lastNode.getIsChoosedNew()) {
            lastLearningLayout.hideLastLearningLayout();
            return;
        } else {
            // Shows the node name, applies canShowLastLearning for visibility, and passes the
            // node's study progress to the layout.
            TextView textView = (TextView) findViewById(R.id.tv_last_learning_course_name);
            textView.setText(lastNode.getName());
            setLastLearningVisible(canShowLastLearning());
            StudyRecordDataSource studyDataSource = new StudyRecordDataSource();
            StudyRecord studyRecord = studyDataSource.queryStudyRecord(lastNode.getUserId(), lastNode.getUserProductId(), lastNode.getCourseId(), lastNode.getNodeId());
            lastLearningLayout.setProgressData(lastLearningReponse, studyRecord.getProcess());
        }
        // The click listener captures this final copy, so later changes to lastCourse do not
        // affect it. The fragment is then told the ids chosen above.
        final GeneralCourse finalLastCourse = lastCourse;
        findViewById(R.id.layout_rencent_view).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                TrackEventHelper.trackOnClick(v);
                VdsAgent.onClick(this, v);
                openCourseNode(finalLastCourse);
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        if (generalCourseFragment != null)  generalCourseFragment.refushLastLearing(lastLearningSubjectId, lastNodeId);
    }

    /**
     * Combines the activity-wide ids, product and order data with this course's own course id and
     * user product id. The URL definitions are cast to Serializable, so the call throws if that
     * list type is not serializable.
     */
    public void openCourseNode(GeneralCourse generalCourse) {
        Bundle bundle = new Bundle();
        bundle.putLong("currentLearningSubjectId", lastLearningSubjectId);
        bundle.putLong("lastNodeId", lastNodeId);
        bundle.putSerializable("leafNodeUrlDefs", (Serializable) courseResponse.getObj().getLeafNodeUrlDefs());
        bundle.putLong("product_id", productId);
        bundle.putString("orderNo", orderNo);
        bundle.putBoolean("isXuanXiu", isXuanXiu);
        bundle.putLong("course_id", generalCourse.getCourseId());
        bundle.putLong("user_product_id", generalCourse.getUserProductId());
        bundle.putString("product_name", sharkModel.getName());
        bundle.putString("intent_key_course_name", generalCourse.getName());
        bundle.putSerializable("sharkModel", sharkModel);
        getCommonPperation().openPageWithExtras(GeneralCourseNodeActivity.class, bundle);
    }

    @Override
    protected int getLiveType() {
        return 1003;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, this.getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Each lifecycle wrapper makes its begin call before the super call and its end call after it,
     * so the timing includes the base class work.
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
