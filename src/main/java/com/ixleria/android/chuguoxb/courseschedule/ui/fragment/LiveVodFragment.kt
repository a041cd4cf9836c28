/*
 * Shows the replay-video course list, and in edit mode lets the user tick courses whose replays
 * are not yet queued and send them to download. setEditing toggles the mode, slides row checkboxes
 * through SelectionController and shows the bottom bar. Checkbox and row taps flip each bean's
 * isSelect and call updateSelectionInfo, which rebuilds selectedCourses and updates the count,
 * size and space text. Confirm turns selectedCourses into one IxleriaDownLoadInfo per replay file
 * and queues them. Completion callbacks from DownloadManager3 write file states back into the list
 * and refresh the course's overall status.
 */
package com.ixleria.android.chuguoxb.courseschedule.ui.fragment

import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.text.Html
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.CheckBox
import android.widget.RelativeLayout
import android.widget.TextView

import com.dramevel.koo_main.config.GK
import com.ixleria.android.R
import com.ixleria.android.DownloadQueueManager
import com.ixleria.android.chuguoxb.courseschedule.adapter.ScheduleViewHolder
import com.ixleria.android.chuguoxb.courseschedule.selection.SelectionController
import com.ixleria.android.chuguoxb.courseschedule.ui.activity.CourseScheduleActivity
import com.ixleria.android.download.generateId
import com.ixleria.android.download.generateName
import com.ixleria.android.model.chuguoxb.CourseScheduleResponse
import com.ixleria.android.utils.AppPreferences
import com.ixleria.android.utils.AppUtils
import com.ixleria.android.utils.StorageUtils
import com.ixleria.android.utils.download.DownloadFacade
import com.ixleria.downLoad.DownLoadTaskState
import com.ixleria.downLoad.DownloadListener
import com.ixleria.downLoad.DownloadManager3
import com.ixleria.downLoad.IxleriaDownLoadInfo
import com.ixleria.downLoad.IxleriaDownLoadProductType
import com.ixleria.downLoad.IxleriaDownloadException
import com.networkbench.agent.impl.instrumentation.NBSInstrumented

@NBSInstrumented
class LiveVodFragment : BaseCourseScheduleFragment(), DownloadListener, View.OnClickListener {

    /**
     * Implemented by the host to mirror the all-selected state, for example on a select-all
     * toggle.
     */
    interface OnCourseSelectListener {
        /**
         * 选择状态变化回调
         * @param isAllSelected 是否全选
         */
        fun onAllSelectionChanged(isAllSelected: Boolean)
    }

    /**
     * Rebuilt from scratch by every updateSelectionInfo call and read by onClick and initViews, so
     * it reflects the last time the selection info was refreshed.
     */
    private val selectedCourses = arrayListOf<CourseScheduleResponse.ObjBean.CourseScheduleBean>()
    private var courseSelectListener: OnCourseSelectListener? = null

    companion object Factory {

        /**
         * Arguments are an empty Bundle.
         */
        public fun createInstance(): LiveVodFragment {
            val fragment = LiveVodFragment()
            val args = Bundle()
            fragment.arguments = args
            return fragment
        }

    }

    override fun initPromptView() {
        promptView?.init(R.string.have_no_replay_video_course, R.drawable.live_calendar_empty, View.OnClickListener { })
        view!!.findViewById<TextView>(R.id.btnConfirm).setOnClickListener(this)
        // Registration here is paired with removal in onDestroyView, so completion callbacks stop
        // once the view is torn down.
        DownloadManager3.getInstance(GK.getApplicationContext()).addDownloadListener(this)
    }

    override fun onDestroyView() {
        DownloadManager3.getInstance(GK.getApplicationContext()).removeDownloadListener(this)
        super.onDestroyView()
    }

    /**
     * Every holder made in createViewHolder is registered here, which is how slideInAll and
     * slideOutAll reach all visible rows.
     */
    private var selectionController: SelectionController? = SelectionController()

    /** True in edit mode: rows show checkboxes and a tap selects. */
    private var isHolderClickMode = false

    override fun createViewHolder(parent: ViewGroup?): ScheduleViewHolder {
        val holder = ScheduleViewHolder.create(activity, getItemLayoutId(), parent)
        selectionController?.addCallback(holder)
        return holder
    }

