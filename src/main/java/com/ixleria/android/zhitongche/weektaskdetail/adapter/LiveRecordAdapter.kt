/*
 * Binds live-lesson entries (LiveBeanChild) into task rows of a selectable list, and every row is
 * inflated into a TaskItemViewHolder wired to the inherited onItemClick. Subclasses call
 * bindLiveItem while binding. It asks LiveRoomLauncher for a status code and picks the type label,
 * the icons and the status text from that code. Replay rows go on to bindReplayProgress, which
 * reads the progress string through parseProgress, and they also get a select state from their
 * download state. Every status text ends with the range built by formatTimeRange.
 */
package com.ixleria.android.zhitongche.weektaskdetail.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.ixleria.android.R
import com.ixleria.android.model.weeklycourse.LiveBeanChild
import com.ixleria.android.utils.LiveRoomLauncher
import com.ixleria.android.utils.DateUtils

abstract class LiveRecordAdapter(private val mContext: Context) : SelectableListAdapter<Any>() {

    /**
     * viewType is ignored, so every position gets the same row layout and holder type.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.week_task_item, parent, false)
        return TaskItemViewHolder(view, onItemClick)
    }

    protected fun bindLiveItem(item: LiveBeanChild, h: TaskItemViewHolder) {
        // Both visibilities are reset first because holders are reused across rows, and only
        // status 2 turns the live icon back on.
        h.typeText.setVisibility(View.VISIBLE)
        h.livingStateIcon.setVisibility(View.GONE)
        // The actual end time and the replay flag are passed along with the scheduled times. Codes
        // outside 1 to 5 match no branch and leave the row's texts as they were.
        val liveStatus = LiveRoomLauncher.computeLiveStatus(item.getStartTime(), item.getEndTime(), item.getActualEndTime(), item.isSupportReplay)
        when (liveStatus) {
            1 -> {
                h.typeText.setText("直播")
                h.studyStateIcon.setVisibility(View.GONE)
                h.studyStatText.setText("未开始 " + formatTimeRange(item.getStartTime(), item.getEndTime()))
            }
            4, 5 -> {
                h.typeText.setText("直播")
                h.studyStateIcon.setVisibility(View.GONE)
                h.studyStatText.setText("已结束 " + formatTimeRange(item.getStartTime(), item.getEndTime()))
            }
            2 -> {
                h.typeText.setText("直播")
                h.livingStateIcon.setVisibility(View.VISIBLE)
                h.studyStateIcon.setVisibility(View.GONE)
                h.studyStatText.setText("直播中 " + formatTimeRange(item.getStartTime(), item.getEndTime()))
            }
            3 -> {
                h.typeText.setText("回放")
                bindReplayProgress(item, h)
                // A downLoadState of -1 marks the replay as not downloaded, and any other value,
                // including 0, counts as downloaded.
                if (item.downLoadState == -1) {
                    item.setSelectState(SelectState.notDownloadedState)
                } else {
                    item.setSelectState(SelectState.downloadedState)
                }
            }
        }
    }

    private fun bindReplayProgress(child: LiveBeanChild, h: TaskItemViewHolder) {
        h.studyStateIcon.setVisibility(View.VISIBLE)
        val studyProcess = parseProgress(child.studyProgress)
        // Progress is truncated to Int before this check, so "90.9" gives 90 and is not yet
        // finished, while "91" is finished.
        if (studyProcess > 90f) {
            h.studyStateIcon.setImageResource(R.drawable.bg_circle6_00d5b1)
            h.studyStatText.setText("已学完 " + formatTimeRange(child.startTime, child.endTime))
        } else {
            h.studyStateIcon.setImageResource(R.drawable.bg_circle6_cfd0d4)
            if (studyProcess <= 0) {
                h.studyStatText.setText("未学习 " + formatTimeRange(child.startTime, child.endTime))
            } else {
                h.studyStatText.setText("已学" + studyProcess + "% " + formatTimeRange(child.startTime, child.endTime))
            }
        }
    }

    private fun formatTimeRange(startTime: Long, endTime: Long): String {
        val prefixDate: String
        // The date part comes only from startTime, so a range that ends on another day still shows
        // the start day.
        if (DateUtils.isToday(startTime)) {
            prefixDate = "今天"
        } else {
            prefixDate = DateUtils.formatChineseMonthDay(startTime)
        }
        var timeRange: String
        timeRange = prefixDate + " "
        timeRange += DateUtils.formatTime(startTime)
        timeRange += "-"
        timeRange += DateUtils.formatTime(endTime)
        return timeRange
    }

    /**
     * Decimal parsing truncated to Int: a string such as "12.5" yields 12; an unparsable string
     * yields 0.
     */
    private fun parseProgress(studyProcess: String?): Int {
        var progress = 0
        try {
            progress = if (studyProcess == null) 0 else studyProcess.toDouble().toInt()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return progress
    }
}
