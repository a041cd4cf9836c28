/*
 * Shows the private-tutor lives for one order in a RecyclerView, or an empty-state view when there
 * are none. Adapter clicks either start a live or open a report web page. readArguments runs in
 * onCreate and the adapter is built in onActivityCreated, once the layout views exist; only after
 * that can showLives fill it. Clicking a live builds a LiveBean from the clicked item plus the
 * stored arguments and passes it to a LiveView, which is destroyed with the fragment. The NBS
 * calls wrap lifecycle methods for performance tracing.
 */
package com.ixleria.android.viptutor.home

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.growingio.android.sdk.instrumentation.Instrumented
import com.ixleria.android.BaseFragment
import com.ixleria.android.IxleriaApp
import com.ixleria.android.R
import com.ixleria.android.event.Message2
import com.ixleria.android.event.MvpView
import com.ixleria.android.model.viptutor.VipTutorCourseResponse
import com.ixleria.android.view.liveview.model.LiveBean
import com.ixleria.android.view.liveview.view.LiveView
import com.ixleria.android.vipcoach.homevipcoach.HomeVipCoachActivity
import com.ixleria.android.viptutor.adapter.VipTutorLiveAdapter
import com.ixleria.android.viptutor.adapter.VipTutorLivesAdapter
import com.ixleria.android.webview.WebViewActivity
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import kotlinx.android.synthetic.main.fragment_base_vip_home.*

@NBSInstrumented
abstract class BaseVipTutorFragment :BaseFragment(), MvpView, VipTutorLiveAdapter.OnLiveActionListener {

    // These are filled in readArguments. They stay null only when there is no arguments bundle,
    // because Bundle getInt and getLong return 0 for a missing key.
    private var productId: Long? = null
    private var orderNo: String? = null
    private var seasonId: Int? = null
    private var productLine: Int? = null

    private var liveView: LiveView? = null
    private var adapter: VipTutorLivesAdapter? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        NBSFragmentSession.fragmentOnCreateViewBegin(this.javaClass.name,"com.ixleria.android.viptutor.home.BaseVipTutorFragment", container);
        val view = inflater?.inflate(R.layout.fragment_base_vip_home, container, false)
        NBSFragmentSession.fragmentOnCreateViewEnd(this.javaClass.name,"com.ixleria.android.viptutor.home.BaseVipTutorFragment");
        return view
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        NBSTraceEngine.startTracingInFragment(this.javaClass.name);
        super.onCreate(savedInstanceState)
        readArguments()
        // The host must be a HomeVipTutorActivity, because any other activity makes this cast
        // throw.
        liveView = LiveView(activity as HomeVipTutorActivity)
        NBSFragmentSession.fragmentOnCreateEnd(this.javaClass.name);
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The recycler and status view are reached through synthetic layout accessors, so setup
        // has to wait until the view is created.
        setupRecycler()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
        liveView?.onDestroy()
    }

    // Null arguments fall back to 0, and productId is narrowed to Int with toInt. userProductId is
    // read from the host only when it is a HomeVipCoachActivity; otherwise it is 0.
    override fun onCourseSelected(bean: VipTutorCourseResponse.ObjBean.LivesBean) {
        liveView?.liveClick(LiveBean.Builder()
                .id(bean.id)
                .liveSeasonId(seasonId?:0)
                .consumerType(bean.consumerType)
                .status(bean.status)
                .livePlatform(bean.livePlatform)
                .liveType(bean.liveType)
                .productLine(productLine?:0)
                .userProductId((activity as? HomeVipCoachActivity)?.userProductId ?: 0L)
                .orderNo(orderNo)
                .productId(productId?.toInt() ?: 0)
                .name(bean.name)
                .startTime(bean.startTime)
                .endTime(bean.endTime)
                .build()
        )
    }

    // Opens the report URL in WebViewActivity, titled with the course-report string, with the
    // toolbar, the H5 title and exam mode switched on.
    override fun onReportOpened(reportUrl: String) {
        val bundle = Bundle().apply {
            putString("intent_key_url",reportUrl)
            putString("intent_key_title",context?.getString(R.string.vip_go_to_course_report))
            putBoolean("intent_key_is_show_toolbar",true)
            putBoolean("intent_key_is_show_h5_title", true)
            putBoolean("intent_key_is_exam",true)
        }
        getCommonPperation().openPageWithExtras(WebViewActivity::class.java,bundle)
    }

    // A null or empty list shows the status view's no-data state and hides the recycler. Otherwise
    // the status view is hidden and the adapter receives the list. Before setupRecycler has run,
    // adapter is null and the list is dropped.
    fun showLives(lives: List<VipTutorCourseResponse.ObjBean.LivesBean>?) {
        if (lives == null || lives.size == 0) {
            mStatusView?.showDataNull()
            mStatusView?.visibility = View.VISIBLE
            mVipCoachRecyclerView?.visibility = View.GONE
        } else {
            mStatusView?.visibility = View.GONE
            mVipCoachRecyclerView?.visibility = View.VISIBLE

            adapter?.setLives(lives)
        }
    }
    // Re-initialises the status view with the same hint text and image as setupRecycler, but with
    // a different click listener that does nothing.
    fun showEmptyState() {
        mStatusView?.init(R.string.vip_home_high_quality_type_empty_hint, R.drawable.pic_empty, EmptyHintClickListener);
        mStatusView?.setEmptyTextSize(12);
    }

    override fun toast(s: String?) {
        IxleriaApp.toast(s)
    }

    override fun handleMessage(msg: Message2?) {

    }

    private fun setupRecycler() {
        mVipCoachRecyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL,false)
        // The adapter starts with an empty list and sends live and report clicks back to this
        // fragment. activity must already be attached here.
        adapter = VipTutorLivesAdapter(activity!!,mutableListOf())
        adapter?.setListener(this)
        mVipCoachRecyclerView.adapter = adapter
        mStatusView.init(R.string.vip_home_high_quality_type_empty_hint,R.drawable.pic_empty, EmptyCoachClickListener);
        mStatusView.setEmptyTextSize(12);
        mStatusView.setBgColor(R.color.white);
    }

    private fun readArguments() {
        orderNo = arguments?.getString("orderNo")
        // A missing seasonId or productLine key reads as 0, and the product id is read under the
        // key product_id.
        seasonId = arguments?.getInt("seasonId")
        productLine = arguments?.getInt("productLine")
        productId = arguments?.getLong("product_id")
    }

    // Both listeners ignore clicks, so tapping the empty state does nothing.
    @NBSInstrumented
    private object EmptyHintClickListener : View.OnClickListener {
        @Instrumented
        override fun onClick(v: View?) {
        }
    }
    @NBSInstrumented
    private object EmptyCoachClickListener : View.OnClickListener {
        @Instrumented
        override fun onClick(p0: View?) {
        }
    }

    override fun onPause() {
        // The pause is reported together with whether the fragment is still visible.
        NBSFragmentSession.getInstance().fragmentSessionPause(this.javaClass.name, this@BaseVipTutorFragment.isVisible())
        super.onPause()
    }

    override fun onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(this.javaClass.name,"com.ixleria.android.viptutor.home.BaseVipTutorFragment");
        super.onResume()
        NBSFragmentSession.fragmentSessionResumeEnd("com.ixleria.android.viptutor.home.BaseVipTutorFragment");
    }

    override fun onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(this.javaClass.name,"com.ixleria.android.viptutor.home.BaseVipTutorFragment");
        super.onStart()
        NBSFragmentSession.fragmentStartEnd(this.javaClass.name,"com.ixleria.android.viptutor.home.BaseVipTutorFragment");
    }
}
