/*
 * Lists teachers for one day in a RecyclerView, and each row holds a nested two-column grid of
 * that teacher's time slots. Every full or partial bind goes through refreshDatas. refreshDatas
 * builds a fresh TeacherTimeAdapter from the row's bean and this adapter's shared settings: date,
 * order id, quota counts, course status, topic and original class name. Tapping a row flips the
 * bean's isShowMore flag and rebinds the row with a payload, so only the arrow and grid are
 * redrawn. Tapping the avatar opens the teacher detail screen. The plain setters change no view
 * until the next bind, while setList and setCurrentDate trigger one at once.
 */
package com.ixleria.android.fudaofuwu.reservetime;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ixleria.android.IxleriaApp;
import com.ixleria.android.R;
import com.ixleria.android.fudaofuwu.TeacherDetailActivity;
import com.ixleria.android.fudaofuwu.reservetime.model.TeacherListBean;
import com.ixleria.android.view.roundimageview.RoundedImageView;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.tencent.mars.xlog.TrackEventHelper;

import java.util.List;

class ReserveTimeAdapter extends RecyclerView.Adapter {

    private List<TeacherListBean> mList;
    private Context mContext;
    private String mDate;

    private long mTopicId;
    private boolean mIsFromLearningSubject = false;
    private String mCoachOrderId;
    private int mCourseStatus;

    private int mAlreadyReserveNum;
    private int mTotalReserveNum;

    private String mOriginClassName;//原班级名字

    /**
     * Leaves mOriginClassName null, and every nested adapter then receives that null.
     */
    public ReserveTimeAdapter(Context context, List<TeacherListBean> teacherList, String coachOrderId, int alreadyNum, int totalNum) {
	this.mList = teacherList;
	this.mContext = context;
	this.mCoachOrderId = coachOrderId;
	mAlreadyReserveNum = alreadyNum;
	mTotalReserveNum = totalNum;
    }

    public ReserveTimeAdapter(Context context, List<TeacherListBean> teacherList, String coachOrderId, int alreadyNum, int totalNum, String originClassName) {
	this.mList = teacherList;
	this.mContext = context;
	this.mCoachOrderId = coachOrderId;
	mAlreadyReserveNum = alreadyNum;
	mTotalReserveNum = totalNum;
	this.mOriginClassName = originClassName;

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

    public void setCoachOrderId(String coachOrderId) {
	this.mCoachOrderId = coachOrderId;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
	View view = LayoutInflater.from(mContext).inflate(R.layout.item_reserve_time_view, viewGroup, false);
	return new ReserveTimeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

	TeacherListBean bean = mList.get(position);
	final ReserveTimeViewHolder reserveTimeViewHolder = (ReserveTimeViewHolder) holder;

        reserveTimeViewHolder.teacherName.setText(bean.getTeacherName());
        refreshDatas(reserveTimeViewHolder, bean);

	// Loads the photo through the application-wide Glide instance, and falls back to the default
	// head icon when the load fails.
	Glide.with(IxleriaApp.getInstance()).load(bean.getMinphoto()).error(R.drawable.icon_teacherhead_default).centerCrop().into(reserveTimeViewHolder.teacherAvater);

	reserveTimeViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
	    @Override
	    @Instrumented
	    public void onClick(View v) {
		NBSActionInstrumentation.onClickEventEnter(v, this);
		TrackEventHelper.trackOnClick(v);
		VdsAgent.onClick(this, v);
		// Flips the flag on the bean at the position captured at bind time, so the state stays in
		// the data and survives recycling. The payload 0 is non-empty, so the three-argument
		// onBindViewHolder takes its refreshDatas branch instead of a full bind.
		mList.get(position).isShowMore = !mList.get(position).isShowMore;
		notifyItemChanged(position, 0);
		NBSActionInstrumentation.onClickEventExit();
	    }
	});

