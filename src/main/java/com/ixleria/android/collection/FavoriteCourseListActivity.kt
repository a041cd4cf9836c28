/*
 * Shows the favorited items for one order and product and lets the user open, download,
 * multi-select and delete them. It shows either the top-level favorites or, when a Category extra
 * is passed, the nodes of that one category. The presenter is attached as this view;
 * refreshCourses, showCourses and showNoData are the view callbacks that render its results. The
 * adapter owns the items and their selection, and refreshSelectionUi redraws the delete button,
 * select-all box and empty view from it after every change. Download events from the listener
 * added in onCreate and removed in onDestroy update matching node rows, and child lists are
 * started for result so a 1001 result reloads each parent in turn.
 */
package com.ixleria.android.collection

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import com.ixleria.android.BaseActivity
import com.ixleria.android.BaseApplication
import com.ixleria.android.IxleriaApp
import com.ixleria.android.R
import com.ixleria.android.callback.CheckedListener
import com.ixleria.android.collection.adapter.FavoriteCourseAdapter
import com.ixleria.android.collection.adapter.OnCheckedCountListener
import com.ixleria.android.collection.adapter.OnCollectionItemListener
import com.ixleria.android.collection.download.FavoriteCoursePresenter
import com.ixleria.android.collection.download.FavoriteOperator
import com.ixleria.android.collection.download.NodeDownloadHelper
import com.ixleria.android.collection.model.Category
import com.ixleria.android.collection.model.FavoriteCourseBean
import com.ixleria.android.collection.model.NodeBean
import com.ixleria.android.model.entry.ChuGuoNode
import com.ixleria.android.model.entry.GeneralNode
import com.ixleria.android.event.Message2
import com.ixleria.android.ui.DialogManger
import com.ixleria.android.ui.dialog.NormalDialog
import com.ixleria.android.utils.AppPreferences
import com.ixleria.android.utils.AppUtils
import com.ixleria.android.utils.StorageUtils
import com.ixleria.android.view.EmptyView
import com.ixleria.android.view.TryCatchLayoutManager
import com.ixleria.downLoad.DownLoadTaskState
import com.ixleria.downLoad.DownloadListener
import com.ixleria.downLoad.DownloadManager3
import com.ixleria.downLoad.IxleriaDownLoadInfo
import com.ixleria.downLoad.IxleriaDownLoadProductType
import com.ixleria.downLoad.IxleriaDownloadException
import com.ixleria.downLoad.utils.DownloadUtils
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.tencent.mars.xlog.TrackEventHelper

/**
 * 收藏课程列表及二级目录
 */
@NBSInstrumented
class FavoriteCourseListActivity : BaseActivity(), FavoriteCourseView, OnCollectionItemListener, DownloadListener {
    /**
     * Order and product identifiers from the intent; they are passed on to the presenter, the
     * delete call, the download helpers and any child list started from here.
     */
    private var orderNo: String? = null
    private var productId: Long? = null
    private var userProductId: Long? = null
    private var isXuanXiu: Boolean = false
    /**
     * Non-null only when this screen was opened through startForCategory; it switches the title
     * and the loading path to a single category.
     */
    private var category: Category? = null
    private var position: Int? = null
    private var title: String? = null
    private var presenter: FavoriteCoursePresenter? = null
    /**
     * Set when a node is opened for play or download, so the next onResume reloads the list;
     * category loading clears it again in refreshCourses.
     */
    private var needReloadOnResume = false
    /**
     * Marks that the next refreshCourses result is the full favorite list, which must be filtered
     * down to this screen's category rather than shown directly.
     */
    private var isCategoryLoad = false
    /**
     * Holds the rows, select mode and per-row selection; every selection query and the empty check
     * read from it.
     */
    private val favoriteAdapter = FavoriteCourseAdapter(this)
    private var favoriteList = mutableListOf<FavoriteCourseBean>()

