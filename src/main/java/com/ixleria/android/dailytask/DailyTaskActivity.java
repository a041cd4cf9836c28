/*
 * Screen for a daily study task, built on the general course base activity, that hosts a single
 * DailyTaskFragment and fills its header from two view models. initData starts two loads: one for
 * the course services shown in the service view, and one for the day's lessons. Their observers
 * update the title, the finished count, the completion and plan dialogs, and then push the lesson
 * list to the fragment. A presenter created at the end of initData fetches the NPS popup, which
 * handleMessage shows, and submits its answers. onRestart repeats the daily lesson load so
 * progress is current after coming back from another screen.
 */
package com.ixleria.android.dailytask;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ixleria.android.R;
import com.ixleria.android.RequestState;
import com.ixleria.android.course.base.BaseGeneralCourseActivity;
import com.ixleria.android.course.generalcourse.GeneralCoursePresenter;
import com.ixleria.android.course.generalcourse.GeneralCourseDataPresenter;
import com.ixleria.android.course.generalcourse.model.GeneralCourseResponse;
import com.ixleria.android.course.ui.collapsingserviceview.CollapsingServiceView;
import com.ixleria.android.dailytask.allcourse.AllCourseActivity;
import com.ixleria.android.dailytask.allcourse.viewmodel.DailyLearnViewModel;
import com.ixleria.android.event.Message2;
import com.ixleria.android.model.CourseServiceModel;
import com.ixleria.android.model.DailyLearnCourseResponse;
import com.ixleria.android.model.DailyProductBean;
import com.ixleria.android.model.ShowNPSBean;
import com.ixleria.android.ui.DialogManger;
import com.ixleria.android.utils.AppPreferences;
import com.ixleria.android.utils.DateUtils;
import com.ixleria.android.view.NPSPoupWindow;
import com.ixleria.android.view.calendar.model.CalendarDate;
import com.ixleria.downLoad.IxleriaDownLoadProductType;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.tencent.mars.xlog.TrackEventHelper;

/**
 * 日复习通用课程界面
 */
