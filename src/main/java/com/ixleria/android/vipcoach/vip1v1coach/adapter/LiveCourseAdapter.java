/*
 * Binds a member's coaching lessons into RecyclerView rows, or a single empty-state row when the
 * list is null or empty. The view type (1 for a lesson, 2 for empty) picks both the inflated
 * layout and which views CourseViewHolder looks up. For each lesson, fillItem works out a state: 0
 * not started, 1 in class, above 1 ended. That state decides the text, style and visibility of the
 * apply, report/cancel and status-tag buttons. Taps on those buttons go to an OnItemActionListener
 * and are ignored while none is set.
 */
package com.ixleria.android.vipcoach.vip1v1coach.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.ixleria.android.IxleriaApp;
import com.ixleria.android.R;
import com.ixleria.android.model.Vip1v1CoachCourseResponse;
import com.ixleria.android.utils.DateUtils;
import com.ixleria.android.utils.LiveRoomLauncher;
import com.ixleria.android.view.statusview.DataEmptyView;
import com.ixleria.android.vipcoach.live.LiveTextHelper;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class LiveCourseAdapter extends RecyclerView.Adapter {

    protected Context context;
    protected LayoutInflater inflater;
    protected List<Vip1v1CoachCourseResponse.ObjBean.LivesBean> lives;

    @Override
    public void onBindViewHolder(@NotNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createCourseHolder returns a CourseViewHolder for every view
        // type.
        bindHolder((CourseViewHolder) holder, position);
    }

    @Override
    @NotNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
        return createCourseHolder(parent, viewType);
    }

    public LiveCourseAdapter(Context context, List<Vip1v1CoachCourseResponse.ObjBean.LivesBean> lives) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.lives = lives;
    }

    @Override
    public int getItemCount() {
        // A null or empty list still reports one item, so the empty-state row can be shown.
        // Example: 3 lessons give 3; 0 lessons give 1.
        if (lives != null && lives.size() > 0) {
            return lives.size();
        }

        return 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 2 is the empty placeholder and type 1 is a lesson row. Every position gets the same
        // type, because the list is either empty or not.
        if (lives == null || lives.size() == 0) {
            return 2;
        }
        return 1;
    }

    @NotNull
    public CourseViewHolder createCourseHolder(@NotNull ViewGroup parent, int viewType) {
        // Any type other than 1 falls through to the empty layout.
        if (viewType == 1) {
            return new CourseViewHolder(inflater.inflate(R.layout.item_vip_1v1_coach, parent, false), viewType);
        }
        return new CourseViewHolder(inflater.inflate(R.layout.calendar_empty, parent, false), viewType);
    }

    public void bindHolder(@NotNull CourseViewHolder holder, final int position) {
        fillItem(holder, position);
    }


    protected void fillItem(final CourseViewHolder viewHolder, final int position) {

        // Empty row: only the tip text is set, and lives is never indexed.
        if (getItemViewType(position) == 2) {
            viewHolder.emptyView.setDataNullTip(R.string.calendar_course_empty);
            return;
        }

        Vip1v1CoachCourseResponse.ObjBean.LivesBean entity = lives.get(position);

        final int currentState;
        // Lessons on platform 1 have their raw status mapped by LiveRoomLauncher.decodeLiveMode;
        // other platforms use the raw status directly. All three button binders read the resulting
        // state.
        if (entity.getLivePlatform() == 1) {
            currentState = LiveRoomLauncher.decodeLiveMode(entity.getStatus());
        } else {
            currentState = entity.getStatus();
        }

        // A classStatus other than 0 or 1 leaves the status view as the recycled row had it.
        if (entity.getClassStatus() == 1) {
            viewHolder.statusView.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(viewHolder.statusView, View.VISIBLE);
        } else if (entity.getClassStatus() == 0) {
            viewHolder.statusView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(viewHolder.statusView, View.GONE);
        }
        viewHolder.dateView.setText(DateUtils.formatRelativeDay(entity.getStartTime()));
        viewHolder.timeView.setText(DateUtils.formatTimeRange(entity.getStartTime(), entity.getEndTime()));
        viewHolder.nameView.setText(context.getString(R.string.course_name, entity.getName()));
        viewHolder.teacherView.setText(context.getString(R.string.course_teacher, entity.getTeacherName()));

        int coachType = entity.getCoachType();
        viewHolder.coachTypeView.setText(LiveTextHelper.Companion.getCoachTypeName(coachType, entity.getExtendInfo()));

        // Each binder sets every visual property it uses in both branches, so a recycled row does
        // not keep the previous lesson's look.
        bindApplyButton(viewHolder, entity, currentState);
        bindCancelButton(viewHolder, entity, currentState);
        bindStatusTag(viewHolder, entity, currentState);
    }

    private void bindApplyButton(CourseViewHolder viewHolder, Vip1v1CoachCourseResponse.ObjBean.LivesBean entity, int currentState) {
        // Ended lessons offer a makeup request in teal, shown only when makeupLessonStatus is 2.
        // Other states offer a schedule-change request in gray, shown only when switchLessonStatus
        // is 1.
        if (currentState > 1) { //已结束
            viewHolder.applyView.setText(context.getString(R.string.make_up_course_apply));
            int applyVisible = entity.getMakeupLessonStatus() == 2 ? View.VISIBLE : View.GONE;
            viewHolder.applyView.setVisibility(applyVisible);
            VdsAgent.onSetViewVisibility(viewHolder.applyView, applyVisible);
            viewHolder.applyView.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_corner_radius4_00d5b1_stroke));
            viewHolder.applyView.setTextColor(ContextCompat.getColor(context, R.color.c_00d5b1));
        } else {
            viewHolder.applyView.setText(context.getString(R.string.adjust_course_apply));
            int applyVisible = entity.getSwitchLessonStatus() == 1 ? View.VISIBLE : View.GONE;
            viewHolder.applyView.setVisibility(applyVisible);
            VdsAgent.onSetViewVisibility(viewHolder.applyView, applyVisible);
            viewHolder.applyView.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_corner_radius4_stroke_gray));
            viewHolder.applyView.setTextColor(ContextCompat.getColor(context, R.color.c_6a6c7c));
        }
        // The lambda captures currentState from bind time, so the callback chosen matches the text
        // the button was given.
        viewHolder.applyView.setOnClickListener(v -> {
            VdsAgent.lambdaOnClick(v);
            if (listener == null) return;
            if (currentState > 1) {// 已结束,点击补课申请
                listener.onMakeupApply(entity);
            } else {// !已结束,点击调课申请
                listener.onAdjustApply(entity);
            }
        });
    }

    private void bindCancelButton(CourseViewHolder viewHolder, Vip1v1CoachCourseResponse.ObjBean.LivesBean entity, int currentState) {
        // One view serves two roles. For ended lessons it is the report link, shown only on live
        // platform 3. Otherwise it is the cancel button, shown only when canCancel is 1.
        if (currentState > 1) { //已结束
            int reportVisible = entity.getLivePlatform() == 3 ? View.VISIBLE : View.GONE;
            viewHolder.reportView.setVisibility(reportVisible);
            VdsAgent.onSetViewVisibility(viewHolder.reportView, reportVisible);
            // reportStatus 1 shows the "generating" label; every other value shows the
            // go-to-report label.
            viewHolder.reportView.setText(entity.getReportStatus() == 1 ? context.getString(R.string.vip_course_report_generating)
                    : context.getString(R.string.vip_go_to_course_report));
        } else {// !已结束
            int cancelVisible = entity.getCanCancel() == 1 ? View.VISIBLE : View.GONE;
            viewHolder.reportView.setVisibility(cancelVisible);
            VdsAgent.onSetViewVisibility(viewHolder.reportView, cancelVisible);
            viewHolder.reportView.setText(context.getString(R.string.course_cancel));
        }
        viewHolder.reportView.setOnClickListener(v -> {
            VdsAgent.lambdaOnClick(v);
            // The listener check runs first, so without a listener even the "report is generating"
            // toast is not shown.
            if (listener == null) return;
            if (currentState > 1) {// 已结束,点击查看课程报告
                // Status 1 only shows a wait toast; 2 or 3 opens the report URL; any other status
                // does nothing.
                if (entity.getReportStatus() == 1) {
                    IxleriaApp.toast("报告正在生成中，请等待");
                } else if (entity.getReportStatus() == 2 || entity.getReportStatus() == 3) {
                    listener.openReport(entity.getReportUrl());
                }
            } else {// !已结束,点击课程取消
                listener.onCancelCourse(entity);
            }
        });
    }

    private void bindStatusTag(CourseViewHolder viewHolder, Vip1v1CoachCourseResponse.ObjBean.LivesBean entity, int currentState) {
        // Only exactly 0 hides the tag without styling it. Any other value, including negatives,
        // takes the ended style here, while the apply and cancel binders treat only values above 1
        // as ended.
        if (currentState == 0) {// 未开始
            viewHolder.tagView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(viewHolder.tagView, View.GONE);
        } else if (currentState == 1) {// 授课中
            bindStatusStyle(viewHolder, entity, true);
        } else {// 已结束
            bindStatusStyle(viewHolder, entity, false);
        }
    }

    /**
     * isReplay is true for the in-class state (teal) and false for ended (gray). The tag's text
     * comes from the raw status, not from the decoded state.
     */
    private void bindStatusStyle(CourseViewHolder viewHolder, Vip1v1CoachCourseResponse.ObjBean.LivesBean entity, boolean isReplay) {
        viewHolder.tagView.setText(LiveTextHelper.Companion.getStatusText(entity.getStatus()));
        // The tag shows only for coach types 13 and 14. Example: coach type 13 in class gives a
        // visible teal tag; coach type 5 gives a hidden one in any state.
        int tagVisible = entity.getCoachType() == 13
                || entity.getCoachType() == 14 ? View.VISIBLE : View.GONE;
        viewHolder.tagView.setVisibility(tagVisible);
        VdsAgent.onSetViewVisibility(viewHolder.tagView, tagVisible);
        if (isReplay) {
            viewHolder.tagView.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_corner_radius4_00d5b1_stroke));
            viewHolder.tagView.setTextColor(ContextCompat.getColor(context, R.color.c_00d5b1));
        } else {
            viewHolder.tagView.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_corner_radius4_stroke_gray));
            viewHolder.tagView.setTextColor(ContextCompat.getColor(context, R.color.c_6a6c7c));
        }
        viewHolder.tagView.setOnClickListener(v -> {
            VdsAgent.lambdaOnClick(v);
            if (listener == null) return;
            listener.onEnterClass(entity);
        });
    }

    /**
     * Null until setListener is called; every button click checks it and does nothing while it is
     * null.
     */
    protected OnItemActionListener listener;

    public void setListener(OnItemActionListener listener) {
        this.listener = listener;
    }

    /**
     * Callbacks for the row buttons. The adapter calls them; it does no navigation or network work
     * itself.
     */
    public interface OnItemActionListener {
        void onEnterClass(Vip1v1CoachCourseResponse.ObjBean.LivesBean entity);

        void openReport(String reportUrl);

        void onMakeupApply(Vip1v1CoachCourseResponse.ObjBean.LivesBean entity);

        void onCancelCourse(Vip1v1CoachCourseResponse.ObjBean.LivesBean entity);

        void onAdjustApply(Vip1v1CoachCourseResponse.ObjBean.LivesBean entity);
    }


    /**
     * Which fields are set depends on the type passed in: lesson-row views for type 1, only
     * emptyView for type 2. The rest stay null.
     */
    public static class CourseViewHolder extends RecyclerView.ViewHolder {
        public TextView statusView;
        public TextView dateView;
        public TextView nameView;
        public TextView timeView;
        public TextView coachTypeView;
        public TextView teacherView;

        ImageView topLineView;
        TextView dateTitleView;
        ImageView bottomLineView;
        LinearLayout lineLayout;
        TextView tagView;
        TextView reportView;
        TextView applyView;
        DataEmptyView emptyView;

        CourseViewHolder(View itemView, int type) {
            super(itemView);
            if (type == 1) {
                statusView = itemView.findViewById(R.id.tv_course_status);
                dateView = itemView.findViewById(R.id.mDateDes);
                topLineView = itemView.findViewById(R.id.iv_line_top);
                dateTitleView = itemView.findViewById(R.id.tv_dateTitle);
                nameView = itemView.findViewById(R.id.tv_live_name);
                teacherView = itemView.findViewById(R.id.tv_live_teacher_name);
                coachTypeView = itemView.findViewById(R.id.tv_live_coach_type);
                timeView = itemView.findViewById(R.id.tv_live_time);
                bottomLineView = itemView.findViewById(R.id.iv_line_bottom);
                lineLayout = itemView.findViewById(R.id.ll_line);
                tagView = itemView.findViewById(R.id.tv_03);
                reportView = itemView.findViewById(R.id.tv_02);
                applyView = itemView.findViewById(R.id.tv_01);
            } else if (type == 2) {
                emptyView = itemView.findViewById(R.id.empty_view);
            }
        }
    }

}
