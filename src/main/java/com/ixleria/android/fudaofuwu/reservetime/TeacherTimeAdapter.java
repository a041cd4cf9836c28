/*
 * Shows one teacher's time slots and turns a tap on a slot into a booking request. Collapsed, the
 * grid shows at most four slots. A tap is refused with a toast when the course status is 0, or
 * when the quota is used up and no original class name is set. Otherwise the slot, teacher and
 * settings are packed into an intent and started for a result from the hosting
 * ReserveTimeActivity. The click path casts mContext to that activity, so the adapter must be
 * created with it. The expanded state and the date are set before the adapter is attached, and
 * neither setter notifies.
 */
package com.ixleria.android.fudaofuwu.reservetime;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ixleria.android.R;
import com.ixleria.android.fudaofuwu.InputReserveInfoActivity;
import com.ixleria.android.fudaofuwu.reservetime.model.TeacherListBean;
import com.ixleria.android.fudaofuwu.reservetime.model.TimeListBean;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.tencent.mars.xlog.TrackEventHelper;

import java.util.List;

class TeacherTimeAdapter extends RecyclerView.Adapter {

    private List<TimeListBean> mList;
    private TeacherListBean mTeacherListBean;
    private Context mContext;
    private boolean mIsShowMore;
    private String mDate;

    private long mTopicId;
    private boolean mIsFromLearningSubject = false;
    private String mCoachOrderId;
    /**
     * Defaults to 1, so slots stay bookable unless setCourseStatus(0) is called.
     */
    private int mCourseStatus = 1;

    private int mAlreadyReserveNum;
    private int mTotalReserveNum;

    private String mOriginClassName;//原班级名字

    public TeacherTimeAdapter(Context context, TeacherListBean teacherList, String coachOrderId, int alreadyNum, int totalNum) {
        this.mTeacherListBean = teacherList;
        // The slot list comes from the bean at construction; only setList replaces it afterwards.
        this.mList = mTeacherListBean.getTimeList();
        this.mContext = context;
        this.mCoachOrderId = coachOrderId;
        mAlreadyReserveNum = alreadyNum;
        mTotalReserveNum = totalNum;
    }

    public TeacherTimeAdapter(Context context, TeacherListBean teacherList, String coachOrderId, int alreadyNum, int totalNum, String originClassName) {
        this.mTeacherListBean = teacherList;
        this.mList = mTeacherListBean.getTimeList();
        this.mContext = context;
        this.mCoachOrderId = coachOrderId;
        mAlreadyReserveNum = alreadyNum;
        mTotalReserveNum = totalNum;
        mOriginClassName = originClassName;
    }

    public void setTopicId(long topicId) {
        this.mTopicId = topicId;
    }

    public void setIsFromLearningSubjectId(boolean isFromLearningSubject) {
        this.mIsFromLearningSubject = isFromLearningSubject;
    }

    public void setCourseStatus(int courseStatus) {
        this.mCourseStatus = courseStatus;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_teacher_time_view, viewGroup, false);
        return new TeacherTimeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        TeacherTimeViewHolder teacherTimeViewHolder = (TeacherTimeViewHolder) holder;

        teacherTimeViewHolder.startTime.setText(mList.get(position).getStartTime());
        // The leading dash makes the start and end views read as a range.
        teacherTimeViewHolder.endTime.setText("-" + mList.get(position).getEndTime());
        teacherTimeViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Instrumented
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                TrackEventHelper.trackOnClick(v);
                VdsAgent.onClick(this, v);
                // Each early return calls onClickEventExit first, so every enter call stays paired
                // with an exit.
                if (mCourseStatus == 0) {
                    ((ReserveTimeActivity) mContext).toast(mContext.getResources().getString(R.string.fdfw_reserve_course_invalid));
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                // Both conditions must hold to block the tap. At 3 of 3 with no class name the tap
                // is refused, while a non-empty original class name lets the booking go ahead even
                // when the counts are equal.
                if (mAlreadyReserveNum == mTotalReserveNum && TextUtils.isEmpty(mOriginClassName)) {
                    ((ReserveTimeActivity) mContext).toast(mContext.getResources().getString(R.string.fdfw_appoint_service_complete_tips));
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                Intent intent = new Intent(mContext, InputReserveInfoActivity.class);
                // mCoachOrderId must hold decimal digits; null or other text makes parseLong throw
                // NumberFormatException.
                intent.putExtra("coachOrderId", Long.parseLong(mCoachOrderId));
                intent.putExtra("mTeacherBean", mTeacherListBean);
                // The start and end extras are the current date, a space, then the slot time. This
                // means setCurrentDate must have been called before any tap.
                intent.putExtra("mStartTime", mDate + " " + mList.get(position).getStartTime());
                intent.putExtra("mEndTime", mDate + " " + mList.get(position).getEndTime());
                // The end time is also sent alone, without the date.
                intent.putExtra("mEndHourTime", mList.get(position).getEndTime());
                // The id is read from the hosting activity at tap time, not stored in this
                // adapter.
                intent.putExtra("originLessonRecordId", ((ReserveTimeActivity) mContext).getOriginLessonRecordId() );
                intent.putExtra("originClassName", mOriginClassName );
                intent.putExtra("fdfw_topic_id", mTopicId);
                intent.putExtra("fdfw_is_from_learning_subject_id", mIsFromLearningSubject);
                ((ReserveTimeActivity) mContext).startActivityForResult(intent, 0);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    @Override
    public int getItemCount() {
        // When expanded every slot shows; collapsed shows min(size, 4). For example, 7 slots show
        // 4 and 3 slots show 3.
        if (mIsShowMore) {
            return mList.size();
        } else {
            if (mList.size() > 4) {
                return 4;
            } else {
                return mList.size();
            }
        }
    }

    public void setList(List<TimeListBean> list) {
        this.mList = list;
        notifyDataSetChanged();
    }

    public void setIsShowMore(boolean isShowMore) {
        // Does not notify, so it only takes effect when set before the adapter is attached, as
        // ReserveTimeAdapter does.
        this.mIsShowMore = isShowMore;
    }

    public void setCurrentDate(String date) {
        // Does not notify; the value is read only when a slot is tapped.
        this.mDate = date;
    }

    public void setCoachOrderId(String coachOrderId) {
        this.mCoachOrderId = coachOrderId;
    }

    public class TeacherTimeViewHolder extends RecyclerView.ViewHolder {

        public TextView startTime;
        public TextView endTime;

        public TeacherTimeViewHolder(View view) {
            super(view);
            startTime = (TextView) view.findViewById(R.id.tv_start_time);
            endTime = (TextView) view.findViewById(R.id.tv_end_time);
        }
    }
}
