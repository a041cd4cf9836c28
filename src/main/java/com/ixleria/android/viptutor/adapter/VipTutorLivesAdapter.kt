/*
 * Lists live sessions, where every row uses item_vip_coach and shows a short relative start date.
 * It reuses the base adapter's binding and adds only the date line, and setLives swaps the list
 * and redraws all rows.
 */
package com.ixleria.android.viptutor.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View

import com.growingio.android.sdk.autoburry.VdsAgent
import com.ixleria.android.R
import com.ixleria.android.model.viptutor.VipTutorCourseResponse
import com.ixleria.android.utils.DateUtils

class VipTutorLivesAdapter(context: Context, list: List<VipTutorCourseResponse.ObjBean.LivesBean>) : VipTutorLiveAdapter(context, list) {

    /**
     * Every row reports view type 1, so onBindViewHolder treats each holder as a LiveViewHolder.
     */
    override fun getItemViewType(position: Int): Int {
        return 1
    }

    override fun getEmptyLayoutRes(): Int {
        return 0
    }

    override fun getItemLayoutRes(): Int {
        return R.layout.item_vip_coach
    }

    /**
     * Counts lives, giving 0 when it is null.
     */
    override fun getItemCount(): Int {
        return lives?.size ?: 0
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindItem(holder as VipTutorLiveAdapter.LiveViewHolder, position)
    }

    override fun bindItem(itemHolder: VipTutorLiveAdapter.LiveViewHolder, position: Int) {
        // Base binding runs first, then dateDes is made visible and filled from startTime.
        super.bindItem(itemHolder, position)

        val bean = lives[position]

        itemHolder.dateDes.visibility = View.VISIBLE
        VdsAgent.onSetViewVisibility(itemHolder.dateDes, View.VISIBLE)
        itemHolder.dateDes.text = DateUtils.formatRelativeDayShort(bean.startTime)
    }

    fun setLives(list: List<VipTutorCourseResponse.ObjBean.LivesBean>) {
        this.lives = list
        // notifyDataSetChanged rebinds every row, since no diff is computed.
        notifyDataSetChanged()
    }
}
