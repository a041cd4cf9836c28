/*
 * Shows a vertical list of VIP coaching lives in a RecyclerView, or a status view with an empty
 * hint when there are none, and sends item actions to other screens. onCreate reads order and
 * product values from the arguments and builds a LiveView for the hosting HomeVipCoachActivity.
 * onActivityCreated then builds the adapter and registers this fragment as its item listener. Live
 * clicks become a LiveBean handed to LiveView, makeup selections become a VipSelectItemBean for
 * SelectTopicActivity, and report clicks open a web view. All of these read the argument fields.
 */
package com.ixleria.android.vipcoach.homevipcoach

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.ixleria.android.BaseFragment
import com.ixleria.android.IxleriaApp
import com.ixleria.android.R
import com.ixleria.android.event.MvpView
import com.ixleria.android.event.Message2
import com.ixleria.android.model.vipcoach.VipCoachCourseResponse
import com.ixleria.android.model.vipcoach.VipSelectItemBean
import com.ixleria.android.view.liveview.model.LiveBean
import com.ixleria.android.view.liveview.view.LiveView
import com.ixleria.android.vipcoach.calendar.adapter.CalendarBaseAdapter
import com.ixleria.android.vipcoach.homevipcoach.adapter.VipCoachLiveAdapter
import com.ixleria.android.vipcoach.selecttopic.SelectTopicActivity
import com.ixleria.android.webview.WebViewActivity
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import kotlinx.android.synthetic.main.fragment_base_vip_home.*

import java.util.ArrayList
import java.util.HashMap

@NBSInstrumented
open abstract class BaseVipCoachFragment : BaseFragment(), MvpView, CalendarBaseAdapter.OnItemActionListener {

    /**
     * Filled once by readArguments and read by the click handlers; null when the fragment has no
     * arguments.
     */
    private var orderNo: String? = null
    private var seasonId: Int? = null
    private var productLine: Int? = null
    private var productId: Long? = null