	reserveTimeViewHolder.teacherAvater.setOnClickListener(new View.OnClickListener() {
	    @Override
	    @Instrumented
	    public void onClick(View v) {
		NBSActionInstrumentation.onClickEventEnter(v, this);
		TrackEventHelper.trackOnClick(v);
		VdsAgent.onClick(this, v);
		Intent intent = new Intent(mContext, TeacherDetailActivity.class);
		// The cast makes the extra a long, so the receiving screen must read it as a long.
		intent.putExtra("teacherId", (long) mList.get(position).getTeacherId());
		mContext.startActivity(intent);
		NBSActionInstrumentation.onClickEventExit();
	    }
	});
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
	TeacherListBean bean = mList.get(position);
	if (payloads.isEmpty()) {
	    // An empty payload means a normal bind, which also resets the name, avatar and click
	    // listeners.
	    onBindViewHolder(holder, position);
	} else {
	    ReserveTimeViewHolder reserveTimeViewHolder = (ReserveTimeViewHolder) holder;
	    refreshDatas(reserveTimeViewHolder, bean);
	}
    }

    private void refreshDatas(ReserveTimeViewHolder reserveTimeViewHolder, TeacherListBean bean) {
	// Centres the pivot so the 180-degree rotation below flips the arrow in place.
	reserveTimeViewHolder.arrowRight.setPivotX(reserveTimeViewHolder.arrowRight.getWidth() / 2);
	reserveTimeViewHolder.arrowRight.setPivotY(reserveTimeViewHolder.arrowRight.getHeight() / 2);

	// The arrow is only needed when the collapsed grid hides slots, because TeacherTimeAdapter
	// shows at most 4 slots while collapsed. With 5 slots the arrow appears and one slot stays
	// hidden until the row expands.
	if (bean.getTimeList().size() > 4) {
	    reserveTimeViewHolder.arrowRight.setVisibility(View.VISIBLE);
	} else {
	    reserveTimeViewHolder.arrowRight.setVisibility(View.GONE);
	}

	if (bean.isShowMore) {
	    reserveTimeViewHolder.arrowRight.setRotation(180);
	} else {
	    reserveTimeViewHolder.arrowRight.setRotation(0);
	}

	// A new adapter is made on every refresh, so it always reflects the bean's current isShowMore
	// and the latest date and counts.
	TeacherTimeAdapter teacherTimeAdapter = new TeacherTimeAdapter(mContext, bean, mCoachOrderId, mAlreadyReserveNum, mTotalReserveNum, mOriginClassName);
	teacherTimeAdapter.setCourseStatus(mCourseStatus);
	// The topic id and learning flag are forwarded only when the flag is set; otherwise the nested
	// adapter keeps its defaults of 0 and false.
	if (mIsFromLearningSubject) {
	    teacherTimeAdapter.setTopicId(mTopicId);
	    teacherTimeAdapter.setIsFromLearningSubjectId(mIsFromLearningSubject);
	    teacherTimeAdapter.setCoachOrderId(mCoachOrderId);
	}
	teacherTimeAdapter.setIsShowMore(bean.isShowMore);
	teacherTimeAdapter.setCurrentDate(mDate);
	// Vertical scrolling is turned off so the outer list does all the scrolling. With two columns,
	// 4 collapsed slots take two rows.
	GridLayoutManager layoutManager = new GridLayoutManager(mContext, 2) {
	    @Override
	    public boolean canScrollVertically() {
		return false;
	    }
	};
	reserveTimeViewHolder.teacherTimeListView.setLayoutManager(layoutManager);
	reserveTimeViewHolder.teacherTimeListView.setAdapter(teacherTimeAdapter);
    }

    @Override
    public int getItemCount() {
	return mList.size();
    }

    /**
     * The new counts reach the nested adapters only through the rebinds that notifyDataSetChanged
     * triggers.
     */
    public void setList(List<TeacherListBean> teacherList, int alreadyNum, int totalNum) {
	this.mList = teacherList;
	mAlreadyReserveNum = alreadyNum;
	mTotalReserveNum = totalNum;
	notifyDataSetChanged();
    }

    public void setList(List<TeacherListBean> teacherList) {
	this.mList = teacherList;
	notifyDataSetChanged();
    }

    /**
     * The nested adapters put this date in front of each slot time in the booking intent, so every
     * row is rebound to pick it up.
     */
    public void setCurrentDate(String date) {
	this.mDate = date;
	notifyDataSetChanged();
    }

    public class ReserveTimeViewHolder extends RecyclerView.ViewHolder {

	public TextView teacherName;
	public RoundedImageView teacherAvater;
	public ImageView arrowRight;
	public RecyclerView teacherTimeListView;

	public ReserveTimeViewHolder(View view) {
	    super(view);
	    teacherName = (TextView) view.findViewById(R.id.tv_teacher_name);
	    teacherAvater = (RoundedImageView) view.findViewById(R.id.iv_teacher_head_image);
	    arrowRight = (ImageView) view.findViewById(R.id.iv_arrow_right);
	    teacherTimeListView = (RecyclerView) view.findViewById(R.id.rv_teacher_time_list);
	}
    }
}
