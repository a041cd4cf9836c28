/*
 * Shows the course plan for one order as a list of live-class cards, and lets the user enter a
 * live room or a replay from each card. onCreate reads the launch extras that Launcher.start
 * packs, attaches a presenter, sets up the views, asks the presenter for plans, then builds an
 * adapter over planList. Results come back through handleMessage, which appends them to planList,
 * refreshes the adapter and switches between the list and the empty prompt. Each card's button
 * style and click outcome both follow the item's liveStatus, and entering a room goes through the
 * single LiveView.
 */
package com.ixleria.android.chuguoxb.courseplan

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.KeyEvent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.growingio.android.sdk.autoburry.VdsAgent
import com.growingio.android.sdk.instrumentation.Instrumented
import com.ixleria.android.BaseActivity
import com.ixleria.android.IxleriaApp
import com.ixleria.android.R
import com.ixleria.android.chuguoxb.courseplan.presenter.CoursePlanPresenter
import com.ixleria.android.chuguoxb.courseplan.presenter.CoursePlanPresenterImpl
import com.ixleria.android.event.Message2
import com.ixleria.android.event.MvpView
import com.ixleria.android.home.search.adapter.BaseSearchAdapter
import com.ixleria.android.home.search.adapter.SearchViewHolder
import com.ixleria.android.im.uikit.common.util.sys.ScreenUtil
import com.ixleria.android.model.chuguoxb.CoursePlanResponse
import com.ixleria.android.utils.AppUtils
import com.ixleria.android.utils.DateUtils
import com.ixleria.android.view.TryCatchLayoutManager
import com.ixleria.android.view.liveview.model.LiveBean
import com.ixleria.android.view.liveview.view.LiveView
import com.ixleria.android.view.statusview.PromptView
import com.ixleria.fastclick.ClickFilter
import com.ixleria.fastclick.FastClick
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.tencent.mars.xlog.TrackEventHelper

import java.util.ArrayList

@NBSInstrumented
class CoursePlanActivity : BaseActivity(), MvpView {

    /**
     * Read from the launch intent; 0 when the extra is absent.
     */
    private var userProductId: Long? = null
    /**
     * Set to an empty string when the extra is absent, so the later orEmpty call never gets null
     * from a normal launch.
     */
    private var orderNo: String? = null
    /**
     * Kept as the decimal text of the long extra, so a missing extra gives "0"; enterLiveRoom
     * parses it back to an Int.
     */
    private var productId: String? = null


    private var adapter: BaseSearchAdapter<CoursePlanResponse>? = null
    /**
     * Filled only by handleMessage.
     */
    private var planList: ArrayList<CoursePlanResponse>? = null

    private var presenter: CoursePlanPresenter? = null
    /**
     * Created once in initViews and reused for every room entry.
     */
    private var liveView: LiveView? = null

    /**
     * Gives the adapter and listeners a typed reference to this activity.
     */
    val activity: CoursePlanActivity
        get() = this

    override fun getContext(): Context {
        return activity
    }

    override fun getContentViewLayoutID(): Int {
        return R.layout.activity_course_plan
    }

    /**
     * The order matters: the presenter must exist before loadCoursePlans, and planList is created
     * in loadCoursePlans before initAdapter passes it to the adapter. The NBS calls bracket
     * creation for tracing.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        NBSTraceEngine.startTracing(javaClass.name)
        super.onCreate(savedInstanceState)
        readIntentExtras()
        initPresenter()
        initViews()
        loadCoursePlans()
        initAdapter()
        NBSAppInstrumentation.activityCreateEndIns()
    }

    /**
     * The keys must match the ones Launcher.start writes.
     */
    private fun readIntentExtras() {
        userProductId = intent.getLongExtra("user_product_id", 0)
        orderNo = intent.getStringExtra("orderNo") ?: ""
        productId = intent.getLongExtra("product_id", 0).toString()
    }

    private fun initPresenter() {
        presenter = CoursePlanPresenterImpl()
        presenter?.attachView(activity)
    }

    /**
     * The prompt view gets its empty-state text and image, plus a click listener that does nothing
     * beyond tracking.
     */
    private fun initViews() {
        commonPperation.setTitle(resources.getString(R.string.course_plan))
        liveView = LiveView(activity)
        val recycleView = findViewById<RecyclerView>(R.id.recycleView)
        recycleView.layoutManager = TryCatchLayoutManager(activity)
        findViewById<PromptView>(R.id.pv_prompt_view).setBgColor(R.color.c_ffffff)
        findViewById<PromptView>(R.id.pv_prompt_view).init(R.string.course_plan_empty, R.drawable.live_calendar_empty, NoOpClickListener.instance)
    }

