/*
 * Base RecyclerView adapter for a list of lives, with subclasses supplying the course and empty
 * layouts. onCreateViewHolder passes through createLiveViewHolder, which picks the layout by view
 * type and builds a LiveViewHolder that looks up only that layout's views. onBindViewHolder passes
 * through bindItem to bindLiveItem, which subclasses can override. bindLiveItem fills in the text,
 * styles the row by status, and wires the tag and report clicks to an optional
 * OnLiveActionListener.
 */
package com.ixleria.android.viptutor.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixleria.android.IxleriaApp;
import com.ixleria.android.R;
import com.ixleria.android.model.viptutor.VipTutorCourseResponse;
import com.ixleria.android.utils.DateUtils;
import com.ixleria.android.view.statusview.DataEmptyView;
import com.ixleria.android.vipcoach.live.LiveTextHelper;

import java.util.List;

public abstract class VipTutorLiveAdapter extends RecyclerView.Adapter {
    protected final Context context;
    private final LayoutInflater inflater;
    /**
     * The list reference is kept as given and read on every count and bind.
     */
    protected List<VipTutorCourseResponse.ObjBean.LivesBean> lives;
    /**
     * Stays null until setListener is called, and while null both click handlers do nothing.
     */
    private OnLiveActionListener listener;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return createLiveViewHolder(viewGroup, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The cast holds because every holder comes from createLiveViewHolder.
        bindItem((LiveViewHolder) viewHolder, position);
    }

