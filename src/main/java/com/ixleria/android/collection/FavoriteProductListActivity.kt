/*
 * Shows the user's favourite products in a list that can switch into a multi-select edit mode for
 * deleting entries. onCreate wires the click handlers and the adapter, attaches itself to
 * FavoriteProductPresenter and asks it to load. The presenter answers through the
 * FavoriteProductView methods, which fill the adapter or show the empty view. Edit mode is the
 * adapter's select mode, and selection changes are followed by updateEditState, which keeps the
 * delete button, its count, the choose-all box and the empty view in step. Tapping a row outside
 * edit mode opens the product's course list, or shows a prompt when its status bars access.
 */
package com.ixleria.android.collection

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import com.growingio.android.sdk.autoburry.VdsAgent
import com.growingio.android.sdk.instrumentation.Instrumented
import com.ixleria.android.BaseActivity
import com.ixleria.android.BaseApplication
import com.ixleria.android.IxleriaApp
import com.ixleria.android.R
import com.ixleria.android.callback.CheckedListener
import com.ixleria.android.callback.ItemClickListener
import com.ixleria.android.collection.adapter.FavoriteProductAdapter
import com.ixleria.android.collection.download.FavoriteOperator
import com.ixleria.android.collection.download.FavoriteProductPresenter
import com.ixleria.android.collection.model.FavoriteProduct
import com.ixleria.android.event.Message2
import com.ixleria.android.ui.DialogManger
import com.ixleria.android.ui.dialog.NormalDialog
import com.ixleria.android.view.TryCatchLayoutManager
import com.ixleria.android.webview.WebViewActivity
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.tencent.mars.xlog.TrackEventHelper
import kotlinx.android.synthetic.main.activity_favorite_product.*

@NBSInstrumented
class FavoriteProductListActivity : BaseActivity(), ItemClickListener, FavoriteProductView {

    // Receives this activity through attachView in onCreate, and is asked to load again from
    // onActivityResult.
    private val presenter = FavoriteProductPresenter()
    // Holds both the items and the selection state; the adapter's select mode is what the rest of
    // this class calls edit mode.
    private val adapter = FavoriteProductAdapter(this)
    // Starts empty and is handed to the adapter in setupRecyclerView as its first item list, so
    // the list stays blank until the presenter answers.
    private var products = mutableListOf<FavoriteProduct>()

    // Nested class so it can reach the activity's private adapter and presenter; it reads the
    // current selection when delete is clicked and asks for confirmation before deleting anything.
    @NBSInstrumented
    private class DeleteClickListener(private val activity: FavoriteProductListActivity) : android.view.View.OnClickListener {
        @Instrumented
        override fun onClick(v: android.view.View?) {
            // Each click handler in this class brackets its body between onClickEventEnter and
            // onClickEventExit and also reports the click to the two tracking helpers.
            NBSActionInstrumentation.onClickEventEnter(v, this)
            TrackEventHelper.trackOnClick(v)
            VdsAgent.onClick(this, v)
            // Read at click time; this one list feeds the count in the dialog message, the id
            // string and the presenter call after success.
            val selectedProducts = activity.adapter.getSelectedItems() as MutableList<FavoriteProduct>
            NormalDialog
                    .Builder()
                    .setHtmlMessage(activity.getString(R.string.tip_del_product_confirm, selectedProducts.size))
                    .setMode(NormalDialog.NEGATIVE_POSITIVE)
                    .setPositiveClickListener(object : android.view.View.OnClickListener {
                        @Instrumented
                        override fun onClick(v: android.view.View?) {
                            NBSActionInstrumentation.onClickEventEnter(v, this)
                            TrackEventHelper.trackOnClick(v)
                            VdsAgent.onClick(this, v)
                            activity.showLoading()
                            // Builds orderNo|productId pairs joined by commas: products (A, 7) and
                            // (B, 9) give "A|7,B|9,", and dropLast(1) removes the trailing comma
                            // to leave "A|7,B|9". The delete button is disabled while nothing is
                            // selected.
                            var productIdList = ""
                            selectedProducts.forEach {
                                productIdList = productIdList + "${it.orderNo}|${it.productId}" + ","
                            }
                            productIdList = productIdList.dropLast(1)
                            // On success the deleted selection goes back to the presenter and
                            // loading is hidden; on failure only a toast is shown and loading is
                            // hidden, so the adapter is left as it was.
                            FavoriteOperator.updateFavoriteState(null, null, productIdList, "1", {
                                activity.presenter.showCheckedProducts(selectedProducts)
                                activity.hideLoading()
                            }, {
                                BaseApplication.toast("删除失败！")
                                activity.hideLoading()
                            })
                            NBSActionInstrumentation.onClickEventExit()
                        }
                    })
                    .setNegativeClickListener(object : android.view.View.OnClickListener {
                        @Instrumented
                        override fun onClick(v: android.view.View?) {
                            NBSActionInstrumentation.onClickEventEnter(v, this)
                            TrackEventHelper.trackOnClick(v)
                            VdsAgent.onClick(this, v)
                            NBSActionInstrumentation.onClickEventExit()
                        }
                    })
                    .build(activity.context)
                    .show()
            NBSActionInstrumentation.onClickEventExit()
        }

    }