    override fun onCreate(savedInstanceState: Bundle?) {
        NBSTraceEngine.startTracing(this.javaClass.name)
        super.onCreate(savedInstanceState)
        orderNo = intent.getStringExtra("orderNo")
        // Missing extras become 0 here rather than null, so productId and userProductId are
        // non-null after onCreate.
        productId = intent.getLongExtra("productId", 0)
        userProductId = intent.getLongExtra("userProductId", 0)
        isXuanXiu = intent.getBooleanExtra("isXuanXiu", isXuanXiu)
        category = intent.getSerializableExtra("category") as Category?
        position = intent.getIntExtra("position", -1)
        title = intent.getStringExtra("title")
        // Views and listeners are set up before the presenter loads, so results arriving from
        // loadFavoriteCourses always find the adapter already attached to the RecyclerView.
        initViews()
        initListeners()
        presenter = FavoriteCoursePresenter(userProductId)
        presenter?.attachView(this)
        loadFavoriteCourses()
        // Registered for the activity's lifetime; onDestroy removes the same listener.
        DownloadManager3.getInstance(this@FavoriteCourseListActivity).addListener(this)
        
        NBSAppInstrumentation.activityCreateEndIns()
    }

    override fun getContentViewLayoutID(): Int {
        return R.layout.activity_favorite_course
    }

