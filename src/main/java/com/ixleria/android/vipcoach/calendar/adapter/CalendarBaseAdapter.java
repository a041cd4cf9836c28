/*
 * Binds one scheduled lesson per row of a RecyclerView and routes row clicks to an
 * OnItemActionListener. onCreateViewHolder and onBindViewHolder hand off to createItemViewHolder
 * and bindItemViewHolder, which subclasses can override. Subclasses also supply the item and empty
 * layout ids and decide the view type. bindItem reads lives.get(position) and normalises the
 * status, then sets texts, colors and the visibility of the live, report and makeup buttons from
 * that status and the lesson's fields. Click handlers use the bean that was bound, and while no
 * listener is set they do nothing beyond the tracking hook.
 */
package com.ixleria.android.vipcoach.calendar.adapter;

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
import com.ixleria.android.model.vipcoach.VipCoachCourseResponse;
import com.ixleria.android.utils.DateUtils;
import com.ixleria.android.utils.LiveRoomLauncher;
import com.ixleria.android.view.statusview.DataEmptyView;
import com.ixleria.android.vipcoach.live.LiveTextHelper;

import java.util.List;

/**
 * 日历课程列表适配器基类
 */
public abstract class CalendarBaseAdapter  extends RecyclerView.Adapter<CalendarBaseAdapter.ItemViewHolder> {
    /**
     * Null until setOnItemActionListener is called; each click handler checks it before
     * forwarding.
     */
    protected OnItemActionListener listener;

    /**
     * 提供给子类使用的数据集合
     */
    protected List<VipCoachCourseResponse.ObjBean.LivesBean> lives;
    protected final Context context;
    protected final LayoutInflater inflater;


