/*
 * Base fragment for a week-task list screen: a RecyclerView with a selectable adapter, a prompt
 * view for the empty state, and a bottom bar for batch download. Subclasses supply the views, the
 * adapter and the download and selection logic. onCreate copies the fragment arguments into
 * protected read-only fields. onActivityCreated then builds a LiveView, wires the list and
 * adapter, and only after that calls initData. updateItems replaces the shared items list and
 * switches the empty view. tryDownload filters by download state, checks network and storage, and
 * then either enqueues the entity or shows a non-WiFi prompt.
 */
package com.ixleria.android.zhitongche.weektaskdetail.fragment

import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView

import com.ixleria.android.BaseActivity
import com.ixleria.android.BaseApplication
import com.ixleria.android.BaseFragment
import com.ixleria.android.IxleriaApp
import com.ixleria.android.R
import com.ixleria.android.DownloadQueueManager
import com.ixleria.android.ui.DialogManger
import com.ixleria.android.utils.AppPreferences
import com.ixleria.android.utils.AppUtils
import com.ixleria.android.utils.StorageUtils
import com.ixleria.android.view.TryCatchLayoutManager
import com.ixleria.android.view.liveview.view.LiveView
import com.ixleria.android.view.statusview.PromptView
import com.ixleria.android.zhitongche.weektaskdetail.adapter.SelectableListAdapter
import com.ixleria.klivedownloadlib.entity.LiveDownloadEntity

abstract class BaseWTFragment<T : SelectableListAdapter<Any>> : BaseFragment(), WeekTaskLiveView {
    abstract fun initData()
    abstract fun getRecyclerView(): RecyclerView?
    abstract fun getPromptView(): PromptView?
    abstract fun getBottomBar(): View?
    abstract fun getDownloadButton(): TextView
    abstract fun getCountView(): TextView
    abstract fun getSelectedInfoView(): TextView
    abstract fun createAdapter(): T
    abstract fun startDownload()
    abstract fun updateSelectionInfo()

    /**
     * Defaults to a no-op; only setOnItemClickListener2 replaces it, and subclasses read it to
     * forward row clicks.
     */
    protected var itemClickListener: (Int) -> Unit = {}
        private set

    /**
     * Replaced through setOnRetryListener and invoked on every download button click, after
     * startDownload has run.
     */
    protected var downClickListener: () -> Unit = {}
        private set

    protected var liveView: LiveView? = null
        private set
    protected var beginTime: Long = 0
        private set
    protected var endTime: Long = 0
        private set
    protected var userProductId: Long = 0
        private set // ID 用来下载
    protected var productId: Long = 0
        private set
    protected var orderNo: String = ""
        private set
    protected var courseId: Long = 0
        private set
    protected var subjectId: Long = 0
        private set
    protected var adapter: T? = null
        private set
    protected var showAskIcon: Int = 0
        private set
    protected var isNowWeek: Boolean = false
        private set
    /**
     * The same list instance lives for the whole fragment; updateItems clears and refills it
     * rather than swapping it, and the adapter receives this instance.
     */
    var items: MutableList<Any> = mutableListOf()
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // With no arguments bundle every field keeps its default (0, "" or false); absent long
        // keys read as 0, and a null orderNo becomes "".
        arguments?.let {
            beginTime = it.getLong("beginTime")
            endTime = it.getLong("endTime")
            userProductId = it.getLong("user_product_id")
            productId = it.getLong("product_id")
            orderNo = it.getString("orderNo") ?: ""
            courseId = it.getLong("course_id")
            subjectId = it.getLong("subject_id")
            showAskIcon = it.getInt("showAskIcon", 0)
            isNowWeek = it.getBoolean("isNowWeek")
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // 初始化LiveView
        liveView?.onDestroy()
        // Any LiveView from an earlier call is destroyed first; the cast throws if the host
        // activity is not a BaseActivity.
        liveView = LiveView(activity as BaseActivity)

        // initView must run before initData so the adapter exists when subclass data loading
        // reaches updateItems.
        initView()
        initData()
    }

    private fun initView() {
        // 设置RecyclerView
        getRecyclerView()?.layoutManager = TryCatchLayoutManager(activity)

        // 设置PromptView
        getPromptView()?.setBgColor(R.color.c_ffffff)

        // 初始化适配器
        adapter = createAdapter()
        // A fresh adapter is created on every initView, so adapter state does not survive a
        // repeated onActivityCreated.
        getRecyclerView()?.adapter = adapter

        // 设置下载按钮点击监听
        getDownloadButton().setOnClickListener {
            // startDownload runs first, so the extra listener sees items already marked by the
            // subclass.
            startDownload()
            downClickListener.invoke()
        }
    }

