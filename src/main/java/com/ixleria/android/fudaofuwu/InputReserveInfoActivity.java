/*
 * Shows a reservation form for one lesson slot and submits it. onCreate reads the teacher, times
 * and ids from the intent, then builds the views that show them, and only then asks the presenter
 * to load reservation info for this order. Loaded info, a submit success and a submit failure come
 * back to handleMessage under the codes 40016, 50001 and 50002. The chosen study way (an index
 * into the loaded coach types), the picked subject and the contact value are shared state.
 * checkSubmitStatus re-checks them after every change to turn the submit button on or off.
 */
package com.ixleria.android.fudaofuwu;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ixleria.android.BaseActivity;
import com.ixleria.android.IxleriaApp;
import com.ixleria.android.R;
import com.ixleria.android.event.MvpView;
import com.ixleria.android.event.Message2;
import com.ixleria.android.fudaofuwu.buke.AbsRemediaRecordListPresenter;
import com.ixleria.android.fudaofuwu.buke.RemediaRecordListPresenterImpl;
import com.ixleria.android.fudaofuwu.model.ReserveInfo;
import com.ixleria.android.fudaofuwu.reservetime.model.TeacherListBean;
import com.ixleria.android.ui.dialog.ReverseFailDialog;
import com.ixleria.android.ui.dialog.ReverseSuccessDialog;
import com.ixleria.android.ui.dialog.SelectMenuDialog;
import com.ixleria.android.utils.AppUtils;
import com.ixleria.android.view.roundimageview.RoundedImageView;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.tencent.mars.xlog.TrackEventHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.ixleria.lib.net.IxleriaException;

/**
 * Besides its own logic, each click handler and lifecycle override wraps its work in NBS, VdsAgent
 * and TrackEventHelper calls, always pairing an enter call with an exit call on every return path.
 */
@NBSInstrumented
public class InputReserveInfoActivity extends BaseActivity implements MvpView {

    public NBSTraceUnit _nbs_trace;

    private AbsRemediaRecordListPresenter mPresenter;

    /**
     * Stays null until message 40016 arrives, so every handler that reads it either checks for
     * null first or runs only after a way has been chosen from it.
     */
    private ReserveInfo mReserveInfo;

    private Button mBtnSubmit;
    private TextView mTxtSubject, mTvLimitTips;
    private ImageView mImgInputArrow;
    private View mViewDivider;
    private RelativeLayout mInputWayLayout;
    private View mSelectSubject;

    private RoundedImageView mImgAvatar;

    private TextView mTxtWayKey;
    private TextView mTxtWayValue;

    private TextView mTxtWay;

    /**
     * -1 means no study way is chosen yet. Otherwise it indexes getCoachTypes(), mapped from the
     * menu position or set to 0 when the server returns exactly one coach type.
     */
    private int mCurrentSelectMenuType = -1;

    /**
     * Set only by a result from the subject picker (request 1002). When it is set, its id takes
     * priority over the other subject sources on submit.
     */
    private ReserveInfo.ObjBean.SubjectListBean mCurrentSubjectBean;

    /**
     * Both ids default to 0 when the extra is absent. Both are sent with the info request and with
     * the submit request.
     */
    private long coachOrderId;
    private long originLessonRecordId;

    /**
     * Used directly as the subject id on submit when the page was opened from a learning subject,
     * and matched against subject ids to show that subject's name.
     */
    private long mTopicId;

    /**
     * Set from the intent, but cleared to "" by handleMessage when no loaded subject has this
     * name. That makes the subject-name checks in checkSubmitStatus and the result code on success
     * behave as if no name was passed.
     */
    private String mOriginClassName;
    /* 是否是从学科页面跳转过来的 */
    private boolean mIsFromLearningSubject = false;

    private TeacherListBean mTeacherBean;
    private String mStartTime;
    /**
     * mEndTime is what gets submitted, while mEndHourTime is only used with mStartTime to build
     * the displayed time range.
     */
    private String mEndTime;
    private String mEndHourTime;
    private EditText mEtRemarks;

    @Override protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);

        // Must run before initView, which reads the subject name, the learning-subject flag, the
        // teacher and the times to fill the form.
        getIntentValue();


        initView();

        // Runs last so that the views exist before any presenter message can reach handleMessage.
        getServerValue();
NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override protected int getContentViewLayoutID() {
        return R.layout.activity_yu_yue_xin_xi;
    }

    private void initView() {
        getCommonPperation().setTitle("预约信息");

        mBtnSubmit = findViewById(R.id.btn_submit);
        mBtnSubmit.setOnClickListener(this);
        mTxtSubject = findViewById(R.id.txt_subject);
        // Prefills the subject from the previous page. handleMessage later replaces it with the
        // placeholder text if no loaded subject has this name.
        if (!TextUtils.isEmpty(mOriginClassName)) {
            mTxtSubject.setText(mOriginClassName);
        }
        mImgAvatar = findViewById(R.id.img_avatar);
        mImgInputArrow = findViewById(R.id.img_input_arrow);
        mViewDivider = findViewById(R.id.view_divider);

        findViewById(R.id.layout_select_way).setOnClickListener(this);
        mSelectSubject = findViewById(R.id.layout_select_subject);
        mSelectSubject.setOnClickListener(this);
        // Opened from a learning subject, the subject row is greyed and locked. handleMessage
        // unlocks it only if no loaded subject matches mTopicId.
        if (mIsFromLearningSubject) {
            mTxtSubject.setTextColor(getResources().getColor(R.color.c_a4aab3));
            mSelectSubject.setClickable(false);
        }
        mInputWayLayout = findViewById(R.id.layout_input_way);
        mInputWayLayout.setOnClickListener(this);

        mTxtWay = findViewById(R.id.txt_way);

        mTxtWayKey = findViewById(R.id.txt_way_key);
        mTxtWayValue = findViewById(R.id.txt_way_value);

        //设置老师信息
        if (mTeacherBean != null) {
            Glide.with(IxleriaApp.getInstance())
                .load(mTeacherBean.getMinphoto())
                .error(R.drawable.icon_default_avatar)
                .centerCrop()
                .into(mImgAvatar);
            ((TextView) findViewById(R.id.txt_teacher_name)).setText(mTeacherBean.getTeacherName());
        }

        ((TextView) findViewById(R.id.txt_time)).setText(mStartTime+ "-" + mEndHourTime);

        mEtRemarks = findViewById(R.id.et_remarks);
        mTvLimitTips = findViewById(R.id.tv_remarks_limit_tips);
        AppUtils.limitInputLength(mEtRemarks, mTvLimitTips, 100);
    }

    private void getIntentValue() {
        coachOrderId = getIntent().getLongExtra("coachOrderId", 0);
        originLessonRecordId = getIntent().getLongExtra("originLessonRecordId", 0);
        mTeacherBean = (TeacherListBean) getIntent().getExtras().getSerializable("mTeacherBean");
        mStartTime = getIntent().getStringExtra("mStartTime");
        mEndTime = getIntent().getStringExtra("mEndTime");
        mEndHourTime = getIntent().getStringExtra("mEndHourTime");
        mOriginClassName = getIntent().getStringExtra("originClassName");
        mTopicId = getIntent().getLongExtra("fdfw_topic_id", 0);
        mIsFromLearningSubject =
            getIntent().getBooleanExtra("fdfw_is_from_learning_subject_id", false);
    }

    private void getServerValue() {
        mPresenter = new RemediaRecordListPresenterImpl();
        mPresenter.attachView(this);
        showLoading();
        mPresenter.getReserveInfo(coachOrderId, originLessonRecordId);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        TrackEventHelper.trackOnClick(v);
        VdsAgent.onClick(this, v);
        super.onClick(v);
        // Each row opens its own picker. Results come back through onActivityResult by request
        // code: 1001 for the contact value, 1002 for the subject.
        if (v.getId() == R.id.layout_select_way) {
            selectWay();
        } else if (v.getId() == R.id.layout_input_way) {
            if (mCurrentSelectMenuType < 0) {
                NBSActionInstrumentation.onClickEventExit();
                return;
            }

            if (mReserveInfo == null || mReserveInfo.getObj() == null) {
                NBSActionInstrumentation.onClickEventExit();
                return;
            }

            Bundle b = new Bundle();
            // "type" is the position in getCoachTypes(), not the numeric coach type code. "value"
            // is the contact value the server sent for that way, not what is currently typed.
            b.putInt("type", mCurrentSelectMenuType);
            b.putString("value",
                mReserveInfo.getObj()
                    .getCoachTypes()
                    .get(mCurrentSelectMenuType)
                    .getCoachTypeValue());
            getCommonPperation().openPageForResultWithExtras(InputReserveWayValueActivity.class,
                1001, b);
        } else if (v.getId() == R.id.layout_select_subject) {
            if (mReserveInfo == null || mReserveInfo.getObj() == null) {
                NBSActionInstrumentation.onClickEventExit();
                return;
            }
            Bundle b = new Bundle();
            b.putSerializable("subjectList",
                (Serializable) (mReserveInfo.getObj().getSubjectList()));
            getCommonPperation().openPageForResultWithExtras(SelectReserveSubjectActivity.class,
                1002, b);
        } else if (v.getId() == R.id.btn_submit) {
            // Reads mCurrentSelectMenuType as an index, so a way must already be chosen.
            // checkSubmitStatus keeps the button disabled while the index is -1.
            showLoading();
            long subjectId;
            // Subject id priority: a subject picked in this page, then mTopicId for the
            // learning-subject entry, then a lookup by the original class name, which yields 0
            // when nothing matches.
            if (mCurrentSubjectBean != null) {
                subjectId = mCurrentSubjectBean.getSubjectId();
            } else {
                if (mIsFromLearningSubject) {
                    subjectId = mTopicId;
                } else {
                    subjectId = getSubjectId();
                }
            }
            mPresenter.submitReserve(coachOrderId, mReserveInfo.getObj()
                    .getCoachTypes()
                    .get(mCurrentSelectMenuType)
                    .getCoachType(), mTxtWayValue.getText().toString(),
                mEndTime, originLessonRecordId, mStartTime, subjectId,
                mTeacherBean.getTeacherId(), mEtRemarks.getText().toString());
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    // 通过跳转页面的科目名称，搜索科目id
    private long getSubjectId() {
        List<ReserveInfo.ObjBean.SubjectListBean> subjectList =
            mReserveInfo.getObj().getSubjectList();
        for (int i = 0; i < subjectList.size(); i++) {
            if (subjectList.get(i).getSubjectName() == null) {
                continue;
            }

            if (subjectList.get(i).getSubjectName().equals(mOriginClassName)) {
                return subjectList.get(i).getSubjectId();
            }
        }
        return 0;
    }

    /**
     * Builds the menu only from coach types 10, 11, 12, 14 and 13, skipping any other code.
     * indexList keeps, for each menu row, its position in getCoachTypes(). For types [10, 99, 12]
     * the menu has two rows and indexList is [0, 2].
     */
    private void selectWay() {
        if (mReserveInfo == null || mReserveInfo.getObj() == null) {
            return;
        }
        List<String> menuList = new ArrayList<>();
        List<Integer> indexList = new ArrayList<>();
        for (int i = 0; i < mReserveInfo.getObj().getCoachTypes().size(); i++) {
            if (mReserveInfo.getObj().getCoachTypes().get(i).getCoachType() == 10) {
                menuList.add("手机学习");
            } else if (mReserveInfo.getObj().getCoachTypes().get(i).getCoachType() == 11) {
                menuList.add("Skype学习");
            } else if (mReserveInfo.getObj().getCoachTypes().get(i).getCoachType() == 12) {
                menuList.add("QQ学习");
            } else if (mReserveInfo.getObj().getCoachTypes().get(i).getCoachType() == 14) {
                menuList.add("直播学习");
            } else if (mReserveInfo.getObj().getCoachTypes().get(i).getCoachType() == 13) {
                menuList.add("Koolearn直播");
            } else {
                continue;
            }
            indexList.add(i);
        }

        // The menu is built from the info loaded now, but each tap re-reads getCoachTypes()
        // through the index. For [10, 99, 12], tapping row 1 selects index 2.
        SelectMenuDialog dialog = new SelectMenuDialog(InputReserveInfoActivity.this, mToolbar, menuList);
        dialog.setItemClickListener((view, position) -> {
            if (mReserveInfo == null || mReserveInfo.getObj() == null) {
                return;
            }

            // The tapped position is mapped to its index into getCoachTypes().
            int index = indexList.get(position);
            // setStudyWay calls checkSubmitStatus while the previous index is still set, so the
            // check on the next lines after the index update is the one that reflects the new
            // choice.
            setStudyWay(mReserveInfo.getObj().getCoachTypes().get(index));
            mCurrentSelectMenuType = index;
            checkSubmitStatus();
        });
        dialog.show();
    }

    /**
     * The button is disabled when no way is chosen. It is also disabled when there is no picked
     * subject, no original class name, and no non-empty subject text from the learning-subject
     * entry. Otherwise it is enabled if the contact value has non-blank text, or if the way is
     * type 14 or 13, whose contact row is hidden.
     */
    private void checkSubmitStatus() {
        if (mCurrentSelectMenuType < 0
                || (mCurrentSubjectBean == null
                && TextUtils.isEmpty(mOriginClassName)
                && !(mIsFromLearningSubject && !TextUtils.isEmpty(mTxtSubject.getText().toString())))){
            // 如果没有选择学习方式或科目, 显示按钮不可点击
            mBtnSubmit.setEnabled(false);
            return;
        }

        //有科目时校验联系方式是否填写，直播方式无需填写
        if (mTxtWayValue.getText().toString().trim().
                length() > 0
                || mReserveInfo.getObj().getCoachTypes().get(mCurrentSelectMenuType).getCoachType() == 14
                || mReserveInfo.getObj().getCoachTypes().get(mCurrentSelectMenuType).getCoachType() == 13) {
            mBtnSubmit.setEnabled(true);
        } else {mBtnSubmit.setEnabled(false);}
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the request code and a non-null data decide what is applied. The result code is not
        // read.
        if (requestCode == 1001) {
            if (data == null) {
                return;
            }

            String value = data.getStringExtra("value");
            mTxtWayValue.setText(value);
        } else if (requestCode == 1002 && data != null) {
            // Stores the bean itself, so on submit its id wins over mTopicId and the name lookup.
            mCurrentSubjectBean = (ReserveInfo.ObjBean.SubjectListBean) data.getExtras()
                .getSerializable("subjectBean");
            mTxtSubject.setText(mCurrentSubjectBean.getSubjectName());
        }
        // Runs for every request code, including one whose data was null, so the button always
        // matches the current state after a picker closes.
        checkSubmitStatus();
    }

    @Override public Context getContext() {
        return this;
    }

    @Override public void toast(String s) {
        IxleriaApp.toast(s);
    }

    @Override public void handleMessage(Message2 msg) {
        switch (msg.what) {
            case 40016: {
                mReserveInfo = (ReserveInfo) msg.obj;
                // With exactly one coach type the way is chosen automatically as index 0, and the
                // menu is not needed.
                if (mReserveInfo.getObj().getCoachTypes().size() == 1) {
                    mCurrentSelectMenuType = 0;
                    setStudyWay(mReserveInfo.getObj().getCoachTypes().get(mCurrentSelectMenuType));
                    checkSubmitStatus();
                }

                //根据上个页面的课程名字查出对应的学科id，查不到时需重新选择
                if (!TextUtils.isEmpty(mOriginClassName)) {
                    // A passed class name that matches no loaded subject is dropped. The text
                    // becomes the placeholder and the name is cleared, so checkSubmitStatus
                    // requires a subject to be picked.
                    if (getSubjectId() == 0) {
                        mTxtSubject.setText("请选择");
                        mOriginClassName = "";
                        checkSubmitStatus();
                    }
                }
                if (mIsFromLearningSubject) {
                    // getSubjectName returns "" when mTopicId matches no subject. In that case the
                    // row gets its normal color back and becomes clickable so a subject can be
                    // picked.
                    mTxtSubject.setText(getSubjectName());
                    if (TextUtils.isEmpty(mTxtSubject.getText())) {
                        mTxtSubject.setTextColor(getResources().getColor(R.color.black1));
                        mSelectSubject.setClickable(true);
                    }
                    checkSubmitStatus();
                }
                break;
            }
            case 50001: {
                // The way label comes from the coach type at the submitted index, and the time
                // uses the same start and end-hour range as the form.
                ReverseSuccessDialog dialog =
                    new ReverseSuccessDialog.Builder().setWay(mReserveInfo.getObj()
                        .getCoachTypes()
                        .get(mCurrentSelectMenuType)
                        .getCoachTypeName())
                        .setTime(mStartTime + "-" + mEndHourTime)
                        .setTeacher(mTeacherBean.getTeacherName())
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            @Instrumented
                            public void onClick(View view) {
                                NBSActionInstrumentation.onClickEventEnter(view, this);
                                TrackEventHelper.trackOnClick(view);
                                VdsAgent.onClick(this, view);
                                // Result 200 is set only when a class name was passed in and was
                                // still set, meaning it was not cleared as unmatched.
                                if (!TextUtils.isEmpty(mOriginClassName)) {
                                    setResult(200);
                                }
                                finish();
                                NBSActionInstrumentation.onClickEventExit();
                            }
                        })
                        .build(this);
                dialog.show();
                VdsAgent.showDialog((Dialog) dialog);
                break;
            }
            // This message carries a IxleriaException. Codes 9764 and 9767 only toast and keep
            // the page open. Any other code shows the fail dialog, where both the button and the
            // image close the page.
            case 50002: {
                // The error code and message are read from the IxleriaException carried in
                // msg.obj.
                IxleriaException e = (IxleriaException) msg.obj;
                int code = e.getErrorCode();
                //这两个错误码只提示错误信息
                if (code == 9764 || code == 9767) {
                    toast(e.getErrorMessage());
                } else { //其他异常(展示失败弹窗)
                    ReverseFailDialog dialog = new ReverseFailDialog.Builder().setOnClickListener(new View.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(View view) {
                            NBSActionInstrumentation.onClickEventEnter(view, this);
                            TrackEventHelper.trackOnClick(view);
                            VdsAgent.onClick(this, view);
                            finish();
                            NBSActionInstrumentation.onClickEventExit();
                        }
                    })
                            .setOnImgClickListener(new View.OnClickListener() {
                                @Override
                                @Instrumented
                                public void onClick(View view) {
                                    NBSActionInstrumentation.onClickEventEnter(view, this);
                                    TrackEventHelper.trackOnClick(view);
                                    VdsAgent.onClick(this, view);
                                    finish();
                                    NBSActionInstrumentation.onClickEventExit();
                                }
                            })
                            .setFailedStr(e.getErrorMessage())
                            .build(InputReserveInfoActivity.this);
                    dialog.show();
                    VdsAgent.showDialog((Dialog) dialog);
                }

                break;
            }
            default:
                break;
        }
    }

    /**
     * Returns the name of the first subject whose id equals mTopicId, or "" when none does. The ""
     * is what reopens the subject row in handleMessage.
     */
    private String getSubjectName(){
        List<ReserveInfo.ObjBean.SubjectListBean> subjectListBeans =
                mReserveInfo.getObj().getSubjectList();
        for (int i = 0; i < subjectListBeans.size(); i++) {
            if (subjectListBeans.get(i).getSubjectId() == mTopicId) {
                return subjectListBeans.get(i).getSubjectName();
            }
        }
        return "";
    }

    /**
     * Types 14 and 13 hide and disable the whole contact row: layout, arrow, value and divider.
     * Every other type shows and enables it again, so switching between ways restores the row.
     */
    private void setStudyWay(ReserveInfo.ObjBean.CoachTypesBean coachTypesBean) {
        if(coachTypesBean.getCoachType() == 14 || coachTypesBean.getCoachType() == 13){
            mInputWayLayout.setEnabled(false);
            mImgInputArrow.setVisibility(View.GONE);
            mTxtWayValue.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(mTxtWayValue, View.GONE);
            mInputWayLayout.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(mInputWayLayout, View.GONE);
            mViewDivider.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(mViewDivider, View.GONE);
        } else {
            mInputWayLayout.setEnabled(true);
            mInputWayLayout.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(mInputWayLayout, View.VISIBLE);
            mImgInputArrow.setVisibility(View.VISIBLE);
            mTxtWayValue.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(mTxtWayValue, View.VISIBLE);
            mViewDivider.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(mViewDivider, View.VISIBLE);
        }

        mTxtWay.setText(coachTypesBean.getCoachTypeName());
        // Only types 10, 11 and 12 set the key label. Any other shown type keeps whatever label
        // was set before.
        if (coachTypesBean.getCoachType() == 10) {
            mTxtWayKey.setText("手机");
        } else if (coachTypesBean.getCoachType() == 11) {
            mTxtWayKey.setText("Skype");
        } else if (coachTypesBean.getCoachType() == 12) {
            mTxtWayKey.setText("QQ");
        }
        // Prefills the contact field with the server's value for this way. This can enable submit
        // without any edit when that value is non-blank.
        mTxtWayValue.setText(coachTypesBean.getCoachTypeValue());
        checkSubmitStatus();
    }

    /**
     * Public accessor for the lesson record id read from the intent, 0 if absent.
     */
    public long getOriginLessonRecordId() {
        return originLessonRecordId;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Reports the key press to NBS and then keeps the default handling.
        NBSActionInstrumentation.onKeyDownAction(keyCode, this.getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        // Each lifecycle override runs super between NBS begin and end calls. onStart and onStop
        // also report the activity to NBSApplicationStateMonitor.
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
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
    protected void onStop(){
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
    }
}