    override fun bindViewHolder(holder: ScheduleViewHolder?, position: Int, item: CourseScheduleResponse.ObjBean.CourseScheduleBean?) {
        val session = holder?.findView<View>(R.id.rl_course_schedule_layout) as RelativeLayout?
        val params = session?.layoutParams as RelativeLayout.LayoutParams
        // Row width is the screen width minus x6 on each side; with a 1080 px screen and x6 = 12
        // px the row is 1056 px.
        params.width = AppUtils.getScreenWidth(activity) - resources.getDimensionPixelSize(R.dimen.x6) * 2
        session!!.layoutParams = params

        val itemCornerRadius = resources.getDimensionPixelSize(R.dimen.x6)
        val shadowHeight = resources.getDimensionPixelSize(R.dimen.x58)
        holder!!.setup(session, itemCornerRadius, shadowHeight)

        val cb = holder.findView<View>(R.id.cb_checkbox) as CheckBox?
        if (isHolderClickMode) {
            // A null item counts as -1, meaning not queued and not downloaded.
            var downloadStatus = item?.downloadStatus ?: -1
            if (downloadStatus == -1) {
                // 未加入下载
                holder.setVisibility(R.id.tv_downloaded, View.GONE)
                // A course without replay videos has nothing to download, so it gets no checkbox.
                cb?.visibility = if (item?.replayVideo == null) View.GONE else View.VISIBLE
            } else {
                // 已下载或已加入下载
                cb?.visibility = View.GONE
                holder.setVisibility(R.id.tv_downloaded, View.VISIBLE)
            }

        } else {
            // Outside edit mode only a fully completed course shows the download icon.
            if (item != null && item.downloadStatus == DownLoadTaskState.COMPLETE.value) {
                holder.setVisibility(R.id.iv_download_status, View.VISIBLE)
            } else {
                holder.setVisibility(R.id.iv_download_status, View.GONE)
            }
        }
        cb?.isChecked = item != null && item.isSelect
        // The listener is set again on every bind because holders are recycled for other items.
        cb?.setOnClickListener {
            // When the item is null the assignment does nothing; otherwise isSelect is inverted
            // and the totals are recomputed.
            item?.isSelect = !(item?.isSelect ?: true)
            updateSelectionInfo()
        }
    }

    override fun onHolderClick(holder: ScheduleViewHolder?) {
        val cb = holder?.findView<View>(R.id.cb_checkbox) as CheckBox?
        if (isHolderClickMode) {
            // performClick toggles the checkbox and runs its listener, so a row tap behaves like a
            // checkbox tap.
            cb?.performClick()
        }
    }

    override fun onClick(v: View?) {
        if (v?.id == com.ixleria.android.cg.R.id.btnConfirm) {
            // initViews must run before setEditing(false), which clears isSelect on every course
            // but leaves selectedCourses in place.
            val items = initViews()
            DownloadFacade.addDownloadTasks(items, IxleriaDownLoadProductType.EEO);

            items.forEach {
                DownloadQueueManager.getInstance().enqueue(it)
            }
            (activity as? CourseScheduleActivity)?.cancelView?.performClick()
            setEditing(false)
            // This relies on selectedCourses still holding the confirmed selection. Only beans not
            // yet queued are moved to WAIT, so the edit list hides their checkboxes next time.
            selectedCourses.filter { it.downloadStatus == -1 }
                    .toMutableList()
                    .forEach { bean ->
                        bean.downloadStatus = DownLoadTaskState.WAIT.value
                    }
        }
    }

