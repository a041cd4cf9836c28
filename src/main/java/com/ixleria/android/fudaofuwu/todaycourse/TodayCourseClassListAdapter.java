/*
 * Binds one day's tutoring records to rows of item_fdfw_class and decides, for each record, which
 * class-mode label, status badge and right-side action to show. onBindViewHolder first fills the
 * time, remedy marker and mode text from getCoachType. It then resets the views a recycled row may
 * have changed and dispatches on getCoachStatus. Reserved live-class rows (TYPE_EEO, TYPE_IXLERIA)
 * go on to processEEOSTATE. The right-side slot is set through setRightPartVisible, which leaves
 * at most one of its six views showing. Click handlers either start detail or report activities
 * through mContext, or pass the row position to the RecordListener.
 */
package com.ixleria.android.fudaofuwu.todaycourse;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixleria.android.R;
import com.ixleria.android.fudaofuwu.CoachReportActivity;
import com.ixleria.android.fudaofuwu.allrecord.detail.CanceledDetailActivity;
import com.ixleria.android.fudaofuwu.allrecord.detail.ReservedDetailActivity;
import com.ixleria.android.fudaofuwu.allrecord.detail.TutorFailureDetailActivity;
import com.ixleria.android.fudaofuwu.model.ClassListResponse;
import com.ixleria.android.utils.QqGroupUtils;
import com.ixleria.android.utils.DateUtils;

import java.util.List;

/**
 * 辅导项目 一天的课程安排set列表
 */

