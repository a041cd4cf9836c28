/*
 * Abstract base for live-lesson lists built on LiveChildAdapter, holding the WeekTaskLiveResp and
 * implementing the selection and download hooks of BaseWTFragment. openLive turns a tapped child
 * into a LiveBean and hands it to the LiveView. startDownload builds a LiveDownloadEntity for each
 * selected child and routes it through tryDownload. The apply* helpers change a list of items in
 * place. applyStudyProgress fills progress from local study records, and applyDownloadState sets
 * each child's download status from existing tasks. applySelectState reads the downLoadState that
 * applyDownloadState writes, so it reflects current tasks only when run after it.
 */
package com.ixleria.android.zhitongche.weektaskdetail.fragment

import android.support.v4.content.ContextCompat
import android.text.Html
import android.text.TextUtils

import com.google.gson.Gson
import com.ixleria.android.BaseActivity
import com.ixleria.android.R
import com.ixleria.android.model.StudyRecordDataSource_Live
import com.ixleria.android.model.weeklycourse.LiveBeanChild
import com.ixleria.android.model.weeklycourse.WeekTaskLiveResp
import com.ixleria.android.utils.AppPreferences
import com.ixleria.android.utils.StorageUtils
import com.ixleria.android.utils.UserManager
import com.ixleria.android.utils.LiveRoomLauncher
import com.ixleria.android.view.liveview.model.LiveBean
import com.ixleria.android.zhitongche.weektaskdetail.adapter.SelectState
import com.ixleria.android.zhitongche.weektaskdetail.adapter.LiveChildAdapter
import com.ixleria.fastclick.ClickFilter
import com.ixleria.fastclick.FastClick
import com.ixleria.klivedownloadlib.KLiveDownloadManager
import com.ixleria.klivedownloadlib.entity.LiveDownloadEntity

abstract class BaseWTOldLiveFragment : BaseWTFragment<LiveChildAdapter>() {

    private var liveResp: WeekTaskLiveResp? = null

    fun getLiveResp(): WeekTaskLiveResp? {
        return liveResp
    }

    fun setLiveResp(resp: WeekTaskLiveResp?) {
        liveResp = resp
    }

    @FastClick
    protected fun openLive(child: LiveBeanChild?) {
        //快速点击
        if (ClickFilter.isFastClick(1000)){
            // Returns early when ClickFilter reports a click within the 1000 interval of the last
            // one.
            return
        }

        // A null child does nothing, and so does a null liveView.
        child?.let { childBean ->
            liveView?.liveClick(
                LiveBean.Builder()
                    .id(childBean.id.toString())
                    .consumerType(childBean.consumerType)
                    .status(childBean.status)
                    .userProductId(userProductId)
                    .livePlatform(1)
                    .liveType(childBean.lType)
                    .orderNo(orderNo)
                    .productId(productId.toInt())
                    .name(childBean.name)
                    .startTime(childBean.startTime)
                    .endTime(childBean.endTime)
                    .supportReplay(childBean.isSupportReplay)
                    .courseType(13)
                    .build(),
                LiveRoomLauncher.liveChildToDownloadItem(childBean)
            )

        }
    }

    override fun selectAll() {
        adapter?.selectAll()
        updateSelectionInfo()
    }

    override fun deselectAll() {
        adapter?.deselectAll()
        updateSelectionInfo()
    }

    override fun isAllSelected(): Boolean {
        return adapter?.isAllSelected() ?: false
    }

    override fun isHistoryBlocked(): Boolean {
        return adapter?.editMode ?: false
    }

    override fun updateSelectionInfo() {
        // Counts every selected item, while the size total below counts only LiveBeanChild
        // entries.
        val selectedItems = adapter?.getSelectedItems()
        val count = selectedItems?.size ?: 0

        getCountView().text = Html.fromHtml(
            String.format(getString(R.string.course_schedule_select_count), count)
        )

        // Other item types add 0; for example, selected children of 300 and 500 bytes give 800.
        val totalSize = selectedItems?.sumOf { item ->
            if (item is LiveBeanChild) item.videoSize else 0L
        } ?: 0L

        // An empty or null selection disables the button and shows the free space in gray. A total
        // above the snapshot shows it in red and disables the button. Otherwise both sizes are
        // shown in gray and the button is enabled; for example, 800 against 1000 enables it.
        when {
            selectedItems.isNullOrEmpty() -> {
                getDownloadButton().isEnabled = false
                getSelectedInfoView().setTextColor(
                    ContextCompat.getColor(activity as BaseActivity, R.color.gray4)
                )
                getSelectedInfoView().text = String.format(
                    getString(R.string.available_space),
                    StorageUtils.formatFileSize(availableSpace)
                )
            }

            totalSize > availableSpace -> {
                getSelectedInfoView().setTextColor(
                    ContextCompat.getColor(activity as BaseActivity, R.color.c_ff7e96)
                )
                getSelectedInfoView().text = String.format(
                    getString(R.string.selected_not_available),
                    StorageUtils.formatFileSize(totalSize)
                )
                getDownloadButton().isEnabled = false
            }

            else -> {
                getSelectedInfoView().setTextColor(
                    ContextCompat.getColor(activity as BaseActivity, R.color.gray4)
                )
                getSelectedInfoView().text = String.format(
                    getString(R.string.selected_and_available),
                    StorageUtils.formatFileSize(totalSize),
                    StorageUtils.formatFileSize(availableSpace)
                )
                getDownloadButton().isEnabled = true
            }
        }
    }