    override fun showNoData() {
        showEmptyView()
    }

    // Leaves edit mode and removes the given products from the adapter, then recounts the edit
    // controls, which switches to the empty view if no items remain.
    override fun showProducts(productList: List<FavoriteProduct>) {
        exitEditMode()
        adapter.removeItems(productList)
        updateEditState()
    }

    // Replaces the adapter's items only for a non-null, non-empty list; null or an empty list
    // shows the empty view instead.
    override fun refreshProducts(productList: List<FavoriteProduct>?) {
        if (productList != null && productList.size > 0) {
            adapter.setItems(productList)
        } else {
            showEmptyView()
        }
    }

    override fun getContentViewLayoutID(): Int {
        return R.layout.activity_favorite_product
    }

    override fun handleMessage(msg: Message2) {

    }

    // Handlers and the adapter are set up before the presenter is attached and asked to load, so
    // its results land in an adapter already bound to the RecyclerView. The tracing calls wrap the
    // whole creation.
    override fun onCreate(savedInstanceState: Bundle?) {
        NBSTraceEngine.startTracing(this.javaClass.name)
        super.onCreate(savedInstanceState)
        setupClickListeners()
        setupRecyclerView()
        presenter.attachView(this)
        presenter.loadFavoriteProducts()
        NBSAppInstrumentation.activityCreateEndIns()
    }

    private fun setupClickListeners() {
        this.mTvEdit?.setOnClickListener(object : android.view.View.OnClickListener {
            @Instrumented
            override fun onClick(v: android.view.View) {
                NBSActionInstrumentation.onClickEventEnter(v, this)
                TrackEventHelper.trackOnClick(v)
                VdsAgent.onClick(this, v)
                // Toggling flips the adapter's select mode; updateEditState then refreshes the
                // delete button and choose-all box for the new mode.
                toggleEditMode()
                updateEditState()
                NBSActionInstrumentation.onClickEventExit()
            }
        })

        this.mTvDel?.setOnClickListener(DeleteClickListener(this))
        mCbxChooseAll.setOnClickListener(object : android.view.View.OnClickListener {
            @Instrumented
            override fun onClick(v: android.view.View) {
                NBSActionInstrumentation.onClickEventEnter(v, this)
                TrackEventHelper.trackOnClick(v)
                VdsAgent.onClick(this, v)
                // By the time onClick runs the checkbox has already flipped, so isChecked is the
                // new state: checked selects every item, unchecked clears them all.
                if (mCbxChooseAll.isChecked) {
                    adapter.selectAll()
                    updateEditState()
                } else {
                    adapter.deselectAll()
                    updateEditState()
                }
                NBSActionInstrumentation.onClickEventExit()
            }
        })
    }

