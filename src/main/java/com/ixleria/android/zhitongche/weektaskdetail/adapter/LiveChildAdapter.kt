/*
 * Fills one LiveBeanChild row of the inherited data list into a TaskItemViewHolder. It shows the
 * name, hands the rest to the parent's bindLiveItem, and then sets the edit-mode check box from
 * the item's select state.
 */
package com.ixleria.android.zhitongche.weektaskdetail.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View

import com.ixleria.android.R
import com.ixleria.android.model.weeklycourse.LiveBeanChild

/**
 * 子直播课
 */
class LiveChildAdapter(mContext: Context) : LiveRecordAdapter(mContext) {
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getDataList()[position] as LiveBeanChild
        val holder1 = holder as TaskItemViewHolder
        holder1.getNameText().text = item.getName()
        bindLiveItem(item, holder1)
        // The check box appears only in edit mode. Items that are not downloaded show a checked or
        // unchecked image from isSelected, downloaded items hide it, and any other state shows the
        // bukexuan image.
        holder1.getCheckBox().visibility = if (editMode) {
            if (item.selectState() == SelectState.notDownloadedState) {
                if (item.isSelected) {
                    holder1.getCheckBox().setImageResource(R.drawable.icon_download_check_checked)
                } else {
                    holder1.getCheckBox().setImageResource(R.drawable.icon_download_check_nomal_weektask)
                }
                View.VISIBLE
            } else if (item.selectState() == SelectState.downloadedState) {
                View.GONE
            } else {
                holder1.getCheckBox().setImageResource(R.drawable.icon_bukexuan)
                View.VISIBLE
            }
        } else {
            View.GONE
        }
    }
}
