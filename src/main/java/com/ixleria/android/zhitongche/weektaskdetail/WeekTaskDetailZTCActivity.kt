/*
 * Hosts a two-tab detail screen whose recorded and live fragments are built from properties
 * inherited from BaseWTActivity, which also consumes the layout id, tab titles and current
 * fragment supplied by the overridden hooks. The companion Launcher packs course and order details
 * into Intent extras and starts the activity. refreshTips is passed on only to a current fragment
 * implementing the imported live view interface. Lifecycle and key overrides report to the
 * NetworkBench agent around each super call, and findViewCached memoizes view lookups in a lazily
 * created map.
 */
package com.ixleria.android.zhitongche.weektaskdetail

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.KeyEvent
import android.view.View

import com.ixleria.android.R
import com.ixleria.android.zhitongche.weektaskdetail.fragment.WeekTaskLiveView as IBaseWTFragmentView
import com.ixleria.android.zhitongche.weektaskdetail.fragment.WeekTaskLiveOldFragment
import com.ixleria.android.zhitongche.weektaskdetail.fragment.WeekTaskRecordFragment
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine

@NBSInstrumented
class WeekTaskDetailZTCActivity : BaseWTActivity() {

    companion object Launcher {
        fun start(
            context: Context?, courseTitle: String, beginTime: Long, endTime: Long,
            userProductId: Long, productId: Long, orderNo: String,
            courseId: Long, subjectId:Long,showAskIcon:Int, isNowWeek: Boolean
        ) {

            // Extras are stored under these exact string keys and types (Long ids, Int
            // showAskIcon, Boolean isNowWeek); whatever reads them must use the same keys and
            // types.
            val intent = Intent(context, WeekTaskDetailZTCActivity::class.java)
            val bundle = Bundle()
            bundle.putString("title", courseTitle)
            bundle.putLong("beginTime", beginTime)
            bundle.putLong("endTime", endTime)
            bundle.putLong("user_product_id", userProductId)
            bundle.putLong("product_id", productId)
            bundle.putString("orderNo", orderNo)
            bundle.putLong("course_id", courseId)
            bundle.putLong("subject_id", subjectId)
            bundle.putBoolean("isNowWeek", isNowWeek)
            bundle.putInt("showAskIcon",showAskIcon)
            intent.putExtras(bundle)

            context?.startActivity(intent)
        }
    }

    // Views already looked up, keyed by id
    private var viewCache: HashMap<Int, View?>? = null

    override fun createFragments(): ArrayList<Fragment> {
        val fragments = ArrayList<Fragment>()
        // The first fragment also receives showAskIcon and isNowWeek, while the second receives
        // only the time range and ids, so those two values reach WeekTaskRecordFragment alone.
        fragments.add(WeekTaskRecordFragment.newInstance(beginTime, endTime,
                userProductId, productId, orderNo, courseId, subjectId, showAskIcon, isNowWeek))
        fragments.add(
            WeekTaskLiveOldFragment.newInstance(
                beginTime, endTime, userProductId, productId,
                orderNo, courseId, subjectId
            )
        )
        return fragments
    }

    /**
     * Titles are listed in the same order as the fragments returned by createFragments.
     */
    override fun getTabTitles(): List<String> {
        return listOf("录播课程", "直播课程")
    }

    override fun refreshTips() {
        val fragment = currentFragment
        // The interface is imported under the alias IBaseWTFragmentView; a current fragment that
        // does not implement it, or a null one, is skipped.
        if (fragment is IBaseWTFragmentView) {
            fragment.refreshTips()
        }
    }

    /**
     * A lookup that returns null is stored as null, which cache[id] cannot tell apart from a
     * missing entry, so a missing id is searched with findViewById again on every call.
     */
    fun findViewCached(id: Int): View? {
        val cache = viewCache ?: HashMap<Int, View?>().also { viewCache = it }
        var view = cache[id]
        if (view == null) {
            view = findViewById(id)
            cache[id] = view
        }
        return view
    }

    override fun getContentViewLayoutID(): Int {
        return R.layout.activity_task_detail
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Tracing starts before super.onCreate so the base class's setup falls inside the measured
        // span, and the end marker is recorded only after it returns.
        NBSTraceEngine.startTracing(this.javaClass.name)
        super.onCreate(savedInstanceState)
        NBSAppInstrumentation.activityCreateEndIns()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        NBSActionInstrumentation.onKeyDownAction(keyCode, this.javaClass.name)
        return super.onKeyDown(keyCode, event)
    }

    override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this.javaClass.name)
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()
    }

    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.javaClass.name)
        super.onResume()
        NBSAppInstrumentation.activityResumeEndIns()
    }

    override fun onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this.javaClass.name)
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns()
    }

    override fun onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.javaClass.name)
        super.onStop()
    }
}
