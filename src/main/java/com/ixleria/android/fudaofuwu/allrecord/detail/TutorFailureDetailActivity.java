/*
 * Shows the report for a tutoring session that failed. onCreate reads the record identifiers from
 * the launching Intent, binds the text views, then attaches a RemediaRecordListPresenterImpl,
 * shows loading and asks the presenter for the failure reason. The presenter replies through
 * handleMessage, where code 40007 carries a CoachFailResponse whose payload fills the subject,
 * teacher, failure reason and contact views. The is_from_learning_subject_new_coach extra decides
 * whether the request uses the lesson record id alone or the order, product, service and topic
 * ids. The other lifecycle overrides only wrap the superclass calls in tracing hooks.
 */
package com.ixleria.android.fudaofuwu.allrecord.detail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.widget.TextView;

import com.ixleria.android.BaseActivity;
import com.ixleria.android.IxleriaApp;
import com.ixleria.android.R;
import com.ixleria.android.event.MvpView;
import com.ixleria.android.event.Message2;
import com.ixleria.android.fudaofuwu.buke.AbsRemediaRecordListPresenter;
import com.ixleria.android.fudaofuwu.buke.RemediaRecordListPresenterImpl;
import com.ixleria.android.fudaofuwu.model.CoachFailResponse;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

@NBSInstrumented
public class TutorFailureDetailActivity extends BaseActivity implements MvpView {

    public NBSTraceUnit _nbs_trace;

    private TextView failureTv;
    private TextView courseSubjectTv;
    private TextView teacherNameTv;
    private TextView takeClassOnPCTv;
    private TextView takeClassWayTv;
    private TextView takeclassStateTv;


    /**
     * Read from the learningrecordId extra, and 0 when that extra is absent; it is sent only when
     * mIsFromLearningSubject is false.
     */
    private long lessonRecordId;

    private AbsRemediaRecordListPresenter mPresenter;
    private CoachFailResponse mResponse;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_fdfw_tutor_failure_detail;
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        // Order matters here: requestServer() reads the extras that getintentValue() sets, and
        // handleMessage writes to the views that initView() binds, so both must run before
        // getValue().
        getintentValue();
        initView();
        getValue();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    private void getintentValue() {
        Intent intent = getIntent();
        // Missing numeric extras become 0 and the boolean becomes false, so a launch with no
        // extras requests lesson record 0; mOrderNo stays null if its extra is absent.
        lessonRecordId = intent.getLongExtra("learningrecordId",0);
        mOrderNo = intent.getStringExtra("order_no_new_coach");
        mServiceId = intent.getLongExtra("service_id_new_coach",0);
        mTopicId = intent.getLongExtra("topic_id_new_coach",0);
        mProductId = intent.getLongExtra("product_id_new_coach",0);
        mIsFromLearningSubject = intent.getBooleanExtra("is_from_learning_subject_new_coach",false);
    }

    /**
     * 订单号
     */
    private String mOrderNo;

    /**
     * 产品 id
     */
    private long mProductId;

    /**
     * 服务 id
     */
    private long mServiceId;

    /**
     * 课题 id
     */
    private long mTopicId;

    private boolean mIsFromLearningSubject = false;


    private void initView() {
        getCommonPperation().setTitle("报告");
        // Each id must exist in activity_fdfw_tutor_failure_detail, or findViewById returns null
        // and setText on that field in handleMessage throws.
        failureTv = findViewById(R.id.failureTv);
        courseSubjectTv = findViewById(R.id.courseSubjectTv);
        teacherNameTv = findViewById(R.id.teacherNameTv);
        takeClassOnPCTv = findViewById(R.id.takeClassOnPCTv);
        takeClassWayTv = findViewById(R.id.takeClassWayTv);
        takeclassStateTv = findViewById(R.id.takeclassStateTv);
    }

    private void getValue() {
        // A new presenter is attached to this activity so its callbacks reach toast, showLoading,
        // hideLoading and handleMessage on this screen.
        mPresenter = new RemediaRecordListPresenterImpl();
        mPresenter.attachView(this);
        showLoading();
        requestServer();
    }

    private void requestServer() {
        // Example: with the flag true, the request carries mOrderNo, mProductId, mServiceId and
        // mTopicId and ignores lessonRecordId; with the flag false, only lessonRecordId is sent.
        if (mIsFromLearningSubject){
            mPresenter.getCoachFailReason(mOrderNo,mProductId,mServiceId,mTopicId);
        }else {
            mPresenter.getCoachFailReason(lessonRecordId);
        }
    }

    @Override
    public void toast(String msg) {
        IxleriaApp.toast(msg);
    }

    @Override
    public void handleMessage(Message2 message) {
        switch (message.what) {
            // coach failure reason loaded
            case 40007:
                mResponse = (CoachFailResponse) message.obj;
                // Nothing is updated unless both the response and its payload are non-null; any
                // other message code reaches default and is ignored.
                if (mResponse != null && mResponse.getObj() != null) {
                    // The coach type sets the method label and the contact line: 10 shows the
                    // phone value, 11 the Skype value and 12 the QQ value, while 13 and 14 show
                    // fixed text instead of a contact. Any other type leaves both views as they
                    // were, though subject, reason and teacher are still set.
                    switch (mResponse.getObj().getCoachType()) {
                        case 10:
                           takeClassWayTv.setText("手机");
                            takeClassOnPCTv.setText("" + mResponse.getObj().getPhone());
                            break;
                        case 11:
                            takeClassWayTv.setText("Skype");
                           takeClassOnPCTv.setText(mResponse.getObj().getSkype());
                            break;
                        case 12:
                            takeClassWayTv.setText("QQ");
                            takeClassOnPCTv.setText(mResponse.getObj().getQQ());
                            break;

                        case 13:
                            takeClassWayTv.setText("Koolearn直播");
                            takeClassOnPCTv.setText("请在PC端查看");
                            break;
                        case 14:
                            takeClassWayTv.setText("直播");
                            takeClassOnPCTv.setText("请在PC端查看");
                            break;

                    }
                    courseSubjectTv.setText(mResponse.getObj().getSubjectName());
                    failureTv.setText(mResponse.getObj().getFailureReason());
                    teacherNameTv.setText(mResponse.getObj().getTeacherName());

                }
                break;
            default:
                break;


        }

    }



    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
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