    /**
     * Keeps the caller's list reference rather than a copy, so the owner can refill that list in
     * place and call notifyDataSetChanged to show new rows.
     */
    public CalendarBaseAdapter(Context context, List<VipCoachCourseResponse.ObjBean.LivesBean> lives) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.lives = lives;
    }

    /**
     * Delegates to the public createItemViewHolder so subclasses can change holder creation
     * without overriding the RecyclerView callback itself.
     */
    @Override
    public CalendarBaseAdapter.ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(CalendarBaseAdapter.ItemViewHolder holder, int position) {
        bindItemViewHolder(holder, position);
    }

    /**
     * 子类实现获取item的layout id
     *
     * @return itemlayoutid
     */

    protected abstract int getItemLayoutId();

    /**
     * 子类实现获取空item的layout id
     *
     * @return itemlayoutid
     */
    protected abstract int getEmptyLayoutId();

    /**
     * 绑定Item数据
     *
     * @param holder   ViewHolder
     * @param position 位置
     */
    protected void bindItem(ItemViewHolder holder, int position) {
        // Assumes position indexes lives and that the holder came from the item layout (view type
        // 1); an empty-layout holder has null row views, so subclasses must handle empty rows
        // before calling this.
        VipCoachCourseResponse.ObjBean.LivesBean bean = lives.get(position);
        // livePlatform为1时状态需要转换
        int status;
        // Status from livePlatform 1 goes through LiveRoomLauncher.decodeLiveMode. Every later
        // check in this method (button style, report and makeup visibility) uses the resulting
        // value, while the bean keeps its raw status.
        if (bean.getLivePlatform() == 1) {
            status = LiveRoomLauncher.decodeLiveMode(bean.getStatus());
        } else {
            status = bean.getStatus();
        }
        holder.liveTime.setText(DateUtils.formatTimeRange(bean.getStartTime(), bean.getEndTime()));
        holder.liveName.setText(context.getString(R.string.course_name, bean.getName()));
        holder.teacherName.setText(context.getString(R.string.course_teacher, bean.getTeacherName()));
        holder.coachType.setText(LiveTextHelper.Companion.getCoachTypeName(bean.getCoachType(), bean.getExtendInfo()));
        bindStatus(holder, bean, status);
        // The lambda captures this bind's bean; rebinding a recycled holder replaces the listener,
        // so a click refers to the lesson currently shown.
        holder.statusText.setOnClickListener(view -> onLiveButtonClick(bean, view));
        // The report link shows only when the status is above 1 and livePlatform is 3. Status 2 on
        // platform 3 shows it; status 1 on platform 3, or status 2 on platform 1, hides it.
        int reportVisibility = status > 1 && bean.getLivePlatform() == 3 ? View.VISIBLE : View.GONE;
        holder.reportText.setVisibility(reportVisibility);
        // Reports the visibility change to the tracking agent; the same pairing follows each
        // setVisibility in this adapter.
        VdsAgent.onSetViewVisibility(holder.reportText, reportVisibility);
        // The label depends only on reportStatus and is set whether or not the link is visible.
        bindReportText(holder, bean);
        holder.reportText.setOnClickListener(view -> onReportClick(bean, view));
        // The makeup link needs a status above 1 and makeupLessonStatus 2; if either fails, it is
        // hidden.
        int makeupVisibility = status > 1 && bean.getMakeupLessonStatus() == 2 ? View.VISIBLE : View.GONE;
        holder.makeupText.setVisibility(makeupVisibility);
        VdsAgent.onSetViewVisibility(holder.makeupText, makeupVisibility);
        holder.makeupText.setOnClickListener(view -> onMakeupClick(bean, view));
    }

    private void onLiveButtonClick(VipCoachCourseResponse.ObjBean.LivesBean bean, View view) {
        // The tracking hook runs before the null check, so clicks are recorded even with no
        // listener.
        VdsAgent.lambdaOnClick(view);
        if (listener == null) {
            return;
        }
        listener.onLiveClick(bean);
    }

    private void onReportClick(VipCoachCourseResponse.ObjBean.LivesBean bean, View view) {
        VdsAgent.lambdaOnClick(view);
        // reportStatus 1 shows a toast and returns before the listener check, so it works without
        // a listener. 2 or 3 forwards the report URL; any other value ignores the click.
        if (bean.getReportStatus() == 1) {
            IxleriaApp.toast("报告正在生成中，请等待");
            return;
        }
        if (listener == null) {
            return;
        }
        if (bean.getReportStatus() == 2 || bean.getReportStatus() == 3) {
            listener.onReportUrlClick(bean.getReportUrl());
        }
    }

    private void onMakeupClick(VipCoachCourseResponse.ObjBean.LivesBean bean, View view) {
        VdsAgent.lambdaOnClick(view);
        if (listener == null) {
            return;
        }
        listener.onMakeupSelect(bean);
    }

    /**
     * 根据直播状态设置文字颜色和直播按钮
     */
    private void bindStatus(ItemViewHolder holder, VipCoachCourseResponse.ObjBean.LivesBean bean, int status) {
        int color;
        // Status 0 grays the time text and hides the live button. Status 1 gets the highlighted
        // button style, and any other value, negatives included, gets the plain gray style. The
        // chosen color is shared by dateDesc and liveName below.
        if (status == 0) {
            color = ContextCompat.getColor(context, R.color.c_9c9da7);
            holder.liveTime.setTextColor(color);
            holder.statusText.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(holder.statusText, View.GONE);
        } else if (status == 1) {
            color = ContextCompat.getColor(context, R.color.c_2b2d44);
            holder.liveTime.setTextColor(ContextCompat.getColor(context, R.color.c_6a6c7c));
            bindLiveButton(holder, bean, true);
        } else {
            color = ContextCompat.getColor(context, R.color.c_2b2d44);
            holder.liveTime.setTextColor(ContextCompat.getColor(context, R.color.c_6a6c7c));
            bindLiveButton(holder, bean, false);
        }
        holder.dateDesc.setTextColor(color);
        holder.liveName.setTextColor(color);
    }

    private void bindLiveButton(ItemViewHolder holder, VipCoachCourseResponse.ObjBean.LivesBean bean, boolean highlighted) {
        holder.statusText.setText(LiveTextHelper.Companion.getLiveButtonText(bean));
        int visibility;
        // The button text is always set, but the button is visible only for coachType 13 or 14,
        // whatever the status; highlighted changes only its background and text color.
        if (bean.getCoachType() != 13 && bean.getCoachType() != 14) {
            visibility = View.GONE;
        } else {
            visibility = View.VISIBLE;
        }
        holder.statusText.setVisibility(visibility);
        VdsAgent.onSetViewVisibility(holder.statusText, visibility);
        if (highlighted) {
            holder.statusText.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_corner_radius4_00d5b1_stroke));
            holder.statusText.setTextColor(ContextCompat.getColor(context, R.color.c_00d5b1));
        } else {
            holder.statusText.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_corner_radius4_stroke_gray));
            holder.statusText.setTextColor(ContextCompat.getColor(context, R.color.c_6a6c7c));
        }
    }

    private void bindReportText(ItemViewHolder holder, VipCoachCourseResponse.ObjBean.LivesBean bean) {
        int textId;
        // reportStatus 1 gets the generating label; every other value, including 2 and 3, gets the
        // go-to-report label.
        if (bean.getReportStatus() == 1) {
            textId = R.string.vip_course_report_generating;
        } else {
            textId = R.string.vip_go_to_course_report;
        }
        holder.reportText.setText(context.getString(textId));
    }

    /**
     * 直播列表item点击事件处理接口
     */
    public interface OnItemActionListener {
        /**
         * Implemented by the hosting screen. The adapter calls these only after its own checks,
         * and onReportUrlClick receives the bean's report URL unchanged.
         */
        void onLiveClick(VipCoachCourseResponse.ObjBean.LivesBean events);

        void onReportUrlClick(String url);

        void onMakeupSelect(VipCoachCourseResponse.ObjBean.LivesBean bean);
    }

    public ItemViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        ItemViewHolder holder;
        // View type 1 inflates the item layout and any other value inflates the empty layout;
        // attachToRoot is false so the RecyclerView attaches the row itself.
        if (viewType == 1) {
            holder = new ItemViewHolder(inflater.inflate(getItemLayoutId(), parent, false), viewType);
        } else {
            holder = new ItemViewHolder(inflater.inflate(getEmptyLayoutId(), parent, false), viewType);
        }
        return holder;
    }

    public void bindItemViewHolder(ItemViewHolder holder, int position) {
        bindItem(holder, position);
    }

    public void setOnItemActionListener(OnItemActionListener listener) {
        // Can be set or replaced after rows are bound, because the click handlers read this field
        // at click time rather than capturing the listener.
        this.listener = listener;
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        public TextView liveName;
        public TextView teacherName;
        public TextView coachType;
        public TextView liveTime;
        ImageView topLine;
        TextView dateTitle;
        TextView reportText;
        TextView makeupText;
        TextView statusText;
        ImageView bottomLine;
        DataEmptyView emptyView;
        LinearLayout lineLayout;
        public TextView dateDesc;

        ItemViewHolder(View itemView, int viewType) {
            super(itemView);
            // Only view type 1 looks up the row views and only type 2 looks up emptyView; the
            // other fields stay null, so binding code must match the view type it asked for.
            if (viewType == 1) {
                dateDesc = itemView.findViewById(R.id.mDateDes);
                topLine = itemView.findViewById(R.id.iv_line_top);
                dateTitle = itemView.findViewById(R.id.tv_dateTitle);
                liveName = itemView.findViewById(R.id.tv_live_name);
                teacherName = itemView.findViewById(R.id.tv_live_teacher_name);
                coachType = itemView.findViewById(R.id.tv_live_coach_type);
                liveTime = itemView.findViewById(R.id.tv_live_time);
                bottomLine = itemView.findViewById(R.id.iv_line_bottom);
                lineLayout = itemView.findViewById(R.id.ll_line);
                statusText = itemView.findViewById(R.id.tv_02);
                reportText = itemView.findViewById(R.id.tv_03);
                makeupText = itemView.findViewById(R.id.tv_01);
            } else if (viewType == 2) {
                emptyView = (DataEmptyView) itemView.findViewById(R.id.empty_view);
            }
        }

    }
}