    /**
     * Created in onCreate and released in onDestroy, so it lives as long as the fragment, not its
     * view.
     */
    private var liveView: LiveView? = null
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_base_vip_home, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        readArguments()
        // Unchecked cast, so this throws ClassCastException if the fragment is hosted by any other
        // activity.
        liveView = LiveView(activity as HomeVipCoachActivity)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Runs here because the layout views exist and the activity is attached. Lists passed to
        // showLiveList earlier are dropped, since the adapter is still null.
        initRecyclerView()
    }

    override fun onLiveClick(live: VipCoachCourseResponse.ObjBean.LivesBean) {
        liveView?.apply {
            // Missing argument values fall back to 0. productId is narrowed from Long to Int, so
            // values outside Int range wrap. userProductId uses a safe cast and gives 0 under
            // another host.
            this.liveClick(LiveBean.Builder().id(live.id).liveGroupId(live.liveGroupId)
                    .liveSeasonId(seasonId ?: 0)
                    .consumerType(live.consumerType)
                    .status(live.status)
                    .livePlatform(live.livePlatform)
                    .liveType(live.liveType)
                    .productLine(productLine ?: 0)
                    .userProductId((activity as? HomeVipCoachActivity)?.userProductId
                            ?: 0).orderNo(orderNo)
                    .productId(productId?.toInt()
                            ?: 0)
                    .name(live.name)
                    .startTime(live.startTime)
                    .endTime(live.endTime).supportReplay(live.isSupportReplay)
                    .build())
        }
    }


    override fun onReportUrlClick(reportUrl: String) {
        WebViewActivity.startWebViewWithTitleBar(activity, reportUrl)
    }

    override fun onMakeupSelect(live: VipCoachCourseResponse.ObjBean.LivesBean) {
        val vipSelectItemBean = VipSelectItemBean().apply {
            originId = live.id
            lessonType = live.lessonType
            // Makeup selections always use orderType 3.
            orderType = 3
            code = live.coachType
            makeUpStatus = live.makeupLessonStatus
            extendInfo = live.extendInfo
            teacherName = live.teacherName
            // The this@ label is needed because the bean has its own orderNo and productId, which
            // the apply receiver would otherwise resolve to.
            orderNo = this@BaseVipCoachFragment.orderNo
            classScheduleId = live.classScheduleId
            productId = this@BaseVipCoachFragment.productId.toString()
        }
        SelectTopicActivity.SelectTopicLauncher.start(context, vipSelectItemBean)
    }

    private var adapter: VipCoachLiveAdapter? = null
    /**
     * A null or empty list shows the status view's empty state and hides the list. Otherwise the
     * list is handed to the adapter.
     */
    fun showLiveList(list: MutableList<VipCoachCourseResponse.ObjBean.LivesBean>?) {
        if (list == null || list!!.size == 0) {
            mStatusView?.showDataNull()
            mStatusView?.visibility = View.VISIBLE
            mVipCoachRecyclerView?.visibility = View.GONE
        } else {
            mStatusView?.visibility = View.GONE
            mVipCoachRecyclerView?.visibility = View.VISIBLE
            adapter?.setLives(list!!)
        }
    }

    fun showEmptyHint(emptyHint: String?) {
        // Only the exact string "3" selects the appointment hint. Anything else, including null,
        // gets the high-quality hint.
        if ("3" == emptyHint) {
            mStatusView?.init(R.string.vip_home_appoint_type_empty_hint, R.drawable.pic_empty, AppointEmptyClickListener)
            mStatusView?.setEmptyTextSize(12)
        } else {
            mStatusView?.init(R.string.vip_home_high_quality_type_empty_hint, R.drawable.pic_empty, HighQualityEmptyClickListener)
            mStatusView?.setEmptyTextSize(12)
        }
    }

    private fun initRecyclerView() {
        mVipCoachRecyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        // activity!! throws if the fragment is detached. The adapter starts with an empty list
        // until showLiveList fills it.
        adapter = VipCoachLiveAdapter(activity!!, ArrayList())
        adapter?.setOnItemActionListener(this@BaseVipCoachFragment)
        mVipCoachRecyclerView.adapter = adapter

        // Default empty state, replaced whenever showEmptyHint is called.
        mStatusView?.init(R.string.vip_home_high_quality_type_empty_hint, R.drawable.pic_empty, HomeEmptyClickListener)
        mStatusView?.setEmptyTextSize(12)
        mStatusView?.setBgColor(R.color.white)

    }

    /**
     * Bundle getInt and getLong return 0 for an absent key, so these are null only when there are
     * no arguments at all.
     */
    private fun readArguments() {
        orderNo = arguments?.getString("orderNo")
        seasonId = arguments?.getInt("seasonId")
        productLine = arguments?.getInt("productLine")
        productId = arguments?.getLong("product_id")
    }

    override fun toast(str: String?) {
        IxleriaApp.toast(str)
    }

    /**
     * Every message is ignored.
     */
    override fun handleMessage(message: Message2?) {
    }

    override fun onDestroy() {
        super.onDestroy()
        liveView?.onDestroy()
    }

    // Clicks on the empty-state views do nothing.
    object HomeEmptyClickListener : View.OnClickListener {
        override fun onClick(v: View?) {

        }
    }

    object HighQualityEmptyClickListener : View.OnClickListener {

        override fun onClick(v: View?) {

        }
    }

    object AppointEmptyClickListener : View.OnClickListener {

        override fun onClick(v: View?) {

        }
    }

    // Views looked up by id, kept until the fragment's view is destroyed.
    private var viewCache: HashMap<Int, View>? = null
    /**
     * Builds the map on first use. On a miss it looks the id up in the current view and stores the
     * result. It returns null when there is no view yet.
     */
    open fun findCachedView(id: Int): View? {
        val cache = viewCache ?: HashMap<Int, View>().also {
            viewCache = it
        }

        var result: View? = cache[id]
        if (result == null) {
            val view = view ?: return null

            result = view.findViewById(id)
            cache[id] = result
        }

        return result
    }

    open fun clearViewCache() {
        viewCache?.clear()
    }

    /**
     * Clearing here stops views from a destroyed hierarchy being returned after the view is
     * recreated. Because clearViewCache is open, a subclass override runs instead.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }
}
