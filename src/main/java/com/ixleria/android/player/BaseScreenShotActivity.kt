/*
 * Abstract screen for a list that can enter an edit mode for select-all and deleting entries.
 * onCreate runs setup in a fixed order: intent extras, then the subclass's data, views, listeners
 * and adapter. The title edit button, back press and delete all go through toggleEditMode. It
 * flips the mode, clears the selection, redraws the title bar and bottom bar, and then asks the
 * subclass to refresh. Subclasses own the list contents and report back through updateSelectCount
 * and updateEmptyState, while the shared flags isEditMode, allSelected and deleting gate which
 * clicks take effect.
 */
package com.ixleria.android.player

import android.content.Context
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.text.Html
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.ixleria.android.BaseActivity
import com.ixleria.android.IxleriaApp
import com.ixleria.android.R
import com.ixleria.android.event.Message2
import com.ixleria.android.event.MvpView
import com.ixleria.android.utils.statusbar.ImmersionBar
import com.ixleria.android.view.TryCatchLayoutManager
import com.ixleria.android.view.statusview.PromptView
import com.networkbench.agent.impl.instrumentation.NBSInstrumented

/**
 * 截图管理列表基类（含编辑模式、全选等通用逻辑）
 * @param <T> 数据模型
 */
@NBSInstrumented
abstract class BaseScreenShotActivity<T> : BaseActivity(), MvpView {

    /**
     * Read from the "product_id" and "orderNo" intent extras, and null when the intent lacks them.
     */
    private var productId: String? = null
    private var orderNo: String? = null
    private var recyclerView: RecyclerView? = null
    private var promptView: PromptView? = null

    // 标题
    private var titleText: String? = null

    // 状态
    private var isEditMode = false
    /**
     * Drives the select-all label and resets to false on every mode toggle.
     */
    private var allSelected = false
    /**
     * Set by subclasses through setDeleting, and while true the edit button ignores taps in both
     * directions.
     */
    private var deleting = false

    // 视图缓存
    private var viewCache: HashMap<Int, View?>? = null

    // 数据列表
    protected val dataList = ArrayList<T>()
    protected val selectedList = ArrayList<T>()

    companion object {}

    override fun getContentViewLayoutID(): Int {
        return R.layout.actvity_screen_shot
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initExtras()
        initData()
        initViews()
        initListeners()
        initAdapter()
    }

    /**
     * 从 Intent 解析额外参数
     */
    private fun initExtras() {
        productId = intent.getStringExtra("product_id")
        orderNo = intent.getStringExtra("orderNo")
    }

    /**
     * 初始化数据（子类实现）
     */
    abstract fun initData()

    /**
     * 设置标题文字
     */
    protected fun setTitleText(text: String?) {
        // Only takes effect if called before initViews, because the title view is filled once and
        // never re-read.
        titleText = text
    }

