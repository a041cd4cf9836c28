/*
 * Shows a week's study records in a list and acts on taps according to each lesson's node type:
 * local or streamed video playback with network checks, live classes, web-style leaf pages and
 * documents. Sections that carry optional teacher groups open a single-choice teacher dialog; the
 * choice is stored on the shared OptionalGroup objects and sent through submitNodeSwitch. Message
 * 10070 delivers the record response, which is flattened into list rows on a computation thread
 * and shown on the main thread. The first such delivery may also show a tip dialog and scroll once
 * to the first unfinished lesson. Message 10096 reloads the same week window, and initData must
 * attach this fragment as the view before the first load.
 */
package com.ixleria.android.zhitongche.weektaskdetail.fragment

import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ListView
import android.widget.TextView

import com.ixleria.android.BaseApplication
import com.ixleria.android.R
import com.ixleria.android.event.Message2
import com.ixleria.android.libattachment.ui.DocumentMainActivity
import com.ixleria.android.model.CourseNodeTypeEnum
import com.ixleria.android.model.weeklycourse.MultiTeacher
import com.ixleria.android.model.weeklycourse.OptionalGroup
import com.ixleria.android.model.weeklycourse.SectionRecord
import com.ixleria.android.model.weeklycourse.WeekTaskRecordResp
import com.ixleria.android.ui.dialog.BaseDialog
import com.ixleria.android.ui.dialog.NormalDialog
import com.ixleria.android.ui.dialog.WeekTaskTipDialog
import com.ixleria.android.utils.AppPreferences
import com.ixleria.android.utils.AppUtils
import com.ixleria.android.utils.XLog
import com.ixleria.android.view.statusview.PromptView
import com.ixleria.android.zhitongche.weektaskdetail.adapter.SectionClickListener
import com.ixleria.android.zhitongche.weektaskdetail.adapter.SectionRecordAdapter2
import com.ixleria.android.zhitongche.weektaskdetail.adapter.SelectableListAdapter
import com.ixleria.android.zhitongche.weektaskdetail.teacher.TeacherSelectAdapter
import com.ixleria.downLoad.DownLoadTaskState
import com.ixleria.downLoad.DownloadManager3
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine

import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * 周任务学习记录列表Fragment
 */
@NBSInstrumented
class WeekTaskRecordFragment : BaseWTNewFragment() {
    /**
     * Set to true by downloadVideoRecords and read by checkNetworkAndStorage, so the auto-scroll
     * is computed only for the first 10070 result this instance receives; later reloads keep the
     * user's position.
     */
    private var scrolled = false

    //获取子类adapter
    override fun createAdapter(): SectionRecordAdapter2 {
        // Each call builds a new adapter with the section and item listeners from buildAdapter
        // already wired.
        return buildAdapter()
    }

    /**
     * The selection state lives on the OptionalGroup objects passed in, so taps in the dialog
     * persist on the record's attachments after it closes. With clearSelected true, the close
     * button wipes all selections, confirm starts disabled and sends "0" as the previous node.
     * With false, confirm sends a switch only when the teacher actually changes.
     */
    private fun showTeacherDialog(optionalGroups: List<OptionalGroup>,teacher: MultiTeacher, clearSelected: Boolean) {
        val builder = BaseDialog.Builder(context)
        builder.setViewId(R.layout.dialog_multiple_teacher)
        // Close resets the isSelected flag on every group only in clearing mode; in switching mode
        // the flags left by taps remain.
        builder.setChildViewClickListener(R.id.multTeacherClose, true, ClearSelectionClickListener(clearSelected, optionalGroups))
        builder.setChildViewClickListener(R.id.teacherConfirm, true, View.OnClickListener {
            //获取被选中的老师
            val selectedModel = optionalGroups.firstOrNull { it.isSelected }
            if (selectedModel != null) {
                if (clearSelected) {
                    // Clearing mode has no previous node to replace, so the string "0" is sent in
                    // its place.
                    initView().submitNodeSwitch(courseId, selectedModel.lcNodeId.toString(), "0")
                } else if (selectedModel.lcNodeId != teacher.selectedNodeId) {
                    // Re-confirming the teacher that is already in use sends no request.
                    initView().submitNodeSwitch(courseId, selectedModel.lcNodeId.toString(), teacher.selectedNodeId.toString())
                }
            }
        })

        // context!! throws if the fragment is no longer attached when the dialog is built.
        val teacherAdapter = TeacherSelectAdapter(context!!, optionalGroups)
        val listView = builder.getView(com.ixleria.android.cg.R.id.teacherList) as ListView
        listView.adapter = teacherAdapter

        // Caps the list at five 54dp rows, for example 7 groups give a list 270dp tall that
        // scrolls; five or fewer keep the height from the layout.
        if (optionalGroups.size > 5) {
            val layoutParams = listView.layoutParams
            layoutParams.height = AppUtils.dpToPx(54f) * 5
            listView.layoutParams = layoutParams
        }

        // Each row tap makes that group the only selected one and enables the confirm button.
        builder.getView<ListView>(com.ixleria.android.cg.R.id.teacherList).setOnItemClickListener(TeacherSelectListener(optionalGroups, builder, teacherAdapter))

        if (clearSelected) {
            (builder.getView(R.id.teacherConfirm) as TextView).setBackgroundResource(R.drawable.bg_corner_cfd0d4_radius4)
            builder.getView<TextView>(R.id.teacherConfirm).isClickable = false
        }

        builder.builder().show()
    }

