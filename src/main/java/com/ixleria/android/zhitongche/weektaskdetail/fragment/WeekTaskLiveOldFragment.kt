/*
 * Shows a week's live courses in a selectable list and reacts to three payloads delivered through
 * handleMessage: the course list (10090), a top tip (10093) and a click tip (10094). initData
 * attaches the presenter and starts all three requests. The list payload is enriched with
 * download, selection and study-progress state on a computation thread, then shown on the main
 * thread and scrolled to the first course starting within six hours. Taps toggle selection in edit
 * mode; otherwise they open the live, first showing a one-time prompt when the click tip asks for
 * it. View lookups go through an id-keyed cache that is cleared when the view is destroyed.
 */
package com.ixleria.android.zhitongche.weektaskdetail.fragment

import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.ixleria.android.R
import com.ixleria.android.event.Message2
import com.ixleria.android.model.weeklycourse.LiveBeanChild
import com.ixleria.android.model.weeklycourse.WeekTaskClickTip
import com.ixleria.android.model.weeklycourse.WeekTaskLiveResp
import com.ixleria.android.model.weeklycourse.WeekTaskTopTip
import com.ixleria.android.ui.dialog.ImageNormalDialog
import com.ixleria.android.utils.LiveRoomLauncher
import com.ixleria.android.utils.DateUtils
import com.ixleria.android.view.statusview.PromptView
import com.ixleria.android.zhitongche.weektaskdetail.adapter.LiveChildAdapter
import com.ixleria.android.zhitongche.weektaskdetail.adapter.SelectableListAdapter
import com.ixleria.android.zhitongche.weektaskdetail.presenter.WeekTaskDetailPresenter
import com.ixleria.android.zhitongche.weektaskdetail.weektaskhistory.WeekTaskHistoryActivity
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.util.HashMap

/**
 * 直通车 · 周任务详情 · 直播列表（旧样式）
 */
class WeekTaskLiveOldFragment : BaseWTOldLiveFragment() {

    /**
     * Packs the seven values into the arguments Bundle, which Android keeps across fragment
     * recreation; the key strings must stay exactly as written.
     */
    companion object {
        fun newInstance(
            beginTime: Long,
            endTime: Long,
            userProductId: Long,
            productId: Long,
            orderNo: String,
            courseId: Long,
            subjectId: Long
        ): WeekTaskLiveOldFragment {
            return WeekTaskLiveOldFragment().apply {
                arguments = Bundle().apply {
                    putLong("beginTime", beginTime)
                    putLong("endTime", endTime)
                    putLong("user_product_id", userProductId)
                    putLong("product_id", productId)
                    putString("orderNo", orderNo)
                    putLong("course_id", courseId)
                    putLong("subject_id", subjectId)
                }
            }
        }
    }

    private val presenter = WeekTaskDetailPresenter()
    /**
     * Replaced only by a 10094 payload; while it is null, taps skip the prompt and open the live
     * directly.
     */
    var clickTip: WeekTaskClickTip? = null
        private set

    override fun createAdapter(): LiveChildAdapter = buildAdapter()

