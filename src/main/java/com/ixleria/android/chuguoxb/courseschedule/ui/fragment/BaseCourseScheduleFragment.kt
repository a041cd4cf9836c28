/*
 * Shows course schedule entries in a list with an empty-state prompt and opens a live room when a
 * row is tapped; subclasses fill in the row details and the click handling. onCreateView inflates
 * the layout. onActivityCreated then creates a LiveView for the host activity, finds the list and
 * prompt, lets the subclass set up the prompt, and builds the adapter over courseSchedules.
 * setCourseSchedules refills that list, refreshes the adapter and switches between prompt and
 * list. Each row's click goes to handleItemClick, which shows a toast, opens the live room, or
 * calls the subclass, depending on liveStatus, replayVideo and holderClickMode.
 */
package com.ixleria.android.chuguoxb.courseschedule.ui.fragment

import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.growingio.android.sdk.autoburry.VdsAgent
import com.growingio.android.sdk.instrumentation.Instrumented
import com.ixleria.android.BaseFragment
import com.ixleria.android.IxleriaApp
import com.ixleria.android.R
import com.ixleria.android.chuguoxb.courseschedule.adapter.CourseScheduleAdapter
import com.ixleria.android.chuguoxb.courseschedule.adapter.ScheduleViewHolder
import com.ixleria.android.chuguoxb.courseschedule.ui.activity.CourseScheduleActivity
import com.ixleria.android.model.chuguoxb.CourseScheduleResponse.ObjBean.CourseScheduleBean
import com.ixleria.android.utils.AppPreferences
import com.ixleria.android.utils.DateUtils
import com.ixleria.android.view.RoundImageView
import com.ixleria.android.view.TryCatchLayoutManager
import com.ixleria.android.view.liveview.model.LiveBean
import com.ixleria.android.view.liveview.view.LiveView
import com.ixleria.android.view.statusview.PromptView
import com.ixleria.fastclick.ClickFilter
import com.ixleria.fastclick.FastClick
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.tencent.mars.xlog.TrackEventHelper

@NBSInstrumented
abstract class BaseCourseScheduleFragment : BaseFragment() {

    /**
     * Created again in each onActivityCreated and released in onDestroy.
     */
    private var liveView: LiveView? = null

    var adapter: CourseScheduleAdapter<CourseScheduleBean>? = null
        private set
    /**
     * The adapter is built over this list, so new data is copied into it in place; the list object
     * itself is never replaced.
     */
    val courseSchedules = ArrayList<CourseScheduleBean>()
    var recyclerView: RecyclerView? = null
        private set
    var promptView: PromptView? = null
        private set
    /**
     * When false a row tap opens the live room; when true it goes to the subclass's onHolderClick.
     */
    var holderClickMode = false

    @FastClick
    private fun openLiveRoom(bean: CourseScheduleBean?) {
        // Does nothing when ClickFilter.isFastClick(1000) is true, so repeated taps open the room
        // at most once.
        if (ClickFilter.isFastClick(1000)) {
            return
        }
        // If the host is not a CourseScheduleActivity, the order number is null and both ids are
        // 0.
        AppPreferences.setLastLearningSubjectIdAndTimestamp(
            (activity as? CourseScheduleActivity)?.orderNo,
            (activity as? CourseScheduleActivity)?.productId?.toLong() ?: 0L,
            (activity as? CourseScheduleActivity)?.learningSubjectId ?: 0L
        )
        // Missing numeric fields default to 0; with a null bean the id becomes the text "null",
        // since toString on a null value returns that.
        liveView?.liveClick(
            LiveBean.Builder()
                .id(bean?.id.toString())
                .consumerType(bean?.consumerType)
                .status(bean?.liveStatus ?: 0)
                .userProductId((activity as? CourseScheduleActivity)?.userProductId ?: 0L)
                .livePlatform(2)
                .liveType(bean?.liveType ?: 0)
                .orderNo((activity as? CourseScheduleActivity)?.orderNo)
                .productId((activity as? CourseScheduleActivity)?.productId?.toInt() ?: 0)
                .name(bean?.name)
                .startTime(bean?.startTime ?: 0L)
                .endTime(bean?.endTime ?: 0L)
                .supportReplay(true)
                .learningSubjectId((activity as? CourseScheduleActivity)?.learningSubjectId ?: 0L)
                .courseType(13)
                .build(), null
        )
    }