    fun buildAdapter(): SectionRecordAdapter2 {
        // context!! throws if called while the fragment is detached.
        val adapter2 = SectionRecordAdapter2(context!!)
        adapter2.setListener(object : SectionClickListener {
            override fun onSectionClick(item: SectionRecord) {
                // A plain tap on a section with at least one optional group opens the dialog in
                // clearing mode.
                if (item.attachments?.multiTeachers?.optionalGroups != null && item.attachments!!.multiTeachers!!.optionalGroups!!.size > 0) {
                    showTeacherDialog(item.attachments!!.multiTeachers!!.optionalGroups!!, item.attachments!!.multiTeachers!!,true)
                }
            }

            override fun onSectionLongClick(item: SectionRecord) {
                // Long press opens switching mode, which is allowed only for the current week;
                // other weeks get a toast instead.
                if (isNowWeek) {
                    if (item.attachments?.multiTeachers?.optionalGroups != null && item.attachments!!.multiTeachers!!.optionalGroups!!.size > 0) {
                        showTeacherDialog(item.attachments!!.multiTeachers!!.optionalGroups!!, item.attachments!!.multiTeachers!!,false)
                    }
                } else {
                    toast("历史周的师资版本不允许切换哦")
                }
            }
        })

        adapter2.setOnItemClickListener { position ->
            //编辑模式
            if (adapter2.editMode) {
                //多选点击
                adapter2.toggleSelection(position)
                updateSelectionInfo() //更新底部信息
                itemClickListener.invoke(position)
            } else {
                // Reads through the fragment's adapter property, not adapter2; rows that are not
                // SectionRecord, and types not matched below, are ignored.
                val item = (adapter as? SectionRecordAdapter2)?.getDataList()?.get(position)
                if (item is SectionRecord) { //叶子节点的课节全部进行处理
                    if (item.type == CourseNodeTypeEnum.VIDEO.value) { //视频
                        // A fully downloaded video plays with the flag false and skips every
                        // network check.
                        if (item.downLoadState == DownLoadTaskState.COMPLETE.value) {
                            startFullPlay(item, false)
                        } else {
                            // A video that is not downloaded cannot play offline, so the tap ends
                            // with a toast.
                            if (!AppUtils.isNetworkAvailable()) { //无网络情况
                                toast(getString(R.string.net_error))
                                return@setOnItemClickListener
                            } else { //有网络情况
                                // On mobile data with the isLiantongFree preference set, playback
                                // starts with the flag true and no prompt.
                                if (!AppUtils.isWifiActive() && AppPreferences.isLiantongFree()) {
                                    startFullPlay(item, true)
                                } else {
                                    // On mobile data without cellular playback allowed, a Yes/No
                                    // dialog appears; Yes plays with true and No does nothing.
                                    // Wi-Fi, or allowed cellular playback, plays with false.
                                    if (!AppPreferences.isPlayFor2g3g4g() && !AppUtils.isWifiActive()) {
                                        val message = getString(R.string.no_wifi_play_hint)
                                        NormalDialog.Builder()
                                            .setMessage(message)
                                            .setPositiveText(getString(R.string.dialog_yes))
                                            .setNegativeText(getString(R.string.dialog_no))
                                            .setPositiveClickListener(View.OnClickListener {
                                                startFullPlay(item, true)
                                            })
                                            .setNegativeClickListener(View.OnClickListener { })
                                            .build(activity).show()
                                    } else {
                                        startFullPlay(item, false)
                                    }
                                }
                            }
                        }
                    } else if (item.type == CourseNodeTypeEnum.LIVE.value) {
                        openLiveClass(item)
                    } else if (item.type == CourseNodeTypeEnum.WORD_WRAP.value ||
                        item.type == CourseNodeTypeEnum.EXAM.value ||
                        item.type == CourseNodeTypeEnum.HTML_PAGE.value ||//html页面展示
                        item.type == CourseNodeTypeEnum.COMPOSITION_CORRECT_TOPIC.value ||//写作批改
                        item.type == CourseNodeTypeEnum.SPOKEN_CORRECT.value ||//口语批改
                        item.type == CourseNodeTypeEnum.COACH_SERVICE.value
                    ) {
                        // Stores the record first, then opens the page from the response's
                        // leafNodeUrlDefs map; a missing response gives an empty map, and support
                        // defaults to false when attachments are absent.
                        setSelectedRecord(item)
                        val response = updateEmptyView()
                        val leafNodeUrlDefs: HashMap<String, String> = response?.obj?.leafNodeUrlDefs ?: HashMap()
                        openLeafNodeUrl(leafNodeUrlDefs, item.type, courseId, item.isRecommend, item.nodeId, item.attachments?.support ?: false)
                    } else if (item.type == CourseNodeTypeEnum.DOCUMENT.value) { //课件处理单独
                        // Documents open their own screen with the order and product ids held by
                        // the fragment.
                        DocumentMainActivity.launch(
                            activity,
                            item.name,
                            orderNo,
                            userProductId,
                            productId,
                            item.nodeId,
                            item.type
                        )
                    }
                }
            }
        }
        return adapter2
    }

