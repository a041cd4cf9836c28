/*
 * Provides a shared base for week-task list screens that launches video, live and web nodes,
 * restores study progress and download states onto the list's SectionRecord rows, and queues
 * selected videos and live replays for download. A row the user opens is remembered in
 * selectedRecord; the next onResume asks the presenter for that node's progress, and handleMessage
 * writes the answer onto matching rows and persists it through saveLearningProgress, which clears
 * the remembered row. Without a remembered row, onResume reapplies stored progress from the local
 * study databases instead. In edit mode, selection changes go through updateSelectionInfo, which
 * sums sizes against free space to enable or disable the download button. startDownload then
 * queues video rows through the network check in downloadSelected, while live replay rows are
 * handed to tryDownload directly.
 */
package com.ixleria.android.zhitongche.weektaskdetail.fragment

import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.text.Html
import android.text.TextUtils

import com.google.gson.Gson
import com.ixleria.android.BaseActivity
import com.ixleria.android.BaseApplication
import com.ixleria.android.DownloadQueueManager
import com.ixleria.android.IxleriaApp
import com.ixleria.android.R
import com.ixleria.android.course.CourseHelper
import com.ixleria.android.course.GeneralFullPlayActivity
import com.ixleria.android.course.model.WapNodeProcessResponse
import com.ixleria.android.event.Message2
import com.ixleria.android.model.CourseNodeTypeEnum
import com.ixleria.android.model.LastLearning
import com.ixleria.android.model.StudyRecord
import com.ixleria.android.model.StudyRecordDataSource
import com.ixleria.android.model.StudyRecordDataSource_Live
import com.ixleria.android.model.StudyRecord_Live
import com.ixleria.android.model.weeklycourse.SectionRecord
import com.ixleria.android.model.weeklycourse.WeekTaskRecordResp
import com.ixleria.android.ui.DialogManger
import com.ixleria.android.utils.AppPreferences
import com.ixleria.android.utils.AppUtils
import com.ixleria.android.utils.PlayUrlBuilder
import com.ixleria.android.utils.buildNodeChain
import com.ixleria.android.utils.StorageUtils
import com.ixleria.android.utils.LiveRoomLauncher
import com.ixleria.android.utils.UserManager
import com.ixleria.android.utils.download.DownloadFacade
import com.ixleria.android.view.liveview.model.LiveBean
import com.ixleria.android.webview.WebViewActivity
import com.ixleria.android.zhitongche.weektaskdetail.adapter.SectionRecordAdapter2
import com.ixleria.android.zhitongche.weektaskdetail.adapter.SelectState
import com.ixleria.android.zhitongche.weektaskdetail.presenter.WeekTaskDetailPresenter
import com.ixleria.downLoad.DownLoadTaskState
import com.ixleria.downLoad.DownloadListener
import com.ixleria.downLoad.IxleriaDownLoadInfo
import com.ixleria.downLoad.IxleriaDownLoadProductType
import com.ixleria.downLoad.IxleriaDownloadException
import com.ixleria.fastclick.ClickFilter
import com.ixleria.fastclick.FastClick
import com.ixleria.klivedownloadlib.KLiveDownloadManager
import com.ixleria.klivedownloadlib.entity.LiveDownloadEntity

import java.io.Serializable

abstract class BaseWTNewFragment : BaseWTFragment<SectionRecordAdapter2>(), DownloadListener {
    /**
     * Row last opened through setSelectedRecord; while it is non-null, onResume fetches that
     * node's progress, and saveLearningProgress sets it back to null once the progress is stored.
     */
    private var selectedRecord: SectionRecord? = null
    /**
     * Response whose obj.leafNodeUrlDefs is forwarded to the player in startFullPlay; set from
     * outside through setTaskRecordResp.
     */
    private var taskRecordResp: WeekTaskRecordResp? = null

    /**
     * Presenter whose loadNodeProcess answer comes back through handleMessage; it is detached in
     * onDestroy.
     */
    private var presenter = WeekTaskDetailPresenter()

