/*
 * Shows one week's course section records in a list and opens each tapped record according to its
 * node type, or toggles its selection when the adapter is in edit mode. initData attaches the
 * fragment to the object returned by initView() and asks it to load records for the beginTime to
 * endTime window. The reply arrives through handleMessage and is stored. The course tree is then
 * flattened and enriched off the main thread before the list is filled and scrolled. The fragment
 * registers with DownloadManager3 in onCreateView and unregisters in onDestroy.
 */
package com.ixleria.android.zhitongche.weektaskdetail.fragment

import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.ixleria.android.BaseApplication
import com.ixleria.android.R
import com.ixleria.android.event.Message2
import com.ixleria.android.libattachment.ui.DocumentMainActivity
import com.ixleria.android.model.CourseNodeTypeEnum
import com.ixleria.android.model.weeklycourse.SectionRecord
import com.ixleria.android.model.weeklycourse.WeekTaskRecordResp
import com.ixleria.android.ui.dialog.NormalDialog
import com.ixleria.android.utils.AppPreferences
import com.ixleria.android.utils.AppUtils
import com.ixleria.android.view.statusview.PromptView
import com.ixleria.android.zhitongche.weektaskdetail.adapter.SectionRecordAdapter2
import com.ixleria.android.zhitongche.weektaskdetail.adapter.SelectableListAdapter
import com.ixleria.downLoad.DownLoadTaskState
import com.ixleria.downLoad.DownloadManager3
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.functions.Consumer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class WeekTaskLiveNewFragment : BaseWTNewFragment() {



    /**
     * The base class gets its adapter here, so every adapter it uses comes with the click handling
     * below.
     */
    override fun createAdapter(): SectionRecordAdapter2 = buildAdapter()

    fun buildAdapter(): SectionRecordAdapter2 {
        val adapter = SectionRecordAdapter2(context!!)
        adapter.setOnItemClickListener { position ->
            if (adapter.editMode) {
                adapter.toggleSelection(position)
                updateSelectionInfo()
                itemClickListener(position)
                return@setOnItemClickListener
            }
            // Reads the row from the fragment's adapter property rather than the local one. A
            // missing adapter or a row that is not a SectionRecord ends the click silently.
            val sectionRecord = this@WeekTaskLiveNewFragment.adapter?.getDataList()?.get(position) as? SectionRecord ?: return@setOnItemClickListener
            when (sectionRecord.type) {
                CourseNodeTypeEnum.VIDEO.value -> {
                    // A fully downloaded video plays with the false flag and no network checks.
                    if (sectionRecord.downLoadState == DownLoadTaskState.COMPLETE.value) {
                        startFullPlay(sectionRecord,false)
                    } else {
                        // A video that is not downloaded needs some network; without one the user
                        // gets a toast and nothing plays.
                        if (!AppUtils.isNetworkAvailable()) {
                            toast(getString(R.string.net_error))
                            return@setOnItemClickListener
                        }
                        // On a non-wifi connection with the isLiantongFree preference set,
                        // playback starts at once with the true flag and no prompt.
                        if (!AppUtils.isWifiActive() && AppPreferences.isLiantongFree()) {
                            startFullPlay(sectionRecord,true)
                        } else {
                            // On a non-wifi connection where cellular playback is not allowed, a
                            // dialog asks first. Yes plays with the true flag and No does nothing.
                            // On wifi, or when cellular play is allowed, playback starts with the
                            // false flag.
                            if (!AppPreferences.isPlayFor2g3g4g() && !AppUtils.isWifiActive()) {
                                val msg = getString(R.string.no_wifi_play_hint)
                                val dialog = NormalDialog.Builder()
                                    .setMessage(msg)
                                    .setPositiveText(getString(R.string.dialog_yes))
                                    .setNegativeText(getString(R.string.dialog_no))
                                    .setPositiveClickListener(View.OnClickListener {  startFullPlay(sectionRecord,true) })
                                    .setNegativeClickListener(View.OnClickListener {   })
                                    .build(activity)
                                dialog.show()
                            } else {
                                startFullPlay(sectionRecord,false)
                            }
                        }
                    }
                }
                CourseNodeTypeEnum.DOCUMENT.value -> {
                    DocumentMainActivity.launch(activity,sectionRecord.name, orderNo, userProductId, productId, sectionRecord.nodeId, sectionRecord.type)
                }
                CourseNodeTypeEnum.LIVE.value -> {
                    openLiveClass(sectionRecord)
                }

                // These types all open through a leaf-node URL. The record is marked selected
                // first. An empty map is used when no response or URL definitions exist, and
                // attachment support defaults to false.
                CourseNodeTypeEnum.WORD_WRAP.value,
                CourseNodeTypeEnum.EXAM.value,
                CourseNodeTypeEnum.HTML_PAGE.value,
                CourseNodeTypeEnum.COMPOSITION_CORRECT_TOPIC.value,
                CourseNodeTypeEnum.SPOKEN_CORRECT.value,
                CourseNodeTypeEnum.COACH_SERVICE.value -> {
                    setSelectedRecord(sectionRecord)
                    openLeafNodeUrl(updateEmptyView()?.obj?.leafNodeUrlDefs ?: HashMap(), sectionRecord.type, courseId, sectionRecord.isRecommend, sectionRecord.nodeId, sectionRecord.attachments?.support ?: false)
                }
            }
        }

        return adapter
    }

    companion object Factory {
        /**
         * Packs the eight arguments into a Bundle under fixed string keys. Note that courseId is
         * stored under "course_id".
         */
        fun newInstance(
            beginTime: Long,
            endTime: Long,
            user_product_id: Long,
            product_id: Long,
            orderNo: String,
            courseId: Long,
            subject_id: Long,
            showAskIcon: Int
        ): WeekTaskLiveNewFragment {
            val fragment = WeekTaskLiveNewFragment()
            val bundle = Bundle()
            bundle.putLong("beginTime", beginTime)
            bundle.putLong("endTime", endTime)
            bundle.putLong("user_product_id", user_product_id)
            bundle.putLong("product_id", product_id)
            bundle.putString("orderNo", orderNo)
            bundle.putLong("course_id", courseId)
            bundle.putLong("subject_id", subject_id)
            bundle.putInt("showAskIcon", showAskIcon)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getRecyclerView(): RecyclerView? = view?.findViewById(R.id.recycleView)
    override fun getPromptView(): PromptView? = view?.findViewById(R.id.promptView)
    /**
     * These three use view!!, so calling them before the view is created or after it is destroyed
     * throws.
     */
    override fun getDownloadButton(): TextView = view!!.findViewById(R.id.btnConfirm)
    override fun getCountView(): TextView = view!!.findViewById(R.id.tv_select_count)
    override fun getSelectedInfoView(): TextView = view!!.findViewById(R.id.txt_show)
    override fun getBottomBar(): View? = view?.findViewById<View>(R.id.bottomBar)

    override fun toast(msg: String?) = BaseApplication.toast(msg)

    override fun onDestroy() {
        // Pairs with the addListener call in onCreateView so the download manager stops calling
        // back into this fragment.
        super.onDestroy()
        DownloadManager3.getInstance(activity).removeListener(this)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Sets the empty-list text and image; the prompt's click callback does nothing.
        view!!.findViewById<PromptView>(R.id.promptView).init(R.string.weektask_live_empty, R.drawable.live_calendar_empty) { }
    }

    override fun handleMessage(msg: Message2?) {
        super.handleMessage(msg)
        val what = msg?.what ?: -1
        if (msg != null && msg.what == what) {

            when (what) {
                // Only a what of 10089 carrying a WeekTaskRecordResp is handled; any other message
                // or payload is ignored.
                10089 -> {
                    val obj = msg.obj ?: return
                    if (obj is WeekTaskRecordResp) {
                        // Stores the response before the background work, which reads courses and
                        // leaf URL definitions back through updateEmptyView().
                        setTaskRecordResp(obj)
                      // On the io thread, the steps mutate one list in order: flatten the course
                      // tree, apply download states, apply video selection, then apply study
                      // records. The list is emitted once and the subscription is registered
                      // through addSubscrebe.
                      addSubscrebe(  Observable.create(ObservableOnSubscribe<MutableList<Any>> { subscriber ->
                            val data = arrayListOf<Any>()
                            collectRecordTree(updateEmptyView()?.obj?.courses, data)
                            applyDownloadStates(data)
                            selectVideoRecords(data)
                            applyStudyRecords(data)
                            subscriber.onNext(data)
                        })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(Consumer{
                            updateItems(it)
                            val index = indexOfUpcomingLive(it)
                            // Index 0 means either no upcoming live was found or it is already the
                            // first row, so no scroll is needed.
                            if(index != 0){
                                getRecyclerView()?.scrollToPosition(index)
                            }
                        }, Consumer { it.printStackTrace() }))
                    }
                }
            }
        }
    }

    // Index of the first level-3 non-document record starting within the next six hours, or 0.
    private fun indexOfUpcomingLive(it : List<Any>?): Int{
        val nowTime = System.currentTimeMillis()
        if(it != null){
            for ((index,any) in it.withIndex()){
                if(any is SectionRecord){
                    if(any.level == 3 && any.type != CourseNodeTypeEnum.DOCUMENT.value){
                        // A record without attachments or a start time uses 0, which gives a large
                        // negative difference, so it is skipped.
                        val deValue = (any.attachments?.startTime ?: 0L) - nowTime
                        // Both bounds are strict, and the window is 60*60*6*1000 = 21,600,000 ms.
                        // For example, a start two hours ahead gives 7,200,000 and matches. A live
                        // that began a minute ago gives a negative value and is passed over.
                        if(deValue > 0 && deValue < (60*60*6*1000)){
                            return index
                        }
                    }
                }
            }
        }
        // Returned for a null list or when nothing qualifies.
        return 0
    }

    override fun initData() {
        // The fragment must be attached before the load call so the result can be delivered back
        // to handleMessage.
        initView().attachView(this)
        // The window bounds are passed as decimal strings of the stored Long times.
        initView().loadRecordTasks(beginTime.toString(), endTime.toString(), productId, orderNo, subjectId)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Registers for download callbacks before inflating; this registration stays active until
        // onDestroy.
        DownloadManager3.getInstance(activity).addListener(this)
        return inflater.inflate(R.layout.fragment_task_live, container, false)
    }

}
