/*
 * Shows a weekly task's replay list. initData formats beginTime and endTime as ISO dates and asks
 * the presenter for history. The response comes back through handleMessage, which adds download,
 * selection and study-progress state to the items on a computation thread, then passes the list to
 * updateItems on the main thread. The adapter built here treats a tap as a selection in edit mode
 * and as opening the replay otherwise. The view getters hand this layout's widgets to the base
 * class, and the lifecycle overrides wrap their super calls in session-tracking begin and end
 * calls.
 */
package com.ixleria.android.zhitongche.weektaskdetail.weektaskhistory

import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.growingio.android.sdk.autoburry.VdsAgent
import com.growingio.android.sdk.instrumentation.Instrumented
import com.ixleria.android.R
import com.ixleria.android.event.Message2
import com.ixleria.android.model.weeklycourse.LiveBeanChild
import com.ixleria.android.model.weeklycourse.WeekTaskLiveHistoryResp
import com.ixleria.android.utils.DateUtils
import com.ixleria.android.view.statusview.PromptView
import com.ixleria.android.zhitongche.weektaskdetail.adapter.LiveChildAdapter
import com.ixleria.android.zhitongche.weektaskdetail.adapter.SelectableListAdapter
import com.ixleria.android.zhitongche.weektaskdetail.presenter.WeekTaskDetailPresenter
import com.ixleria.android.zhitongche.weektaskdetail.fragment.BaseWTOldLiveFragment
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.tencent.mars.xlog.TrackEventHelper

import io.reactivex.Observable
import io.reactivex.functions.Consumer
import io.reactivex.android.schedulers.AndroidSchedulers

import kotlinx.android.synthetic.main.fragment_task_live_history.*

/**
 * 周任务直播回放
 */
@NBSInstrumented
class WeekTaskLiveHistoryFragment : BaseWTOldLiveFragment() {
    // Created with the fragment and attached to it in initData just before the history request is
    // made.
    private val presenter = WeekTaskDetailPresenter()

    // Holds the last response accepted by handleMessage and stays null until one arrives. The
    // background step reads this field, not the message itself.
    private var historyResp: WeekTaskLiveHistoryResp? = null

    companion object Factory {
        /**
         * Packs all seven values into the argument Bundle under fixed keys. The keys mix camelCase
         * and snake_case, so anything reading them must use exactly these strings.
         */
        fun newInstance(
            beginTime: Long,
            endTime: Long,
            userProductId: Long,
            productId: Long,
            orderNo: String,
            courseId: Long,
            subjectId: Long
        ): WeekTaskLiveHistoryFragment {
            val fragment = WeekTaskLiveHistoryFragment()
            val bundle = Bundle()
            bundle.putLong("beginTime", beginTime)
            bundle.putLong("endTime", endTime)
            bundle.putLong("user_product_id", userProductId)
            bundle.putLong("product_id", productId)
            bundle.putString("orderNo", orderNo)
            bundle.putLong("course_id", courseId)
            bundle.putLong("subject_id", subjectId)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Runs once the activity is created, so the synthetic promptView reference resolves. The
        // empty-state click listener only reports the tap to tracking and does not reload
        // anything.
        promptView.init(
            R.string.weektask_live_history_empty,
            R.drawable.live_calendar_empty,
            PromptClickListener
        )
    }

    override fun handleMessage(msg: Message2?) {
        // Only a message with this what code whose obj is a WeekTaskLiveHistoryResp is handled.
        // Every other message is ignored.
        if (msg?.what == 10095 && msg.obj is WeekTaskLiveHistoryResp) {
            historyResp = msg.obj as WeekTaskLiveHistoryResp
            addSubscrebe(
                Observable.create<List<LiveBeanChild>> { emitter ->
                    val allLiveList: List<LiveBeanChild>? = historyResp?.obj?.items
                    // All three apply steps receive the same list, which is null when the response
                    // or its items are missing. The emitted value swaps null for an empty list, so
                    // updateItems never receives null.
                    applyDownloadState(allLiveList)
                    applySelectState(allLiveList)
                    applyStudyProgress(allLiveList)
                    emitter.onNext(allLiveList ?: ArrayList<LiveBeanChild>())
                }
                    .subscribeOn(io.reactivex.schedulers.Schedulers.computation())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(Consumer {
                        // Delivered on the main thread, so updateItems can update views. Errors
                        // from the background step are only printed.
                        updateItems(it)
                    }, Consumer { it.printStackTrace() })
            )
        }
    }

    //创建回放列表的适配器
    override fun createAdapter(): LiveChildAdapter = createLiveChildAdapter()

    // In edit mode a tap toggles that position's selection, refreshes the selection text and then
    // forwards the position to itemClickListener. Otherwise the item at that position is opened,
    // but only if it is a LiveBeanChild.
    fun createLiveChildAdapter(): LiveChildAdapter {
        // context!! throws if the fragment is not attached when the adapter is created.
        val liveChildAdapter = LiveChildAdapter(context!!)
        liveChildAdapter.setOnItemClickListener { childPosition: Int ->
            if (liveChildAdapter.editMode) { //不是为了播放，而是为了选择
                liveChildAdapter.toggleSelection(childPosition)
                updateSelectionInfo()

                itemClickListener.invoke(childPosition)
            } else {
                //打开回放界面
                val itemObj: Any? = adapter?.getDataList()?.get(childPosition)
                if (itemObj is LiveBeanChild) {
                    openLive(itemObj)
                }
            }
        }
        return liveChildAdapter
    }

    override fun onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(
            this@WeekTaskLiveHistoryFragment.javaClass.getName(),
            "com.ixleria.android.zhitongche.weektaskdetail.weektaskhistory.WeekTaskLiveHistoryFragment"
        )
        super.onResume()
        // When the screen resumes, progress is re-applied to the items already loaded and the
        // whole list is redrawn. This step is skipped while the list is empty.
        if (items.size > 0) {
            applyStudyProgress(items)
            adapter?.notifyDataSetChanged()
        }
        NBSFragmentSession.fragmentSessionResumeEnd("com.ixleria.android.zhitongche.weektaskdetail.weektaskhistory.WeekTaskLiveHistoryFragment")
    }