public class TodayCourseClassListAdapter extends
        RecyclerView.Adapter<TodayCourseClassListAdapter.ClassListHolder> {
    /**
     * Coach-type codes compared with getCoachType(), matching the inline comment on the first
     * switch; a value outside 10–14 matches no case in any switch below.
     */
    final int TYPE_EEO = 14;
    final int TYPE_IXLERIA = 13;
    final int TYPE_QQ = 12;
    final int TYPE_PHONE = 10;
    final int TYPE_SKYPE = 11;

    /**
     * Held by reference exactly as passed to the constructor; changes made to it by the caller
     * appear only after the adapter is notified.
     */
    private List<ClassListResponse.ObjBean.DateListBean.RecordListBean> mList;
    private Context mContext;
    /**
     * May be null; both click paths that call it check for null first, so a null listener only
     * disables entering the live player or replay.
     */
    private RecordListener recordListener;

    public TodayCourseClassListAdapter(Context context,
                                       List<ClassListResponse.ObjBean.DateListBean.RecordListBean> aList,
                                       RecordListener listener) {
        this.recordListener = listener;
        this.mContext = context;
        this.mList = aList;

    }

    @Override
    public ClassListHolder onCreateViewHolder(ViewGroup p, int i) {

        // The parent is passed so the layout's params resolve against it, while attachToRoot is
        // false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_fdfw_class,
                p, false);

        return new ClassListHolder(view);
    }

    @Override
    public void onBindViewHolder(ClassListHolder h, final int p) {

        final ClassListResponse.ObjBean.DateListBean.RecordListBean recordListBean = this.mList.get(p);

        h.takeClassTimeTv.setText(DateUtils.formatDateAndTimeRange(recordListBean.getStartTimeCn(), recordListBean.getEndTimeCn()));

        // Both branches set visibility because holders are recycled; setting only VISIBLE would
        // leave the remedy marker on later rows that are not remedies.
        if (recordListBean.isIsRemedy()) {
            h.isBukeImg.setVisibility(View.VISIBLE);
        } else {
            h.isBukeImg.setVisibility(View.GONE);
        }

        int type = recordListBean.getCoachType();//课程上课方式类型，10为手机，11为skype，12为qq,13为Koolearn直播，14直播
        // These visibilities are provisional: whenever the status switch below reaches
        // setRightPartVisible, all six right-side views are hidden again and only the one it names
        // is shown. A type outside 10–14 runs no case and leaves these views and texts as they
        // were.
        switch (type) {
            case TYPE_PHONE:
                h.takeClassByPhontTv.setVisibility(View.GONE);
                h.takeClassByPcTv.setVisibility(View.GONE);
                h.jumpToChatAppTv.setVisibility(View.GONE);
                h.takeClassTypeTv.setText("手机 (" + recordListBean.getPhone() + ")");
                h.takeClassByPhontTv.setText(recordListBean.getPhone());
                break;
            case TYPE_EEO:
                h.takeClassByPhontTv.setVisibility(View.GONE);
                h.takeClassByPcTv.setVisibility(View.VISIBLE);
                h.jumpToChatAppTv.setVisibility(View.GONE);
                h.takeClassTypeTv.setText("直播");
                break;
            case TYPE_IXLERIA:
                h.takeClassByPhontTv.setVisibility(View.GONE);
                h.takeClassByPcTv.setVisibility(View.VISIBLE);
                h.jumpToChatAppTv.setVisibility(View.GONE);
                h.takeClassTypeTv.setText("Koolearn直播");
                break;
            case TYPE_QQ:
                h.takeClassByPhontTv.setVisibility(View.GONE);
                h.takeClassByPcTv.setVisibility(View.GONE);
                h.jumpToChatAppTv.setVisibility(View.VISIBLE);
                h.jumpToChatAppTv.setText("打开QQ");
                h.takeClassTypeTv.setText("QQ");
                break;
            case TYPE_SKYPE:
                h.takeClassByPhontTv.setVisibility(View.GONE);
                h.takeClassByPcTv.setVisibility(View.GONE);
                h.jumpToChatAppTv.setVisibility(View.VISIBLE);
                h.jumpToChatAppTv.setText("打开skype");
                h.takeClassTypeTv.setText("Skype");
                break;
        }

        // Calls openSkype only for coach type 11 (TYPE_SKYPE) and openQq for every other type; the
        // listener is set again on each bind so it captures this row's record.
        h.jumpToChatAppTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (recordListBean.getCoachType() == 11) {
                    QqGroupUtils.openSkype(mContext);
                } else {
                    QqGroupUtils.openQq(mContext);
                }

            }
        });

        h.subjectTv.setText(recordListBean.getSubjectName());

        //进行一些视图恢复
        h.dataStatusTv.setVisibility(View.INVISIBLE);
        // Defaults every row starts from before the status switch: status badge hidden but keeping
        // its space, detail button visible with its default text, both bottom notes gone, and live
        // button enabled. Without this, a row recycled from a finished or not-started record would
        // keep a relabelled detail button or a disabled live button.
        h.detailTv.setVisibility(View.VISIBLE);
        h.studyAtPcBottomTv.setVisibility(View.GONE);
        h.detailTv.setText("查看详情");
        h.eeoLiveBottomMakingTv.setVisibility(View.GONE);
        h.liveStateTv.setEnabled(true);

        // Status codes handled are 3, 5, 4 and 6; any other status skips setRightPartVisible, so
        // the right side keeps whatever the mode switch set.
        switch (recordListBean.getCoachStatus()) {
            case 3://已预约
                // Reserved rows: live types depend on the live status, phone rows show nothing on
                // the right, and the two chat-app types show the open-app button only when
                // isDisplay() is true.
                if (recordListBean.getCoachType() == TYPE_EEO) {
                    // EEO and Ixleria live classes share the same live-status handling. The
                    // drawable argument is reassigned inside, so the null passed here is never
                    // read.
                    processEEOSTATE(recordListBean, h, null);
                } else if (recordListBean.getCoachType() == TYPE_IXLERIA) {
                    processEEOSTATE(recordListBean, h, null);
                } else if (recordListBean.getCoachType() == TYPE_PHONE) {
                    setRightPartVisible(null, h);
                } else if (recordListBean.getCoachType() == TYPE_QQ || recordListBean.getCoachType() == TYPE_SKYPE) {
                    if (recordListBean.isDisplay()) {
                        setRightPartVisible(h.jumpToChatAppTv, h);
                    } else {
                        setRightPartVisible(null, h);
                    }
                }
                h.detailTv.setVisibility(View.VISIBLE);
                break;
            case 5://导师未接通
                setRightPartVisible(null, h);
                h.detailTv.setVisibility(View.VISIBLE);
                break;
            case 4://已完课
                // Finished rows always show the report button. The detail button then depends on
                // the type. For TYPE_EEO, live status 3 swaps it for the bottom preparing note, 4
                // relabels it to replay (its click then opens the player), and any other value
                // hides it. TYPE_IXLERIA hides it and shows the study-at-PC note, and other types
                // just hide it.
                h.fdbgTv.setText("查看报告");
                setRightPartVisible(h.fdbgTv, h);
                if (recordListBean.getCoachType() == TYPE_EEO) {
                    if (recordListBean.getLiveStatus() == 3) {
                        h.detailTv.setVisibility(View.GONE);
                        h.eeoLiveBottomMakingTv.setVisibility(View.VISIBLE);
                    } else if (recordListBean.getLiveStatus() == 4) {
                        h.detailTv.setText("查看回放");
                    } else {
                        h.detailTv.setVisibility(View.GONE);
                    }
                } else if (recordListBean.getCoachType() == TYPE_IXLERIA) {
                    h.detailTv.setVisibility(View.GONE);
                    h.studyAtPcBottomTv.setVisibility(View.VISIBLE);
                } else {
                    h.detailTv.setVisibility(View.GONE);
                }
                break;
            case 6://已取消
                h.detailTv.setVisibility(View.VISIBLE);
                setRightPartVisible(null, h);
                break;
        }

        // Status 5 opens TutorFailureDetailActivity with only the lesson record id. Any other
        // status opens CoachReportActivity with the id, the teacher name, a replay flag that is
        // true only when the live status is 4, the consumer type and the record's own id under
        // "classId".
        h.fdbgTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (recordListBean.getCoachStatus() == 5) {
                    mContext.startActivity(new Intent(mContext, TutorFailureDetailActivity.class).putExtra("learningrecordId", recordListBean.getLessonRecordId()));
                } else {
                    Intent i = new Intent(mContext, CoachReportActivity.class);
                    i.putExtra("learningrecordId", recordListBean.getLessonRecordId());
                    i.putExtra("teacherName", recordListBean.getTeacherName());
                    i.putExtra("huifangShow", recordListBean.getLiveStatus() == 4);
                    i.putExtra("consumertype", recordListBean.getConsumerType());
                    i.putExtra("classId", recordListBean.getId());
                    mContext.startActivity(i);
                }

            }
        });

        // Passes the adapter position captured at bind time, not the record. For live status 0,
        // processEEOSTATE disables this view, so the handler does not run.
        h.liveStateTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (recordListener != null)
                    recordListener.gotoEeoPlayer(p);

            }
        });

        // Dispatches on status. 3 passes the whole record under "recordList", so the bean type
        // must be Serializable or Parcelable for this putExtra to compile. 5 and 6 pass only the
        // lesson record id. 4 opens the player only when the live status is 4, and any other
        // status does nothing.
        h.detailTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (recordListBean.getCoachStatus() == 3) {
                    Intent resevedDetailIntent = new Intent(mContext, ReservedDetailActivity.class);
                    resevedDetailIntent.putExtra("recordList", recordListBean);
                    mContext.startActivity(resevedDetailIntent);

                } else if (recordListBean.getCoachStatus() == 5) {
                    Intent tutorFailedDetailIntent = new Intent(mContext, TutorFailureDetailActivity.class);
                    tutorFailedDetailIntent.putExtra("learningrecordId", recordListBean.getLessonRecordId());
                    mContext.startActivity(tutorFailedDetailIntent);

                } else if (recordListBean.getCoachStatus() == 6) {
                    Intent canceledDetailIntent = new Intent(mContext, CanceledDetailActivity.class);
                    canceledDetailIntent.putExtra("learningrecordId", recordListBean.getLessonRecordId());
                    mContext.startActivity(canceledDetailIntent);

                } else if (recordListBean.getCoachStatus() == 4) {
                    if (recordListBean.getLiveStatus() == 4) {
                        if (recordListener != null)
                            recordListener.gotoEeoPlayer(p);
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so the adapter can be built before data arrives.
        return mList != null ? mList.size() : 0;
    }

    /**
     * 同样状态的任务， 只需要按照不同的状态进行分流
     */

    public void processEEOSTATE(ClassListResponse.ObjBean.DateListBean.RecordListBean recordListBean, ClassListHolder h, Drawable drawable) {
        // When isDisplay() is false, no right-side action shows and the status badge stays
        // INVISIBLE from the reset in onBindViewHolder.
        if (!recordListBean.isDisplay()) {
            setRightPartVisible(null, h);
            return;
        } else {
            // Live-status mapping: 2 shows a gray ended badge plus the PC-class view; 3 shows only
            // the preparing view; 1 shows an orange badge and an enabled "enter live" button; 0
            // shows a gray badge and a disabled button; 4 relabels the button for replay. Any
            // other value leaves the right side unchanged.
            switch (recordListBean.getLiveStatus()) {
                case 2://已结束
                    h.dataStatusTv.setText("已结束");
                    h.dataStatusTv.setVisibility(View.VISIBLE);
                    h.dataStatusTv.setTextColor(mContext.getResources().getColor(R.color.gray4));
                    drawable = mContext.getResources().getDrawable(R.drawable.fdfw_icon_time_gray);
                    // setCompoundDrawables draws using the drawable's current bounds, unlike the
                    // WithIntrinsicBounds variant, so without this call the icon would have empty
                    // bounds and not appear; its size comes from the minimum width and height.
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    h.dataStatusTv.setCompoundDrawables(drawable, null, null, null);
                    setRightPartVisible(h.takeClassByPcTv, h);

                    break;
                case 3://准备中
                    setRightPartVisible(h.eeoLiveMakingTv, h);
                    break;
                case 1://进行中
                    h.dataStatusTv.setText("进行中");
                    h.dataStatusTv.setVisibility(View.VISIBLE);
                    h.dataStatusTv.setTextColor(mContext.getResources().getColor(R.color.orange6));
                    drawable = mContext.getResources().getDrawable(R.drawable.fdfw_icon_classin);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    h.dataStatusTv.setCompoundDrawables(drawable, null, null, null);
                    h.liveStateTv.setText("进入直播");
                    setRightPartVisible(h.liveStateTv, h);
                    break;
                case 0://未开始
                    h.dataStatusTv.setText("未开始");
                    h.dataStatusTv.setVisibility(View.VISIBLE);
                    h.dataStatusTv.setTextColor(mContext.getResources().getColor(R.color.gray4));
                    drawable = mContext.getResources().getDrawable(R.drawable.fdfw_icon_time_gray);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    h.dataStatusTv.setCompoundDrawables(drawable, null, null, null);
                    h.liveStateTv.setText("未开始");
                    // This disabled state lasts only until the next bind, where onBindViewHolder
                    // calls setEnabled(true) before any status handling.
                    h.liveStateTv.setEnabled(false);
                    setRightPartVisible(h.liveStateTv, h);
                    break;
                case 4://观看回放
                    setRightPartVisible(h.liveStateTv, h);
                    h.liveStateTv.setText("查看回放");
                    break;
            }
        }
    }

    /**
     * Hides all six right-side views, then shows only the one that is the same object as
     * visibleView. Null, or any other view such as detailTv, leaves all six hidden, which is how
     * callers ask for an empty right side.
     */
    public void setRightPartVisible(TextView visibleView, ClassListHolder h) {
        /**
         * @param visibleView   在右侧想显示的那个view
         * @param h             viewHolder
         *
         * */
        h.liveStateTv.setVisibility(View.GONE);
        h.jumpToChatAppTv.setVisibility(View.GONE);
        h.fdbgTv.setVisibility(View.GONE);
        h.takeClassByPhontTv.setVisibility(View.GONE);
        h.takeClassByPcTv.setVisibility(View.GONE);
        h.eeoLiveMakingTv.setVisibility(View.GONE);

        // Matching uses reference identity, so the argument must be a field of this same holder; a
        // view from another row never matches.
        if (h.liveStateTv == visibleView) {
            h.liveStateTv.setVisibility(View.VISIBLE);
        }
        if (h.jumpToChatAppTv == visibleView) {
            h.jumpToChatAppTv.setVisibility(View.VISIBLE);
        }
        if (h.fdbgTv == visibleView) {
            h.fdbgTv.setVisibility(View.VISIBLE);
        }
        if (h.takeClassByPhontTv == visibleView) {
            h.takeClassByPhontTv.setVisibility(View.VISIBLE);
        }
        if (h.takeClassByPcTv == visibleView) {
            h.takeClassByPcTv.setVisibility(View.VISIBLE);
        }
        if (h.eeoLiveMakingTv == visibleView) {
            h.eeoLiveMakingTv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Looks up each row's TextViews once per inflated view, so binding does not repeat
     * findViewById. Several field names differ from their ids, for example takeClassByPcTv is
     * studyAtPcTv and jumpToChatAppTv is jumpToAppTv.
     */
    public class ClassListHolder extends RecyclerView.ViewHolder {

        public TextView takeClassTimeTv;//上课时间
        public TextView weekDayTv;//周几
        public TextView takeClassTypeTv;//上课方式
        public TextView subjectTv;//科目名称
        public TextView dataStatusTv;//直播状态（未开始，进行中，已结束）
        public TextView isBukeImg;//是否是补课logo
        public TextView liveStateTv;//进入直播,未开始，查看回放
        public TextView detailTv;//查看详情
        public TextView fdbgTv;//辅导报告
        public TextView studyAtPcBottomTv;//请在电脑端上课字样
        public TextView eeoLiveBottomMakingTv;//直播正在准备中，请等待
        public TextView eeoLiveMakingTv;//直播正在准备中
        public TextView takeClassByPhontTv;//上课电话号
        public TextView jumpToChatAppTv;//打开QQ/skype
        public TextView takeClassByPcTv;//电脑端上课

        public ClassListHolder(View view) {
            super(view);
            // Every id cast here must be a TextView in the layout, including bukeImg; any other
            // view type throws ClassCastException when the holder is created.
            isBukeImg = (TextView) view.findViewById(R.id.bukeImg);
            takeClassTimeTv = (TextView) view.findViewById(R.id.takeTimeTv);
            takeClassTypeTv = (TextView) view.findViewById(R.id.takeClassWayTv);
            subjectTv = (TextView) view.findViewById(R.id.classTitleTv);
            dataStatusTv = (TextView) view.findViewById(R.id.classStateTv);
            detailTv = (TextView) view.findViewById(R.id.detailTv);
            fdbgTv = (TextView) view.findViewById(R.id.fdbgTv);
            liveStateTv = (TextView) view.findViewById(R.id.liveStateTv);
            studyAtPcBottomTv = (TextView) view.findViewById(R.id.studyAtPcBottomTv);
            eeoLiveBottomMakingTv = (TextView) view.findViewById(R.id.eeoLiveBottomMakingTv);
            jumpToChatAppTv = (TextView) view.findViewById(R.id.jumpToAppTv);
            takeClassByPcTv = (TextView) view.findViewById(R.id.studyAtPcTv);
            takeClassByPhontTv = (TextView) view.findViewById(R.id.studyByPhoneTv);
            eeoLiveMakingTv = (TextView) view.findViewById(R.id.eeoLiveMakingTv);
            weekDayTv = (TextView) view.findViewById(R.id.weekDayTv);
        }

    }

    /**
     * Implemented by the hosting screen; the int passed is the adapter position of the clicked
     * row, sent by the liveStateTv click and by the detailTv click on finished replay rows.
     */
    public interface RecordListener {
        public void gotoEeoPlayer(int id);
    }
}
