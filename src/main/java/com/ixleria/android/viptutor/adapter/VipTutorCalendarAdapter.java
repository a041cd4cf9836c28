/*
 * Shows lives as calendar rows joined by a vertical line, and one empty-tip row when there are
 * none. A null or empty list gives a count of 1 and view type 2, so the empty layout is used and
 * its tip is set to the calendar text. Otherwise each row sets its connector line and date title
 * by position, then hands off to the base adapter for the course content.
 */
package com.ixleria.android.viptutor.adapter;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.ixleria.android.R;
import com.ixleria.android.model.viptutor.VipTutorCourseResponse;
import com.ixleria.android.utils.AppUtils;

import java.util.List;

public class VipTutorCalendarAdapter extends VipTutorLiveAdapter {
    public VipTutorCalendarAdapter(Context c, List<VipTutorCourseResponse.ObjBean.LivesBean> lives) {
        super(c, lives);
    }

    @Override
    protected void bindLiveItem(LiveViewHolder holder, int position) {
        // Checked before any use of lives, because an empty list has no element to read at
        // position 0.
        if (getItemViewType(position) == 2) {
            holder.emptyView.setDataNullTip(R.string.calendar_course_empty);
            return;
        }
        // INVISIBLE keeps the top line's space on the first row, while the date title below uses
        // GONE and takes no space.
        holder.lineTop.setVisibility(position == 0 ? View.INVISIBLE : View.VISIBLE);
        holder.lineLayout.setVisibility(View.VISIBLE);
        LinearLayout.LayoutParams bottomParams = (LinearLayout.LayoutParams) holder.lineBottom.getLayoutParams();
        // With 3 lives, position 2 gets a 22dp bottom margin and positions 0 and 1 get -2dp.
        bottomParams.bottomMargin = position == lives.size() - 1 ? AppUtils.dpToPx(22.0F) : -AppUtils.dpToPx(2.0F);
        holder.lineBottom.setLayoutParams(bottomParams);
        holder.dateTitle.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
        // The base binding runs after the line layout is set and fills in the text, status style
        // and click listeners.
        super.bindLiveItem(holder, position);
    }

    @Override
    public int getItemCount() {
        // Returns 1 for an empty or null list so the single empty row exists; this must stay in
        // step with getItemViewType.
        if (lives != null && lives.size() > 0) {
            return lives.size();
        }
        return 1;
    }

    // 2 is the empty view, 1 a course item
    @Override
    public int getItemViewType(int position) {
        if (lives == null || lives.size() == 0) {
            return 2;
        }
        return 1;
    }

    @Override
    protected int getItemLayoutRes() {
        return R.layout.item_vip_coach_calendar;
    }

    @Override
    protected int getEmptyLayoutRes() {
        return R.layout.calendar_empty;
    }
}