    private fun loadFavoriteCourses() {
        // Recomputed on every load, so each reload of a category screen goes through the filter
        // branch of refreshCourses again.
        isCategoryLoad = category != null
        presenter?.loadFavoriteCourses(orderNo, productId)
    }

    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.javaClass.name)
        super.onResume()
        // Still false on the first resume after onCreate, so the initial load is not repeated.
        if (needReloadOnResume) {
            loadFavoriteCourses()
        }
        
        NBSAppInstrumentation.activityResumeEndIns()
    }

    private fun initListeners() {
        // Edit toggles select mode, then the delete label and select-all box are redrawn from the
        // current selection.
        findViewById<TextView>(R.id.mTvEdit)?.setOnClickListener {
            toggleEditMode()
            refreshSelectionUi()
        }
        findViewById<TextView>(R.id.mTvDel)?.setOnClickListener {
            // The selection is captured when Delete is tapped; the confirm callback below works on
            // this snapshot.
            val list = favoriteAdapter.getSelectedItems() as MutableList<FavoriteCourseBean>
            NormalDialog.Builder()
                    .setHtmlMessage(getString(R.string.tip_del_course_confirm))
                    .setMode(NormalDialog.NEGATIVE_POSITIVE)
                    .setPositiveClickListener(View.OnClickListener {
                        showLoading()
                        // Ids are joined with trailing commas, then trimmed; for example a
                        // category 5 and nodes 7 and 9 give catIds "5," and nodeIds "7,9,".
                        val catIds = list.filter { it.type == 1 }
                                .mapNotNull { it.item as Category? }
                                .fold("") { acc, item -> "$acc${item.categoryId}," }
                        val nodeIds = list.filter { it.type == 2 }
                                .mapNotNull { it.item as NodeBean? }
                                .fold("") { acc, item -> "$acc${item.nodeId}," }
                        // Type 3 items add only their type code; none of their ids are put into
                        // the strings sent below.
                        val practiceList = list.filter { it.type == 3 }
                        var types = ""
                        // Type codes are added in the order 2, 3, 4; with the example above types
                        // becomes "2,3," and then "2,3" once the last comma is dropped.
                        if (!TextUtils.isEmpty(catIds)) types += "2,"
                        if (!TextUtils.isEmpty(nodeIds)) types += "3,"
                        if (!practiceList.isEmpty()) types += "4,"
                        if (!TextUtils.isEmpty(types)) types = types.dropLast(1)
                        // An empty id string is sent as null, otherwise the trailing comma is
                        // removed, giving "5" and "7,9" for the example.
                        val cat = if (catIds.isEmpty()) null else  catIds.dropLast(1)
                        val nodes = if (nodeIds.isEmpty()) null else nodeIds.dropLast(1)
                        // The third argument joins orderNo and productId with a pipe; the first
                        // lambda runs on success and the second on failure.
                        FavoriteOperator.updateFavoriteState(cat, nodes,
                                "$orderNo|$productId", types,
                                {
                                    // Handing the deleted snapshot to the presenter leads to
                                    // showCourses, which removes those rows and leaves edit mode.
                                    presenter?.showCheckedItems(list)
                                    // Marks the result so the calling list reloads in
                                    // onActivityResult once this screen closes.
                                    setResult(resultCode)
                                    hideLoading()
                                },
                                {
                                    BaseApplication.toast("删除失败！")
                                    hideLoading()
                                })

                    })
                    .setNegativeClickListener(View.OnClickListener {

                    }).build(context!!).show()
        }
        // A CheckBox has already flipped its checked state when its click listener runs, so
        // isChecked here is the new state the user chose.
        findViewById<CheckBox>(R.id.mCbxChooseAll).setOnClickListener {
            if (findViewById<CheckBox>(R.id.mCbxChooseAll).isChecked) {
                favoriteAdapter.selectAll()
                refreshSelectionUi()
            } else {
                favoriteAdapter.deselectAll()
                refreshSelectionUi()
            }
        }
    }

    override fun onBackPressed() {
        // Back leaves edit mode first and only closes the screen when no selection is active.
        if (favoriteAdapter.isSelectMode()) {
            exitEditMode()
        } else {
            super.onBackPressed()
        }
    }

    private fun initViews() {
        // The category screen takes its title from the category; the order screen uses the title
        // extra.
        if (category == null) {
            getCommonPperation().setTitle(title)
        } else {
            getCommonPperation().setTitle(category?.categoryName)
        }
        findViewById<RecyclerView>(R.id.recyclerView)?.layoutManager = TryCatchLayoutManager(this@FavoriteCourseListActivity)
        // Per-row checkbox changes are written into the bean itself, then both the footer and the
        // whole list are redrawn.
        favoriteAdapter.setCheckBoxListener(object : CheckedListener<FavoriteCourseBean> {
            override fun onCheckedChanged(isChecked: Boolean, item: FavoriteCourseBean?) {
                val favoriteCourseBean = item
                favoriteCourseBean?.isSelected = isChecked
                refreshSelectionUi()
                favoriteAdapter.notifyDataSetChanged()
            }

        })
        favoriteAdapter.setItemClickListener(this)
        favoriteAdapter.setDownLoadListener(object : OnCheckedCountListener {
            override fun onCheckedCountChanged(position: Int) {
                // The index is checked against the current rows, as deletions can shrink the list;
                // the row is then cast straight to NodeBean.
                if (favoriteAdapter.getAllItems().size > position) {
                    val node = favoriteAdapter.getAllItems()[position].item as NodeBean
                    when (node.downLoadState) {
                        -1, DownLoadTaskState.PAUSED.value, DownLoadTaskState.ERROR.value ->
                            if (checkDownloadCondition()) {
                                // The product model is fetched asynchronously; its course type
                                // chooses the node conversion and download method inside the
                                // success callback.
                                NodeDownloadHelper.fetchSharkModel(productId ?: 0L,
                                        orderNo ?: "", {
                                    node.downLoadProductType = it
                                    node.userProductId = userProductId
                                    // A CHUGUO product type downloads the node as a single-element
                                    // ChuGuoNode list; any other type goes through the GeneralNode
                                    // list.
                                    if (IxleriaDownLoadProductType.valueOf(it) == IxleriaDownLoadProductType.CHUGUO) {
                                        NodeDownloadHelper.downloadChuGuoNodes(ArrayList<ChuGuoNode>().also {
                                            node.userProductId = userProductId
                                            it.add(NodeDownloadHelper.toChuGuoNode(node))
                                        })
                                    } else {
                                        NodeDownloadHelper.downloadGeneralNodes(ArrayList<GeneralNode>().also {
                                            node.userProductId = userProductId
                                            it.add(NodeDownloadHelper.toGeneralNode(node))
                                        })
                                    }
                                }, {
                                    BaseApplication.toast("首页数据获取失败！")
                                })
                                // The row shows WAIT as soon as the fetch is requested, before the
                                // callback runs; later listener events overwrite it through
                                // refreshDownloadProgress.
                                node.downLoadState = DownLoadTaskState.WAIT.value
                                favoriteAdapter.notifyItemChanged(position)
                            }
                        DownLoadTaskState.COMPLETE.value -> {
                            // completed downloads need no action
                        }
                        // Tapping a row that is waiting or running passes it to downloadSingleNode
                        // and shows it as PAUSED right away.
                        DownLoadTaskState.WAIT.value, DownLoadTaskState.STARTED.value -> {
                            NodeDownloadHelper.downloadSingleNode(node)
                            node.downLoadState = DownLoadTaskState.PAUSED.value
                        }
                    }

                    // Redraws every row after any branch, including the COMPLETE case where
                    // nothing else changed.
                    favoriteAdapter.notifyDataSetChanged()
                }
            }
        })
        findViewById<RecyclerView>(R.id.recyclerView)?.adapter = favoriteAdapter
    }

    override fun onItemClick(view: View, position: Int) {
        TrackEventHelper.trackOnItemClick(view, position)
        // In select mode a tap only toggles that row; opening items happens only outside select
        // mode.
        if (favoriteAdapter.isSelectMode()) {
            favoriteAdapter.toggleSelection(position)
            refreshSelectionUi()
        } else if (favoriteAdapter.getAllItems().size > position) {
            when (favoriteAdapter.getAllItems()[position].type) {
                // Type 1 and type 3 rows both open a nested list for their Category; the isXuanXiu
                // flag is false for type 1 and true for type 3.
                1 -> startForCategory(this, favoriteAdapter.getAllItems()[position].item as Category,
                        orderNo ?: "", productId ?: 0L, userProductId ?: 0L, false, position)
                3 -> startForCategory(this, favoriteAdapter.getAllItems()[position].item as Category,
                        orderNo ?: "", productId ?: 0L, userProductId ?: 0L, true, position)
                2 -> {
                    // When loadSharkModel returns null the tap does nothing; otherwise the node
                    // gets userProductId and the model's course type before playing or
                    // downloading.
                    NodeDownloadHelper.loadSharkModel(productId ?: 0L, orderNo ?: "")?.let { model ->
                        (favoriteAdapter.getAllItems()[position].item as NodeBean).let { node ->
                            node.userProductId = userProductId
                            node.downLoadProductType = model.courseType
                            // Set so the list reloads when the user returns from playback, picking
                            // up any change to favorites or download state.
                            needReloadOnResume = true
                            NodeDownloadHelper.playOrDownload(this, node,
                                    model, NodeDownloadHelper.getShareTime(orderNo ?: "",
                                    productId ?: 0L))
                        }
                    }
                }
            }
        }
    }

    override fun onItemLongClick(view: View, position: Int) {
        if (favoriteAdapter.isSelectMode()) {
            return
        } else {
            // A long press enters edit mode with the pressed row already selected; in edit mode it
            // is ignored.
            enterEditMode()
            favoriteAdapter.toggleSelection(position)
            refreshSelectionUi()
        }
    }

    override fun showCourses(checkedItems: List<FavoriteCourseBean>) {
        // Edit mode is left before the rows are removed, so the footer redraw sees the list
        // outside select mode.
        exitEditMode()
        favoriteAdapter.removeItems(checkedItems)
        refreshSelectionUi()
    }

    private fun refreshSelectionUi() {
        val selectedList = favoriteAdapter.getSelectedItems()
        // With 3 rows selected the delete button is enabled and its text is built from
        // del_collection_num_desc with 3; with none it is disabled.
        if (selectedList.size > 0) {
            findViewById<TextView>(R.id.mTvDel)?.isEnabled = true
            findViewById<TextView>(R.id.mTvDel)?.text = getString(R.string.del_collection_num_desc, selectedList.size)
        } else {
            findViewById<TextView>(R.id.mTvDel)?.isEnabled = false
            findViewById<TextView>(R.id.mTvDel)?.text = getString(R.string.del_collection_desc)
        }
        // Select-all is checked only when the selected count equals the item count; an empty list
        // gives 0 == 0 and checks it, though the empty view then hides that row.
        if (selectedList.size < favoriteAdapter.getItemCount()) {
            findViewById<CheckBox>(R.id.mCbxChooseAll).isChecked = false
        } else if (selectedList.size == favoriteAdapter.getItemCount()) {
            findViewById<CheckBox>(R.id.mCbxChooseAll).isChecked = true
        }
        // Every selection change also decides between the empty view and the list, so deleting the
        // last row shows the empty view.
        if (favoriteAdapter.getAllItems().size == 0) {
            showEmptyView()
        } else {
            showListView()
        }
    }

    override fun getContext(): Context {
        return this
    }

    override fun toast(msg: String) {
        IxleriaApp.toast(msg)
    }


    override fun handleMessage(msg: Message2) {
    }

    /**
     * Edit mode shows the select-all row and switches the Edit text to cancel; leaving restores
     * the favorite_edit label.
     */
    private fun toggleEditMode() {
        if (favoriteAdapter.isSelectMode()) {
            exitEditMode()
        } else {
            enterEditMode()
        }
    }

    private fun enterEditMode() {
        findViewById<LinearLayout>(R.id.mLlShowAll)?.visibility = View.VISIBLE
        favoriteAdapter.enterSelectMode()
        findViewById<TextView>(R.id.mTvEdit)?.text = "取消"
    }

    private fun exitEditMode() {
        findViewById<LinearLayout>(R.id.mLlShowAll)?.visibility = View.GONE
        favoriteAdapter.exitSelectMode()
        findViewById<TextView>(R.id.mTvEdit)?.setText(R.string.favorite_edit)
    }

    override fun showNoData() {
        showEmptyView()
    }

    fun showEmptyView() {
        findViewById<EmptyView>(R.id.mEmptyView)?.visibility = View.VISIBLE
        findViewById<RecyclerView>(R.id.recyclerView)?.visibility = View.GONE
        findViewById<TextView>(R.id.mTvEdit)?.visibility = View.GONE
        findViewById<LinearLayout>(R.id.mLlShowAll)?.visibility = View.GONE
    }

    fun showListView() {

        // Views are only switched back when the adapter has rows, so an empty adapter keeps the
        // empty view showing.
        if (favoriteAdapter.getItemCount() > 0) {
            findViewById<EmptyView>(R.id.mEmptyView)?.visibility = View.GONE
            findViewById<RecyclerView>(R.id.recyclerView)?.visibility = View.VISIBLE
            findViewById<TextView>(R.id.mTvEdit)?.visibility = View.VISIBLE
        }
    }

    override fun refreshCourses(list: List<FavoriteCourseBean>?) {
        // In category mode the flag is cleared at once, so the next refreshCourses call (the
        // category's nodes) takes the else branch and fills the adapter.
        if (isCategoryLoad) {
            isCategoryLoad = false
            needReloadOnResume = false
            // Only items whose Category id equals this screen's category id are kept; items of
            // other types never match through the safe cast.
            val categoryList = list?.filter { category?.categoryId == (it.item as? Category)?.categoryId }
            if (categoryList == null || categoryList.isEmpty()) {
                showEmptyView()
            } else {
                // The first match is used; an empty or null result shows the empty view instead.
                presenter?.loadCategoryNodes(categoryList[0].item as Category)
            }
            // Set on every category load, so the parent list reloads when this screen closes.
            setResult(resultCode)
        } else {
            // A null or empty list shows the empty view and leaves the adapter's old rows in
            // place.
            if (list != null && list.size > 0) {
                favoriteAdapter.setItems(list)
            } else {
                showEmptyView()
            }
        }
    }

    override fun onWaiting(downLoadInfo: IxleriaDownLoadInfo?) {
        refreshDownloadProgress(downLoadInfo)
    }

    override fun onStarted(downLoadInfo: IxleriaDownLoadInfo?) {
        refreshDownloadProgress(downLoadInfo)
    }

    override fun onDownloadProgress(downLoadInfo: IxleriaDownLoadInfo?) {
        refreshDownloadProgress(downLoadInfo)
    }

    override fun onDownloadSpeed(downLoadInfo: IxleriaDownLoadInfo?, speed: String?) {
    }

    override fun onDownloadCompleted(downLoadInfo: IxleriaDownLoadInfo?) {
        refreshDownloadProgress(downLoadInfo)
    }

    override fun onDownloadPaused(downLoadInfo: IxleriaDownLoadInfo?) {
        refreshDownloadProgress(downLoadInfo)
    }

    override fun onDownloadError(downLoadInfo: IxleriaDownLoadInfo?, exception: IxleriaDownloadException?) {
        refreshDownloadProgress(downLoadInfo)
    }

    /**
     * Download events carry no row index, so every row is scanned and a row is updated only when
     * it is a type 2 NodeBean with the same node id and userProductId.
     */
    fun refreshDownloadProgress(downLoadInfo: IxleriaDownLoadInfo?) {
        downLoadInfo?.let { info ->
            favoriteAdapter.getAllItems().forEachIndexed { index, favoriteCourseBean ->
                if (favoriteCourseBean.type == 2 && favoriteCourseBean.item is NodeBean) {
                    val infoNodeId = info.nodeId
                    val nodeId = (favoriteCourseBean.item as NodeBean).nodeId
                    if (infoNodeId.equals(nodeId)) {
                        val taskId = info.userProductId
                        // The userProductId check keeps events for the same node under another
                        // product from changing this list; every matching row is updated, not just
                        // the first.
                        if (userProductId != null && userProductId!! == taskId) {
                            (favoriteCourseBean.item as NodeBean).downLoadState = info.downLoadState
                            (favoriteCourseBean.item as NodeBean).downloadProcess =
                                    DownloadUtils.calcPercent(info.downloadedSize, info.totalSize)
                            // Only the changed row is redrawn, which keeps frequent progress
                            // events from rebuilding the whole list.
                            favoriteAdapter.notifyItemChanged(index)
                        }
                    }
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregistering from the download manager and detaching the presenter stop callbacks into
        // this destroyed activity.
        DownloadManager3.getInstance(this@FavoriteCourseListActivity).removeListener(this)
        presenter?.detachView()
    }

    companion object {
        fun getResultCode() = resultCode
        /**
         * Shared result code 1001; both setResult calls use it and onActivityResult compares
         * against it.
         */
        private var resultCode = 1001
        /**
         * Opens the top-level list for an order; without a Category extra, refreshCourses shows
         * all returned favorites.
         */
        fun startForOrder(context: Activity,
                          orderNo: String,
                          productId: Long,
                          userProductId: Long,
                          title: String) {
            val intent = Intent(context, FavoriteCourseListActivity::class.java)
            intent.putExtra("orderNo", orderNo)
            intent.putExtra("productId", productId)
            intent.putExtra("userProductId", userProductId)
            intent.putExtra("title", title)
            context.startActivityForResult(intent, 0)
        }

        /**
         * Opens a nested list for one category; the Category extra makes the new screen filter to
         * that category and load its nodes.
         */
        fun startForCategory(context: Activity,
                             category: Category,
                             orderNo: String,
                             productId: Long,
                             userProductId: Long,
                             isXuanXiu: Boolean,
                             position: Int) {
            val intent = Intent(context, FavoriteCourseListActivity::class.java)
            intent.putExtra("orderNo", orderNo)
            intent.putExtra("productId", productId)
            intent.putExtra("userProductId", userProductId)
            intent.putExtra("isXuanXiu", isXuanXiu)
            intent.putExtra("category", category)
            intent.putExtra("position", position)
            context.startActivityForResult(intent, 0)
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A 1001 result from a child list is passed up to this screen's own caller and triggers a
        // reload, so a deletion deep in a chain refreshes every list above it; the request code is
        // not checked.
        if (resultCode == Companion.resultCode) {
            setResult(Companion.resultCode)
            loadFavoriteCourses()
        }
    }

    /**
     * Checks run in order: network, free storage, writable download root, then the mobile-data
     * rule; the first failure shows a toast and returns false.
     */
    fun checkDownloadCondition(): Boolean {
        if (!AppUtils.isNetworkAvailable()) {
            BaseApplication.toast(R.string.net_error)
            return false
        } else if (!StorageUtils.isStorageSufficient()) {
            BaseApplication.toast(R.string.no_cache_space)
            return false
        } else if (!StorageUtils.isDirWritable(AppPreferences.getDownloadRootPath())) {
            BaseApplication.toast(R.string.sdcard_invalid)
            return false
        } else {
            // This applies only when downloads over 2G/3G/4G are not allowed and wifi is off.
            if (!AppPreferences.isDownloadFor2g3g4g() && !AppUtils.isWifiActive()) {
                // When isLiantongFree is set the user only gets a tip toast and the download
                // proceeds; otherwise the non-wifi prompt is shown and false is returned.
                if (AppPreferences.isLiantongFree()) {
                    IxleriaApp.toast(R.string.favorite_tips_net_freenet)
                } else {
                    DialogManger.NonWifiDownLoadPrompt(this)
                    return false
                }
            }
        }
        return true
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        NBSActionInstrumentation.onKeyDownAction(keyCode,this.javaClass.name)
        return super.onKeyDown(keyCode, event)
    }

    override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this.javaClass.name)
        super.onRestart()
        
        NBSAppInstrumentation.activityRestartEndIns()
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