    /**
     * The request is sent before the adapter is built. Results are applied only in handleMessage,
     * where the adapter is null-checked.
     */
    private fun loadCoursePlans() {
        planList = ArrayList()
        presenter?.loadCoursePlan(orderNo.orEmpty(), productId.orEmpty())
    }

    private fun initAdapter() {
        adapter = object : BaseSearchAdapter<CoursePlanResponse>(activity, planList) {

            override fun getLayoutId(): Int {
                return R.layout.item_course_plan
            }

            override fun convert(holder: SearchViewHolder?, position: Int, item: CoursePlanResponse?) {
                // The cards overlap vertically. Every card except the first gets a -6 dp top
                // margin, and all cards get a -6 dp bottom margin and 6 dp on both sides. The
                // first card's top margin is dpToPx(0f), so it is not pulled above the list.
                val llLayout = holder?.findView(R.id.ll_item) as LinearLayout?
                val layoutParams = llLayout?.layoutParams as RecyclerView.LayoutParams
                if (position == 0) {
                    layoutParams.setMargins(AppUtils.dpToPx(6f), -AppUtils.dpToPx(0f), AppUtils.dpToPx(6f), -ScreenUtil.dip2px(6f))
                } else {
                    layoutParams.setMargins(AppUtils.dpToPx(6f), -AppUtils.dpToPx(6f), AppUtils.dpToPx(6f), -ScreenUtil.dip2px(6f))
                }
                // Assigning layoutParams again makes the view apply the changed margins.
                llLayout.layoutParams = layoutParams

                holder?.setText4(R.id.tv_course_plan_title, item?.name)
                holder?.setText4(R.id.tv_course_plan_teacher, getString(R.string.course_teacher, item?.teacherName))
                // A missing start or end time falls back to 0 before formatting.
                holder?.setText4(R.id.tv_course_plan_time, getString(R.string.course_start_time, DateUtils.formatDateTimeRange(item?.startTime ?: 0, item?.endTime ?: 0)))
                holder?.setText4(R.id.tv_course_plan_coach_type, getString(R.string.course_attendClassWay, item?.typeName))

                val tvPlayButton = holder?.findView(R.id.tv_course_plan_play) as TextView?
                setPlayButtonState(tvPlayButton, item)
                // A new listener is set on each bind, so it always refers to this position's item.
                // The wrapper calls report the click to the tracking hooks before and after
                // onPlayClick.
                tvPlayButton?.setOnClickListener(object : View.OnClickListener {
                    @Instrumented
                    override fun onClick(v: View?) {
                        NBSActionInstrumentation.onClickEventEnter(v, this)
                        TrackEventHelper.trackOnClick(v)
                        VdsAgent.onClick(this, v)
                        onPlayClick(item)
                        NBSActionInstrumentation.onClickEventExit()
                    }

                })
            }
        }
        val recycleView = findViewById<RecyclerView>(R.id.recycleView)
        recycleView.adapter = adapter
    }

    /**
     * A click is dropped when ClickFilter.isFastClick(1000) returns true. Status 1 and statuses 2
     * or 4 all enter the room, while 0 and 3 only show a toast. A null item or any other status
     * does nothing.
     */
    @FastClick
    fun onPlayClick(response: CoursePlanResponse?) {
        if (ClickFilter.isFastClick(1000)) return
        // 直播状态：
        // 0 直播待开始
        // 1 直播中
        // 2 直播结束
        // 3 回放待生成
        // 4 回放已生成
        val liveStatus = response?.liveStatus
        if (liveStatus == 0) {
            toast("还没到上课时间哦")
        } else if (liveStatus == 1) {
            enterLiveRoom(response)
        } else if (liveStatus == 3) {
            toast("回放还在生成，稍等哦")
        } else if (liveStatus == 2 || liveStatus == 4) {
            enterLiveRoom(response)
        }
    }