    override fun initData() {
        presenter.attachView(this)
        // Both bounds are formatted as ISO date strings before they go to loadLiveHistory.
        val beginDate = DateUtils.formatIsoDate(beginTime)
        val endDate = DateUtils.formatIsoDate(endTime)

        presenter.loadLiveHistory(beginDate, endDate, productId, orderNo, subjectId)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        NBSFragmentSession.fragmentOnCreateViewBegin(
            this@WeekTaskLiveHistoryFragment.javaClass.getName(),
            "com.ixleria.android.zhitongche.weektaskdetail.weektaskhistory.WeekTaskLiveHistoryFragment",
            container
        )
        val inflate = inflater.inflate(R.layout.fragment_task_live_history, container, false)
        NBSFragmentSession.fragmentOnCreateViewEnd(
            this@WeekTaskLiveHistoryFragment.javaClass.getName(),
            "com.ixleria.android.zhitongche.weektaskdetail.weektaskhistory.WeekTaskLiveHistoryFragment"
        )
        return inflate
    }

    // This and the getters below return views through synthetic layout properties, so they only
    // resolve once onCreateView has inflated the layout.
    override fun getRecyclerView(): RecyclerView? {
        return recycleView
    }

    override fun getPromptView(): PromptView? {
        return promptView
    }

    override fun getDownloadButton(): TextView {
        return btnConfirm
    }

    override fun getCountView(): TextView {
        return tv_select_count
    }

    override fun getSelectedInfoView(): TextView {
        return txt_show
    }

    override fun getBottomBar(): View? {
        return bottomBar
    }

    // Messages passed here are dropped without being shown.
    override fun toast(msg: String?) {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Tracing starts before super.onCreate, and the session end call comes after it, so the
        // span covers the base class's creation work.
        NBSTraceEngine.startTracingInFragment(this@WeekTaskLiveHistoryFragment.javaClass.getName())
        super.onCreate(savedInstanceState)
        NBSFragmentSession.fragmentOnCreateEnd(this@WeekTaskLiveHistoryFragment.javaClass.getName())
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(
            this@WeekTaskLiveHistoryFragment.javaClass.getName(),
            isVisible()
        )
        super.onPause()
    }

    override fun onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(
            this@WeekTaskLiveHistoryFragment.javaClass.getName(),
            "com.ixleria.android.zhitongche.weektaskdetail.weektaskhistory.WeekTaskLiveHistoryFragment"
        )
        super.onStart()
        NBSFragmentSession.fragmentStartEnd(
            this@WeekTaskLiveHistoryFragment.javaClass.getName(),
            "com.ixleria.android.zhitongche.weektaskdetail.weektaskhistory.WeekTaskLiveHistoryFragment"
        )
    }

    // One shared listener for the empty-state view. Its clicks are only reported to the tracking
    // calls.
    @NBSInstrumented
    private object PromptClickListener : View.OnClickListener {
        @Instrumented
        override fun onClick(v: View?) {
            NBSActionInstrumentation.onClickEventEnter(v, this)
            TrackEventHelper.trackOnClick(v)
            VdsAgent.onClick(this, v)
            NBSActionInstrumentation.onClickEventExit()
        }

    }
}