    override fun toast(str: String?) {
        // Shows the text through the application-wide toast instead of the base class version.
        BaseApplication.toast(str)
    }

    override fun handleMessage(msg: Message2?) {
        super.handleMessage(msg)
        // Only 10070 and 10096 get extra handling; every code still goes to the base class first.
        when (msg?.what) {
            10070 -> {
                val obj = msg?.obj
                if (obj is WeekTaskRecordResp) {
                    // Stored before the pipeline starts because the background steps read it back
                    // through updateEmptyView.
                    setTaskRecordResp(obj)
                    addSubscrebe(
                        Observable.create(
                            object : ObservableOnSubscribe<List<Any>> {
                                override fun subscribe(emitter: ObservableEmitter<List<Any>>) {
                                    val data = mutableListOf<Any>()
                                    // The four steps run in this order on the same mutable list:
                                    // build the rows from the course tree, then apply video
                                    // selection, download states and study records. The result is
                                    // emitted once.
                                    collectRecordTree(updateEmptyView()?.obj?.courses, data)
                                    selectVideoRecords(data)
                                    applyDownloadStates(data)
                                    applyStudyRecords(data)
                                    emitter.onNext(data)
                                }
                            }
                        )
                            .subscribeOn(Schedulers.computation())
                            .observeOn(AndroidSchedulers.mainThread())
                            .doOnError { XLog.error("WeekTaskRecordFragment:", it.toString()); hideLoading() }
                            .subscribe({ records ->
                            updateItems(records)
                            if (records.size > 0) { //开始展示，展示周任务对话框
                                val resp = updateEmptyView()
                                // The tip appears only for a non-empty list, a non-blank
                                // classHoursDesc and an unfinished task, and only while the
                                // preference says it is still needed for this userProductId and
                                // subjectId pair.
                                if (!resp?.obj?.classHoursDesc.isNullOrBlank() && resp != null && resp.obj != null &&
                                    !resp.obj!!.isDone &&
                                    AppPreferences.isWeekTaskTipNeeded(userProductId, subjectId)) { //未完成
                                    // Marked as shown before the dialog opens, so a dialog that
                                    // throws is not tried again on the next load.
                                    AppPreferences.markWeekTaskTipShown(userProductId, subjectId)
                                    // Exceptions from the dialog are printed so that the scroll
                                    // and hideLoading below still run.
                                    try {
                                        WeekTaskTipDialog.weekTaskTipDialog(activity, updateEmptyView()?.obj?.classHoursDesc)
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                    }
                                }
                            }
                            // Only the first delivery computes a target, because
                            // downloadVideoRecords flips the flag; later ones use 0. A result of 0
                            // means no scroll, so a first unfinished row at index 0 is also left
                            // unscrolled.
                            val scrollPosition = if (!checkNetworkAndStorage()) {
                                downloadVideoRecords(records)
                            } else {
                                0
                            }
                            if (scrollPosition != 0) {
                                val recyclerView: RecyclerView? =
                                    view?.findViewById(R.id.recycleView)
                                recyclerView?.scrollToPosition(scrollPosition)
                            }
                            hideLoading()
                        }, { })
                    )
                }
            }
            10096 -> {
                // Reloads with the same week window and ids that initData uses.
                initView().loadTaskRecords(
                    beginTime.toString(),
                    endTime.toString(),
                    productId,
                    orderNo,
                    subjectId
                )
            }
        }
    }