    /**
     * Builds the player's extras and starts GeneralFullPlayActivity; taps within 1000 ms of the
     * previous one return early.
     */
    @FastClick
    protected fun startFullPlay(selectedRecord: SectionRecord, isAllow34G: Boolean) {
        if (ClickFilter.isFastClick(1000)) {
            return
        }

        val bundle = Bundle()
        // The playlist goes into a static field on BaseApplication rather than into the bundle, so
        // it must be set before the activity starts; only the selected node id travels in the
        // extras.
        BaseApplication.playLists = buildNodeChain(selectedRecord, userProductId, courseId)
        bundle.putLong("node_select_id", selectedRecord.nodeId)
        val leafNodeUrlDefs = taskRecordResp?.obj?.leafNodeUrlDefs
        // The map is only added when it is Serializable, so a null response or a non-serializable
        // map simply leaves the key out.
        if (leafNodeUrlDefs is Serializable)
            bundle.putSerializable("leafNodeUrlDefs", leafNodeUrlDefs)
        bundle.putBoolean("is_allow_3g4g", isAllow34G)
        bundle.putBoolean("video_no_share", false)
        bundle.putInt("showAskIcon", showAskIcon)
        bundle.putLong("PRODUCT_ID", productId)
        bundle.putString("ORDER_NO", orderNo)
        bundle.putLong("COURSE_ID", courseId)
        bundle.putBoolean("isShowFavorite", true)
        bundle.putBoolean("isRecomend", false)
        val intent = Intent(activity, GeneralFullPlayActivity::class.java)
        intent.putExtras(bundle)
        activity?.startActivity(intent)
    }

    /**
     * Hands the row's live attachment to liveView as a LiveBean, plus a download item for the same
     * row; repeat taps within 1000 ms are ignored.
     */
    @FastClick
    protected fun openLiveClass(selectedRecord: SectionRecord?) {
        if (ClickFilter.isFastClick(1000)) {
            return
        }
        // Missing start or end times fall back to 0 and a missing replay flag to false, both for
        // the computed status and for the bean's own fields.
        liveView?.liveClick(LiveBean.Builder().id("" + selectedRecord?.attachments?.id)
                .consumerType("" + selectedRecord?.attachments?.consumerType)
                .status(LiveRoomLauncher.computeLiveStatus(selectedRecord?.attachments?.startTime
                        ?: 0, selectedRecord?.attachments?.endTime
                        ?: 0, 0, selectedRecord?.attachments?.supportReplay
                        ?: false))
                .userProductId(userProductId)
                .livePlatform(1)
                .liveType(1)
                .orderNo(orderNo)
                .productId(productId.toInt())
                .name(selectedRecord?.name)
                .startTime(selectedRecord?.attachments?.startTime ?: 0)
                .endTime(selectedRecord?.attachments?.endTime ?: 0)
                .supportReplay(selectedRecord?.attachments?.supportReplay ?: false).courseType(13).build(),
                LiveRoomLauncher.sectionRecordToDownloadItem(userProductId, selectedRecord))
    }

    /**
     * Called when a row is opened so that the next onResume refreshes that row's progress.
     */
    fun setSelectedRecord(record: SectionRecord?) {
        this.selectedRecord = record
    }

    /**
     * Returns the fragment's single presenter instance; every call yields the same object.
     */
    protected fun initView(): WeekTaskDetailPresenter {
        return presenter
    }

    override fun onDownloadProgress(downLoadInfo: IxleriaDownLoadInfo?) {
    }

    override fun onWaiting(downLoadInfo: IxleriaDownLoadInfo?) {
    }

    override fun onStarted(downLoadInfo: IxleriaDownLoadInfo?) {
    }