@NBSInstrumented
public class DailyTaskActivity extends BaseGeneralCourseActivity {
    /**
     * Found by tag or created in initExtras; it receives each successful daily lesson result
     * through updateData.
     */
    private DailyTaskFragment dailyTaskFragment;
    private LinearLayout allCourseLayout;
    private LinearLayout haveFinishedContainer;
    private DailyTaskModel dailyTaskModel;
    private DailyLearnViewModel dailyLearnViewModel;
    /**
     * Rebuilt on each successful daily lesson result; it carries the ids and texts the fragment's
     * list needs.
     */
    private DailyProductBean productBean;
    private TextView dailyTaskTitle;
    private TextView finishedCourseText;
    private GeneralCourseResponse courseResponse;
    /**
     * In this class only initData assigns it, and onDestroy detaches it; onCreate and the NPS
     * submit listener call it.
     */
    protected GeneralCoursePresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Tracing calls bracket onCreate; the screen's own setup happens inside super.onCreate
        // between them.
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        // The white bottom background is applied only when the service view is the collapsing
        // variant.
        if (serviceView != null && serviceView instanceof CollapsingServiceView) {
            ((CollapsingServiceView) serviceView).setBottomBg(ContextCompat.getColor(this, android.R.color.white));
        }
        // Requires presenter to be non-null here, and only initData assigns it, so initData must
        // already have run during super.onCreate.
        presenter.fetchNps(productId, orderNo);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        // Reloads the day's lessons with the same arguments initData uses, so the count and list
        // reflect lessons finished on screens opened from here.
        dailyLearnViewModel.loadDailyLearnCourse(0, orderNo, productId, userProductId, true, "1");
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.detachView();
        }
    }

    @Override
    public void handleMessage(Message2 message) {
        super.handleMessage(message);
        switch (message.what) {
            // Message code 10078 carries a ShowNPSBean; every other code is left to the base
            // handler called above.
            case 10078:
                ShowNPSBean bean = (ShowNPSBean) message.obj;
                // The popup appears only when the response flags it; otherwise the message is
                // dropped.
                if (bean.getObj().isShowPopNps()) {
                    NPSPoupWindow window = new NPSPoupWindow(this, new NPSPoupWindow.SubmitListencer() {
                        @Override
                        public void submit(String ids, String content) {
                            // The guard stops a submit from throwing when presenter is unset; the
                            // chosen ids and text go out with this screen's product and order.
                            if (presenter == null) {
                                return;
                            }
                            presenter.submitFeedback(productId, orderNo, ids, content);
                        }
                    });
                    window.show();
                }
                break;
        }
    }

    @Override
    protected void loadArguments(@Nullable Bundle bundle) {
        super.loadArguments(bundle);
        // toolbarTitle copies title after the base class has read the bundle, and initViews later
        // sets it on the collapsing toolbar.
        toolbarTitle = title;
    }

    @Override
    protected void initViews() {
        super.initViews();
        allCourseLayout = findViewById(R.id.mAllCourse);
        // The activity handles this click itself; onClick opens the course calendar for this view
        // id.
        allCourseLayout.setOnClickListener(this);
        dailyTaskTitle = findViewById(R.id.mDailyTaskTitle);
        // This id comes from a different R class than the other views, so the inflated layout must
        // contain a view with that resource id.
        finishedCourseText = findViewById(com.ixleria.android.cg.R.id.mFinishedCourse);
        haveFinishedContainer = findViewById(R.id.mHaveFinishedContainer);
        collapsingToolbar.setTitle(toolbarTitle);
        loadingView.setBackground(ContextCompat.getColor(this, android.R.color.white));
    }

    @Override
    public void hideLoading() {
        super.hideLoading();
        // Also stops the loading animation that initData starts before the daily lesson request.
        loadingView.hideLoadingAnimView();
    }

    @Override
    protected void initData() {
        // The factory arguments fix the repository's parameters for the life of the view model,
        // and a recreated activity gets the same instance back from the provider.
        dailyTaskModel = ViewModelProviders.of(this, new DailyTaskModel.DailyTaskModelFactory(userProductId, 20001, productId, orderNo)).get(DailyTaskModel.class);
        // Each RequestState posted by loadCourses reaches handleCourseResponse on the main thread
        // while this activity is at least started.
        dailyTaskModel.getResponse().observe(this, (state) -> handleCourseResponse(state));
        dailyTaskModel.loadCourses(AppPreferences.getSid());
        // Uses the default provider, so DailyLearnViewModel needs a no-argument constructor.
        dailyLearnViewModel = ViewModelProviders.of(this).get(DailyLearnViewModel.class);
        dailyLearnViewModel.getCourseState().observe(this, new Observer() {
            @Override
            public void onChanged(@Nullable Object o) {
                handleDailyLearnResponse((RequestState<DailyLearnCourseResponse>) o);
            }
            // Null states, failures, and responses with no data or object are ignored, so the
            // header and list keep their last content.
            void handleDailyLearnResponse(@Nullable RequestState<DailyLearnCourseResponse> state) {
                if (state != null) {
                    if (state.isSuccess() && state.getData() != null && state.getData().getObj() != null) {
                        DailyLearnCourseResponse.ObjBean response = state.getData().getObj();
                        dailyTaskTitle.setText(response.getTaskDayDesc());
                        // Shows progress as finished/total; for example, 3 of 5 lessons gives
                        // "3/5". With no lessons the count is hidden.
                        if (response.getTotalNodeNum() > 0) {
                            finishedCourseText.setVisibility(View.VISIBLE);
                            VdsAgent.onSetViewVisibility(finishedCourseText, View.VISIBLE);
                            finishedCourseText.setText(response.getFinishNodeNum() + "/" + response.getTotalNodeNum());
                        } else {
                            finishedCourseText.setVisibility(View.GONE);
                            VdsAgent.onSetViewVisibility(finishedCourseText, View.GONE);
                        }

                        // When every lesson is done, for example 5/5, the finished banner replaces
                        // the count. A total of 0 never counts as finished.
                        if (response.getTotalNodeNum() > 0 && response.getFinishNodeNum() == response.getTotalNodeNum()) {
                            haveFinishedContainer.setVisibility(View.VISIBLE);
                            VdsAgent.onSetViewVisibility(haveFinishedContainer, View.VISIBLE);
                            finishedCourseText.setVisibility(View.GONE);
                            VdsAgent.onSetViewVisibility(finishedCourseText, View.GONE);
                            // Only fresh server data triggers the dialog. The preference keyed by
                            // user product and ISO task date makes it show at most once per
                            // product per task day.
                            if (state.getData().isRequestServer &&
                                    !AppPreferences.isShowFinishedTopDialog(userProductId, DateUtils.formatIsoDate(response.getTaskDay()))) {
                                // Today's task gets the goal-finished string; any other day gets
                                // its month and day placed in front of the fixed completion text.
                                if (DateUtils.isToday(response.getTaskDay())){
                                    DialogManger.showFinishedInfoDialog(DailyTaskActivity.this, getString(R.string.learnlength_goalfinish));
                                }else {
                                    String date =  DateUtils.formatChineseMonthDay(response.getTaskDay());
                                    String text =  date + "课程安排已完成";
                                    DialogManger.showFinishedInfoDialog(DailyTaskActivity.this, text);
                                }

                                // Recorded after the dialog is shown, so later loads of the same
                                // day, including the one in onRestart, skip it.
                                AppPreferences.setShowFinishedTopDialog(true, userProductId, DateUtils.formatIsoDate(response.getTaskDay()));
                            }
                        } else {
                            haveFinishedContainer.setVisibility(View.GONE);
                            VdsAgent.onSetViewVisibility(haveFinishedContainer, View.GONE);
                            // When the task is not finished, the count is shown again if there are
                            // lessons; with a total of 0 it stays hidden from the block above.
                            if (response.getTotalNodeNum() > 0) {
                                finishedCourseText.setVisibility(View.VISIBLE);
                                VdsAgent.onSetViewVisibility(finishedCourseText, View.VISIBLE);
                            }
                        }
                        // The course plan dialog also needs the server flag, so results not marked
                        // as coming from the server never show it.
                        if (state.getData().isRequestServer && response.isPopup()) {
                            String subTitle = buildPopupSubtitle(response);
                            DialogManger.showCoursePlanDialog(DailyTaskActivity.this,
                                    response.getPopupMainTitle(), subTitle);
                        }
                        // extraId, a base field, takes the current course id before it goes into
                        // the product bean.
                        extraId = response.getCourseId();
                        productBean = new DailyProductBean(seasonId, productLine, orderNo,
                                productId,
                                userProductId, extraId, sharkModel.isDayiService(),
                                "今天没有待学习课程，休息一下吧～",
                                response.getNotFinishDesc());
                        // The fragment ignores this call until its adapter exists.
                        dailyTaskFragment.updateData(state.getData(), productBean, sharkModel);
                    }
                }
            }

        });
        // The animation runs until hideLoading, which handleCourseResponse calls once the services
        // load posts a state.
        loadingView.showLoadingAnimView();
        dailyLearnViewModel.loadDailyLearnCourse(0, orderNo, productId, userProductId, true, "1");
        // Created last, after both loads have started; onCreate and handleMessage depend on it
        // being set.
        presenter = new GeneralCourseDataPresenter();
        presenter.attachView(this);
    }

    /**
     * Handles the services load: any non-null state hides loading, a success refreshes the service
     * view, and a failure shows its message as a toast.
     */
    private void handleCourseResponse(RequestState<GeneralCourseResponse> state) {
        if (state != null) {
            hideLoading();
            if (state.isSuccess()) {
                hideLoading();
                loadingView.hideLoadingAnimView();
                courseResponse = state.getData();
                // A success without data or object stops here and leaves the service view as it
                // was.
                if (courseResponse == null || courseResponse.getObj() == null) {
                    return;
                }
                // The container is hidden when the service list is null or empty, but the view is
                // still refreshed with that list.
                setServiceContainerVisible(courseResponse.getObj().getServices() != null
                        && courseResponse.getObj().getServices().size() > 0);
                serviceView.refushServiceData(courseResponse.getObj().getServices());
                // Tips pop up only for data fetched from the server.
                if (courseResponse.isRequestServer) {
                    showServiceTips(courseResponse);
                }
            } else if (state.isFailure()) {
                toast(state.getMessage());
            }
        }
    }

    @Override
    protected void initExtras(@Nullable Bundle bundle) {
        // Reusing a fragment the manager already holds under its class-name tag keeps a single
        // instance after recreation.
        if (getSupportFragmentManager() != null) {
            dailyTaskFragment = (DailyTaskFragment) getSupportFragmentManager().findFragmentByTag(DailyTaskFragment.class.getSimpleName());
        }
        if (dailyTaskFragment == null) {
            dailyTaskFragment = DailyTaskFragment.newInstance(bundle);
        }
        // Added to the base fragments list; getFirstFragment returns this same instance.
        fragments.add(dailyTaskFragment);
    }

    @Override
    public int getCourseType() {
        // Course type 4 maps to the TONGYONG download type value; every other type gives 0.
        if (courseType == 4) {
            return IxleriaDownLoadProductType.TONGYONG.value;
        } else {
            return 0;
        }
    }

    @Override
    protected int getLiveType() {
        return 1003;
    }

    @Override
    protected Fragment getFirstFragment() {
        return dailyTaskFragment;
    }

    @Override
    protected Fragment getSecondFragment() {
        // No second page; this screen has only the task fragment.
        return null;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_daily_task;
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        TrackEventHelper.trackOnClick(v);
        VdsAgent.onClick(this, v);
        super.onClick(v);
        // Opens the calendar on a default CalendarDate, whereas the fragment's link can open a
        // specific unfinished day.
        if (v.getId() == R.id.mAllCourse) {
            AllCourseActivity.start(getContext(), productId, userProductId, orderNo, sharkModel, new CalendarDate());
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * Splits the popup subtitle around the start and end times so each part can be placed into a
     * format string. For example, "from 8:00 to 9:00 daily" with 8:00 and 9:00 yields "from ", "
     * to " and " daily". Any null input gives an empty subtitle.
     */
    private String buildPopupSubtitle(DailyLearnCourseResponse.ObjBean obj) {
        String source = obj.getPopupSubTitle();
        String startTaskTime = obj.getStartTaskTime();
        String endTaskTime = obj.getEndTaskTime();
        if (source != null && startTaskTime != null && endTaskTime != null) {
            String content1 = "";
            String content2 = "";
            String content3 = "";
            try {
                // 开始时间或结束时间可能在文本中找不到，此处不把异常抛出去
                content1 = source.substring(0, source.indexOf(startTaskTime));
                // lastIndexOf still finds the end time when it equals the start time. If the end
                // time lies before the start time, substring throws and the catch below handles
                // it.
                content2 = source.substring(source.indexOf(startTaskTime) +
                        startTaskTime.length(), source.lastIndexOf(endTaskTime));
                content3 = source.substring(source.lastIndexOf(endTaskTime) + endTaskTime.length());
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Five arguments fill the format in order: text before, start time, text between, end
            // time, text after.
            return String.format(getString(R.string.finished_study_dialog_content), content1, startTaskTime, content2, endTaskTime, content3);
        } else {
            return "";
        }
    }

    /**
     * Shows at most one tip per call. The first supported type 16 service with a tip attachment
     * wins; only if there is none is the first type 3 tip used, and that second pass does not
     * check isSupport.
     */
    private void showServiceTips(GeneralCourseResponse response) {
        if (response.getObj().getServices() == null) {
            return;
        }
        for (CourseServiceModel model : response.getObj().getServices()) {
            if (model.isSupport() && model.getType() == 16
                    && model.getAttachments() != null && model.getAttachments().isTip()) {
                showWeChatMiniProgramDialog(model.getAttachments().getCustomName(),
                        model.getAttachments().getNumber(),
                        model.getAttachments().getQrCodeImg(),
                        model.getAttachments().getRemark());
                return;
            }
        }
        for (CourseServiceModel model : response.getObj().getServices()) {
            if (model.getType() == 3
                    && model.getAttachments() != null && model.getAttachments().isTip()) {
                showQqGroupTip(model.getAttachments().getAndroidKey(),
                        model.getAttachments().getRemark());
                return;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart()
    {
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
