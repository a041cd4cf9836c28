/*
 * Hosts one week-task live history fragment on a screen that switches between a browse mode and an
 * edit mode for picking items to download. The static start packs course and time arguments into
 * an Intent. onCreate reads them back into fields, and initView either reattaches the fragment
 * already in the container or builds a new one from those fields. Clicks on the download, cancel
 * and select-all views act on the fragment through the IBaseWTFragmentView type, and
 * resetEditState returns both the bar and the fragment to browse state. The lifecycle overrides
 * wrap their super calls in performance-agent calls.
 */
package com.ixleria.android.zhitongche.weektaskdetail.weektaskhistory

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.growingio.android.sdk.autoburry.VdsAgent
import com.growingio.android.sdk.instrumentation.Instrumented
import com.ixleria.android.BaseActivity
import com.ixleria.android.R
import com.ixleria.android.utils.statusbar.ImmersionBar
import com.ixleria.android.zhitongche.weektaskdetail.fragment.WeekTaskLiveView as IBaseWTFragmentView
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.tencent.mars.xlog.TrackEventHelper

@NBSInstrumented
class WeekTaskHistoryActivity : BaseActivity() {
    /**
     * The fields from here to orderNo hold the launch extras; each falls back to "" or 0 when its
     * extra is absent, so later code never sees null.
     */
    private var title = ""
    private var beginTime = 0L
    private var endTime = 0L
    private var productId: Long = 0L
    private var userProductId: Long = 0L
    private var courseId: Long = 0
    private var subjectId: Long = 0
    private var showAskIcon: Int = 0
    private var orderNo: String = ""

    /**
     * Null until initView runs; after that it holds whichever fragment occupies
     * R.id.fragment_container, and every click and back handler reaches the list through it.
     */
    private var fragment: Fragment? = null