    /**
     * Marks the matching visible row with the finished task's state; only the row's field changes
     * here, and the adapter is not notified.
     */
    override fun onDownloadCompleted(downLoadInfo: IxleriaDownLoadInfo?) {
        adapter?.let {
            it.getDataList()?.let {
                val data = mutableListOf<Any>()
                it.forEach {
                    // Rows already in downloadedState are skipped, so only rows still selectable
                    // for download are candidates.
                    if (it is SectionRecord && it.selectState() != SelectState.downloadedState) {
                        data.add(it)
                    }
                }

                val target = data.firstOrNull {
                    // A row matches when the task's userProductId equals this screen's, its nodeId
                    // equals the row's, and its videoId equals the row's itemId; the first such
                    // row wins.
                    downLoadInfo != null && it is SectionRecord && downLoadInfo.userProductId == userProductId && downLoadInfo.nodeId == it.nodeId && downLoadInfo.videoId == it.itemId
                }

                if (target is SectionRecord) {
                    // Uses the state carried by the task, falling back to COMPLETE only when
                    // downLoadInfo is null.
                    target.downLoadState = downLoadInfo?.downLoadState ?: DownLoadTaskState.COMPLETE.value
                }
            }
        }
    }

    override fun onDownloadPaused(downLoadInfo: IxleriaDownLoadInfo?) {
    }

    override fun onDownloadError(downLoadInfo: IxleriaDownLoadInfo?, error: IxleriaDownloadException?) {
    }

    override fun onDownloadSpeed(downLoadInfo: IxleriaDownLoadInfo?, speed: String?) {
    }

    /**
     * Chooses between a server refresh for the one row just opened and a local reapplication of
     * stored progress to all rows; the two branches never both run.
     */
    override fun onResume() {
        super.onResume()

        if (selectedRecord != null) {
            // For example, a remembered row with nodeId 42 in course 7 requests progress for ("7",
            // "42"); the reply is handled in handleMessage.
            presenter.loadNodeProcess(courseId.toString(), selectedRecord?.nodeId.toString())
        } else if (items.size > 0) {
            // Reached only when no row is remembered and the list is non-empty; the adapter is
            // refreshed after the rows are updated in place.
            applyStudyRecords(items)
            adapter?.notifyDataSetChanged()
        }
    }

    /**
     * Only message code 10091 is handled; it carries the progress requested in onResume.
     */
    override fun handleMessage(message: Message2?) {
        if (message?.what == 10091) {
            // The cast allows null, in which case nothing is updated or saved.
            val responseBean = message.obj as WapNodeProcessResponse.WebNodeProcessBean?
            responseBean?.let { beanNode ->
                items.forEach { item ->
                    if (item is SectionRecord && item.level == 3 && arrayListOf(CourseNodeTypeEnum.WORD_WRAP.value, CourseNodeTypeEnum.EXAM.value, CourseNodeTypeEnum.HTML_PAGE.value)
                                    .contains(item.type)
                            && beanNode.courseId == courseId.toString() && beanNode.pathId == item.nodeId.toString()) {
                        // Progress is copied only onto level-3 rows of document, exam or web-page
                        // type whose course id and node id, compared as strings, equal the bean's
                        // courseId and pathId.
                        item.studyProcess = beanNode.process
                        item.processDesc = beanNode.processDesc
                        item.status = beanNode.status
                    }
                }
                adapter?.notifyDataSetChanged()

                // Runs after the list refresh; it persists only when selectedRecord is still set,
                // so a second message after the first save writes nothing.
                saveLearningProgress(beanNode)
            }
        }
    }

    /**
     * Stores the remembered row as the last-learned node and records the server's progress,
     * description and status for it in the local study table, then forgets the row.
     */
    private fun saveLearningProgress(record: WapNodeProcessResponse.WebNodeProcessBean) {
        selectedRecord?.let {
            var studyLast = LastLearning(AppPreferences.getUserId(),
                    userProductId,
                    courseId,
                    it.learningSubjectId ?: 0,
                    it.nodeId ?: 0)
            studyLast.insert()

            val studyDS = StudyRecordDataSource()
            val studyRecord = StudyRecord(AppPreferences.getUserId(),
                    userProductId,
                    courseId,
                    0,
                    it.nodeId ?: 0,
                    record.process,
                    record.processDesc)
            studyRecord.status = record.status
            studyDS.insert(studyRecord)

            // Clearing the row stops the next onResume from requesting progress again; it then
            // falls back to applyStudyRecords.
            selectedRecord = null

        }
    }

