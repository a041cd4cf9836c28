/*
 * Runs a two-tab home screen, today course and appointment tutor, with each tab backed by a
 * fragment in one shared container. A tap on a tab label moves the underline and hides one
 * fragment while showing the other. The toolbar's "more" item creates the TutorMorePopWindow on
 * first use and drops it below the toolbar. This activity is the popup's listener and maps the
 * tapped row's id to the missed-lesson list or the change-information page, passing on its own
 * intent extras. setlessonMissedShow can run before the menu is ever opened; it creates the popup
 * the same way, so both paths share one instance.
 */
package com.ixleria.android.fudaofuwu;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ixleria.android.BaseActivity;
import com.ixleria.android.R;
import com.ixleria.android.fudaofuwu.appointment_tutor.AppointmentTutorFragment;
import com.ixleria.android.fudaofuwu.buke.RemedialRecordListActivity;
import com.ixleria.android.fudaofuwu.changereserveinfo.ChangeReserveInfoActivity;
import com.ixleria.android.fudaofuwu.todaycourse.TodayCourseFragment;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.tencent.mars.xlog.TrackEventHelper;

@NBSInstrumented
public class TutorServiceHomeActivity extends BaseActivity implements MenuItem.OnMenuItemClickListener,
        TutorMorePopWindow.JumpToOtherActivityListener {
    public NBSTraceUnit _nbs_trace;
    private View appointmentTutorLine;
    private TextView appointmentTutorTv;
    private View todayCourseLine;
    private TextView todayCourseTv;
    /**
     * Both fragment fields are set by initFragments during onCreate and are non-null afterwards;
     * isTodayCourseShow relies on that.
     */
    private AppointmentTutorFragment appointmentTutorFragment;
    private TodayCourseFragment todayCourseFragment;
    private MenuItem mNavMoreMenu;
    /**
     * Created by whichever of setlessonMissedShow or onMenuItemClick runs first, and reused after
     * that.
     */
    TutorMorePopWindow popWindow;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_fdfw_home;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        initView();
        // Runs on every creation, recreation included, because it looks the fragments up by tag
        // before making new ones.
        initFragments();
        NBSAppInstrumentation.activityCreateEndIns();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_fdfw_home, menu);
        mNavMoreMenu = menu.findItem(R.id.action_nav_btn_more);
        // The listener is set on the item itself, so taps on it arrive in onMenuItemClick.
        mNavMoreMenu.setOnMenuItemClickListener(this);
        return true;
    }

    /**
     * 是否用缺补课纪录显示
     *
     * @param visibly
     */
    public void setlessonMissedShow(boolean visibly) {
        // Example: a call with false before any menu tap builds the popup with the missed-lesson
        // row GONE, and the first menu tap then shows that same instance.
        if (popWindow == null) {
            popWindow = new TutorMorePopWindow(TutorServiceHomeActivity.this, this);
        }
        popWindow.showLessonMissed(visibly);
    }

    @Override
    @Instrumented
    public boolean onMenuItemClick(MenuItem menuItem) {
        NBSActionInstrumentation.onMenuItemClickEnter(menuItem, this);
        VdsAgent.onMenuItemClick(this, menuItem);
        if (menuItem.getItemId() == R.id.action_nav_btn_more) {
            if (popWindow == null) {
                popWindow = new TutorMorePopWindow(TutorServiceHomeActivity.this, this);
            }
            // The popup is anchored to the toolbar, so it opens right below it.
            popWindow.show(mToolbar);
        }
        VdsAgent.handleClickResult(new Boolean(false));
        NBSActionInstrumentation.onMenuItemClickExit();
        // Returning false does not mark the tap as handled, so the menu can still pass it on to
        // other handling.
        return false;
    }

    @Override
    public void jumpTo(View view1) {
        // Only the two popup row ids lead anywhere; any other id does nothing. The extras are
        // passed on as received and may be null.
        switch (view1.getId()) {
            case R.id.lessonMissedLl://缺补课记录
                getCommonPperation().openPageWithExtras(RemedialRecordListActivity.class, getIntent().getExtras());
                break;
            case R.id.modifyInformationLl://修改辅导师信息
                getCommonPperation().openPageWithExtras(ChangeReserveInfoActivity.class, getIntent().getExtras());
                break;
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        TrackEventHelper.trackOnClick(v);
        VdsAgent.onClick(this, v);
        // The base class's click handling runs first, then the tab switch; initView registered
        // this activity for both tab labels.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.appointmentTutorTv:
                // The other underline becomes INVISIBLE rather than GONE, so it keeps its space
                // and the tab bar does not shift.
                appointmentTutorLine.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(appointmentTutorLine, View.VISIBLE);
                todayCourseLine.setVisibility(View.INVISIBLE);
                VdsAgent.onSetViewVisibility(todayCourseLine, View.INVISIBLE);
                isTodayCourseShow(false);
                break;
            case R.id.todayCourseTv:
                appointmentTutorLine.setVisibility(View.INVISIBLE);
                VdsAgent.onSetViewVisibility(appointmentTutorLine, View.INVISIBLE);
                todayCourseLine.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(todayCourseLine, View.VISIBLE);
                isTodayCourseShow(true);
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    private void initView() {
        appointmentTutorLine = findViewById(R.id.appointmentTutorLine);
        appointmentTutorTv = (TextView) findViewById(R.id.appointmentTutorTv);
        todayCourseLine = findViewById(R.id.todayCourseLine);
        todayCourseTv = (TextView) findViewById(R.id.todayCourseTv);
        todayCourseTv.setOnClickListener(this);
        appointmentTutorTv.setOnClickListener(this);
    }

    /**
     * Both fragments are added once, under their class names; after a rotation or process restore
     * the fragment manager has brought them back, and those are taken instead. Both are visible
     * after the add, so a second transaction hides the appointment tutor fragment and leaves today
     * course as the starting tab. The commits are queued and apply in order.
     */
    private void initFragments() {
        appointmentTutorFragment = (AppointmentTutorFragment) getSupportFragmentManager().findFragmentByTag(AppointmentTutorFragment.class.getName());
        todayCourseFragment = (TodayCourseFragment) getSupportFragmentManager().findFragmentByTag(TodayCourseFragment.class.getName());
        if (appointmentTutorFragment == null || todayCourseFragment == null) {
            appointmentTutorFragment = AppointmentTutorFragment.newInstance(getIntent().getExtras());
            todayCourseFragment = TodayCourseFragment.newInstance(getIntent().getExtras());
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            FragmentTransaction withTodayCourse = transaction.add(R.id.fragment_container, todayCourseFragment, TodayCourseFragment.class.getName());
            VdsAgent.onFragmentTransactionAdd(transaction, R.id.fragment_container, todayCourseFragment, TodayCourseFragment.class.getName(), withTodayCourse);
            FragmentTransaction withAppointmentTutor = withTodayCourse.add(R.id.fragment_container, appointmentTutorFragment, AppointmentTutorFragment.class.getName());
            VdsAgent.onFragmentTransactionAdd(withTodayCourse, R.id.fragment_container, appointmentTutorFragment, AppointmentTutorFragment.class.getName(), withAppointmentTutor);
            withAppointmentTutor.commit();
        }
        // This also runs after recreation, so today course is the tab shown at start even if the
        // other tab was shown before.
        FragmentTransaction hideTransaction = getSupportFragmentManager().beginTransaction().hide(appointmentTutorFragment);
        FragmentTransaction showTransaction = hideTransaction.show(todayCourseFragment);
        VdsAgent.onFragmentShow(hideTransaction, todayCourseFragment, showTransaction);
        showTransaction.commit();
    }


    /**
     * true shows today course and hides appointment tutor, false does the reverse; after the
     * commit exactly one of the two is visible. Calling it again with the same value just applies
     * the same state once more.
     */
    private void isTodayCourseShow(boolean isShow) {
        if (isShow) {
            FragmentTransaction hideTransaction = getSupportFragmentManager().beginTransaction().hide(appointmentTutorFragment);
            FragmentTransaction showTransaction = hideTransaction.show(todayCourseFragment);
            VdsAgent.onFragmentShow(hideTransaction, todayCourseFragment, showTransaction);
            showTransaction.commit();
        } else {
            FragmentTransaction hideTransaction = getSupportFragmentManager().beginTransaction().hide(todayCourseFragment);
            FragmentTransaction showTransaction = hideTransaction.show(appointmentTutorFragment);
            VdsAgent.onFragmentShow(hideTransaction, appointmentTutorFragment, showTransaction);
            showTransaction.commit();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Reports the key press and then defers to the base class, whose result decides whether
        // the event is consumed.
        NBSActionInstrumentation.onKeyDownAction(keyCode, getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        // The lifecycle overrides from here on only report to tracing around the super call and
        // add no screen logic.
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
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