    @FastClick
    private fun showToast(s: String?) {
        if (ClickFilter.isFastClick(1000)) {
            return
        }
        IxleriaApp.toast(s)
    }

    /**
     * Called from onActivityCreated after initViews, so promptView is already set when this runs.
     */
    abstract fun initPromptView()
    /**
     * Called by the adapter each time it needs a new row holder.
     */
    abstract fun createViewHolder(group: ViewGroup?): ScheduleViewHolder
    abstract fun onHolderClick(holder: ScheduleViewHolder?)
    /**
     * Called at the end of every bindData, after the shared fields, so a subclass can change what
     * was just set.
     */
    abstract fun bindViewHolder(
        holder: ScheduleViewHolder?,
        i: Int,
        bean: CourseScheduleBean?
    )

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        NBSFragmentSession.fragmentOnCreateViewBegin(
            javaClass.name, BaseCourseScheduleFragment::class.java.name, container
        )
        val view = inflater.inflate(R.layout.fragment_course_schedule, container, false)
        NBSFragmentSession.fragmentOnCreateViewEnd(javaClass.name, BaseCourseScheduleFragment::class.java.name)
        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Destroys any earlier LiveView before replacing it, so a repeated call does not leave the
        // old one alive.
        liveView?.onDestroy()
        liveView = LiveView(activity as? CourseScheduleActivity)
        // The order matters: initPromptView uses promptView, and setupAdapter attaches to
        // recyclerView, and both are set here.
        initViews()
        initPromptView()
        setupAdapter()
    }

    private fun initViews() {
        recyclerView = view?.findViewById(com.ixleria.android.cg.R.id.recycleView) as RecyclerView?
        recyclerView?.layoutManager = TryCatchLayoutManager(activity)
        promptView = view?.findViewById(com.ixleria.android.cg.R.id.pv_prompt_view) as PromptView?
        promptView?.setBgColor(R.color.c_ffffff)
    }

    /**
     * Each call builds a new adapter over the same courseSchedules list and attaches it, replacing
     * the old one.
     */
    fun setupAdapter() {
        adapter = object : CourseScheduleAdapter<CourseScheduleBean>(courseSchedules) {
            override fun createHolder(group: ViewGroup?): ScheduleViewHolder {
                return this@BaseCourseScheduleFragment.createViewHolder(group)
            }

            override fun bindData(holder: ScheduleViewHolder?, i: Int, c: CourseScheduleBean?) {
                holder?.setText(R.id.tv_course_title, c?.name)
                holder?.setText(R.id.tv_course_teacher, c?.teacherName)
                holder?.setText(
                    R.id.tv_course_time,
                    DateUtils.formatTimeRangeFromDates(c?.startTime ?: 0L, c?.endTime ?: 0L)
                )

                // The date shows only for entries flagged isShowDate: "今天" if the start time is
                // today, otherwise the month and day. Other rows hide the date, which also clears
                // it on recycled rows.
                if (c != null && c.isShowDate) {
                    holder?.setVisibility(R.id.tv_course_date, View.VISIBLE)
                    if (DateUtils.isToday(c.startTime)) {
                        holder?.setText(R.id.tv_course_date, "今天")
                    } else {
                        holder?.setText(
                            R.id.tv_course_date,
                            DateUtils.formatChineseMonthDay(c.startTime)
                        )
                    }
                } else {
                    holder?.setVisibility(R.id.tv_course_date, View.GONE)
                }

                // Glide shows the default teacher head while loading and if loading fails;
                // dontAnimate turns off the fade.
                val headImage = holder?.findView(R.id.iv_course_teacher_head) as RoundImageView?
                Glide.with(activity)
                    .load(c?.teacherImg).placeholder(R.drawable.icon_default_teacher_head)
                    .error(R.drawable.icon_default_teacher_head).dontAnimate()
                    .into(headImage as ImageView?)

                this@BaseCourseScheduleFragment.bindViewHolder(holder, i, c)

                // The listener is set again on every bind, so it always holds the current row's
                // holder and bean.
                holder?.setOnClickListener(
                    R.id.rl_course_layout,
                    object : View.OnClickListener {
                        @Instrumented
                        override fun onClick(v: View) {
                            NBSActionInstrumentation.onClickEventEnter(v, this)
                            TrackEventHelper.trackOnClick(v)
                            VdsAgent.onClick(this, v)
                            handleItemClick(holder, c)
                            NBSActionInstrumentation.onClickEventExit()
                        }
                    })

            }
        }
        recyclerView?.adapter = adapter
    }

    fun setCourseSchedules(liveVodData: ArrayList<CourseScheduleBean>) {
        // Copies the caller's items, so later changes to liveVodData do not reach the list.
        if (courseSchedules.size > 0) courseSchedules.clear()
        courseSchedules.addAll(liveVodData)
        adapter?.notifyDataSetChanged()
        // An empty list shows the prompt instead of the rows.
        updatePromptVisibility()
    }

    fun handleItemClick(holder: ScheduleViewHolder?, bean: CourseScheduleBean?) {
        // Example: liveStatus 0 or 1 skips this check. For 2 or more with no replayVideo, the tap
        // ends in a toast: 4 gives "暂无回放", and 2 or 3 give the live_jump_livemaking string. A null
        // bean counts as status 0.
        if ((bean?.liveStatus ?: 0) > 1) {
            if (bean?.replayVideo == null) {
                val message = if (bean?.liveStatus == 4) {
                    "暂无回放"
                } else {
                    activity?.getString(R.string.live_jump_livemaking)
                }
                // With no activity attached, message is null and no toast is shown.
                message?.let { showToast(it) }
                return
            }
        }
        if (!holderClickMode) {
            openLiveRoom(bean)
        } else {
            onHolderClick(holder)
        }
    }

    private fun updatePromptVisibility() {
        // Every visibility change is also reported to VdsAgent.
        if (courseSchedules.size == 0) {
            promptView?.showDataNull()
            recyclerView?.let {
                it.visibility = View.GONE
                VdsAgent.onSetViewVisibility(it, View.GONE)
            }
        } else {
            promptView?.hidden()
            recyclerView?.let {
                it.visibility = View.VISIBLE
                VdsAgent.onSetViewVisibility(it, View.VISIBLE)
            }
        }
    }

    /**
     * Used by LiveFragment as the row layout.
     */
    fun getItemLayoutId(): Int {
        return R.layout.item_course_schedule
    }

    override fun onDestroy() {
        super.onDestroy()
        liveView?.onDestroy()
    }

    /**
     * Created on first lookup and emptied in onDestroyView.
     */
    private var viewCache: HashMap<Int, View?>? = null


    open fun findViewById(viewId: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        // A stored null and a missing key both give null here, so a view that was not found is
        // looked up again next time.
        var view = viewCache!!.get(viewId)
        if (view == null) {
            // Without a root view nothing is stored, so a later call retries.
            val rootView = getView() ?: return null
            view = rootView.findViewById(viewId)
            viewCache!![viewId] = view
        }
        return view
    }

    /**
     * 清理 View 缓存
     */
    open fun clearViewCache() {
        viewCache?.clear()
    }

    /**
     * Like the other lifecycle overrides, this reports start and end timings to the NBS session
     * around the super call.
     */
    override fun onCreate(bundle: Bundle?) {
        com.networkbench.agent.impl.instrumentation.NBSTraceEngine.startTracingInFragment(javaClass.name)
        super.onCreate(bundle)
        com.networkbench.agent.impl.instrumentation.NBSFragmentSession.fragmentOnCreateEnd(javaClass.name)
    }

    /**
     * 清理 View 缓存
     */
    override fun onDestroyView() {
        super.onDestroyView()
        // Stops cached views from a destroyed view tree being returned after the view is created
        // again.
        clearViewCache()
    }

    override fun onPause() {
        NBSFragmentSession.getInstance()
            .fragmentSessionPause(javaClass.name, this.isVisible);
        super.onPause()
    }

    override fun onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(javaClass.name, BaseCourseScheduleFragment::class.java.name
        )
        super.onResume()
        NBSFragmentSession.fragmentSessionResumeEnd(BaseCourseScheduleFragment::class.java.name)
    }

    override fun onStart() {
        NBSFragmentSession.getInstance()
            .fragmentSessionStarted(javaClass.name, BaseCourseScheduleFragment::class.java.name);
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(javaClass.name, BaseCourseScheduleFragment::class.java.name);
    }
}
