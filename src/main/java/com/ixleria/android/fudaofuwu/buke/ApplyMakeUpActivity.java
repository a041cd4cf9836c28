/*
 * Screen where a student applies for a make-up lesson by picking a course, then one of its session
 * times, then a reason, and submitting. Course and time are chosen in child screens opened for
 * result with request codes 1001 and 1002, and onActivityResult stores the beans they return.
 * Choosing a new course clears the chosen time. checkSubmitButton enables submit only once a
 * course, a time and a reason radio are all set. Submitting passes the time bean's original lesson
 * record id and the reason to the presenter, and the activity finishes when handleMessage receives
 * what 40005.
 */
package com.ixleria.android.fudaofuwu.buke;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ixleria.android.BaseActivity;
import com.ixleria.android.IxleriaApp;
import com.ixleria.android.R;
import com.ixleria.android.event.MvpView;
import com.ixleria.android.event.Message2;
import com.ixleria.android.fudaofuwu.model.CourseNameListResponse;
import com.ixleria.android.fudaofuwu.model.CourseTimeListResponse;
import com.ixleria.android.utils.AppUtils;
import com.ixleria.android.utils.DateUtils;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.tencent.mars.xlog.TrackEventHelper;

/**
 * 申请补课
 */
@NBSInstrumented
public class ApplyMakeUpActivity extends BaseActivity implements MvpView {
    public NBSTraceUnit _nbs_trace;
    private TextView mTxtCourseName;
    private TextView mTxtCourseTime;
    private Button mBtnSubmit;

    /**
     * Course returned by the course-name screen; its coach order id is passed to the time screen,
     * so a course must be picked before a time.
     */
    private CourseNameListResponse.ObjBean.CourseListBean mCurrentSelectNameCcourseListBean;
    /**
     * Session returned by the time screen; reset to null when a different course is chosen, and
     * its original lesson record id is what gets submitted.
     */
    private CourseTimeListResponse.ObjBean.CourseListBean mCurrentSelectTimeCcourseListBean;
    private RelativeLayout mSelectNameLayout;
    private RelativeLayout mSelectTimeLayout;

    private RadioGroup mRaidoGoup;
    /**
     * Set once any reason radio is checked; nothing in this class resets it to false.
     */
    private boolean isCheckboxChecked = false;
    private EditText mEditReason;
    /**
     * Reason sent with the application, filled at submit time from the checked radio.
     */
    private String mStrReason;

    private AbsRemediaRecordListPresenter mPresenter;