    /**
     * Returns the response stored by setTaskRecordResp, which may be null.
     */
    fun updateEmptyView(): WeekTaskRecordResp? {
        return taskRecordResp
    }

    fun setTaskRecordResp(taskRecordResp: WeekTaskRecordResp?) {
        this.taskRecordResp = taskRecordResp
    }

    /**
     * Each selection change is followed by updateSelectionInfo so the count, size text and
     * download button stay in step with the adapter.
     */
    override fun selectAll() {
        adapter?.selectAll()
        updateSelectionInfo()
    }

    override fun deselectAll() {
        adapter?.deselectAll()
        updateSelectionInfo()
    }

    /**
     * A null adapter reports false.
     */
    override fun isAllSelected(): Boolean {
        return adapter?.isAllSelected() == true
    }

    /**
     * Returns true only while the list is in edit (select) mode; a null adapter gives false.
     */
    override fun isHistoryBlocked(): Boolean {
        return adapter?.editMode == true
    }

    /**
     * Queues every selected video through downloadSelected, then builds a live download entity for
     * every selected live row that has attachments, and finally calls showEmptyState.
     */
    override fun startDownload() {
        val videoSelected = adapter?.getSelectedItems()?.filter {
            it is SectionRecord && it.type == CourseNodeTypeEnum.VIDEO.value
        }
        // A null adapter or an empty video selection skips the video path entirely; live rows are
        // still processed below.
        if (videoSelected != null && !videoSelected.isEmpty()) {
            downloadSelected(videoSelected)
        }

        //下载直播回放
        adapter?.getSelectedItems()?.let {
            for (selectedItem in it) {
                if (selectedItem is SectionRecord && selectedItem.type == CourseNodeTypeEnum.LIVE.value) {
                    selectedItem?.attachments?.let {
                        // The entity's id, video id and download id are all derived from the
                        // current user id and the attachment id; the same user-plus-attachment
                        // combination is used as the lookup key in applyDownloadStates.
                        val id = (AppPreferences.getUserId() + it.id).toLong()
                        val userId = AppPreferences.getUserId()
                        val videoId = AppPreferences.getUserId() + it.id
                        val rootPath = AppPreferences.getLiveDownloadRootPath()
                        val videoName = selectedItem.name
                        val downloadId = it.id.toString()
                        val consumerType = it.consumerType.toString()
                        val productId = userProductId
                        val state = 1012
                        val extra = Gson().toJson(selectedItem)
                        val liveDownloadEntity = LiveDownloadEntity(id, userId, videoId, rootPath, videoName, downloadId, consumerType, productId, state, extra, 2)
                        // tryDownload receives the row's previous state, so it must run before the
                        // state is overwritten on the next line.
                        tryDownload(selectedItem.downLoadState, liveDownloadEntity)
                        // Live replays bypass the network check that downloadSelected applies to
                        // videos.
                        selectedItem.downLoadState = 3
                    }
                }
            }
        }
        showEmptyState()
    }

    /**
     * Refreshes the selected count and the size line, and enables the download button only for a
     * non-empty selection that fits in availableSpace.
     */
    override fun updateSelectionInfo() {
        var data = adapter?.getSelectedItems()

        getCountView().text = Html.fromHtml(String.format(getString(R.string.course_schedule_select_count), data?.size ?: 0))

        var totalSize = 0L
        // Live rows count their replaySize (0 when missing) and every other row counts videoSize;
        // for example, a video of 300 and a replay of 200 give 500.
        data?.forEach { item ->
            if (item is SectionRecord) {
                if (item.type == CourseNodeTypeEnum.LIVE.value) {
                    totalSize += (item.attachments?.replaySize ?: 0)
                } else {
                    totalSize += item.videoSize
                }
            }
        }
        // With nothing selected the button is disabled and only the free space is shown in gray.
        if (data == null || data.isEmpty()) {
            getDownloadButton().isEnabled = false

            getSelectedInfoView().run {
                setTextColor(ContextCompat.getColor(activity as BaseActivity, R.color.gray4))
                text = String.format(getString(R.string.available_space), StorageUtils.formatFileSize(availableSpace))
            }

        } else if (totalSize > availableSpace) {
            getSelectedInfoView().run {
                setTextColor(ContextCompat.getColor(activity as BaseActivity, R.color.c_ff7e96))
                text = String.format(getString(R.string.selected_not_available),
                        StorageUtils.formatFileSize(totalSize))
            }
            getDownloadButton().isEnabled = false
        } else {
            getSelectedInfoView().run {
                setTextColor(ContextCompat.getColor(activity as BaseActivity, R.color.gray4))
                text = String.format(getString(R.string.selected_and_available),
                        StorageUtils.formatFileSize(totalSize),
                        StorageUtils.formatFileSize(availableSpace))
            }
            getDownloadButton().isEnabled = true
        }
    }

