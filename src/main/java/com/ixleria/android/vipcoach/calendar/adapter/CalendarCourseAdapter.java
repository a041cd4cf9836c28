/*
 * Shows the lessons of one selected day and substitutes a single empty-state row when the list is
 * null or empty. getItemCount and getItemViewType agree on that case (count 1, type 2). For real
 * rows, bindItem adds timeline decorations before the base class fills in the lesson data.
 */
package com.ixleria.android.vipcoach.calendar.adapter;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.ixleria.android.R;
import com.ixleria.android.model.vipcoach.VipCoachCourseResponse;
import com.ixleria.android.utils.AppUtils;

import java.util.List;

/**
 * 日历课程列表适配器
 */
public class CalendarCourseAdapter extends CalendarBaseAdapter {
    public CalendarCourseAdapter(Context context, List<VipCoachCourseResponse.ObjBean.LivesBean> lives) {
        super(context, lives);
    }

    /**
     * 绑定Item数据
     *
     * @param holder   ViewHolder
     * @param position 位置
     */
    @Override
    protected void bindItem(ItemViewHolder holder, int position) {
        //绑定数据
        if (getItemViewType(position) == 2){
            // Returns before the base bind, which would call lives.get on an empty list.
            holder.emptyView.setDataNullTip(R.string.calendar_course_empty);
            return;
        }
        // INVISIBLE keeps the space of the first row's top line while hiding it, so the rows stay
        // aligned.
        holder.topLine.setVisibility(position == 0? View.INVISIBLE: View.VISIBLE);
        holder.lineLayout.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(holder.lineLayout, View.VISIBLE);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.bottomLine.getLayoutParams();
        // The last row gets a 22dp bottom margin and every other row a negative 2dp margin; with
        // three lessons, only position 2 gets 22dp.
        int bottomDimens = position == lives.size() -1 ? AppUtils.dpToPx(22.0F) : -AppUtils.dpToPx(2.0F);
        layoutParams.bottomMargin = bottomDimens;
        holder.bottomLine.setLayoutParams(layoutParams);
        // The date title appears only on the first row.
        int dateTitleVisibility = position == 0 ? View.VISIBLE : View.GONE;
        holder.dateTitle.setVisibility(dateTitleVisibility);
        VdsAgent.onSetViewVisibility(holder.dateTitle, dateTitleVisibility);

        super.bindItem(holder, position);
    }



    @Override
    public int getItemCount() {
        return lives!=null && lives.size()>0 ? lives.size() : 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (lives == null || lives.size() == 0) {
            return 2;
        }
        return 1;
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_vip_coach_calendar;
    }

    @Override
    protected int getEmptyLayoutId() {
        return R.layout.calendar_empty;
    }
}