    override fun initData() {
        // The view is attached before loading so that the result can come back as a message to
        // handleMessage.
        initView().attachView(this)
        initView().loadTaskRecords(beginTime.toString(), endTime.toString(), productId, orderNo, subjectId)
    }

    /**
     * Sets the one-time flag, then returns the index of the first level-3, non-document
     * SectionRecord whose studyProcess is below 90, with null counted as 0. For example [header,
     * lesson at 100, lesson at 45] returns 2. A null list or no match returns 0.
     */
    private fun downloadVideoRecords(records: List<Any>?): Int {
        scrolled = true
        records?.forEachIndexed { index, record ->
            if (record is SectionRecord && record.level == 3 && record.type != CourseNodeTypeEnum.DOCUMENT.value) {
                if ((record.studyProcess?.toFloat() ?: 0f) < 90f) return index
            }
        }
        return 0
    }

    fun checkNetworkAndStorage(): Boolean {
        // Returns only the scroll flag; handleMessage uses it to decide whether the scroll target
        // is still to be computed.
        return scrolled
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        NBSFragmentSession.fragmentOnCreateViewBegin(javaClass.name, "com.ixleria.android.zhitongche.weektaskdetail.fragment.WeekTaskRecordFragment", container)
        // Paired with removeListener in onDestroy, which runs after the view is gone.
        DownloadManager3.getInstance(activity).addListener(this)
        val inflate = inflater.inflate(R.layout.fragment_task_record, container, false)
        NBSFragmentSession.fragmentOnCreateViewEnd(javaClass.name, "com.ixleria.android.zhitongche.weektaskdetail.fragment.WeekTaskRecordFragment")
        return inflate
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Empty-state prompt; its click listener does nothing.
        view?.findViewById<PromptView>(R.id.promptView)?.init(R.string.weektask_record_empty, R.drawable.live_calendar_empty, EmptyClickListener)
    }

    /**
     * Looked up on every call, so it is null before the view exists and after it is destroyed.
     */
    override fun getRecyclerView(): RecyclerView? = view?.findViewById(R.id.recycleView)

    override fun getPromptView(): PromptView? = view?.findViewById(R.id.promptView)

    /**
     * 选择提交的布局
     */
    override fun getDownloadButton(): TextView {
        // The !! throws if called without a view or if the bottom bar lacks the button; the other
        // TextView getters below behave the same way.
        return view?.findViewById<View>(R.id.bottomBar)?.findViewById<TextView>(com.ixleria.android.cg.R.id.btnConfirm)!!
    }

    /**
     * 选中的条目数
     */
    override fun getCountView(): TextView {
        return view?.findViewById<View>(R.id.bottomBar)?.findViewById<TextView>(com.ixleria.android.cg.R.id.tv_select_count)!!
    }