    /**
     * Downloads straight away when mobile-data downloads are allowed or Wi-Fi is active; otherwise
     * it downloads only if the free-traffic flag is set (with a toast) and, if not, shows the
     * non-Wi-Fi prompt and queues nothing.
     */
    fun downloadSelected(recordList: List<Any>) {
        // 2g3g4g 或者wifi 可以下载
        if (AppPreferences.isDownloadFor2g3g4g() || AppUtils.isWifiActive()) {
            downloadVideoRecords(recordList)
        } else {
            if (AppPreferences.isLiantongFree()) {
                IxleriaApp.toast("当前免流量，请放心下载")
                downloadVideoRecords(recordList)
            } else {
                DialogManger.NonWifiDownLoadPrompt(context)
            }
        }
    }

    /**
     * Only video rows with a positive itemId are queued; a null play URL skips the row silently.
     */
    private fun downloadVideoRecords(videoSelected: List<Any>) {
        for (video in videoSelected) {
            if (video is SectionRecord && video.type == CourseNodeTypeEnum.VIDEO.value && video.itemId > 0) {
                val url = PlayUrlBuilder.buildPlayUrl(System.currentTimeMillis(), courseId, video.nodeId,
                        video.itemId, video.hlsType, 0, false, false)
                url?.let {
                    val task = IxleriaDownLoadInfo(AppPreferences.getUserId(), userProductId, courseId, video.learningSubjectId,
                            video.nodeId, video.itemId,
                            video.name, it, AppPreferences.getDownloadRootPath(), video.videoSize, IxleriaDownLoadProductType.ZHITONGCHE)
                    // The row is marked WAIT before the task reaches the facade and the queue, so
                    // the list can show it as pending even before any download callback arrives.
                    video.downLoadState = DownLoadTaskState.WAIT.value
                    DownloadFacade.addDownloadTask(task)
                    DownloadQueueManager.getInstance().enqueue(task)
                }
            }
        }
    }

    /**
     * Builds the node URL with the flag b passed as 1 or 0; the page opens only when the URL is
     * non-empty and isRecomend is true, otherwise the unsupported-on-mobile toast is shown.
     */
    fun openLeafNodeUrl(leafNodeUrlDefs: HashMap<String, String>, record: Int, studyCourseId: Long, b: Boolean, nodeId: Long, isRecomend: Boolean) {
        val url = CourseHelper.buildNodeUrl(leafNodeUrlDefs, record, studyCourseId, if (b) 1 else 0, nodeId)
        if (!TextUtils.isEmpty(url) && isRecomend) {
            openWebPage(url, record)
        } else {
            toast("移动端暂不支持，请到网页端学习")
        }
    }