    override fun startDownload() {
        adapter?.getSelectedItems()?.forEach { item ->
            if (item is LiveBeanChild) {
                // 下载ID由用户ID与直播ID拼接而成
                val downId = (AppPreferences.getUserId() + item.id).toLong()

                // The entity carries the whole item serialized to JSON with Gson, plus the user
                // product id used when querying tasks in applyDownloadState.
                val downLoadEntity = LiveDownloadEntity(
                    downId,
                    AppPreferences.getUserId(),
                    AppPreferences.getUserId() + item.id,
                    AppPreferences.getLiveDownloadRootPath(),
                    item.name,
                    item.id.toString(),
                    item.consumerType.toString(),
                    userProductId,
                    1012,
                    Gson().toJson(item),
                    2
                )
                // For example, user 12 and live 34 give the download id 1234.
                tryDownload(item.downLoadState, downLoadEntity)
                // After the attempt the item is marked 3, so a repeated startDownload returns
                // early in tryDownload for it.
                item.downLoadState = 3
            }
        }
    }

    /**
     * 应用学习进度
     */
    protected fun applyStudyProgress(newItems: List<Any>?) {
        val studyRecordDataSource = StudyRecordDataSource_Live()
        val user = UserManager.getCurrentUser()

        // 按直播ID整理学习记录
        val records = studyRecordDataSource.queryStudyRecord(user.user_id, userProductId)
        // Null records give an empty map; if two records share a liveId, the later one wins.
        val recordsMap = records?.associate { it.liveId to it.process } ?: emptyMap()

        newItems?.forEach { item ->
            if (item is LiveBeanChild) {
                // Items without a record keep whatever progress they already had.
                if (recordsMap.containsKey(item.id)) {
                    // A null or empty stored progress becomes "0".
                    item.studyProgress = recordsMap[item.id].emptyToZero()
                }
            }
        }
    }

    /**
     * 应用下载状态
     */
    protected fun applyDownloadState(newItems: List<Any>?) {
        val tasks = KLiveDownloadManager.getInstance(context)
            .getTasksByProduct(userProductId)

        // Tasks are keyed by downId, the user id plus live id built in startDownload; for
        // duplicate keys the later task wins.
        val taskMap = tasks?.associateBy { it.downId } ?: emptyMap()

        newItems?.forEach { item ->
            if (item is LiveBeanChild) {
                val downId = AppPreferences.getUserId() + item.id.toString()
                // A child with no matching task, or a task with a null status, gets -1, which
                // updateSelectState treats as not downloaded.
                item.downLoadState = if (taskMap.containsKey(downId)) {
                    taskMap[AppPreferences.getUserId() + item.id]?.downStatus ?: -1
                } else {
                    -1
                }
            }
        }
    }

    protected fun applySelectState(newItems: List<Any>?) {
        newItems?.forEach { item ->
            if (item is LiveBeanChild) {
                updateSelectState(item)
            }
        }
    }

    fun updateSelectState(item: LiveBeanChild) {
        val liveStatus = LiveRoomLauncher.computeLiveStatus(
            item.startTime,
            item.endTime,
            item.actualEndTime,
            item.isSupportReplay
        )

        // Only when computeLiveStatus returns 3 is the select state changed; for any other status
        // the item's select state is left as it was.
        if (liveStatus == 3) {
            //是否能够选中的状态
            if (item.downLoadState == -1) {
                item.setSelectState(SelectState.notDownloadedState)
            } else {
                item.setSelectState(SelectState.downloadedState)
            }
        }
    }

    /**
     * Null and empty input both map to "0"; any other string is returned unchanged.
     */
    private fun String?.emptyToZero(): String {
        return when {
            TextUtils.isEmpty(this) -> "0"
            this == null -> "0"
            else -> this
        }
    }

}