    /**
     * 构建选中课程回放视频的下载信息
     */
    private fun initViews(): ArrayList<IxleriaDownLoadInfo> {
        val items = ArrayList<IxleriaDownLoadInfo>()
        // A running counter across all selected courses. With two courses holding 2 and 1 replay
        // files, the three tasks get order t, t+1 and t+2, which keeps the selection order.
        var position = 0L
        selectedCourses.forEach { bean ->
            bean.replayVideo?.forEach { courseWares ->
                val id = generateId(bean.id, courseWares.fileIndex.toLong())

                val downLoadInfo = IxleriaDownLoadInfo(id)
                downLoadInfo.setUserId(AppPreferences.getUserId())
                // The host activity's ids are used when it is a CourseScheduleActivity; otherwise
                // they fall back to 0.
                downLoadInfo.setLearningSubjectId((activity as? CourseScheduleActivity)?.learningSubjectId ?: 0L)
                downLoadInfo.setUserProductId((activity as? CourseScheduleActivity)?.userProductId ?: 0L)
                downLoadInfo.setCourseId((activity as? CourseScheduleActivity)?.courseId ?: 0L)
                downLoadInfo.setVideoId(bean.id)
                downLoadInfo.setName(generateName(bean.name, bean.id, courseWares.fileIndex))
                downLoadInfo.setDownloadUrl(courseWares.videoUrl)
                downLoadInfo.setDownloadPath(AppPreferences.getLiveEeoDownloadRootPath())
                // spareId stores the file index as text, and updateDownloadStatus matches it
                // against fileIndex to find the file again.
                downLoadInfo.setSpareId(courseWares.fileIndex.toString())
                downLoadInfo.setFileSize(courseWares.size)
                downLoadInfo.setProductType(IxleriaDownLoadProductType.EEO)

                downLoadInfo.order = System.currentTimeMillis() + position

                items.add(downLoadInfo)
                position++
            }
        }
        return items
    }

    fun setOnCourseSelectListener(callback: OnCourseSelectListener) {
        this.courseSelectListener = callback
    }

    /**
     * 设置编辑模式
     */
    fun setEditing(isEditing: Boolean) {
        isHolderClickMode = isEditing
        if (isEditing) {
            // 编辑模式
            updateSelectionInfo()
        } else {
            // On leaving edit mode every course is unselected, but selectedCourses keeps its
            // entries until the next updateSelectionInfo.
            courseSchedules.forEach { item -> item.isSelect = false }
        }
        updateBottomBar()
        updatePromptVisibility()
    }

    /**
     * 全选
     */
    public fun selectAll(isSelected: Boolean) {
        // Only rows that can be picked are affected: not queued and with replay videos. Other rows
        // keep their state.
        courseSchedules.filter { it.downloadStatus == -1 && it.replayVideo != null }.toMutableList().forEach { bean ->
            bean.isSelect = isSelected
        }
        // A full rebind is needed because bound checkboxes only read isSelect during
        // bindViewHolder.
        adapter?.notifyDataSetChanged()
        updateSelectionInfo()
    }

    // ---------------------------私有方法---------------------------

    /**
     * 切换条目的编辑状态动画，动画期间屏蔽点击
     */
    private fun updatePromptVisibility() {
        try {
            (activity as? CourseScheduleActivity)?.clickBlocked = true
            if (isHolderClickMode) {
                selectionController?.slideInAll()
            } else {
                selectionController?.slideOutAll()
            }
            recyclerView?.postDelayed({
                if (isHolderClickMode) {
                    // Rebinding happens only when entering edit mode, so checkbox and
                    // downloaded-label visibility follow the current statuses.
                    adapter?.notifyDataSetChanged()
                }
                (activity as? CourseScheduleActivity)?.clickBlocked = false
            }, 200)
        } catch (e: Exception) {
            e.printStackTrace()
            (activity as? CourseScheduleActivity)?.clickBlocked = false
        }
    }

    /**
     * 更新底部bar
     */
    private fun updateBottomBar() {
        val anim = AnimationUtils.loadAnimation(activity, if (isHolderClickMode) R.anim.bottom_show_anim else R.anim.bottom_hidden_anim)
        val parent = view!!.findViewById<View>(R.id.ll_multi_choose_btm_bar)
        parent.startAnimation(anim)
        val visibility = if (isHolderClickMode) View.VISIBLE else View.GONE
        // Visibility is set right after the animation starts.
        parent.visibility = visibility
    }