    /**
     * Picks title and toolbar flags by node type: exams get the toolbar, H5 title and exam flag;
     * coaching service gets a title only; documents and web pages get the toolbar and H5 title
     * with an empty title; any other type gets just the URL and an empty title.
     */
    fun openWebPage(webPageUrl: String, nodeType: Int) {
        var title = ""
        val bundle = Bundle()
        if (nodeType == CourseNodeTypeEnum.EXAM.value) {
            title = "测试"
            bundle.putBoolean("intent_key_is_show_toolbar", true)
            bundle.putBoolean("intent_key_is_show_h5_title", true)
            bundle.putBoolean("intent_key_is_exam", true)
        } else if (nodeType == CourseNodeTypeEnum.COACH_SERVICE.value) { //辅导服务
            title = "辅导服务"
        } else if (nodeType == CourseNodeTypeEnum.WORD_WRAP.value || nodeType == CourseNodeTypeEnum.HTML_PAGE.value) { //文档和网页使用相同处理逻辑
            bundle.putBoolean("intent_key_is_show_toolbar", true)
            bundle.putBoolean("intent_key_is_show_h5_title", true)
        }
        bundle.putString("intent_key_url", webPageUrl)
        bundle.putString("intent_key_title", title)
        commonPperation.openPageWithExtras(WebViewActivity::class.java, bundle)
    }

    /**
     * Copies locally stored progress onto level-3 rows: course study records by node id, then live
     * progress by attachment id for live rows.
     */
    protected fun applyStudyRecords(records: MutableList<Any>) {
        var datas: List<StudyRecord>? = StudyRecordDataSource().queryStudyRecord(AppPreferences.getUserId(),
                userProductId,
                courseId)

        var studyRecordMap: MutableMap<Long, String> = LinkedHashMap()
        var studyDescMap: MutableMap<Long, String> = LinkedHashMap()
        var studyStatusMap: MutableMap<Long, Int> = LinkedHashMap()
        if (datas != null && datas.size > 0) {
            for (record in datas) {
                // Records are keyed by pathId, so when several share a path the last one read
                // wins; a null process becomes "0" and a null description "".
                studyRecordMap[record.pathId] = record.process ?: "0"
                studyDescMap[record.pathId] = record.processDesc ?: ""
                studyStatusMap[record.pathId] = record.status
            }
        }
        for (recordEx in records) {
            // Rows without a stored record keep their current values, since only keys present in
            // the map are touched.
            if (recordEx is SectionRecord && recordEx.level == 3
                    && studyRecordMap.containsKey(recordEx.nodeId)) {
                recordEx.status = studyStatusMap[recordEx.nodeId] ?: 0
                recordEx.studyProcess = studyRecordMap[recordEx.nodeId]
                recordEx.processDesc = studyDescMap[recordEx.nodeId]
            }
        }

        // 直播播放进度恢复
        val liveDBHelper = StudyRecordDataSource_Live()
        // Live progress is looked up by the current user's id and userProductId only, not by
        // course.
        val datasLive: List<StudyRecord_Live>? = liveDBHelper.queryStudyRecord(UserManager.getCurrentUser().user_id, userProductId)
        var studyRecordMapLive: MutableMap<Int, String> = LinkedHashMap()
        if (datasLive != null && datasLive.size > 0) {
            for (record in datasLive) {
                studyRecordMapLive[record.liveId] = record.process
            }
        }
        for (recordEx in records) {
            if (recordEx is SectionRecord
                    && recordEx.level == 3
                    && (recordEx.type == CourseNodeTypeEnum.LIVE.value) && studyRecordMapLive.containsKey(recordEx.attachments?.id)) {
                // A null or empty stored value is shown as "0".
                recordEx.studyProcess = studyRecordMapLive.get(recordEx.attachments?.id).zeroIfEmpty()
            }
        }
    }

