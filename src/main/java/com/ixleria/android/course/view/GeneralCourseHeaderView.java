/*
 * Builds a course-screen header that inflates its layout once in either constructor, keeps the
 * three text fields found there for the setters to fill, and passes taps on the download and play
 * buttons to one optional listener. The setters and the click handling rely on init having run,
 * which both constructors do before returning.
 */
package com.ixleria.android.course.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ixleria.android.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.tencent.mars.xlog.TrackEventHelper;

import java.math.BigDecimal;

@NBSInstrumented
public class GeneralCourseHeaderView extends LinearLayout implements View.OnClickListener {
    private Context mContext;
    private TextView mTxtTime;
    private TextView mTxtProcess;
    private TextView mTxtLearning;

    /**
     * The listener may be set or replaced at any time after construction; passing null makes later
     * taps do nothing.
     */
    public void setBtnOnClickListener(OnHeaderViewBtnOnClickListener btnOnClickListener) {
        this.btnOnClickListener = btnOnClickListener;
    }

    private OnHeaderViewBtnOnClickListener btnOnClickListener;

    public GeneralCourseHeaderView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public GeneralCourseHeaderView(Context context, @Nullable  AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    private void init() {

        // Inflating with a null parent drops the layout root's own layout params, so the
        // match-parent params built next decide its size.
        View view = LayoutInflater.from(mContext).inflate(R.layout.general_course_header_layout, null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addView(view, params);
        // Must run after addView, because findViewById only searches views already attached under
        // this one.
        initView();
    }

    private void initView() {
        mTxtTime = (TextView) findViewById(R.id.txt_time);
        mTxtProcess = (TextView) findViewById(R.id.txt_process);
        mTxtLearning = (TextView) findViewById(R.id.txt_learning);
        // This view handles both buttons itself; onClick tells them apart by view id.
        findViewById(R.id.btn_batch_download).setOnClickListener(this);
        findViewById(R.id.btn_play).setOnClickListener(this);
    }

    public void setTime(String time) {
        mTxtTime.setText(String.format(mContext.getString(R.string.course_time), time));
    }

    /**
     * The whole number is shown as is, with no rounding or percent sign.
     */
    public void setProcess(int process) {
        mTxtProcess.setText(String.valueOf(process));
    }

    public void setProcess(float process) {

        // The float widens to an exact double and rounds half up to two places, then floatValue
        // drops trailing zeros: 0.456f gives "0.46", 12.5f gives "12.5".
        float changePercent = new BigDecimal(process).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
        mTxtProcess.setText(changePercent + "");
    }

    public void setLastLearningSubjectId(long id) {
        // Only a positive id changes the text; zero or a negative id leaves whatever text the
        // layout already shows.
        if (id > 0) {
            mTxtLearning.setText(mContext.getString(R.string.continue_learning));
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // The enter and exit hooks bracket the whole handler, so the exit call must stay last.
        NBSActionInstrumentation.onClickEventEnter(v,this);
        TrackEventHelper.trackOnClick(v);
        VdsAgent.onClick(this,v);
        int id = v.getId();
        if (id == R.id.btn_batch_download) {
            if (btnOnClickListener != null) {
                btnOnClickListener.onBtnDownLoadClick();
            }
        } else if (id == R.id.btn_play) {
            if (btnOnClickListener != null) {
                btnOnClickListener.onBtnPlayClick();
            }
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    public interface OnHeaderViewBtnOnClickListener{
        void onBtnDownLoadClick();

        void onBtnPlayClick();
    }

}