    /**
     * 更新bar信息
     */
    private fun updateSelectionInfo() {
        // Available storage is read on each call, so the space text always shows the current free
        // space.
        val availableStorage = StorageUtils.getAvailableStorage()
        if (selectedCourses.size > 0) {
            selectedCourses.clear()
        }
        // Rows that are already queued or have no replay videos are left out of both the selected
        // count and the total count.
        val cs = courseSchedules.filter { it.downloadStatus == -1 && it.replayVideo != null }.toMutableList()
        // 更新选择文件size
        var selectedSize = 0L;
        var selectedCount = 0
        var totalCount = 0
        cs.forEach { bean ->
            totalCount++
            if (bean.isSelect) {
                selectedCount++
                bean.replayVideo?.forEach {
                    // Every replay file of a selected course counts toward the size, since confirm
                    // queues all of them.
                    selectedSize += it.size
                }
                selectedCourses.add(bean)
            }
        }

        // 通知是否全选
        courseSelectListener?.onAllSelectionChanged(totalCount != 0 && selectedCount == totalCount)

        val tvSelectCount = view!!.findViewById<TextView>(R.id.tv_select_count)
        val html = String.format(getString(R.string.course_schedule_select_count), selectedCount)
        // fromHtml lets the count string resource carry markup.
        tvSelectCount.text = Html.fromHtml(html)
        if (selectedCount > 0) {
            // If the selection is larger than free space, a warning colour is shown and confirm is
            // disabled. Equal sizes still pass.
            if (selectedSize > availableStorage) {
                val txtShow = view!!.findViewById<TextView>(R.id.txt_show)
                txtShow.setTextColor(ContextCompat.getColor(activity as CourseScheduleActivity, R.color.c_ff7e96))
                view!!.findViewById<TextView>(R.id.txt_show).text = String.format(getString(R.string.selected_not_available), StorageUtils.formatFileSize(selectedSize))
                view!!.findViewById<TextView>(R.id.btnConfirm).isEnabled = false
            } else {
                view!!.findViewById<TextView>(R.id.txt_show).setTextColor(ContextCompat.getColor(activity as CourseScheduleActivity, R.color.gray4))
                view!!.findViewById<TextView>(R.id.txt_show).text = String.format(getString(R.string.selected_and_available),
                        StorageUtils.formatFileSize(selectedSize),
                        StorageUtils.formatFileSize(availableStorage))
                view!!.findViewById<TextView>(R.id.btnConfirm).isEnabled = true
            }
        } else {
            // With nothing selected, confirm is disabled and only the free space is shown.
            view!!.findViewById<TextView>(R.id.btnConfirm).isEnabled = false
            view!!.findViewById<TextView>(R.id.txt_show).setTextColor(ContextCompat.getColor(activity as CourseScheduleActivity, R.color.gray4))
            view!!.findViewById<TextView>(R.id.txt_show).text = String.format(getString(R.string.available_space), StorageUtils.formatFileSize(availableStorage))
        }
    }

    /**
     * Of the listener callbacks, only completion changes the list. Start, progress, speed, pause,
     * wait and error are ignored here.
     */
    override fun onStarted(p0: IxleriaDownLoadInfo?) {
    }

    override fun onDownloadProgress(p0: IxleriaDownLoadInfo?) {
    }

    override fun onDownloadSpeed(p0: IxleriaDownLoadInfo?, p1: String?) {
    }

    override fun onDownloadCompleted(p0: IxleriaDownLoadInfo?) {
        updateDownloadStatus(p0)
    }

    override fun onDownloadPaused(p0: IxleriaDownLoadInfo?) {
    }

    override fun onWaiting(p0: IxleriaDownLoadInfo?) {
    }

    override fun onDownloadError(p0: IxleriaDownLoadInfo?, p1: IxleriaDownloadException?) {
    }

    private fun updateDownloadStatus(downLoadInfo: IxleriaDownLoadInfo?) {
        var downloadStatus: Int = DownLoadTaskState.COMPLETE.value
        var course: CourseScheduleResponse.ObjBean.CourseScheduleBean? = null
        // If several courses share the id, the last one wins. If none match, course stays null and
        // nothing changes, though the adapter is still refreshed.
        courseSchedules.filter { it.id == downLoadInfo?.videoId }.toMutableList().forEach { bean ->
            course = bean
        }
        course?.replayVideo?.forEach {
            if (downLoadInfo?.spareId == it.fileIndex.toString()) {
                // Only the replay file whose index matches the task's spareId takes the reported
                // state.
                it.downloadStatus = downLoadInfo.getDownloadState()
            }
        }
        // The course takes the state of its first file that is not complete, or COMPLETE if all
        // are. Files in [COMPLETE, WAIT] give the course WAIT.
        course?.replayVideo?.find { it.downloadStatus != DownLoadTaskState.COMPLETE.value }?.let {
            downloadStatus = it.downloadStatus
        }
        course?.downloadStatus = downloadStatus;
        adapter?.notifyDataSetChanged()
    }
}