    /**
     * Sets downLoadState on level-3 video and live rows from the stored download tasks, using -1
     * when no task exists for the row.
     */
    protected fun applyDownloadStates(records: MutableList<Any>) {
        val tasks = DownloadFacade.queryTasks(AppPreferences.getUserId(), userProductId, courseId)
        val stateMap = LinkedHashMap<Long, Int>()
        val rootPathMap = LinkedHashMap<Long, String>()
        tasks?.let {
            for (task in it) {
                // Keyed by nodeId, so if several tasks share a node the last one read decides the
                // state and root path.
                stateMap[task.nodeId] = task.downLoadState
                rootPathMap.put(task.nodeId, task.rootPath)
            }
        }

        //  直播下载
        val liveDownloadEntitys = KLiveDownloadManager.getInstance(context).getTasksByProduct(userProductId)
        val liveDownloadMap = LinkedHashMap<String, LiveDownloadEntity>()
        liveDownloadEntitys?.let {
            for (task in it) {
                liveDownloadMap.put(task.downId, task)
            }
        }

        for (recordEx in records) {
            if (recordEx is SectionRecord && recordEx.level == 3
                    && recordEx.type == CourseNodeTypeEnum.VIDEO.value) {
                if (stateMap.containsKey(recordEx.nodeId)) {
                    recordEx.downLoadState = stateMap.get(recordEx.nodeId) ?: -1
                    recordEx.downloadRootPath = rootPathMap.get(recordEx.nodeId) ?: ""
                } else {
                    recordEx.downLoadState = -1
                }
            } else if (recordEx is SectionRecord && recordEx.level == 3
                    && (recordEx.type == CourseNodeTypeEnum.LIVE.value)) {
                // The lookup key is the current user id combined with the attachment id, as built
                // in startDownload; a hit also stores the entity on the row, a missing downStatus
                // falls back to -1.
                if (liveDownloadMap.containsKey(AppPreferences.getUserId() + recordEx?.attachments?.id)) {
                    recordEx.downLoadState = liveDownloadMap.get(AppPreferences.getUserId() + recordEx?.attachments?.id)?.downStatus
                            ?: -1
                    recordEx.liveDownloadEntity = liveDownloadMap.get(AppPreferences.getUserId() + recordEx?.attachments?.id)
                } else {
                    recordEx.downLoadState = -1
                }
            }
        }
    }

    /**
     * Flattens the tree depth-first, each node before its children; for example A with children B
     * and C, where B has child D, yields A, B, D, C in acc.
     */
    protected fun collectRecordTree(records: List<SectionRecord>?, acc: MutableList<Any>) {
        records?.let {
            for (child in it) {
                acc.add(child)
                if (child.children != null) {
                    collectRecordTree(child.children, acc)
                }
            }
        }
    }

    /**
     * Every video row is made selectable as not downloaded regardless of its download state, while
     * live rows go through updateLiveSelectState, which depends on their replay status and
     * download state.
     */
    protected fun selectVideoRecords(data: MutableList<Any>) {
        for (recordItem in data) {
            if (recordItem is SectionRecord) {
                if (recordItem.type == CourseNodeTypeEnum.VIDEO.value) {
                    recordItem.setSelectState(SelectState.notDownloadedState)
                }
            }
            if (recordItem is SectionRecord) {
                updateLiveSelectState(recordItem)
            }
        }
    }

    /**
     * Live rows whose computed status is not 3, and all non-live rows, keep their current select
     * state.
     */
    fun updateLiveSelectState(recordItem: SectionRecord) {
        if (recordItem.type == CourseNodeTypeEnum.LIVE.value) {
            // live status 3 means the replay can be watched
            if (LiveRoomLauncher.computeLiveStatus(recordItem?.attachments?.startTime
                            ?: 0, recordItem?.attachments?.endTime
                            ?: 0, 0, recordItem?.attachments?.supportReplay
                            ?: false) == 3) {
                // -1 is the value applyDownloadStates gives when no download task matches, so such
                // a row becomes selectable; any other state marks it downloaded.
                if (recordItem?.downLoadState == -1) {
                    recordItem.setSelectState(SelectState.notDownloadedState)
                } else {
                    recordItem?.setSelectState(SelectState.downloadedState)
                }
            }
        }
    }

    /**
     * Maps null or "" to "0" and returns any other string unchanged.
     */
    private fun String?.zeroIfEmpty(): String {
        return if (TextUtils.isEmpty(this)) "0" else this ?: "0"
    }

    /**
     * The presenter is detached after the base class finishes its own teardown.
     */
    override fun onDestroy() {
        super.onDestroy()
        presenter.detachView()
    }
}