    /**
     * In edit mode a tap toggles that row, refreshes the selection info and then calls
     * itemClickListener; otherwise the row at that position in the data list is opened if it is a
     * LiveBeanChild.
     */
    fun buildAdapter(): LiveChildAdapter {
        return LiveChildAdapter(context!!).apply {
            setOnItemClickListener { position ->
                if (this@apply.editMode) {
                    this@apply.toggleSelection(position)
                    updateSelectionInfo()
                    itemClickListener.invoke(position)
                } else {
                    val item = adapter?.getDataList()?.get(position)
                    if (item is LiveBeanChild) {
                        val tip = clickTip
                        // A null tip, a null obj or a false isToast all skip the prompt.
                        if (tip?.obj?.isToast == true) {
                            val liveStatus = LiveRoomLauncher.computeLiveStatus(
                                item.startTime,
                                item.endTime,
                                item.actualEndTime,
                                item.isSupportReplay
                            )
                            // Only status 2 shows the prompt; any other status from
                            // computeLiveStatus opens the live below.
                            if (liveStatus == 2) {
                                // The flag is cleared before the dialog shows, so one click tip
                                // prompts at most once; a later 10094 payload replaces clickTip
                                // and may set it again.
                                clickTip?.obj?.isToast = false
                                ImageNormalDialog.imageNormalDialog(
                                    activity,
                                    R.drawable.icon_weektask_tip,
                                    "建议先看完直播回放",
                                    clickTip?.obj?.notice,
                                    "稍后再看",
                                    "现在去看",
                                    object : View.OnClickListener {
                                        // One button still opens the tapped live, and the other
                                        // goes to the history screen for the same period and ids.
                                        override fun onClick(v: View?) {
                                            openLive(item)
                                        }
                                    },
                                    object : View.OnClickListener {
                                        override fun onClick(v: View?) {
                                            WeekTaskHistoryActivity.start(
                                                this@WeekTaskLiveOldFragment.context,
                                                "历史直播",
                                                beginTime,
                                                endTime,
                                                userProductId,
                                                productId,
                                                orderNo,
                                                courseId,
                                                subjectId
                                            )
                                        }
                                    }
                                )
                                // Returning here keeps openLive below from also running while the
                                // dialog is up.
                                return@setOnItemClickListener
                            }
                        }
                        // Reached when there is no prompt to show, e.g. clickTip is null or the
                        // status is not 2.
                        openLive(item)
                    }
                }
            }
        }
    }

    /**
     * The empty state gets its text and image, and its click listener does nothing.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        (findViewCached(R.id.promptView) as PromptView).init(
            R.string.weektask_live_empty,
            R.drawable.live_calendar_empty,
            View.OnClickListener { }
        )
    }

    /**
     * A null message matches no branch and is ignored.
     */
    override fun handleMessage(msg: Message2?) {
        when (msg?.what) {
            // 事件 10090: 直播课列表
            10090 -> {
                // Payloads of any other type are dropped, so the casts below cannot fail.
                if (msg!!.obj != null && msg.obj is WeekTaskLiveResp) {
                    // The response is stored first because the background block reads it back
                    // through getLiveResp() rather than from msg.
                    setLiveResp(msg.obj as WeekTaskLiveResp)

                    // The three apply steps run on a computation thread, and updateItems and
                    // scrolling run on the main thread; a null list is emitted as an empty one,
                    // and errors are only printed.
                    addSubscrebe(Observable.create(ObservableOnSubscribe { emitter: ObservableEmitter<List<LiveBeanChild>> ->
                        val data = getLiveResp()?.obj
                        applyDownloadState(data)
                        applySelectState(data)
                        applyStudyProgress(data)
                        emitter.onNext(data ?: mutableListOf())
                    })
                        .subscribeOn(Schedulers.computation())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(Consumer { data ->
                            updateItems(data)
                            // 滚动到即将开始的直播课
                            val recycleCurrentLiveTodyIndex = findFirstUpcomingIndex(data)
                            // Index 0 means either that no course qualifies or that the first row
                            // does; in both cases the list is not scrolled.
                            if (recycleCurrentLiveTodyIndex != 0) {
                                (findViewCached(R.id.recycleView) as RecyclerView?)?.scrollToPosition(recycleCurrentLiveTodyIndex)
                            }
                        }, Consumer { it.printStackTrace() }))
                }
            }

            // 事件 10093: 顶部提示
            10093 -> {
                if (msg!!.obj != null && msg.obj is WeekTaskTopTip) {
                    val tip = msg.obj as WeekTaskTopTip
                    // The tip row is only ever made visible here; a later tip with incompleteMark
                    // false leaves an earlier tip showing.
                    if (tip.obj?.incompleteMark == true) {
                        (findViewCached(R.id.tipContainer) as LinearLayout?)?.let { tipContainer ->
                            tipContainer.visibility = View.VISIBLE
                        }
                        (findViewCached(R.id.tipText) as TextView?)?.let { tipText ->
                            tipText.text = tip.obj?.notice ?: ""
                        }
                        (findViewCached(R.id.liveHistory) as TextView?)?.setOnClickListener(object : View.OnClickListener {
                            override fun onClick(v: View?) {
                                // Taps on the history link are ignored while isHistoryBlocked()
                                // returns true.
                                if (!isHistoryBlocked()) {
                                    WeekTaskHistoryActivity.start(context, "历史直播",
                                            beginTime, endTime, userProductId, productId, orderNo, courseId, subjectId)
                                }
                            }
                        })
                    }
                }
            }

            // 事件 10094: 点击提示
            10094 -> {
                if (msg!!.obj != null && msg.obj is WeekTaskClickTip) {
                    // Replaces any earlier click tip, so its isToast comes back to the value in
                    // the new payload.
                    clickTip = msg.obj as WeekTaskClickTip
                }
            }
        }
    }

