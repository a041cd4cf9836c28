/*
 * Binds a list of tutoring lesson records into item_fdfw_class rows. A single coachStatus chosen
 * at construction decides which actions each row offers, and the values 3, 4, 5 and 6 each get
 * their own branch. onBindViewHolder fills the time, weekday, remedial badge and subject, then
 * labels the class channel from getCoachType. It then resets the status and bottom views before
 * applying the coachStatus block, so later steps override earlier ones on a recycled holder.
 * setRightPartVisible hides every right-side action and shows at most one, and processEEOSTATE
 * uses it to pick the live-class action from liveStatus.
 */
package com.ixleria.android.fudaofuwu.allrecord.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ixleria.android.R;
import com.ixleria.android.fudaofuwu.allrecord.detail.CanceledDetailActivity;
import com.ixleria.android.fudaofuwu.allrecord.detail.ReservedDetailActivity;
import com.ixleria.android.fudaofuwu.allrecord.detail.TutorFailureDetailActivity;
import com.ixleria.android.fudaofuwu.model.TutorRecordsListResponse;
import com.ixleria.android.utils.QqGroupUtils;
import com.ixleria.android.utils.DateUtils;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.tencent.mars.xlog.TrackEventHelper;

import java.util.List;

/**
 * 一对一历史上课记录数据适配器
 */
public class RecordHistoryAdapter extends RecyclerView.Adapter<RecordHistoryAdapter.RecordHistoryViewHolder> {

    /**
     * Kept as the caller's list reference; a null list gives zero items rather than failing in
     * getItemCount.
     */
    private List<TutorRecordsListResponse.ObjBean.RecordListBean> mList;
    private RecordListener recordListener;
    private AdapterItemClickListener listener;
    /**
     * Compared against getCoachType(). Each value picks a channel label in onBindViewHolder, and
     * 13 and 14 also get the live-status handling in processEEOSTATE.
     */
    final int TYPE_EEO=14;
    final int TYPE_IXLERIA=13;
    final int TYPE_QQ=12;
    final int TYPE_PHONE=10;
    final int TYPE_SKYPE=11;
    private Context mContext;
    /**
     * Fixed for the adapter's lifetime, so every row takes the same branch; 3, 4, 5 and 6 select
     * the blocks the bind comments call reserved, completed, failed and canceled.
     */
    private int coachStatus;

    /**
     * The context is used for inflation, resources and starting activities; either listener may be
     * null, since every call checks it first.
     */
    public RecordHistoryAdapter(Context context, List<TutorRecordsListResponse.ObjBean.RecordListBean> list, AdapterItemClickListener listener,RecordListener recordListener, int coachStatus) {
        this.coachStatus = coachStatus;
        this.mContext = context;
        this.listener = listener;
        this.recordListener=recordListener;
        this.mList = list;
    }


