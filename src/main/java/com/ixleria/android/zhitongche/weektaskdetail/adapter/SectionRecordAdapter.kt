/*
 * Shows course records as a selectable list of chapter, part and task rows. getItemViewType reads
 * each SectionRecord's level, and onCreateViewHolder turns that level into a ChapterViewHolder,
 * PartViewHolder or TaskItemViewHolder. Subclasses bind task rows through bindSectionItem, which
 * picks a type label from the record's node type. It then hands the status text to one of the
 * progress binders, or to bindLiveItem, which asks LiveRoomLauncher for a status code based on the
 * attachment's times. Video and replay records also get a select state from their download state.
 * formatTimeRange and parseProgress are shared by all the binders.
 */
package com.ixleria.android.zhitongche.weektaskdetail.adapter

import android.content.Context
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.ixleria.android.R
import com.ixleria.android.model.CourseNodeTypeEnum
import com.ixleria.android.model.weeklycourse.SectionRecord
import com.ixleria.android.utils.LiveRoomLauncher
import com.ixleria.android.utils.PolicyTextUtil
import com.ixleria.android.utils.DateUtils

abstract class SectionRecordAdapter  //所有SectionRecord的LEVEL 写死
(private val mContext: Context) : SelectableListAdapter<Any>() {
    // These constants equal SectionRecord level values, because getItemViewType returns the level
    // itself as the view type.
    protected val chapterViewType = 1
    protected val partViewType = 2
    protected val taskViewType = 3
    override fun getItemViewType(position: Int): Int {
        var item = 0
        // Entries that are not a SectionRecord get view type 0.
        if (getDataList().get(position) is SectionRecord) {
            item = (getDataList().get(position) as SectionRecord).level
        }
        return item
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder: RecyclerView.ViewHolder
        if (viewType == chapterViewType) {
            val view = LayoutInflater.from(mContext).inflate(R.layout.week_task_chapter_item, parent, false)
            holder = ChapterViewHolder(view)
        } else if (viewType == partViewType) {
            val view = LayoutInflater.from(mContext).inflate(R.layout.week_task_part_item, parent, false)
            holder = PartViewHolder(view)
        } else if (viewType == taskViewType) {
            val view = LayoutInflater.from(mContext).inflate(R.layout.week_task_item, parent, false)
            holder = TaskItemViewHolder(view, onItemClick)
        } else {
            // Any level other than 1, 2 or 3, including the 0 given to entries that are not a
            // SectionRecord, falls back to the part layout and holder.
            val view = LayoutInflater.from(mContext).inflate(R.layout.week_task_part_item, parent, false)
            holder = PartViewHolder(view)
        }
        return holder
    }

    /**
     * 视频,课本,直播等每个条目的UI展示
     */
    protected fun bindSectionItem(item: SectionRecord, h: TaskItemViewHolder) {
        //默认隐藏直播中图标
        h.livingStateIcon.visibility = View.GONE
        // type is compared with the numeric values of CourseNodeTypeEnum. A type that matches no
        // branch leaves the type label and the status text as the reused holder had them.
        val type = item.type
        if (type == CourseNodeTypeEnum.VIDEO.value) {//视频
            h.typeText.visibility = View.GONE
            bindVideoProgress(item, h)
            // -1 means not downloaded, and every other value marks the video as downloaded.
            if (item.downLoadState == -1) {
                item.setSelectState(SelectState.notDownloadedState)
            } else {
                item.setSelectState(SelectState.downloadedState)
            }
        } else if (type == CourseNodeTypeEnum.LIVE.value) {//直播
            bindLiveItem(item, h)
        } else if (type == CourseNodeTypeEnum.DOCUMENT.value) {//文档
            h.typeText.setVisibility(View.VISIBLE)
            h.typeText.setText("文档")
            h.studyStateIcon.setVisibility(View.GONE)
            // A missing attachments object counts as zero documents.
            h.studyStatText.setText("共" + (item.attachments?.documentCount ?: 0) + "个文档")
        } else if (type == CourseNodeTypeEnum.EXAM.value) {
            h.typeText.setVisibility(View.VISIBLE)
            h.typeText.setText("测试")
            // This branch and the ones after it all use bindProgressStatus and differ only in the
            // label.
            bindProgressStatus(item, h)
        } else if (type == CourseNodeTypeEnum.WORD_WRAP.value) {
            h.typeText.setVisibility(View.VISIBLE)
            h.typeText.setText("单词")
            bindProgressStatus(item, h)
        } else if (type == CourseNodeTypeEnum.HTML_PAGE.value) {
            h.typeText.setVisibility(View.VISIBLE)
            h.typeText.setText("HTML")
            bindProgressStatus(item, h)
        } else if (type == CourseNodeTypeEnum.COMPOSITION_CORRECT_TOPIC.value) {
            h.typeText.setVisibility(View.VISIBLE)
            h.typeText.setText("作文")
            bindProgressStatus(item, h)
        } else if (type == CourseNodeTypeEnum.SPOKEN_CORRECT.value) {
            h.typeText.setVisibility(View.VISIBLE)
            h.typeText.setText("口语")
            bindProgressStatus(item, h)
        } else if (type == CourseNodeTypeEnum.COACH_SERVICE.value) {
            h.typeText.setVisibility(View.VISIBLE)
            h.typeText.setText("辅导")
            bindProgressStatus(item, h)
        }
    }

    // When attachments is missing, the start and end times become 0 and replay support becomes
    // false. The actual end time is always passed as 0.
    private fun bindLiveItem(item: SectionRecord, h: TaskItemViewHolder) {
        h.typeText.setVisibility(View.VISIBLE)
        val liveStatus = LiveRoomLauncher.computeLiveStatus(
                if (item.attachments == null) 0 else item.attachments.startTime,
                if (item.attachments == null) 0 else item.attachments.endTime,
                0,
                if (item.attachments == null) false else item.attachments.supportReplay)
        when (liveStatus) {
            1 -> {
                h.typeText.setText("直播")
                h.studyStateIcon.setVisibility(View.GONE)
                h.studyStatText.setText("未开始 " + formatTimeRange(
                        if (item.attachments == null) 0 else item.attachments.startTime,
                        if (item.attachments == null) 0 else item.attachments.endTime))
            }
            4 -> {
                h.typeText.setText("直播")
                h.studyStateIcon.setVisibility(View.GONE)
                h.studyStatText.setText("已结束 " + formatTimeRange(
                        if (item.attachments == null) 0 else item.attachments.startTime,
                        if (item.attachments == null) 0 else item.attachments.endTime))
            }
            // Status 5 changes only the label and the icon and writes no status text, unlike
            // status 4.
            5 -> {
                h.typeText.setText("直播")
                h.studyStateIcon.setVisibility(View.GONE)
            }
            2 -> {
                h.typeText.setText("直播")
                h.livingStateIcon.setVisibility(View.VISIBLE)
                h.studyStateIcon.setVisibility(View.GONE)
                // With no attachments the text is cleared instead of showing a range built from
                // time 0.
                if (item.attachments == null) {
                    h.studyStatText.setText("")
                } else {
                    // PolicyTextUtil.createColoredText receives the c_fe7e00 color, the live
                    // prefix and the time range, and long click is then turned off on the status
                    // text view.
                    h.studyStatText.setText(PolicyTextUtil.createColoredText(ContextCompat.getColor(mContext, R.color.c_fe7e00), "直播中 ", formatTimeRange(
                            if (item.attachments == null) 0 else item.attachments.startTime,
                            if (item.attachments == null) 0 else item.attachments.endTime)))
                    h.studyStatText.setLongClickable(false)
                }
            }
            3 -> {
                h.typeText.setText("回放")
                bindReplayStatus(item, h)
                // The replay's download state follows the same -1 rule as videos.
                if (item.downLoadState == -1) {
                    item.setSelectState(SelectState.notDownloadedState)
                } else {
                    item.setSelectState(SelectState.downloadedState)
                }
            }
        }
    }

    private fun bindProgressStatus(item: SectionRecord, h: TaskItemViewHolder) {
        h.studyStateIcon.visibility = View.VISIBLE
        val studyProcess = item.studyProcess
        val studProcess = parseProgress(studyProcess)
        // Essay rows show the record's processDesc instead of a computed text, and the text stays
        // unchanged when processDesc is empty. Only the icon follows status and progress.
        if (item.type == CourseNodeTypeEnum.COMPOSITION_CORRECT_TOPIC.value) {//作文
            if (!TextUtils.isEmpty(item.processDesc)) h.studyStatText.setText(item.processDesc)
            if (item.status == 1 || studProcess >= 100) {
                h.studyStateIcon.setImageResource(R.drawable.bg_circle6_00d5b1)
            } else {
                h.studyStateIcon.setImageResource(R.drawable.bg_circle6_cfd0d4)
            }
            return
        }
        // A status of 1 or a progress of 100 or more marks the record finished. Otherwise, 0 or
        // below reads as not studied, and anything in between shows the percent truncated, so
        // "37.9" shows 37%.
        if (item.status == 1 || studProcess >= 100) {
            h.studyStateIcon.setImageResource(R.drawable.bg_circle6_00d5b1)
            h.studyStatText.setText("已学完")
        } else {
            h.studyStateIcon.setImageResource(R.drawable.bg_circle6_cfd0d4)
            if (studProcess <= 0) {
                h.studyStatText.setText("未学习")
            } else {
                h.studyStatText.setText("已学" + studProcess.toInt() + "%")
            }
        }
    }

    private fun bindVideoProgress(item: SectionRecord, h: TaskItemViewHolder) {
        h.studyStateIcon.visibility = View.VISIBLE
        val studyProcess = item.studyProcess
        val studProcess = parseProgress(studyProcess)
        // Videos count as finished above 90 rather than at 100, so "90.5" is finished and "90" is
        // not.
        if (item.status == 1 || studProcess > 90f) {
            h.studyStateIcon.setImageResource(R.drawable.bg_circle6_00d5b1)
            h.studyStatText.setText("已学完")
        } else {
            h.studyStateIcon.setImageResource(R.drawable.bg_circle6_cfd0d4)
            if (studProcess == 0f) {
                h.studyStatText.setText("未学习")
            } else {
                // Adding 0.5 before toInt rounds to the nearest percent, so "45.6" shows 46%,
                // whereas bindProgressStatus truncates.
                h.studyStatText.setText("已学" + (studProcess + 0.5).toInt() + "%")
            }
        }
    }

    private fun bindReplayStatus(item: SectionRecord, h: TaskItemViewHolder) {
        h.studyStateIcon.setVisibility(View.VISIBLE)
        val studyProcess = item.studyProcess
        val studProcess = parseProgress(studyProcess)
        // This uses the same threshold of 90 as videos, but status is ignored and the percent in
        // between is truncated, so "55.8" shows 55%.
        if (studProcess > 90f) {
            h.studyStateIcon.setImageResource(R.drawable.bg_circle6_00d5b1)
            h.studyStatText.setText(
                    "已学完 " + formatTimeRange(if (item.attachments == null) 0 else item.attachments.startTime, if (item.attachments == null) 0 else item.attachments.endTime))
        } else {
            h.studyStateIcon.setImageResource(R.drawable.bg_circle6_cfd0d4)
            if (studProcess <= 0) {
                h.studyStatText.setText("未学习 " + formatTimeRange(
                        if (item.attachments == null) 0 else item.attachments.startTime,
                        if (item.attachments == null) 0 else item.attachments.endTime))
            } else {
                h.studyStatText.setText("已学" + studProcess.toInt() + "% " + formatTimeRange(
                        if (item.attachments == null) 0 else item.attachments.startTime,
                        if (item.attachments == null) 0 else item.attachments.endTime))
            }
        }
    }

    // Matches the LiveRecordAdapter version. The date part is 今天 when startTime is today,
    // otherwise the month-day of startTime, followed by the start and end times joined by a dash.
    private fun formatTimeRange(startTime: Long, endTime: Long): String {
        val prefixDate: String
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

    // Unlike the LiveRecordAdapter version, this keeps the fraction as a Float. A null or
    // unparsable string gives 0 after the stack trace is printed.
    private fun parseProgress(studyProcess: String?): Float {
        var progress = 0f
        try {
            progress = if (studyProcess == null) 0f else studyProcess.toFloat()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return progress
    }
}
