/*
 * Shows a header for a graduate-exam course with two text fields: the planned study time and the
 * countdown to the exam. Both constructors inflate the layout and look up the fields, and callers
 * then fill them through the two setters.
 */
package com.ixleria.android.course.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixleria.android.R;

public class KaoYanCourseHeaderView extends LinearLayout {

    private Context mContext;
    /**
     * 计划学习时长
     */
    private TextView mTxtTime;
    /**
     * 距离考试多少天
     */
    private TextView mTxtDay;

    public KaoYanCourseHeaderView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public KaoYanCourseHeaderView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    private void init(){
        View view = LayoutInflater.from(mContext).inflate(R.layout.kaoyan_course_header_view_layout, null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Places the inflated content at the bottom of this layout when it is given more room than
        // it fills.
        params.gravity = Gravity.BOTTOM;
        addView(view, params);
        initView();
    }

    private void initView(){
        mTxtTime = (TextView) findViewById(R.id.txt_time);
        mTxtDay = (TextView) findViewById(R.id.txt_day);
    }

    /**
     * 设置计划学习时长
     * @param time
     */
    public void setTime(String time){
        // The time is inserted into the localized course-time format string, the same resource the
        // general header uses.
        mTxtTime.setText(String.format(mContext.getString(R.string.course_time), time));
    }

    /**
     * 设置距离考试多少天
     * @param countDown
     */
    public void setCountDown(String countDown){
        // A null or empty value returns early, so the day field keeps its previous text instead of
        // being cleared.
        if (TextUtils.isEmpty(countDown)) {
            return;
        }
        mTxtDay.setText(countDown);
    }


}