    @Override
    public RecordHistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because RecyclerView adds the row to the parent itself.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_fdfw_class, parent, false);
        return new RecordHistoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecordHistoryViewHolder holder, final int position) {
        // The click handlers below capture this bean and the bind-time position, so each click
        // acts on the record shown when the row was bound.
        final TutorRecordsListResponse.ObjBean.RecordListBean recordListBean = mList.get(position);
        //格式化日期时间
        holder.takeClassTimeTv.setText(DateUtils.formatDateAndTimeRange(recordListBean.getStartTimeCn(),
                recordListBean.getEndTimeCn()));
        //是否显示是周几
        if(recordListBean.isShowWeek()){
            holder.weekDayTv.setVisibility(View.VISIBLE);
            // Each setVisibility is followed by the same value passed to
            // VdsAgent.onSetViewVisibility; this pairing repeats after every visibility change in
            // the file.
            VdsAgent.onSetViewVisibility(holder.weekDayTv, View.VISIBLE);
            holder.weekDayTv.setText(recordListBean.getWeekDesc());
        }else {
            // Set to GONE explicitly because a recycled holder may still show the weekday of an
            // earlier row.
            holder.weekDayTv.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(holder.weekDayTv, View.GONE);
        }
        //是否补课
        if(recordListBean.isRemedy()){
            holder.isBukeImg.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(holder.isBukeImg, View.VISIBLE);
        }else {
            // Cleared explicitly for the same reason: recycled rows would otherwise keep an
            // earlier row's remedial badge.
            holder.isBukeImg.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(holder.isBukeImg, View.GONE);
        }
        //上课类型-手机、skype、pc等
        switch (recordListBean.getCoachType()){
            case TYPE_PHONE:
                holder.takeClassByPhontTv.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(holder.takeClassByPhontTv, View.GONE);
                holder.takeClassByPcTv.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(holder.takeClassByPcTv, View.GONE);
                holder.jumpToChatAppTv.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(holder.jumpToChatAppTv, View.GONE);
                // Builds the label from getPhone(), for example 手机 followed by the number in
                // parentheses.
                holder.takeClassTypeTv.setText("手机"+" ("+recordListBean.getPhone()+")");
                break;
            case TYPE_SKYPE:
                holder.takeClassByPhontTv.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(holder.takeClassByPhontTv, View.GONE);
                holder.takeClassByPcTv.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(holder.takeClassByPcTv, View.GONE);
                // Skype and QQ show the chat-app button here, but a later setRightPartVisible call
                // in the status blocks can hide it again.
                holder.jumpToChatAppTv.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(holder.jumpToChatAppTv, View.VISIBLE);
                holder.jumpToChatAppTv.setText("打开skype");
                holder.takeClassTypeTv.setText("Skype");
                break;
            case TYPE_QQ:
                holder.takeClassByPhontTv.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(holder.takeClassByPhontTv, View.GONE);
                holder.takeClassByPcTv.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(holder.takeClassByPcTv, View.GONE);
                holder.jumpToChatAppTv.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(holder.jumpToChatAppTv, View.VISIBLE);
                holder.jumpToChatAppTv.setText("打开QQ");
                holder.takeClassTypeTv.setText("QQ");
                break;
            case TYPE_IXLERIA:
                holder.takeClassByPhontTv.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(holder.takeClassByPhontTv, View.GONE);
                // The PC-study hint shown for the two live types is hidden again whenever a status
                // block calls setRightPartVisible, which every coachStatus 4, 5 and 6 path does.
                holder.takeClassByPcTv.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(holder.takeClassByPcTv, View.VISIBLE);
                holder.jumpToChatAppTv.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(holder.jumpToChatAppTv, View.GONE);
                // Types 13 and 14 differ here only in the label; both show the PC-study hint and
                // both go through processEEOSTATE when reserved.
                holder.takeClassTypeTv.setText("Koolearn直播");
                break;
            case TYPE_EEO:
                holder.takeClassByPhontTv.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(holder.takeClassByPhontTv, View.GONE);
                holder.takeClassByPcTv.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(holder.takeClassByPcTv, View.VISIBLE);
                holder.jumpToChatAppTv.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(holder.jumpToChatAppTv, View.GONE);
                holder.takeClassTypeTv.setText("直播");
                break;
        }
        //点击打开聊天应用
        holder.jumpToChatAppTv.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                TrackEventHelper.trackOnClick(view);
                VdsAgent.onClick(this, view);
                //Skype课程打开Skype，其余打开QQ
                if (recordListBean.getCoachType()==TYPE_SKYPE){
                    QqGroupUtils.openSkype(mContext);
                }else {
                    QqGroupUtils.openQq(mContext);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        //设置科目名字
        holder.subjectTv.setText(recordListBean.getSubjectName());
        //重置状态与按钮的默认显示
        holder.dataStatusTv.setVisibility(View.INVISIBLE);
        // Defaults restored on each bind: the status label is invisible but keeps its space, the
        // detail button reads 查看详情, and both bottom hints are gone.
        VdsAgent.onSetViewVisibility(holder.dataStatusTv, View.INVISIBLE);
        holder.detailTv.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(holder.detailTv, View.VISIBLE);
        holder.studyAtPcBottomTv.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(holder.studyAtPcBottomTv, View.GONE);
        holder.detailTv.setText("查看详情");
        holder.eeoLiveBottomMakingTv.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(holder.eeoLiveBottomMakingTv, View.GONE);
        // Re-enabled on every bind because processEEOSTATE disables this button for liveStatus 0,
        // and a recycled holder would otherwise stay disabled.
        holder.liveStateTv.setEnabled(true);

        if (coachStatus == 6) {
            // Passing null hides every right-side action and shows none.
            setRightPartVisible(null, holder);
        }
        //已经完成的数据
        if (coachStatus == 4) {
            // Completed rows always show the report button, which is the one view
            // setRightPartVisible leaves visible.
            holder.fdbgTv.setText("查看报告");
            setRightPartVisible(holder.fdbgTv, holder);
            //分别处理EEO课程和Koolearn课程
            if (recordListBean.getCoachType() != TYPE_EEO && recordListBean.getCoachType() != TYPE_IXLERIA) {
                if(recordListBean.getCoachType()==TYPE_IXLERIA){
                    holder.detailTv.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(holder.detailTv, View.GONE);
                    holder.studyAtPcBottomTv.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(holder.studyAtPcBottomTv, View.VISIBLE);
                }else {
                    holder.detailTv.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(holder.detailTv, View.GONE);
                }
            } else if (recordListBean.getLiveStatus() == 3) {
                //直播制作中
                holder.detailTv.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(holder.detailTv, View.GONE);
                // While the replay is being produced (liveStatus 3), the bottom making label takes
                // the detail button's place.
                holder.eeoLiveBottomMakingTv.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(holder.eeoLiveBottomMakingTv, View.VISIBLE);
            } else if (recordListBean.getLiveStatus() == 4) {
                //lessLiveStatus = 4 代表看回放
                holder.detailTv.setText("查看回放");
            } else {
                //没有回放
                holder.detailTv.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(holder.detailTv, View.GONE);
            }
        }
        //教练失败的数据处理
        if (coachStatus == 5) {
            // Failed rows hide every right-side action but keep the detail button, which leads to
            // the failure reason screen.
            setRightPartVisible(null, holder);
            holder.detailTv.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(holder.detailTv, View.VISIBLE);

        } else if (coachStatus == 3) {
            //已预约的数据
            if (recordListBean.getCoachType() == TYPE_EEO) {
                //处理直播状态
                processEEOSTATE(recordListBean, holder, null);
            } else if (recordListBean.getCoachType() == TYPE_IXLERIA) {
                //处理直播状态
                processEEOSTATE(recordListBean, holder, null);
            } else if (recordListBean.getCoachType() == TYPE_PHONE) {
                // Phone bookings have no right-side action.
                setRightPartVisible(null, holder);
            } else if (recordListBean.getCoachType() == TYPE_QQ || recordListBean.getCoachType() == TYPE_SKYPE) {
                //display字段处理状态
                if(recordListBean.isDisplay()){
                    // QQ and Skype bookings show the chat-app button only when isDisplay is true.
                    setRightPartVisible(holder.jumpToChatAppTv, holder);
                }else {
                    setRightPartVisible(null, holder);
                }

            }
            holder.detailTv.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(holder.detailTv, View.VISIBLE);
        }
        //点击进入直播
        holder.liveStateTv.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                TrackEventHelper.trackOnClick(view);
                VdsAgent.onClick(this, view);
                // With a null recordListener the click does nothing beyond the instrumentation
                // calls.
                if (recordListener != null) {
                    recordListener.gotoEeoPlayer(position);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // The report button hands the position to AdapterItemClickListener, not to RecordListener.
        holder.fdbgTv.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                TrackEventHelper.trackOnClick(view);
                VdsAgent.onClick(this, view);
                if (listener != null) {
                    listener.onItemClick(position);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        //查看详情点击事件
        holder.detailTv.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                TrackEventHelper.trackOnClick(view);
                VdsAgent.onClick(this, view);
                // Chooses the screen by the adapter-wide coachStatus, not by anything in the bean.
                if (coachStatus == 3) {
                    //查看预约详情
                    Intent intent = new Intent(mContext, ReservedDetailActivity.class);
                    // Reserved details get the whole bean, while the failure and canceled screens
                    // get only the lesson record id under learningrecordId.
                    intent.putExtra("recordList", recordListBean);
                    mContext.startActivity(intent);
                } else if (coachStatus == 5) {
                    //查看教练老师失败原因
                    Intent intent = new Intent(mContext, TutorFailureDetailActivity.class);
                    intent.putExtra("learningrecordId", recordListBean.getLessonRecordId());
                    mContext.startActivity(intent);
                } else if (coachStatus == 6) {
                    //查看订单取消原因
                    Intent intent = new Intent(mContext, CanceledDetailActivity.class);
                    intent.putExtra("learningrecordId", recordListBean.getLessonRecordId());
                    mContext.startActivity(intent);
                } else if (coachStatus == 4) {
                    //lessLiveStatus = 4 代表看回放
                    if(recordListBean.getLiveStatus()==4){
                        if (recordListener != null) {
                            recordListener.gotoEeoPlayer(position);
                        }
                    }
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return mList != null ? mList.size() : 0;
    }

    /**
     * 处理不同Coach类型下待上课的EEO的状态
     */
    public void processEEOSTATE(TutorRecordsListResponse.ObjBean.RecordListBean recordListBean, RecordHistoryViewHolder holder, Drawable drawableLeft) {
        //需要根据JSON字段display来确定是否需要按钮状态
        if (recordListBean.isDisplay()) {
            // Only liveStatus 0 to 4 are handled; any other value changes nothing and leaves the
            // right-side views as earlier bind steps set them.
            switch (recordListBean.getLiveStatus()) {
                case 0:
                    holder.dataStatusTv.setText("未开始");
                    holder.dataStatusTv.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(holder.dataStatusTv, View.VISIBLE);
                    holder.dataStatusTv.setTextColor(mContext.getResources().getColor(R.color.gray4));
                    // The incoming drawableLeft is replaced here. setBounds is required because
                    // setCompoundDrawables draws with the drawable's own bounds, which are empty
                    // on a freshly loaded drawable.
                    drawableLeft = mContext.getResources().getDrawable(R.drawable.fdfw_icon_time_gray);
                    drawableLeft.setBounds(0, 0, drawableLeft.getMinimumWidth(), drawableLeft.getMinimumHeight());
                    holder.dataStatusTv.setCompoundDrawables(drawableLeft, null, null, null);
                    holder.liveStateTv.setText("未开始");
                    // Disabled so a not-started class cannot be entered; onBindViewHolder
                    // re-enables it on the next bind.
                    holder.liveStateTv.setEnabled(false);
                    setRightPartVisible(holder.liveStateTv, holder);
                    break;
                case 1:
                    holder.dataStatusTv.setText("进行中");
                    holder.dataStatusTv.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(holder.dataStatusTv, View.VISIBLE);
                    holder.dataStatusTv.setTextColor(mContext.getResources().getColor(R.color.orange6));
                    drawableLeft = mContext.getResources().getDrawable(R.drawable.fdfw_icon_classin);
                    drawableLeft.setBounds(0, 0, drawableLeft.getMinimumWidth(), drawableLeft.getMinimumHeight());
                    holder.dataStatusTv.setCompoundDrawables(drawableLeft, null, null, null);
                    // In progress: the button stays enabled, and its click goes to gotoEeoPlayer
                    // with this row's position.
                    holder.liveStateTv.setText("进入直播");
                    setRightPartVisible(holder.liveStateTv, holder);
                    break;
                case 2:
                    holder.dataStatusTv.setText("已结束");
                    holder.dataStatusTv.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(holder.dataStatusTv, View.VISIBLE);
                    holder.dataStatusTv.setTextColor(mContext.getResources().getColor(R.color.gray4));
                    drawableLeft = mContext.getResources().getDrawable(R.drawable.fdfw_icon_time_gray);
                    drawableLeft.setBounds(0, 0, drawableLeft.getMinimumWidth(), drawableLeft.getMinimumHeight());
                    holder.dataStatusTv.setCompoundDrawables(drawableLeft, null, null, null);
                    // The button and the live-making label are hidden directly here, so any other
                    // right-side view shown earlier in this bind stays as it was.
                    holder.liveStateTv.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(holder.liveStateTv, View.GONE);
                    holder.eeoLiveMakingTv.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(holder.eeoLiveMakingTv, View.GONE);
                    break;
                case 3:
                    // The replay is still being produced, so only the making label shows on the
                    // right.
                    setRightPartVisible(holder.eeoLiveMakingTv, holder);
                    break;
                case 4:
                    // Replay ready: the same button reads 查看回放, and its click also goes to
                    // gotoEeoPlayer.
                    setRightPartVisible(holder.liveStateTv, holder);
                    holder.liveStateTv.setText("查看回放");
                    break;
            }
        } else {
            // When isDisplay is false no live action is offered, whatever liveStatus holds.
            setRightPartVisible(null, holder);
        }
    }

    /**
     * 设置右边控件的显示-内部判断是否就是那个
     * 封装Java控件全部消失和显示某个控件的操作
     *
     * @param showView 需要展示的Text（按钮）
     */
    public void setRightPartVisible(TextView showView, RecordHistoryViewHolder holder) {
        // All six right-side views are hidden first, so the result never depends on what a
        // recycled holder showed before.
        holder.liveStateTv.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(holder.liveStateTv, View.GONE);
        holder.jumpToChatAppTv.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(holder.jumpToChatAppTv, View.GONE);
        holder.fdbgTv.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(holder.fdbgTv, View.GONE);
        holder.takeClassByPhontTv.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(holder.takeClassByPhontTv, View.GONE);
        holder.takeClassByPcTv.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(holder.takeClassByPcTv, View.GONE);
        holder.eeoLiveMakingTv.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(holder.eeoLiveMakingTv, View.GONE);

        // Matching is by reference, so at most one view is shown; null, or any view outside these
        // six such as detailTv, leaves all of them hidden.
        if (holder.liveStateTv == showView) {
            holder.liveStateTv.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(holder.liveStateTv, View.VISIBLE);
        }
        if (holder.jumpToChatAppTv == showView) {
            holder.jumpToChatAppTv.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(holder.jumpToChatAppTv, View.VISIBLE);
        }
        if (holder.fdbgTv == showView) {
            holder.fdbgTv.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(holder.fdbgTv, View.VISIBLE);
        }
        if (holder.takeClassByPhontTv == showView) {
            holder.takeClassByPhontTv.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(holder.takeClassByPhontTv, View.VISIBLE);
        }
        if (holder.takeClassByPcTv == showView) {
            holder.takeClassByPcTv.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(holder.takeClassByPcTv, View.VISIBLE);
        }
        if (holder.eeoLiveMakingTv == showView) {
            holder.eeoLiveMakingTv.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(holder.eeoLiveMakingTv, View.VISIBLE);
        }
    }

    /**
     * Looks up every row view once per holder so later binds reuse the references; each id must
     * resolve to a TextView or the cast fails.
     */
    public class RecordHistoryViewHolder extends RecyclerView.ViewHolder {
        public TextView isBukeImg; //是否补课
        public TextView takeClassTimeTv;//上课时间
        public TextView weekDayTv;//上课星期

        public TextView takeClassTypeTv;//上课方式
        public TextView subjectTv;//科目
        public TextView dataStatusTv;//上课状态
        public TextView detailTv;//查看详情
        public TextView studyAtPcBottomTv;//查看详情 PC端
        public TextView fdbgTv;//反馈报告
        public TextView liveStateTv;//直播状态
        public TextView jumpToChatAppTv;//跳转打开聊天应用
        public TextView takeClassByPcTv;//用电脑学习
        public TextView takeClassByPhontTv;//用手机学习
        public TextView eeoLiveMakingTv;//EEO直播制作中
        public TextView eeoLiveBottomMakingTv;//EEO直播制作中(bottom)

        public RecordHistoryViewHolder(View itemView) {
            super(itemView);
            isBukeImg = (TextView) itemView.findViewById(R.id.bukeImg);
            takeClassTimeTv = (TextView) itemView.findViewById(R.id.takeTimeTv);
            takeClassTypeTv = (TextView) itemView.findViewById(R.id.takeClassWayTv);//上课方式
            subjectTv = (TextView) itemView.findViewById(R.id.classTitleTv);//科目
            dataStatusTv = (TextView) itemView.findViewById(R.id.classStateTv);
            detailTv = (TextView) itemView.findViewById(R.id.detailTv);//查看详情
            studyAtPcBottomTv= (TextView) itemView.findViewById(R.id.studyAtPcBottomTv);//查看详情
            fdbgTv = (TextView) itemView.findViewById(R.id.fdbgTv);//反馈报告
            liveStateTv = (TextView) itemView.findViewById(R.id.liveStateTv);
            jumpToChatAppTv = (TextView) itemView.findViewById(R.id.jumpToAppTv);//跳转打开聊天应用
            takeClassByPcTv = (TextView) itemView.findViewById(R.id.studyAtPcTv);
            takeClassByPhontTv = (TextView) itemView.findViewById(R.id.studyByPhoneTv);//用手机学习
            eeoLiveMakingTv = (TextView) itemView.findViewById(R.id.eeoLiveMakingTv);//EEO直播制作中
            eeoLiveBottomMakingTv = (TextView) itemView.findViewById(R.id.eeoLiveBottomMakingTv);//EEO直播制作中(bottom)
            weekDayTv = (TextView) itemView.findViewById(R.id.weekDayTv);//周几
        }
    }

    //接口回调-点击反馈与报告
    public interface AdapterItemClickListener {
        /**
         * Receives the bind-time position of the row whose report button was tapped.
         */
        void onItemClick(int position);
    }

    //进入EEO直播回放
    public interface RecordListener {
        /**
         * Called with the bind-time position from the live-state button, and for completed rows at
         * liveStatus 4 also from the detail button.
         */
        void gotoEeoPlayer(int position);
        void lookFdfwReport(int position);
    }

}