    /**
     * Statuses 0 and 1 share the enter-classroom text and differ only in background. Statuses 2, 3
     * and 4 share the replay style, so a status-3 card looks like a replay button even though
     * onPlayClick only shows a toast for it. For null or any other status, all three values stay
     * null and fall back to no text, colour 0 and setBackgroundResource(0), which removes the
     * background.
     */
    private fun setPlayButtonState(view: TextView?, response: CoursePlanResponse?) {
        var btnText: String? = null
        var btnTextColor: Int? = null
        var btnBackground: Int? = null

        val liveStatus = response?.liveStatus
        if (liveStatus == 0) {
            // 待开始
            btnText = getString(R.string.into_live_classroom)
            btnTextColor = ContextCompat.getColor(activity, R.color.c_ffffff)
            btnBackground = R.drawable.bg_corner_cfd0d4_radius4
        } else if (liveStatus == 1) {
            // 直播中
            btnText = getString(R.string.into_live_classroom)
            btnTextColor = ContextCompat.getColor(activity, R.color.c_ffffff)
            btnBackground = R.drawable.bg_corner_green_radius4
        } else if (liveStatus == 2 || liveStatus == 3 || liveStatus == 4) {
            // 直播结束
            // 回放待生成
            // 回放已生成
            btnText = getString(R.string.watch_live_play_back)
            btnTextColor = ContextCompat.getColor(activity, R.color.c_00d5b1)
            btnBackground = R.drawable.bg_corner_4_00d5b1_stroke
        }

        view?.text = btnText
        view?.setTextColor(btnTextColor ?: 0)
        view?.setBackgroundResource(btnBackground ?: 0)

    }

    /**
     * Builds the LiveBean from the item plus this screen's order fields. Null numeric fields
     * become 0, and supportReplay is always true. productId is parsed back from its string form,
     * for example "0" when no product_id was passed.
     */
    private fun enterLiveRoom(response: CoursePlanResponse?) {
        liveView?.liveClick(LiveBean.Builder()
               .id(response?.id)
                .consumerType(response?.consumerType)
                .status(response?.liveStatus ?:0)
                .livePlatform(2)
                .liveType( response?.liveType ?:0)
                .userProductId(userProductId ?:0)
                .orderNo(orderNo)
                .productId(productId?.toInt() ?:0)
                .name(response?.name)
                .startTime(response?.startTime ?:0)
                .endTime(response?.endTime ?:0)
                .supportReplay(true)
               .build())
    }

    /**
     * Packs the three values under the keys that readIntentExtras reads. With a null context,
     * nothing starts.
     */
    companion object Launcher {

        fun start(context: Context?, userProductId: Long, orderNo: String, prodectId: Long) {
            val intent = Intent(context, CoursePlanActivity:: class.java)
            val bundle = Bundle()
            bundle.putLong("user_product_id", userProductId)
            bundle.putString("orderNo", orderNo)
            bundle.putLong("product_id", prodectId)
            intent.putExtras(bundle)
            context?.startActivity(intent)
        }

    }

    override fun toast(message: String?) {
        IxleriaApp.toast(message)
    }

    /**
     * Only what == 13001 is handled. Its obj is cast to a list of plans and appended rather than
     * replacing earlier rows, so a repeated message adds the rows again. Other codes are ignored.
     */
    override fun handleMessage(message: Message2?) {
        when (message?.what) {
            13001 -> {
                planList?.addAll(message.obj as ArrayList<CoursePlanResponse>)
                adapter?.notifyDataSetChanged()
                refreshEmptyState()
            }
            else -> {

            }
        }
    }

    /**
     * hideLoading runs after super.onStop, so any loading indicator is dismissed whenever the
     * screen stops.
     */
    override fun onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(javaClass.name)
        super.onStop()
        hideLoading()
    }

    /**
     * An empty planList shows the prompt and hides the list. A null planList takes the else
     * branch, because null == 0 is false. Each visibility change is also reported to VdsAgent.
     */
    private fun refreshEmptyState() {
        if (planList?.size == 0) {
            findViewById<PromptView>(R.id.pv_prompt_view).showDataNull()
            val recycleView = findViewById<RecyclerView>(R.id.recycleView)
            recycleView.visibility = View.GONE
            VdsAgent.onSetViewVisibility(recycleView, View.GONE)

        } else {
            findViewById<PromptView>(R.id.pv_prompt_view).hidden()
            val recycleView = findViewById<RecyclerView>(R.id.recycleView)
            recycleView.visibility = View.VISIBLE
            VdsAgent.onSetViewVisibility(recycleView, View.VISIBLE)
        }
    }

    /**
     * This and the lifecycle overrides below only wrap the super call with NBS tracing calls.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        NBSActionInstrumentation.onKeyDownAction(keyCode, javaClass.name)
        return super.onKeyDown(keyCode, event)
    }

    override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(javaClass.name)
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()
    }

    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(javaClass.name)
        super.onResume()
        NBSAppInstrumentation.activityResumeEndIns()
    }

    override fun onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(javaClass.name)
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns()
    }
}