    // In edit mode Back only leaves edit mode; the activity closes on a later press.
    override fun onBackPressed() {
        if (adapter.isSelectMode()) {
            exitEditMode()
        } else {
            super.onBackPressed()
        }
    }

    private fun setupRecyclerView() {
        commonPperation.setTitle(getString(R.string.favorite_title))
        this.mRecyclerView?.layoutManager = TryCatchLayoutManager(this)
        // A row checkbox writes its new state into the product's isSelected, then the edit
        // controls are recounted and every row is redrawn.
        adapter.setCheckBoxListener(object : CheckedListener<FavoriteProduct> {
            override fun onCheckedChanged(checked: Boolean, favoriteProduct: FavoriteProduct?) {
                favoriteProduct?.isSelected = checked
                updateEditState()
                adapter.notifyDataSetChanged()
            }
        })
        adapter.setRecycleItemClickListener(this)
        this.mRecyclerView?.adapter = adapter
        adapter.setItems(products)
    }

    override fun onItemClick(view: android.view.View, position: Int) {
        TrackEventHelper.trackOnItemClick(view, position)
        // In edit mode a tap toggles that row's selection instead of opening it.
        if (adapter.isSelectMode()) {
            adapter.toggleSelection(position)
            updateEditState()
        } else {
            val product = adapter.getAllItems()[position]
            // For status 4, if payDelay is true a prompt naming endDateString offers to open
            // payDelayUrl in a web page; otherwise a toast is shown. Either way the course list is
            // not opened.
            if (product.courseStatus == 4) {
                if (product.payDelay == true) {
                    val contentStr = getString(R.string.extension_validate_time_prompt_content, product.endDateString)
                    DialogManger.showPayExtensionPrompt(this, contentStr, object : android.view.View.OnClickListener {
                        @Instrumented
                        override fun onClick(v: android.view.View) {
                            NBSActionInstrumentation.onClickEventEnter(v, this)
                            TrackEventHelper.trackOnClick(v)
                            VdsAgent.onClick(this, v)
                            openWebPage(product.payDelayUrl, "课程延期")
                            NBSActionInstrumentation.onClickEventExit()
                        }
                    })
                } else {
                    val hintString = getString(R.string.course_hint_guoqi)
                    this.toast(hintString)
                }
                return
            } else {
                // Statuses 2 and 3 show a toast and stop here; any other status opens the course
                // list, passing 0 when userProductId is null.
                if (!isCourseAccessible(adapter.getAllItems()[position].courseStatus)) {
                    return
                }
                FavoriteCourseListActivity.startForOrder(this, product.orderNo, product.productId, product.userProductId ?: 0L, product.productName)
            }
        }
    }

    // Opens WebViewActivity for a result with request code 105, with the toolbar and the page
    // title shown and fromType marking this screen as the caller.
    fun openWebPage(url: String, title: String) {
        val bundle = Bundle()
        bundle.putString("intent_key_url", url)
        bundle.putBoolean("intent_key_is_show_toolbar", true)
        bundle.putBoolean("intent_key_is_show_h5_title", true)
        bundle.putString("intent_key_title", title)
        bundle.putString("fromType", "FavoriteProduct")
        this.commonPperation.openPageForResultWithExtras(WebViewActivity::class.java, 105, bundle)
    }

    // A long press outside edit mode enters it with the pressed row already selected; in edit mode
    // long presses do nothing.
    override fun onItemLongClick(view: android.view.View, position: Int) {
        if (!adapter.isSelectMode()) {
            enterEditMode()
            adapter.toggleSelection(position)
            updateEditState()
        }
    }