    override fun setOnRetryListener(listener: () -> Unit) {
        downClickListener = listener
    }

    override fun setOnItemClickListener2(listener: (Int) -> Unit) {
        itemClickListener = listener
    }

    fun updateItems(listData: List<Any>) {
        if (items.size > 0) {
            items.clear()
        }
        // For example, an empty listData leaves items empty, which shows the null-data prompt and
        // hides the list.
        items.addAll(listData)

        // The adapter is handed the list first, then the empty view is switched, and only then is
        // the list redrawn.
        adapter?.updateItems(items)
        updateEmptyView()
        adapter?.notifyDataSetChanged()
    }


    override fun onStop() {
        super.onStop()
        hideLoading()
    }

    private fun updateEmptyView() {
        // Zero items shows the prompt view's no-data state and hides the list; otherwise the
        // prompt is hidden and the list is shown.
        if (items.size == 0) {
            getPromptView()?.showDataNull()
            getRecyclerView()?.visibility = View.GONE
        } else {
            getPromptView()?.hidden()
            getRecyclerView()?.visibility = View.VISIBLE
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        liveView?.onDestroy()
    }

    override fun selectAll() {
        adapter?.selectAll()
        updateSelectionInfo()
    }

    override fun deselectAll() {
        adapter?.deselectAll()
        updateSelectionInfo()
    }

    override fun isAllSelected(): Boolean {
        return adapter?.isAllSelected() ?: false
    }

    /**
     * Reports true while the adapter is in edit mode, and false when no adapter exists yet.
     */
    override fun isHistoryBlocked(): Boolean {
        return adapter?.editMode ?: false
    }

    /**
     * Shows the bottom bar, enters edit mode and refreshes the selection text; showEmptyState
     * undoes the first two steps.
     */
    override fun refreshTips() {
        getBottomBar()?.visibility = View.VISIBLE
        adapter?.enterEditMode()
        updateSelectionInfo()
    }

    override fun showEmptyState() {
        getBottomBar()?.visibility = View.GONE
        adapter?.exitEditMode()
    }

    /**
     * Read once when the fragment instance is constructed and never refreshed; subclasses compare
     * selected sizes against this snapshot.
     */
    val availableSpace: Long = StorageUtils.getAvailableStorage()

    /**
     * 尝试开始下载
     */
    protected fun tryDownload(liveState: Int, downloadGKEntity: LiveDownloadEntity) {
        // 处于这些下载状态时不再添加
        when (liveState) {
            // Any other state, including -1, goes on to the checks below.
            1, 3, 5 -> return
        }

        // The network is checked before storage; either failure shows a toast and nothing is
        // queued.
        if (!checkNetworkAndStorage()) {
            return
        }

        // WiFi环境直接下载
        if (AppPreferences.isDownloadFor2g3g4g() || AppUtils.isWifiActive()) {
            // Enqueues directly when mobile-data downloads are allowed in preferences or WiFi is
            // active.
            postDownloadEvent(downloadGKEntity)
        } else {
            // 非WiFi环境
            when {
                // 免流量时直接下载
                AppPreferences.isLiantongFree() -> {
                    // On mobile data with the free-traffic flag set, the entity is queued after a
                    // toast; without the flag only the prompt dialog is shown.
                    IxleriaApp.toast("当前免流量，请放心下载")
                    postDownloadEvent(downloadGKEntity)
                }
                // 否则弹出非WiFi下载提示
                else -> DialogManger.NonWifiDownLoadPrompt(context)
            }
        }
    }

    /**
     * Queues onto the shared DownloadQueueManager singleton.
     */
    private fun postDownloadEvent(entity: LiveDownloadEntity) {
        //添加下载任务
        DownloadQueueManager.getInstance().enqueue(entity)
    }

    /**
     * Returns true only when both the network and the storage checks pass.
     */
    private fun checkNetworkAndStorage(): Boolean {
        if (!AppUtils.isNetworkAvailable()) {
            BaseApplication.toast(context?.getString(R.string.net_error))
            return false
        }

        if (!StorageUtils.isStorageSufficient()) {
            BaseApplication.toast(context?.getString(R.string.no_cache_space))
            return false
        }

        return true
    }

}
