/*
 * Live-course schedule page built on BaseCourseScheduleFragment. It sets up the empty-state text
 * and image with EmptyClickListener, creates rows from the base item layout, and shows the
 * live_status badge only for entries whose liveStatus is 1. Because onHolderClick does nothing, a
 * tap does nothing here when holderClickMode is true; while it is false, the base class opens the
 * live room.
 */
package com.ixleria.android.chuguoxb.courseschedule.ui.fragment

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import com.ixleria.android.R
import com.ixleria.android.chuguoxb.courseschedule.adapter.ScheduleViewHolder
import com.ixleria.android.model.chuguoxb.CourseScheduleResponse.ObjBean.CourseScheduleBean

/**
 * 直播日程界面
 */
class LiveFragment : BaseCourseScheduleFragment() {

    companion object {
        fun newInstance(): LiveFragment {
            return LiveFragment().apply {
                // Gives the fragment an empty arguments Bundle.
                arguments = Bundle()
            }
        }
    }

    override fun initPromptView() {
        promptView?.init(
            R.string.have_no_live_course,
            R.drawable.live_calendar_empty,
            EmptyClickListener
        )
    }

    override fun createViewHolder(group: ViewGroup?): ScheduleViewHolder {
        return ScheduleViewHolder.create(activity, getItemLayoutId(), group)
    }

    override fun bindViewHolder(
        holder: ScheduleViewHolder?,
        i: Int,
        bean: CourseScheduleBean?
    ) {
        // Null beans and any other status hide the badge, which also clears it on recycled rows.
        if (bean != null && bean.liveStatus == 1) {
            holder?.setVisibility(R.id.live_status, View.VISIBLE)
        } else {
            holder?.setVisibility(R.id.live_status, View.GONE)
        }
    }

    override fun onHolderClick(holder: ScheduleViewHolder?) {

    }


}