    // Example: 2 of 5 items selected enables delete with the count 2 and clears choose-all; 5 of 5
    // checks it. With 0 items selectCount equals itemCount, so the box is checked, but the empty
    // view is shown.
    private fun updateEditState() {
        val selectCount = adapter.getSelectedItems().size
        if (selectCount > 0) {
            this.mTvDel?.isEnabled = true
            this.mTvDel?.text = getString(R.string.del_collection_num_desc, selectCount)
        } else {
            this.mTvDel?.isEnabled = false
            this.mTvDel?.text = getString(R.string.del_collection_desc)
        }
        if (selectCount < adapter.itemCount) {
            mCbxChooseAll.isChecked = false
        } else if (selectCount == adapter.itemCount) {
            mCbxChooseAll.isChecked = true
        }
        if (adapter.getAllItems().size == 0) {
            showEmptyView()
        } else {
            showProductList()
        }
    }

    // Returns the activity itself as the MvpView context.
    override fun getContext(): Context {
        return this
    }

    override fun toast(info: String) {
        IxleriaApp.toast(info)
    }

    fun toggleEditMode() {
        if (adapter.isSelectMode()) {
            exitEditMode()
        } else {
            enterEditMode()
        }
    }

    // Shows the choose-all bar, switches the adapter to select mode and relabels the edit button
    // as cancel.
    fun enterEditMode() {
        this.mLlShowAll?.visibility = android.view.View.VISIBLE
        this.mLlShowAll?.let { VdsAgent.onSetViewVisibility(it, View.VISIBLE) }
        adapter.enterSelectMode()
        this.mTvEdit?.text = "取消"
    }

    // Hides the choose-all bar, leaves select mode and restores the edit label; it does not
    // recount the delete button itself.
    fun exitEditMode() {
        this.mLlShowAll?.visibility = android.view.View.GONE
        this.mLlShowAll?.let { VdsAgent.onSetViewVisibility(it, View.GONE) }
        adapter.exitSelectMode()
        this.mTvEdit?.text = getString(R.string.favorite_edit)
    }

    // Hides the list, the edit button and the choose-all bar; each visibility change is also
    // reported through VdsAgent.onSetViewVisibility.
    fun showEmptyView() {
        this.mEmptyView?.visibility = android.view.View.VISIBLE
        this.mEmptyView?.let { VdsAgent.onSetViewVisibility(it, View.VISIBLE) }
        this.mRecyclerView?.visibility = android.view.View.GONE
        this.mRecyclerView?.let { VdsAgent.onSetViewVisibility(it, View.GONE) }
        this.mTvEdit?.visibility = android.view.View.GONE
        this.mTvEdit?.let { VdsAgent.onSetViewVisibility(it, View.GONE) }
        this.mLlShowAll?.visibility = android.view.View.GONE
        this.mLlShowAll?.let { VdsAgent.onSetViewVisibility(it, View.GONE) }
    }

    // Does nothing while the adapter is empty, and leaves the choose-all bar as edit mode set it.
    fun showProductList() {
        if (adapter.itemCount > 0) {
            this.mEmptyView?.visibility = android.view.View.GONE
            this.mEmptyView?.let { VdsAgent.onSetViewVisibility(it, View.GONE) }
            this.mRecyclerView?.visibility = android.view.View.VISIBLE
            this.mRecyclerView?.let { VdsAgent.onSetViewVisibility(it, View.VISIBLE) }
            this.mTvEdit?.visibility = android.view.View.VISIBLE
            this.mTvEdit?.let { VdsAgent.onSetViewVisibility(it, View.VISIBLE) }
        }
    }

    // Status 4 never reaches here because onItemClick handles it first.
    private fun isCourseAccessible(courseStatus: Int): Boolean {
        when (courseStatus) {
            2 -> {
                this.toast(getString(R.string.course_hint_xiuxue))
                return false
            }
            3 -> {
                this.toast(getString(R.string.course_hint_tuike))
                return false
            }
            else -> return true
        }
    }

    // Reloads from the presenter when the result code is 105 or equals
    // FavoriteCourseListActivity's result code; any other result leaves the list as it is.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == 105) {
            presenter.loadFavoriteProducts()
        } else if (resultCode == FavoriteCourseListActivity.getResultCode()) {
            presenter.loadFavoriteProducts()
        }
    }

    // This and the lifecycle overrides below only report to the performance monitor around the
    // superclass call; their behaviour comes from BaseActivity.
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