    /**
     * 是否选择的布局
     */
    override fun getSelectedInfoView(): TextView {
        return view?.findViewById<View>(R.id.bottomBar)?.findViewById<TextView>(com.ixleria.android.cg.R.id.txt_show)!!
    }

    /**
     * 底部栏
     */
    override fun getBottomBar(): View? {
        // Unlike the TextView getters, this one returns null instead of throwing.
        return view?.findViewById(R.id.bottomBar)
    }

    override fun onDestroy() {
        super.onDestroy()
        DownloadManager3.getInstance(activity).removeListener(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * No-op click target for the empty-state prompt.
     */
    object EmptyClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
        }
    }

    /**
     * Changes the same OptionalGroup instances the dialog's adapter displays, so the cleared state
     * shows up the next time the dialog opens.
     */
    class ClearSelectionClickListener(private var clearSelected: Boolean, private var optionalGroups: List<OptionalGroup>) : View.OnClickListener {
        override fun onClick(v: View?) {
            if(clearSelected){
                optionalGroups.forEach { it.isSelected = false }
            }
        }
    }

    /**
     * Keeps exactly one group selected after each tap, like a radio group, restyles and enables
     * confirm, then redraws the list so the flags become visible.
     */
    class TeacherSelectListener(
        private var optionalGroups: List<OptionalGroup>,
        private var dialogBuilder: BaseDialog.Builder,
        private var adapter: TeacherSelectAdapter
    ) : AdapterView.OnItemClickListener {
        override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
            optionalGroups.forEachIndexed { index, optionalGroup ->
                if(position == index){
                    optionalGroups[index].isSelected = true
                    (dialogBuilder.getView(R.id.teacherConfirm) as TextView).setBackgroundResource(R.drawable.bg_corner_radius4_00d5c4_00d597_145)
                    dialogBuilder.getView<TextView>(R.id.teacherConfirm).isClickable = true
                }else{
                    optionalGroups[index].isSelected = false
                }
            }
            adapter.notifyDataSetChanged()
        }
    }

    companion object Factory {
        /**
         * Packs every parameter into the fragment's arguments under fixed keys; Android keeps
         * arguments when it re-creates the fragment, which constructor fields would not survive.
         */
        fun newInstance(beginTime: Long, endTime: Long, userProductId: Long, productId: Long, orderNo: String, courseId: Long, subjectId: Long, showAskIcon: Int, isNowWeek: Boolean): WeekTaskRecordFragment {
            val fragment = WeekTaskRecordFragment() //创建实例
            val bundle: Bundle = Bundle() //设置参数
            bundle.putLong("beginTime", beginTime)
            bundle.putLong("endTime", endTime)
            bundle.putLong("user_product_id", userProductId)
            bundle.putLong("product_id", productId)
            bundle.putString("orderNo", orderNo)
            bundle.putLong("course_id", courseId)
            bundle.putLong("subject_id", subjectId)
            bundle.putBoolean("isNowWeek", isNowWeek)
            bundle.putInt("showAskIcon", showAskIcon)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The instrumentation hooks here and in the lifecycle methods below wrap the super calls,
        // so each super call stays between its begin and end calls.
        NBSTraceEngine.startTracingInFragment(javaClass.name)
        super.onCreate(savedInstanceState)
        NBSFragmentSession.fragmentOnCreateEnd(javaClass.name)
    }

    override fun onPause() {
        // Reports whether the fragment was visible at the moment it paused.
        NBSFragmentSession.getInstance().fragmentSessionPause(javaClass.name, isVisible)
        super.onPause()
    }

    override fun onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(javaClass.name, "com.ixleria.android.zhitongche.weektaskdetail.fragment.WeekTaskRecordFragment")
        super.onResume()
        NBSFragmentSession.fragmentSessionResumeEnd("com.ixleria.android.zhitongche.weektaskdetail.fragment.WeekTaskRecordFragment")
    }

    override fun onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(javaClass.name, "com.ixleria.android.zhitongche.weektaskdetail.fragment.WeekTaskRecordFragment")
        super.onStart()
        NBSFragmentSession.fragmentStartEnd(javaClass.name, "com.ixleria.android.zhitongche.weektaskdetail.fragment.WeekTaskRecordFragment")
    }
}