    /**
     * 初始化视图
     */
    fun initViews() {
        // 标题栏
        val tvTitle = findViewById<TextView>(R.id.tv_title)
        tvTitle.text = titleText
        ImmersionBar.setTitleBar(this, findViewById<RelativeLayout>(R.id.rl_title))

        // RecyclerView
        recyclerView = findViewById(com.ixleria.android.cg.R.id.recycleView)
        recyclerView?.layoutManager = TryCatchLayoutManager(context)

        // 空状态
        promptView = findViewById(com.ixleria.android.cg.R.id.pv_prompt_view)
        promptView?.setBgColor(R.color.c_ffffff)
        promptView?.init(R.string.screen_shot_empty, R.drawable.live_calendar_empty, null)

        // 按钮监听
        findViewById<RelativeLayout>(R.id.rl_edit_right).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rl_edit_left).setOnClickListener(this)
        // All three buttons report to onClick below, which switches on the view id.
        findViewById<Button>(R.id.tv_delete).setOnClickListener(this)
    }

    /**
     * 初始化监听器（子类实现）
     */
    abstract fun initListeners()

    /**
     * 初始化适配器（子类实现）
     */
    abstract fun initAdapter()

    /**
     * 刷新列表显示
     */
    abstract fun refreshList()

    /**
     * 全选/取消全选
     * @param selectAll true=全选, false=取消全选
     */
    abstract fun onSelectAllToggled(selectAll: Boolean)

    /**
     * 执行删除（子类实现）
     */
    abstract fun deleteSelected()

    override fun onClick(v: View?) {
        when (v?.id) {
            com.ixleria.android.cg.R.id.rl_edit_right -> {
                // Edit mode cannot be entered or left this way while a delete is in progress or
                // the list is empty.
                if (deleting || dataList.size == 0) return
                toggleEditMode()
            }
            com.ixleria.android.cg.R.id.rl_edit_left -> {
                if (isEditMode) {
                    // The label shows the opposite action, so "全不选" appears after everything is
                    // selected, and the next tap deselects.
                    allSelected = !allSelected
                    findViewById<TextView>(R.id.tv_select_all).text = if (allSelected) "全不选" else "全选"
                    onSelectAllToggled(allSelected)
                } else {
                    // Outside edit mode this button only calls exitEditMode, without the default
                    // back handling that onBackPressed adds.
                    exitEditMode()
                }
            }
            com.ixleria.android.cg.R.id.tv_delete -> {
                deleteSelected()
                // The delete button sits in the bottom bar, which is visible only in edit mode, so
                // this toggle leaves edit mode. deleteSelected runs first, so it still sees the
                // selection before resetSelection clears it.
                toggleEditMode()
            }
        }
    }

    /**
     * 切换编辑模式
     */
    private fun toggleEditMode() {
        // The order matters: the new mode is set first, so the view and bottom bar updates read
        // it. refreshList runs last, so the adapter sees the new mode with the selection already
        // cleared.
        isEditMode = !isEditMode
        resetSelection()
        allSelected = false
        findViewById<TextView>(R.id.tv_select_all).text = "全选"
        updateEditViews()
        updateBottomBar()
        refreshList()
    }

    /**
     * 非编辑模式下返回时调用（子类实现）
     */
    abstract fun exitEditMode()

    /**
     * 重置选中状态
     */
    abstract fun resetSelection()

    /**
     * 更新编辑相关 UI 元素可见性
     */
    private fun updateEditViews() {
        findViewById<TextView>(R.id.tv_select_all).visibility = if (isEditMode) View.VISIBLE else View.GONE
        findViewById<ImageView>(R.id.iv_back).visibility = if (!isEditMode) View.VISIBLE else View.GONE
        findViewById<TextView>(R.id.tv_edit).text = if (isEditMode) "取消" else "编辑"
        // The count always reads 0 after a toggle, because the selection has just been reset.
        findViewById<TextView>(R.id.tv_select_count).text =
            Html.fromHtml(String.format(getString(R.string.screen_shot_select_count), 0))
    }

    /**
     * 更新底部操作栏动画
     */
    private fun updateBottomBar() {
        // Entering edit mode plays bottom_show_anim and leaving plays bottom_hidden_anim, and the
        // visibility change follows the start of the animation.
        val anim = AnimationUtils.loadAnimation(this, if (isEditMode) R.anim.bottom_show_anim else R.anim.bottom_hidden_anim)
        findViewById<RelativeLayout>(R.id.ll_multi_choose_btm_bar).startAnimation(anim)
        findViewById<RelativeLayout>(R.id.ll_multi_choose_btm_bar).visibility = if (isEditMode) View.VISIBLE else View.GONE
    }

    /**
     * 更新已选数量并设置删除按钮可用状态
     */
    fun updateSelectCount(count: Int) {
        findViewById<TextView>(R.id.tv_select_count).text =
            Html.fromHtml(String.format(getString(R.string.screen_shot_select_count), count))
        // The delete button stays disabled when nothing is selected, for example a count of 0.
        findViewById<Button>(R.id.tv_delete).isEnabled = count > 0
    }

    /**
     * 更新空状态视图
     */
    protected fun updateEmptyState() {
        // Hiding the edit label for an empty list pairs with the size check in onClick, so edit
        // mode is not offered when there is nothing to edit.
        val isEmpty = dataList.size == 0
        if (isEmpty) {
            promptView?.showDataNull()
            recyclerView?.visibility = View.GONE
            findViewById<TextView>(R.id.tv_edit)?.visibility = View.GONE
        } else {
            promptView?.hidden()
            recyclerView?.visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_edit)?.visibility = View.VISIBLE
        }
    }

    // ==================== 通用部分 ====================

    override fun getContext(): Context = this

    override fun toast(message: String?) {
        IxleriaApp.toast(message)
    }

    override fun handleMessage(msg: Message2?) {
    }

    /**
     * Back in edit mode only leaves edit mode and consumes the press. Otherwise exitEditMode runs
     * before the normal back handling.
     */
    override fun onBackPressed() {
        if (isEditMode) {
            toggleEditMode()
            return
        }
        exitEditMode()
        super.onBackPressed()
    }

    /**
     * 按 id 查找视图并缓存
     */
    open fun findViewCached(id: Int): View? {
        // The map is created on first use. A null lookup result is stored, but because the cache
        // is tested with a null check, that id is searched again on the next call.
        if (viewCache == null) viewCache = HashMap()
        var view = viewCache!![id]
        if (view == null) {
            view = super.findViewById<View>(id)
            viewCache!![id] = view
        }
        return view
    }

    // ==================== Getters ====================

    protected fun getProductId(): String? = productId
    protected fun getOrderNo(): String? = orderNo
    protected fun getRecyclerView(): RecyclerView? = recyclerView
    protected fun isEditMode(): Boolean = isEditMode
    /**
     * Subclasses set this around a delete to block edit toggling until it finishes.
     */
    protected fun setDeleting(deleting: Boolean) {
        this.deleting = deleting
    }
}
