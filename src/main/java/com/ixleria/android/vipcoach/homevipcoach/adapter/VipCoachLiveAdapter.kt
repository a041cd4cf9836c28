/*
 * Shows live course entries as rows built by the calendar base adapter, reusing its item binding
 * and adding a visible date label to every row. Calling setLives swaps in a new list and redraws
 * every row.
 */
package com.ixleria.android.vipcoach.homevipcoach.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View
import com.ixleria.android.R
import com.ixleria.android.model.vipcoach.VipCoachCourseResponse
import com.ixleria.android.utils.DateUtils
import com.ixleria.android.vipcoach.calendar.adapter.CalendarBaseAdapter
import com.ixleria.android.vipcoach.calendar.adapter.CalendarBaseAdapter.ItemViewHolder

class VipCoachLiveAdapter(context: Context, list: List<VipCoachCourseResponse.ObjBean.LivesBean>) :
        CalendarBaseAdapter(context, list) {

    override fun getItemViewType(position: Int): Int = 1

    override fun getEmptyLayoutId(): Int = 0

    override fun getItemLayoutId(): Int = R.layout.item_vip_coach

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        bindItemViewHolder(holder as ItemViewHolder, position)
    }

    override fun bindItemViewHolder(itemHolder: ItemViewHolder, position: Int) {
        super.bindItemViewHolder(itemHolder, position)
        val bean = lives[position]
        //显示日期
        itemHolder.dateDesc.visibility = View.VISIBLE
        // This runs after the base binding, so the date label's visibility and text set here are
        // the last ones applied.
        itemHolder.dateDesc.text =   DateUtils.formatRelativeDayShort(bean.startTime)
    }

    /**
     * A null list counts as zero rows.
     */
    override fun getItemCount():Int  = lives?.size?:0

    fun setLives(list: List<VipCoachCourseResponse.ObjBean.LivesBean>) {
        lives = list
        notifyDataSetChanged()
    }

}