    /**
     * The inflater is built once from the context and reused for every holder.
     */
    public VipTutorLiveAdapter(Context context, List<VipTutorCourseResponse.ObjBean.LivesBean> lives) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.lives = lives;
    }


    protected abstract int getItemLayoutRes();

    protected abstract int getEmptyLayoutRes();

    // view type 1 is a course item, anything else the empty view
    public LiveViewHolder createLiveViewHolder(ViewGroup viewGroup, int viewType) {
        if (viewType == 1) {
            return new LiveViewHolder(inflater.inflate(getItemLayoutRes(), viewGroup, false), viewType);
        }
        return new LiveViewHolder(inflater.inflate(getEmptyLayoutRes(), viewGroup, false), viewType);
    }

    /**
     * The report button shows only when status is above 1 and courseStatus is 4 or 5: status 2
     * with courseStatus 4 shows it, and status 1 hides it whatever the course status.
     */
    protected void bindLiveItem(LiveViewHolder holder, int position) {
        VipTutorCourseResponse.ObjBean.LivesBean item = lives.get(position);
        int status = item.getStatus();
        holder.timeText.setText(DateUtils.formatTimeRange(item.getStartTime(), item.getEndTime()));
        holder.liveName.setText(context.getString(R.string.course_name, item.getName()));
        holder.teacherName.setText(context.getString(R.string.course_teacher, item.getTeacherName()));
        holder.coachType.setText(LiveTextHelper.Companion.getCoachTypeName(item.getCoachType(), item.getExtendInfo()));
        updateStatusStyle(holder, item, status);
        // The lambda captures this row's item, so rebinding a recycled holder replaces the
        // listener with one for the new item.
        holder.tagView.setOnClickListener(v -> onLiveClicked(item, v));
        int vis;
        if (status > 1 && (item.getCourseStatus() == 4 || item.getCourseStatus() == 5)) {
            vis = View.VISIBLE;
        } else {
            vis = View.GONE;
        }
        holder.reportButton.setVisibility(vis);
        updateReportText(holder);
        holder.reportButton.setOnClickListener(v -> onReportClicked(item, v));
    }

    /**
     * The parameter named lives hides the field and is a single item.
     */
    private void onLiveClicked(VipTutorCourseResponse.ObjBean.LivesBean lives, View view) {
        if (listener == null) return;
        listener.onCourseSelected(lives);
    }

    private void onReportClicked(VipTutorCourseResponse.ObjBean.LivesBean lives, View view) {
        if (listener == null) return;
        // When courseStatus is 5, the fail reason is shown as a toast instead of opening the
        // report; this runs only if a listener is set.
        if (lives.getCourseStatus() == 5) {
            IxleriaApp.toast(lives.getFailReason());
            return;
        }
        listener.onReportOpened(lives.getReportUrl());
    }

    /**
     * Status 0 greys out the text and hides the tag, status 1 uses the active tag style, and any
     * other status uses the inactive gray style. The colour chosen here also goes to dateDes and
     * liveName.
     */
    private void updateStatusStyle(LiveViewHolder holder, VipTutorCourseResponse.ObjBean.LivesBean item, int status) {
        int textColor;
        if (status == 0) {
            textColor = ContextCompat.getColor(context, R.color.c_9c9da7);
            holder.timeText.setTextColor(textColor);
            holder.tagView.setVisibility(View.GONE);
        } else if (status == 1) {
            textColor = ContextCompat.getColor(context, R.color.c_2b2d44);
            holder.timeText.setTextColor(ContextCompat.getColor(context, R.color.c_6a6c7c));
            updateTagStyle(holder, item, true);
        } else {
            textColor = ContextCompat.getColor(context, R.color.c_2b2d44);
            holder.timeText.setTextColor(ContextCompat.getColor(context, R.color.c_6a6c7c));
            updateTagStyle(holder, item, false);
        }
        holder.dateDes.setTextColor(textColor);
        holder.liveName.setTextColor(textColor);
    }

    private void updateTagStyle(LiveViewHolder holder, VipTutorCourseResponse.ObjBean.LivesBean item, boolean isActive) {
        holder.tagView.setText(LiveTextHelper.Companion.getStatusText(item.getStatus()));
        // Visibility is set before the colours, so coach types other than 13 or 14 still receive a
        // style but stay hidden.
        holder.tagView.setVisibility(item.getCoachType() == 13 || item.getCoachType() == 14 ? View.VISIBLE : View.GONE);
        if (isActive) {
            holder.tagView.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_corner_radius4_00d5b1_stroke));
            holder.tagView.setTextColor(ContextCompat.getColor(context, R.color.c_00d5b1));
        } else {
            holder.tagView.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_corner_radius4_stroke_gray));
            holder.tagView.setTextColor(ContextCompat.getColor(context, R.color.c_6a6c7c));
        }
    }

    private void updateReportText(LiveViewHolder holder) {
        holder.reportButton.setText(context.getString(R.string.vip_go_to_course_report));
    }

    public void bindItem(LiveViewHolder viewHolder, int i) {
        bindLiveItem(viewHolder, i);
    }

    public void setListener(OnLiveActionListener listener) {
        this.listener = listener;
    }

    /**
     * Only the fields for the holder's own type are looked up, and the rest stay null, so binding
     * code must check the view type before using them.
     */
    public static class LiveViewHolder extends RecyclerView.ViewHolder {
        ImageView lineTop;
        TextView dateTitle;
        public TextView dateDes;
        public TextView liveName;
        public TextView teacherName;
        public TextView coachType;
        public TextView timeText;
        ImageView lineBottom;
        LinearLayout lineLayout;
        TextView tagView;
        TextView reportButton;
        DataEmptyView emptyView;

        /**
         * Any type other than 1 or 2 looks up no views at all.
         */
        LiveViewHolder(View itemView, int type) {
            super(itemView);
            if (type == 1) {
                dateDes = itemView.findViewById(R.id.mDateDes);
                lineTop = itemView.findViewById(R.id.iv_line_top);
                dateTitle = itemView.findViewById(R.id.tv_dateTitle);
                liveName = itemView.findViewById(R.id.tv_live_name);
                teacherName = itemView.findViewById(R.id.tv_live_teacher_name);
                coachType = itemView.findViewById(R.id.tv_live_coach_type);
                timeText = itemView.findViewById(R.id.tv_live_time);
                lineBottom = itemView.findViewById(R.id.iv_line_bottom);
                lineLayout = itemView.findViewById(R.id.ll_line);
                tagView = itemView.findViewById(R.id.tv_02);
                reportButton = itemView.findViewById(R.id.tv_03);
            } else if (type == 2) {
                emptyView = itemView.findViewById(R.id.empty_view);
            }
        }
    }

    /**
     * Gets the selected live when its tag is clicked and the report URL when the report button is
     * clicked.
     */
    public interface OnLiveActionListener {
        void onCourseSelected(VipTutorCourseResponse.ObjBean.LivesBean live);

        void onReportOpened(String url);
    }
}