    companion object {
        fun start(
            context: Context?,
            courseTitle: String,
            beginTime: Long,
            endTime: Long,
            userProductId: Long,
            productId: Long,
            orderNo: String,
            courseId: Long,
            subjectId: Long
        ) {
            // These bundle keys must match the ones read in readIntentExtras exactly, mixed styles
            // such as "beginTime" and "user_product_id" included; a mismatched key quietly yields
            // the 0 or "" default.
            val intent = Intent(context, WeekTaskHistoryActivity::class.java)
            val bundle = Bundle()
            bundle.putString("title", courseTitle)
            bundle.putLong("beginTime", beginTime)
            bundle.putLong("endTime", endTime)
            bundle.putLong("user_product_id", userProductId)
            bundle.putLong("product_id", productId)
            bundle.putString("orderNo", orderNo)
            bundle.putLong("course_id", courseId)
            bundle.putLong("subject_id", subjectId)
            intent.putExtras(bundle)
            context?.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Tracing starts before super.onCreate so the base setup is included, and the end marker
        // comes only after the extras and views are set up.
        NBSTraceEngine.startTracing(javaClass.name)
        super.onCreate(savedInstanceState)
        // Extras must be read before initView, because the new fragment is built from these fields
        // and the title view shows title.
        readIntentExtras()
        initView()
        NBSAppInstrumentation.activityCreateEndIns()
    }

    override fun getContentViewLayoutID(): Int = R.layout.activity_weektask_live_history

    private fun readIntentExtras() {
        title = intent.getStringExtra("title") ?: ""
        beginTime = intent.getLongExtra("beginTime", 0L)
        endTime = intent.getLongExtra("endTime", 0L)
        orderNo = intent.getStringExtra("orderNo") ?: ""
        productId = intent.getLongExtra("product_id", 0L)
        userProductId = intent.getLongExtra("user_product_id", 0L)
        courseId = intent.getLongExtra("course_id", 0L)
        subjectId = intent.getLongExtra("subject_id", 0L)
        showAskIcon = intent.getIntExtra("showAskIcon", 0)
    }

    private fun initView() {
        // After a configuration change the fragment manager has already re-added the fragment, so
        // it is reused rather than added a second time; only a fresh start calls newInstance and
        // commits an add.
        val existing = supportFragmentManager.findFragmentById(R.id.fragment_container)
        fragment = existing ?: WeekTaskLiveHistoryFragment.newInstance(
            beginTime,
            endTime,
            userProductId,
            productId,
            orderNo,
            courseId,
            subjectId
        )
        if (existing == null) {
            val transaction = supportFragmentManager.beginTransaction()
            val addTransaction = transaction.add(R.id.fragment_container, fragment!!)
            VdsAgent.onFragmentTransactionAdd(transaction, R.id.fragment_container, fragment, addTransaction)
            addTransaction.commit()
        }
        (fragment as IBaseWTFragmentView).setOnRetryListener {
            resetEditState()
        }
        findViewById<TextView>(R.id.tv_title).text = title
        // The screen always opens in browse mode, even when the fragment was restored.
        setEditMode(false)
        ImmersionBar.setTitleBar(this, findViewById<RelativeLayout>(R.id.mWeekTaskTitle))
        findViewById<ImageView>(R.id.iv_back).setOnClickListener(this)
    }

    /**
     * true shows select-all and cancel and hides back and download; false does the reverse, so
     * only one pair is visible at a time.
     */
    private fun setEditMode(isEdit: Boolean) {
        if (isEdit) {
            // 显示全选和取消按钮
            val selectAll = findViewById<TextView>(R.id.selectAll)
            selectAll.visibility = View.VISIBLE // 显示全选按钮
            VdsAgent.onSetViewVisibility(selectAll, View.VISIBLE)
            findViewById<ImageView>(R.id.iv_back).visibility = View.GONE // 隐藏返回按钮
            val downloadCancel = findViewById<TextView>(R.id.downloadCancel)
            downloadCancel.visibility = View.VISIBLE // 显示取消按钮
            VdsAgent.onSetViewVisibility(downloadCancel, View.VISIBLE)
            findViewById<ImageView>(R.id.ivDownload).visibility = View.GONE // 隐藏下载按钮
        } else {
            // 显示下载按钮和返回按钮
            val selectAll = findViewById<TextView>(R.id.selectAll)
            selectAll.visibility = View.GONE // 隐藏全选按钮
            VdsAgent.onSetViewVisibility(selectAll, View.GONE)
            findViewById<ImageView>(R.id.iv_back).visibility = View.VISIBLE // 显示返回按钮
            val downloadCancel = findViewById<TextView>(R.id.downloadCancel)
            downloadCancel.visibility = View.GONE // 隐藏取消按钮
            VdsAgent.onSetViewVisibility(downloadCancel, View.GONE)
            findViewById<ImageView>(R.id.ivDownload).visibility = View.VISIBLE// 显示下载按钮
        }
    }
    /**
     * true gives 全不选 and false gives 全选, so the label names the action the next tap will take.
     */
    fun updateSelectAllText(isAllSelected: Boolean) {
        // 根据全选状态更新按钮文本
        val selectAllText = if (isAllSelected){
            "全不选"
        } else {
            "全选"
        }
        val selectAllButton = findViewById<TextView>(R.id.selectAll)
        selectAllButton.text = selectAllText
    }

    @Instrumented
    override fun onClick(v: View?) {
        // This enter call and the exit call at the end bracket the whole dispatch for the
        // performance agent.
        NBSActionInstrumentation.onClickEventEnter(v, this)
        TrackEventHelper.trackOnClick(v)
        VdsAgent.onClick(this, v)
        when (v?.id) {
            // Entering edit mode always starts the label at 全选 before the fragment is asked to
            // refresh its tips.
            com.ixleria.android.cg.R.id.ivDownload -> {
                updateSelectAllText(false)
                setEditMode(true)
                refreshFragment()
            }
            com.ixleria.android.cg.R.id.downloadCancel -> {
                resetEditState()
            }
            com.ixleria.android.cg.R.id.selectAll -> {
                val fragment = fragment
                if (fragment is IBaseWTFragmentView) {
                    // A null result counts as not all selected, so that tap selects all. Example:
                    // if every item is selected, the result is true and deselectAll runs; if the
                    // fragment then reports false, the label becomes 全选.
                    if (fragment.isAllSelected() ?: false) {
                        (fragment as IBaseWTFragmentView).deselectAll()
                    } else {
                        (fragment as IBaseWTFragmentView).selectAll()
                        updateSelectAllText(true)
                    }
                    // The final label follows isAllSelected, with null taken as false, so it
                    // overrides the label set just above.
                    val allSelected = fragment?.isAllSelected() ?: false
                    updateSelectAllText(allSelected)
                }
            }
            com.ixleria.android.cg.R.id.iv_back -> {
                finish()
            }
        }
        NBSActionInstrumentation.onClickEventExit()
    }
    /**
     * Shared by the cancel button and the fragment's retry callback. It returns to browse mode,
     * sets the label to 全选, then has the fragment show its empty state; a null fragment skips that
     * last call.
     */
    private fun resetEditState() {
        setEditMode(false)
        updateSelectAllText(false)
        (fragment as WeekTaskLiveHistoryFragment?)?.showEmptyState()
    }

    override fun onBackPressed() {
        // While the fragment reports history blocked, Back leaves edit mode instead of closing,
        // and unlike resetEditState it does not reset the select-all label. A false or null
        // result, or a fragment without the interface, finishes the activity as usual.
        if ((fragment as? IBaseWTFragmentView)?.isHistoryBlocked() == true) {
            (fragment as? IBaseWTFragmentView)?.showEmptyState()
            this.setEditMode(false)
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Called on a download tap; it does nothing when fragment is null or lacks the
     * IBaseWTFragmentView type.
     */
    fun refreshFragment() {
        val fragment = fragment
        if (fragment is IBaseWTFragmentView) {
            (fragment as IBaseWTFragmentView).refreshTips()
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // The key is only recorded; handling and the return value come unchanged from super.
        NBSActionInstrumentation.onKeyDownAction(keyCode, javaClass.name)
        return super.onKeyDown(keyCode, event)
    }

    override fun onRestart() {
        // Begin and end calls around super measure the restart; onResume and onStart follow the
        // same pattern.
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

    override fun onStop() {
        // The stop is reported before super, with no end marker afterwards.
        NBSApplicationStateMonitor.getInstance().activityStopped(javaClass.name)
        super.onStop()
    }
}