    /**
     * 查找 6 小时内即将开始的第一节直播课的位置；找不到返回 0
     */
    private fun findFirstUpcomingIndex(data: List<LiveBeanChild>?): Int {
        // Example: for start times now−1h, now+2h and now+8h, the first is past and the third is
        // beyond 6h, so 1 is returned; a course starting exactly 6h (21,600,000 ms) away does not
        // count.
        var index = 0
        if (data == null) return index
        for (item in data) {
            if (item is LiveBeanChild) {
                val diff = item.startTime - System.currentTimeMillis()
                if (diff > 0 && diff < 6 * 60 * 60 * 1000) return index  // 6小时内开始的课
            }
            index++
        }
        // No match gives 0, the same value as a match on the first row.
        return 0
    }

    /**
     * Study progress is recomputed for the rows already loaded and the whole list is redrawn; this
     * is skipped when nothing has loaded yet.
     */
    override fun onResume() {
        super.onResume()
        if (items.isNotEmpty()) {
            applyStudyProgress(items)
            adapter?.notifyDataSetChanged()
        }
    }

    override fun initData() {
        // The presenter is attached before any request starts.
        presenter.attachView(this)
        presenter.loadLiveTasks(
            DateUtils.formatIsoDate(beginTime),
            DateUtils.formatIsoDate(endTime),
            productId,
            orderNo,
            subjectId
        )
        presenter.loadTopTip(
            DateUtils.formatIsoDate(beginTime),
            DateUtils.formatIsoDate(endTime),
            productId, orderNo, subjectId
        )
        // The click tip loads independently of the list, so taps made before its response arrives
        // see a null clickTip.
        presenter.loadClickTip(productId, orderNo, subjectId)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_task_live_old, container, false)

    override fun getRecyclerView(): RecyclerView? = findViewCached(R.id.recycleView) as RecyclerView?

    override fun getPromptView(): PromptView? = findViewCached(R.id.promptView) as PromptView?

    override fun getDownloadButton(): TextView = findViewCached(R.id.btnConfirm) as TextView

    override fun getCountView(): TextView = findViewCached(R.id.tv_select_count) as TextView

    override fun getSelectedInfoView(): TextView = findViewCached(R.id.txt_show) as TextView

    override fun getBottomBar(): View? = findViewCached(R.id.bottomBar)

    /**
     * Messages passed to toast are discarded.
     */
    override fun toast(msg: String?) {}

    // ── 视图缓存管理 ──────────────────────────────────
    private var viewCache: HashMap<Int, View?>? = null

    /**
     * Returns null without caching while the fragment has no root view.
     */
    private fun findViewCached(viewId: Int): View? {
        if (viewCache == null) viewCache = HashMap()
        var view = viewCache?.get(viewId)
        if (view != null) return view
        val root = this.view ?: return null
        view = root.findViewById(viewId)
        // A null result is stored but reads back as a miss, so that id is searched again on the
        // next call.
        viewCache?.put(viewId, view)
        return view
    }

    private fun clearViewCache() { viewCache?.clear() }

    // ── 生命周期 ──────────────────────────────────────
    override fun onDestroyView() {
        super.onDestroyView()
        // Without this, views from the destroyed hierarchy would be handed back after the view is
        // created again.
        clearViewCache()
    }

}
