/*
 * Hosts the general live course screen. It puts a single LiveCourseFragment into the base
 * activity's fragment list, attaches a LiveCoursePresenterImpl for course data and a
 * CoursePresenterImpl for the course survey, and reacts to their messages. Message 100 fills the
 * toolbar title, the services area and the end date, and can pop up one tip dialog; message 10016
 * shows a survey dialog. Lifecycle methods are wrapped with NBS instrumentation calls. onDestroy
 * detaches every presenter and kills the separate live process.
 */
package com.ixleria.android.course.live;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.ixleria.android.R;
import com.ixleria.android.callback.ResultCallback;
import com.ixleria.android.course.CoursePresenter2;
import com.ixleria.android.course.CoursePresenterImpl;
import com.ixleria.android.course.base.BaseGeneralCourseActivity;
import com.ixleria.android.course.live.model.LiveCourseResponse;
import com.ixleria.android.event.Message2;
import com.ixleria.android.model.CourseServiceModel;
import com.ixleria.android.model.SurveyModel;
import com.ixleria.android.ui.DialogManger;
import com.ixleria.android.utils.AppUtils;
import com.ixleria.downLoad.IxleriaDownLoadProductType;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

@NBSInstrumented
public class LiveGeneralCourseActivity extends BaseGeneralCourseActivity implements ResultCallback {
    /**
     * Created and attached in initData. attachView(this) compiles only because this activity is a
     * LiveView2.
     */
    private LiveCoursePresenter presenter;
    private LiveCourseFragment liveFragment;
    /**
     * Survey presenter, whose setup is done in initPresenters.
     */
    private CoursePresenter2 presenter2;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        // initPresenters reads sharkModel, productId and orderNo, which are inherited fields, so
        // it runs after super.onCreate.
        initPresenters();
        categoryTitleBar.setVisibility(View.GONE);
        // Reports the same visibility change to the VdsAgent SDK.
        VdsAgent.onSetViewVisibility((View) categoryTitleBar, View.GONE);
        NBSAppInstrumentation.activityCreateEndIns();
    }


    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        // Returning to the screen reloads the live data, so progress from playback shows up.
        if (null != liveFragment) {
            liveFragment.reloadLiveData();
        }
        // Posting with a 100 ms delay lets the restart finish before the soft keyboard is hidden.
        mToolbar.postDelayed(new Runnable() {
            @Override
            public void run() {
                AppUtils.hideSoftInput(LiveGeneralCourseActivity.this);
            }
        }, 100);
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // liveController is an inherited field. Each presenter is detached and then nulled, so
        // later callbacks find no view.
        if (null != liveController) {
            liveController.detachView();
            liveController = null;
        }
        if (null != presenter) {
            presenter.detachView();
            presenter = null;
        }
        if (null != presenter2) {
            presenter2.detachView();
            presenter2 = null;
        }
        // Ends the separate ":live" process when this screen is destroyed.
        AppUtils.killProcessByName("com.ixleria.android.cg:live");
    }

    @Override
    protected void initExtras(Bundle extras) {
        // Loading animation runs until message 100 arrives in onResult.
        loadingView.showLoadingAnimView();
        if (getSupportFragmentManager()!=null){
        // Reuses a fragment the fragment manager still holds under its class-name tag, for example
        // after the activity is recreated, instead of adding a second one.
        liveFragment = (LiveCourseFragment) getSupportFragmentManager().findFragmentByTag(LiveCourseFragment.class.getSimpleName());}
        if (liveFragment == null)
            liveFragment = LiveCourseFragment.newInstance(extras);
        // The fragment is added to the list whether it was reused or newly created.
        fragments.add(liveFragment);
    }

    @Override
    protected void initData() {
        presenter = new LiveCoursePresenterImpl();
        presenter.attachView(this);
    }

    @Override
    protected int getLiveType() {
        // Returns the course type that came in with the intent.
        return intentCourseType;
    }

    @Override
    protected Fragment getFirstFragment() {
        // There is no first fragment; the live list is served as the second one.
        return null;
    }

    @Override
    protected Fragment getSecondFragment() {
        return liveFragment;
    }

    @Override
    public int getCourseType() {
        return IxleriaDownLoadProductType.TONGYONG.value;
    }

    @Override
    public void handleMessage(Message2 message) {
        super.handleMessage(message);
        // survey loaded
        if (message.what == 10016) {
            if (isFinishing())
                return;
            DialogManger.showSurveyDialog(this, (SurveyModel) message.obj);
        }
    }

    @Override
    public void onResult(Message2 message) {
        // Message 100 comes from LiveCoursePresenterImpl.loadLiveCourse.
        if (message.what == 100) {
            loadingView.hideLoadingAnimView();
            LiveCourseResponse courseResponse = (LiveCourseResponse) message.obj;

            // The title is set before the empty check, so it appears even when there are no live
            // groups.
            collapsingToolbar.setTitle(sharkModel.getName());
            toolbarTitle = sharkModel.getName();

            if (courseResponse == null || courseResponse.getObj() == null || null == courseResponse.getObj().getLiveGroupList() || courseResponse.getObj().getLiveGroupList().size() == 0)
                return;
            // The services area is visible only when the service list is non-empty.
            setServiceContainerVisible((courseResponse.getObj().getServices() != null && courseResponse.getObj().getServices().size() > 0));
            if (!TextUtils.isEmpty(courseResponse.getObj().getEndDateString())) {
                // Adds the end date to the course_time format string. With an empty date, the view
                // keeps its previous text.
                courseEndTimeView.setText(String.format(getString(R.string.course_time), courseResponse.getObj().getEndDateString()));
            }

            serviceView.refushServiceData(courseResponse.getObj().getServices());

            // The tip dialog is shown only when the response's isCallBackFromServer flag is set.
            if (courseResponse.isCallBackFromServer)
                showTipDialog(courseResponse);
        }
    }

    /**
     * Shows at most one tip. The first pass looks for a supported type-16 service with a tip and
     * shows the mini-program dialog. Only if none is found, the second pass takes the first type-3
     * service with a tip, without checking isSupport, and shows the QQ group tip.
     */
    private void showTipDialog(LiveCourseResponse courseResponse) {
        if (courseResponse.getObj().getServices() == null)
            return;

        for (CourseServiceModel model : courseResponse.getObj().getServices()) {
            if (model.isSupport() && model.getType() == 16 &&
                    model.getAttachments() != null && model.getAttachments().isTip()) {
                showWeChatMiniProgramDialog(model.getAttachments().getCustomName(),
                        model.getAttachments().getNumber(), model.getAttachments().getQrCodeImg(), model.getAttachments().getRemark());
                return;
            }
        }
        for (CourseServiceModel model : courseResponse.getObj().getServices()) {
            if (model.getType() == 3 &&
                    model.getAttachments() != null && model.getAttachments().isTip()) {
                showQqGroupTip(model.getAttachments().getAndroidKey(), model.getAttachments().getRemark());
                return;
            }
        }
    }

    /**
     * 初始化
     */
    private void initPresenters() {
        // The survey presenter is attached to this activity and detached in onDestroy. The survey is
        // requested only when sharkModel is present.
        presenter2 = new CoursePresenterImpl();
        presenter2.attachView(this);
        // loadSurvey is called with the inherited productId and orderNo, not with values read from
        // sharkModel.
        if (sharkModel != null)
            presenter2.loadSurvey(productId, orderNo);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Records the key press for instrumentation and then defers to the base handling.
        NBSActionInstrumentation.onKeyDownAction(keyCode, this.getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        // The begin and end instrumentation calls wrap super.onResume so it gets timed.
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }
    @Override
    protected void onStart() {
        // The state monitor is told about start and stop before the superclass runs.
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