    private RadioButton mNetRadioBtn;
    private RadioButton mPhonetRadioBtn;
    private RadioButton mOtherRadioBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        initView();
        // The presenter is created after initView; the submit handler returns early while it is
        // still null.
        mPresenter = new RemediaRecordListPresenterImpl();
        mPresenter.attachView(this);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_apply_make_up;
    }

    @Override
    public Context getContext() {
        return this;
    }


    private void initView() {
        getCommonPperation().setTitle("申请补课");
        mEditReason = (EditText) findViewById(R.id.edit_reason);
        mRaidoGoup = (RadioGroup) findViewById(R.id.radioGroup);
        // Any radio change marks a reason as chosen and rechecks the submit button. The two fixed
        // reasons hide and empty the free-text box, and the other option shows it.
        mRaidoGoup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            @Instrumented
            public void onCheckedChanged(RadioGroup radioGroup, int checkId) {
                VdsAgent.onCheckedChanged(this, radioGroup, checkId);
                isCheckboxChecked = true;
                checkSubmitButton();
                switch (checkId) {
                    case R.id.btn_net:
                        mEditReason.setVisibility(View.GONE);
                        VdsAgent.onSetViewVisibility(mEditReason, View.GONE);
                        // Emptying the box means that switching back to the other option starts
                        // with no stale text.
                        mEditReason.setText("");
                        break;
                    case R.id.btn_phone:
                        mEditReason.setVisibility(View.GONE);
                        VdsAgent.onSetViewVisibility(mEditReason, View.GONE);
                        mEditReason.setText("");
                        break;
                    case R.id.btn_other:
                        mEditReason.setVisibility(View.VISIBLE);
                        VdsAgent.onSetViewVisibility(mEditReason, View.VISIBLE);
                        break;

                }
            }
        });
        mSelectNameLayout = (RelativeLayout) findViewById(R.id.layout_name);
        mSelectNameLayout.setOnClickListener(this);
        mSelectTimeLayout = (RelativeLayout) findViewById(R.id.layout_time);
        mSelectTimeLayout.setOnClickListener(this);
        mTxtCourseName = (TextView) findViewById(R.id.txt_course_name);
        mTxtCourseTime = (TextView) findViewById(R.id.txt_course_time);
        mBtnSubmit = (Button) findViewById(R.id.btn_submit);
        mBtnSubmit.setOnClickListener(this);
        // Submit starts disabled and half transparent; in this class only checkSubmitButton turns
        // it on.
        mBtnSubmit.setEnabled(false);
        mBtnSubmit.setAlpha(0.5f);

        mNetRadioBtn = (RadioButton) findViewById(R.id.btn_net);
        mPhonetRadioBtn = (RadioButton) findViewById(R.id.btn_phone);
        mOtherRadioBtn = (RadioButton) findViewById(R.id.btn_other);

        // setCompoundDrawables draws with the bounds already set on a drawable, so each button
        // gets its own loaded drawable sized to 18dp square.
        Drawable drawable = getResources().getDrawable(R.drawable.buke_checbox_selector);
        drawable.setBounds(0, 0, AppUtils.dpToPx(18.0f), AppUtils.dpToPx(18.0f));
        Drawable drawable2 = getResources().getDrawable(R.drawable.buke_checbox_selector);
        drawable2.setBounds(0, 0, AppUtils.dpToPx(18.0f), AppUtils.dpToPx(18.0f));
        Drawable drawable3 = getResources().getDrawable(R.drawable.buke_checbox_selector);
        drawable3.setBounds(0, 0, AppUtils.dpToPx(18.0f), AppUtils.dpToPx(18.0f));
        mNetRadioBtn.setCompoundDrawables(drawable, null, null, null);
        mPhonetRadioBtn.setCompoundDrawables(drawable2, null, null, null);
        mOtherRadioBtn.setCompoundDrawables(drawable3, null, null, null);

    }

    @Override
    @Instrumented
    public void onClick(View view) {
        NBSActionInstrumentation.onClickEventEnter(view, this);
        TrackEventHelper.trackOnClick(view);
        VdsAgent.onClick(this, view);
        super.onClick(view);
        int viewId = view.getId();
        if (viewId == R.id.btn_submit) {
            // Every early return calls onClickEventExit first, so it pairs with the enter call at
            // the top just as the normal exit at the end does.
            if (mPresenter == null) {
                NBSActionInstrumentation.onClickEventExit();
                return;
            }
            // The two fixed options map to preset strings, and the other option takes the typed
            // text, which must be non-empty and at least 15 characters. For example, 14 characters
            // shows a toast and returns, while 15 passes. With no radio checked, the default
            // branch leaves mStrReason unchanged.
            switch (mRaidoGoup.getCheckedRadioButtonId()) {
                case R.id.btn_net:
                    mStrReason = "网络原因";
                    break;
                case R.id.btn_phone:
                    mStrReason = "电话未接通";
                    break;
                case R.id.btn_other:
                    mStrReason = mEditReason.getText().toString();
                    if (TextUtils.isEmpty(mStrReason)) {
                        toast("请输入补课原因");
                        NBSActionInstrumentation.onClickEventExit();
                        return;
                    } else if (mStrReason.length() < 15) {
                        toast("补课原因要大于14个字符");
                        NBSActionInstrumentation.onClickEventExit();
                        return;
                    }
                    break;
                default:
                    break;
            }
            showLoading();
            // The time bean is read without a null check; checkSubmitButton only enables the
            // button while it is set.
            mPresenter.applyMakeUp(mCurrentSelectTimeCcourseListBean.getOriginLessonRecordId(), mStrReason);
        } else if (viewId == R.id.layout_name) {
            // The course screen gets this activity's own launch extras, and its result comes back
            // under request code 1001.
            getCommonPperation().openPageForResultWithExtras(SelectCourseNameActivity.class, 1001, getIntent().getExtras());
        } else if (viewId == R.id.layout_time) {
            // Times belong to a course, so the time screen is blocked until a course is picked and
            // then receives that course's coach order id; its result comes back under 1002.
            if (null == mCurrentSelectNameCcourseListBean) {
                toast("请先选择课程");
                NBSActionInstrumentation.onClickEventExit();
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putLong("coachOrderId", mCurrentSelectNameCcourseListBean.getCoachOrderId());
            getCommonPperation().openPageForResultWithExtras(SelectCourseTimeActivity.class, 1002, bundle);
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1001) {
            // A child screen closed without a result can return null data, which leaves the
            // current selection untouched.
            if (data == null) {
                return;
            }
            mCurrentSelectNameCcourseListBean = (CourseNameListResponse.ObjBean.CourseListBean) data.getSerializableExtra("courseListBean");
            // A new course invalidates the earlier time: the label resets to the prompt and the
            // time bean is cleared, so submit stays off until a new time is picked.
            if (mCurrentSelectNameCcourseListBean != null && mTxtCourseName != null) {
                mTxtCourseName.setText(mCurrentSelectNameCcourseListBean.getCourseName());
                mTxtCourseTime.setText("请选择");
                mCurrentSelectTimeCcourseListBean = null;
            }
            // The button state is rechecked even when the returned bean is null, so it matches the
            // stored selection.
            checkSubmitButton();
        } else if (requestCode == 1002) {
            if (data == null) {
                return;
            }
            mCurrentSelectTimeCcourseListBean = (CourseTimeListResponse.ObjBean.CourseListBean) data.getSerializableExtra("courseListBean");
            if (mCurrentSelectTimeCcourseListBean != null && mTxtCourseName != null) {
                // Start and end arrive as numeric strings. The start shows month, day and time and
                // the end only the time, joined by a dash. Long.parseLong throws on non-numeric
                // text.
                String startTime = DateUtils.formatMonthDayTime(Long.parseLong(mCurrentSelectTimeCcourseListBean.getStartTime()));
                String endTime = DateUtils.formatTime(Long.parseLong(mCurrentSelectTimeCcourseListBean.getEndTime()));
                mTxtCourseTime.setText(startTime + "-" + endTime);
            }
            checkSubmitButton();
        }
    }


    @Override
    public void toast(String message) {
        IxleriaApp.toast(message);
    }

    private void checkSubmitButton() {
        // All three conditions must hold: a course, a time and a checked reason; otherwise the
        // button is disabled and drawn at half opacity.
        if (mCurrentSelectTimeCcourseListBean != null && mCurrentSelectNameCcourseListBean != null && isCheckboxChecked) {
            mBtnSubmit.setEnabled(true);
            mBtnSubmit.setAlpha(1f);
        } else {
            mBtnSubmit.setEnabled(false);
            mBtnSubmit.setAlpha(0.5f);
        }

    }

    @Override
    public void handleMessage(Message2 message) {
        // Only what 40005 is acted on; every other code is ignored.
        switch (message.what) {
            // make-up application submitted
            case 40005:
                finish();
                break;

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The remaining overrides wrap key events and the base lifecycle calls with tracing hooks
        // and add no screen behavior.
        NBSActionInstrumentation.onKeyDownAction(keyCode, getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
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
