/*
 * Shows history weeks in a RecyclerView. Each row gets its week number, lesson description, a
 * finished icon and a current-week badge, plus a month header whenever its month differs from the
 * row above. The list is held by reference, so its owner changes it and then calls
 * notifyDataSetChanged. Tapping a row passes that row's start time, end time and current-week flag
 * to the OnWeekClickListener, which has to be set through setListener before any row is clicked.
 */
package com.ixleria.android.zhitongche.newweektask.ui;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ixleria.android.R;
import com.ixleria.android.model.weeklycourse.HistoryWeeklyCourseResponse;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.tencent.mars.xlog.TrackEventHelper;

import java.util.List;

public class WeeklyCourseAdapter extends RecyclerView.Adapter<WeeklyCourseAdapter.WeekViewHolder> {

    private Context context;
    private List<HistoryWeeklyCourseResponse.ObjBean> items;
    private LayoutInflater inflater;
    private OnWeekClickListener listener;

    public WeeklyCourseAdapter(Context context, List<HistoryWeeklyCourseResponse.ObjBean> items) {
        this.context = context;
        // Kept by reference rather than copied; WeeklyCourseBottomSheet appends to this same list
        // and then notifies the adapter.
        this.items = items;
        inflater = LayoutInflater.from(context);
    }


    @NonNull
    @Override
    public WeekViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new WeekViewHolder(inflater.inflate(R.layout.item_bottom_sheet, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull WeekViewHolder holder, int position) {
        // The connector line above a row is hidden only on the first row.
        int topLineVisibility = position == 0 ? View.GONE : View.VISIBLE;
        holder.topLine.setVisibility(topLineVisibility);
        // Each VdsAgent.onSetViewVisibility call repeats, for the tracking SDK, the visibility
        // change just made on the view.
        VdsAgent.onSetViewVisibility(holder.topLine, topLineVisibility);
        HistoryWeeklyCourseResponse.ObjBean bean = items.get(position);
        if (bean != null) {
            // the_number_of_weeks is a format string that is filled with the bean's current week.
            holder.weekView.setText(String.format(context.getString(R.string.the_number_of_weeks), bean.getCurrentWeek()));
            holder.courseInfoView.setText(bean.getLessonDesc());
            holder.finishIcon.setVisibility(bean.isFinished() ? View.VISIBLE : View.GONE);
            int currentWeekVisibility = bean.isCurrentWeek() ? View.VISIBLE : View.GONE;
            holder.currentWeekView.setVisibility(currentWeekVisibility);
            VdsAgent.onSetViewVisibility(holder.currentWeekView, currentWeekVisibility);

            // A month header appears on the first row and wherever the month changes; for example,
            // months 3, 3, 4 give "3月" on row 0, nothing on row 1 and "4月" on row 2. Both branches
            // set visibility because holders are recycled.
            if (position == 0) {
                holder.monthView.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(holder.monthView, View.VISIBLE);
                holder.monthView.setText(bean.getMonth() + "月");
            } else {
                HistoryWeeklyCourseResponse.ObjBean preBean = items.get(position - 1);
                if (bean.getMonth() != preBean.getMonth()) {
                    holder.monthView.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(holder.monthView, View.VISIBLE);
                    holder.monthView.setText(bean.getMonth() + "月");
                } else {
                    holder.monthView.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(holder.monthView, View.GONE);
                }
            }
        }


        // A fresh listener is attached on every bind, so a click reports the bean bound to this
        // position; this needs setListener to have been called and the bean to be non-null.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                TrackEventHelper.trackOnClick(v);
                VdsAgent.onClick(this, v);
                listener.onWeekClick(bean.getStartTime(), bean.getEndTime(), bean.isCurrentWeek());
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return items == null ? 0 : items.size();
    }

    public void setListener(OnWeekClickListener listener) {
        this.listener = listener;
    }

    public interface OnWeekClickListener {
        void onWeekClick(String startTime, String endTime, boolean isCurrentWeek);
    }


    /**
     * Looks up the row's child views from item_bottom_sheet once and keeps them for reuse on every
     * bind.
     */
    public static class WeekViewHolder extends RecyclerView.ViewHolder {
        private TextView monthView;
        private TextView currentWeekView;
        private TextView weekView;
        private TextView courseInfoView;
        private View topLine;
        private ImageView finishIcon;

        public WeekViewHolder(@NonNull View itemView) {
            super(itemView);
            monthView = itemView.findViewById(R.id.tv_month);
            currentWeekView = itemView.findViewById(R.id.tv_current_week);
            weekView = itemView.findViewById(R.id.tv_week);
            courseInfoView = itemView.findViewById(R.id.tv_course_info);
            topLine = itemView.findViewById(R.id.top_line);
            finishIcon = itemView.findViewById(R.id.iv_complete);
        }
    }
}
