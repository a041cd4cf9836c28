/*
 * Shows a course's schedule in two swipeable tabs, live sessions and replays, and lets the user
 * enter an edit mode on the replay tab to select items. onCreate reads the launch extras, attaches
 * a presenter, builds the tab indicator, the fragments and the pager, and then asks the presenter
 * for the schedule. The result arrives in handleMessage, which refills liveList and liveVodList,
 * marks date headers and hands each list to its fragment. editMode, allSelected and clickBlocked
 * are shared by the click handlers, the page listener and refreshEditViews. refreshEditViews
 * recomputes the toolbar views' visibility from editMode, the page flag it is given and the size
 * of liveVodList.
 */
package com.ixleria.android.chuguoxb.courseschedule.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.support.v4.view.ViewPager
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.growingio.android.sdk.autoburry.VdsAgent
import com.growingio.android.sdk.instrumentation.Instrumented
import com.ixleria.android.BaseActivity
import com.ixleria.android.FragmentPagerAdapterImpl
import com.ixleria.android.IxleriaApp
import com.ixleria.android.R
import com.ixleria.android.chuguoxb.courseschedule.presenter.CourseSchedulePresenterImpl
import com.ixleria.android.chuguoxb.courseschedule.ui.fragment.LiveFragment
import com.ixleria.android.chuguoxb.courseschedule.ui.fragment.LiveVodFragment
import com.ixleria.android.event.Message2
import com.ixleria.android.event.MvpView
import com.ixleria.android.model.chuguoxb.CourseScheduleResponse
import com.ixleria.android.utils.AppUtils
import com.ixleria.android.utils.DateUtils
import com.ixleria.android.utils.statusbar.ImmersionBar
import com.ixleria.android.view.CustomViewPager
import com.ixleria.android.view.statusview.PromptView
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.tencent.mars.xlog.TrackEventHelper

import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView

@NBSInstrumented
class CourseScheduleActivity : BaseActivity(), LiveVodFragment.OnCourseSelectListener, MvpView {

    companion object ScheduleLauncher {
        /**
         * Packs the arguments under the keys that initExtras reads back, so the keys on both sides
         * must match. When context is null, no activity is started. productId travels as a Long
         * and becomes a String on the receiving side.
         */
        fun start(context: Context?, courseTitle: String, orderNo: String, productId: Long, serviceIds: String,
                  userProductId: Long, courseId: Long, learningSubjectId: Long) {
            val intent = Intent(context, CourseScheduleActivity::class.java)
            val bundle = Bundle()
            bundle.putString("title", courseTitle)
            bundle.putString("orderNo", orderNo)
            bundle.putLong("product_id", productId)
            bundle.putLong("user_product_id", userProductId)
            bundle.putLong("course_id", courseId)
            bundle.putLong("learning_subject_id", learningSubjectId)
            bundle.putString("service_id", serviceIds)
            intent.putExtras(bundle)
            context?.startActivity(intent)
        }
    }

    /**
     * The launch values have private setters, so only this activity can assign them, and it does
     * so in initExtras.
     */
    var orderNo: String? = null
        private set
    var productId: String? = null
        private set
    var userProductId: Long? = null
        private set
    var courseId: Long? = null
        private set
    var learningSubjectId: Long? = null
        private set
    var cancelView: TextView? = null
        private set
    private lateinit var courseTitle: String
    private var serviceId: String? = null

    private var liveFragment: LiveFragment? = null
    private var liveVodFragment: LiveVodFragment? = null
    private var fragments: ArrayList<Fragment>? = null
    private lateinit var pagerAdapter: FragmentPagerAdapterImpl
    private var presenter: CourseSchedulePresenterImpl? = null
    /**
     * Tab titles are in the same order as the fragments list, with index 0 for live and index 1
     * for replay. getCount, the tab clicks and onPageSelected all depend on this order.
     */
    private val tabTitles = listOf("直播", "回放")
    /**
     * The activity owns these lists. handleMessage clears and refills these same instances, and
     * both the pager listener and handleMessage pass them to the fragments.
     */
    private val liveList = ArrayList<CourseScheduleResponse.ObjBean.CourseScheduleBean>()
    private val liveVodList = ArrayList<CourseScheduleResponse.ObjBean.CourseScheduleBean>()

    // 编辑模式相关字段
    var editMode = false
        private set
    /**
     * Only onAllSelectionChanged writes this flag, so the select-all button's request depends on
     * what the replay fragment last reported.
     */
    private var allSelected = false

    // 为true时忽略进入/退出编辑模式的点击
    var clickBlocked = false

    /**
     * The order matters. initExtras must run before initViews because initViews reads the title.
     * The presenter must exist before loadSchedule calls it. Loading runs last so the pager and
     * fragments are built before any result reaches handleMessage.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        NBSTraceEngine.startTracing(javaClass.name)
        super.onCreate(savedInstanceState)
        initExtras()
        initPresenter()
        initViews()
        loadSchedule()
        NBSAppInstrumentation.activityCreateEndIns()
    }

    private fun initExtras() {
        // A missing string extra becomes an empty string and a missing long becomes 0, so these
        // fields hold values after this runs. For example, a missing product_id gives productId
        // "0".
        courseTitle = intent.getStringExtra("title") ?: ""
        orderNo = intent.getStringExtra("orderNo") ?: ""
        productId = intent.getLongExtra("product_id", 0L).toString()
        userProductId = intent.getLongExtra("user_product_id", 0)
        courseId = intent.getLongExtra("course_id", 0)
        learningSubjectId = intent.getLongExtra("learning_subject_id", 0)
        serviceId = intent.getStringExtra("service_id") ?: ""
    }

    private fun initPresenter() {
        presenter = CourseSchedulePresenterImpl().apply { attachView(this@CourseScheduleActivity) }
    }

    private fun initViews() {
        findViewById<TextView>(R.id.tv_title).text = courseTitle
        initNavigator()
        initFragments()
        initViewPager()
        // Starts with the edit area hidden because the pager opens on the live tab, and that tab
        // uses refreshEditViews(true).
        refreshEditViews(true)
        ImmersionBar.setTitleBar(this, findViewById<RelativeLayout>(R.id.mLlSearchTitle))

        cancelView = findViewById(com.ixleria.android.cg.R.id.tv_download_cancel)
        findViewById<ImageView>(R.id.iv_download).setOnClickListener(this)
        cancelView?.setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_download_select_all).setOnClickListener(this)

        // 空数据提示
        findViewById<PromptView>(R.id.promptView).init(R.string.course_schedule_no_data, R.drawable.live_calendar_empty, EmptyClickListener)
        findViewById<PromptView>(R.id.promptView).setBgColor(R.color.c_ffffff)
    }

    // 控制编辑按钮的显示隐藏
    private fun refreshEditViews(defaultState: Boolean) {
        // 全选按钮：仅编辑模式显示
        val selectAllView = findViewById<TextView>(R.id.tv_download_select_all)
        val selectAllVisibility = if (editMode) View.VISIBLE else View.GONE
        selectAllView.setVisibility(selectAllVisibility)
        VdsAgent.onSetViewVisibility(selectAllView, selectAllVisibility)

        // 顶部返回按钮：非编辑模式显示
        findViewById<ImageView>(R.id.iv_back).setVisibility(
            if (editMode) View.GONE else View.VISIBLE
        )

        // 右侧编辑区：仅在非默认状态且回放列表有内容时显示
        val editRightLayout = findViewById<RelativeLayout>(R.id.rl_edit_right)
        // INVISIBLE keeps the edit area's space in the layout, whereas GONE would remove it. For
        // example, on the replay tab with three replays the area shows; on the live tab, or with
        // zero replays, it is hidden.
        val editRightVisibility = if (defaultState || liveVodList.size == 0) View.INVISIBLE else View.VISIBLE
        editRightLayout.setVisibility(editRightVisibility)
        VdsAgent.onSetViewVisibility(editRightLayout, editRightVisibility)

        // 取消按钮：仅编辑模式显示
        val cancelButton = findViewById<TextView>(R.id.tv_download_cancel)
        val cancelVisibility = if (editMode) View.VISIBLE else View.GONE
        cancelButton.setVisibility(cancelVisibility)
        VdsAgent.onSetViewVisibility(cancelButton, cancelVisibility)

        // 编辑按钮：非编辑模式显示
        findViewById<ImageView>(R.id.iv_download).setVisibility(
            if (editMode) View.GONE else View.VISIBLE
        )
    }

    private fun initFragments() {
        fragments = ArrayList()
        liveFragment = LiveFragment.newInstance()
        liveVodFragment = LiveVodFragment.createInstance()
        // The fallback creations run only if the factory returned null. The order of the list must
        // match tabTitles.
        fragments?.add(liveFragment ?: LiveFragment.newInstance())
        fragments?.add(liveVodFragment ?: LiveVodFragment.createInstance())
        // Registers this activity so the replay fragment can report selection changes back through
        // onAllSelectionChanged.
        liveVodFragment?.setOnCourseSelectListener(this)
    }

    private fun initViewPager() {
        pagerAdapter = FragmentPagerAdapterImpl(supportFragmentManager, fragments)
        findViewById<CustomViewPager>(R.id.course_schedule_viewpager).adapter = pagerAdapter
        findViewById<CustomViewPager>(R.id.course_schedule_viewpager)
            .addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
                // Each page change resends the activity's list to that page's fragment and updates
                // the edit controls. The live page always hides the edit area, and the replay page
                // shows it when there are replays.
                override fun onPageSelected(position: Int) {
                    NBSActionInstrumentation.onPageSelectedEnter(position, this)
                    if (position == 0) {
                        liveFragment?.setCourseSchedules(liveList)
                        refreshEditViews(true)
                    } else if (position == 1) {
                        liveVodFragment?.setCourseSchedules(liveVodList)
                        refreshEditViews(false)
                    }
                    NBSActionInstrumentation.onPageSelectedExit()
                }
                override fun onPageScrollStateChanged(state: Int) {}
            })
    }

    private fun initNavigator() {
        val magicIndicator = findViewById<MagicIndicator>(R.id.course_schedule_indicator)
        magicIndicator?.setBackgroundResource(R.drawable.bg_course_schedule_indicator)
        val commonNavigator = CommonNavigator(this)
        commonNavigator.setAdjustMode(true)
        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount() = tabTitles.size
            override fun getTitleView(context: Context?, index: Int): IPagerTitleView {
                val titleView = SimplePagerTitleView(context)
                titleView.text = tabTitles[index]
                titleView.normalColor = ContextCompat.getColor(getContext(), R.color.c_6a6c7c)
                titleView.selectedColor = ContextCompat.getColor(getContext(), R.color.c_2b2d44)
                titleView.setOnClickListener(object : View.OnClickListener {
                    @Instrumented
                    override fun onClick(view: View?) {
                        NBSActionInstrumentation.onClickEventEnter(view, this)
                        TrackEventHelper.trackOnClick(view)
                        VdsAgent.onClick(this, view)
                        // Tab taps are ignored while editing, so the selected tab cannot change
                        // mid-selection this way. onClick also calls setScanScroll(false) when
                        // edit mode starts.
                        if (!editMode) {
                            findViewById<CustomViewPager>(R.id.course_schedule_viewpager).currentItem = index
                        }
                        NBSActionInstrumentation.onClickEventExit()
                    }
                })
                return titleView
            }

            override fun getIndicator(context: Context?): IPagerIndicator {
                val indicator = LinePagerIndicator(context)
                indicator.mode = 2
                indicator.lineHeight = resources.getDimensionPixelSize(R.dimen.y28).toFloat()
                // Each line spans half of the screen width that remains after subtracting x22 on
                // both sides. For example, a 1080 px screen with x22 at 40 px gives (1080 - 80) /
                // 2 = 500 px.
                indicator.lineWidth = (AppUtils.getScreenWidth(getContext()) - 2 * resources.getDimensionPixelSize(R.dimen.x22)) / 2.0f
                indicator.roundRadius = resources.getDimensionPixelSize(R.dimen.x4).toFloat()
                indicator.yOffset = resources.getDimensionPixelSize(R.dimen.y2).toFloat()
                indicator.setColors(ContextCompat.getColor(getContext(), R.color.c_ffffff))
                return indicator
            }
        }
        findViewById<MagicIndicator>(R.id.course_schedule_indicator).navigator = commonNavigator
        // The binding keeps the indicator's highlighted tab in step with the pager's current page.
        ViewPagerHelper.bind(findViewById<MagicIndicator>(R.id.course_schedule_indicator), findViewById<CustomViewPager>(R.id.course_schedule_viewpager))
    }

    private fun loadSchedule() {
        // The launch values are passed with empty-string fallbacks. initExtras already assigned
        // all three, so the fallbacks matter only if it had not run.
        presenter?.loadCourseSchedule(orderNo ?: "", productId ?: "", serviceId ?: "", true)
    }

    override fun onAllSelectionChanged(allSelected: Boolean) {
        this.allSelected = allSelected
        // The label names the next action, so when everything is selected the button offers to
        // deselect all.
        findViewById<TextView>(R.id.tv_download_select_all).text = if (this.allSelected) "全不选" else "全选"
    }

    @Instrumented
    override fun onClick(v: View?) {
        NBSActionInstrumentation.onClickEventEnter(v, this)
        TrackEventHelper.trackOnClick(v)
        VdsAgent.onClick(this, v)
        when (v?.id) {
            com.ixleria.android.cg.R.id.iv_download -> {
                // While clickBlocked is set, taps on enter and cancel return early, and they still
                // close the click instrumentation before leaving.
                if (clickBlocked) {
                    NBSActionInstrumentation.onClickEventExit()
                    return
                }
                // Entering edit mode passes false so the edit area stays visible on the replay
                // page, and it hands the new mode to the replay fragment.
                editMode = true
                refreshEditViews(false)
                findViewById<CustomViewPager>(R.id.course_schedule_viewpager).setScanScroll(false)
                liveVodFragment?.setEditing(editMode)
            }
            com.ixleria.android.cg.R.id.tv_download_cancel -> {
                if (clickBlocked) {
                    NBSActionInstrumentation.onClickEventExit()
                    return
                }
                // Leaving edit mode restores setScanScroll(true) and tells the replay fragment
                // that editing has ended. refreshEditViews(false) keeps the edit area visible and
                // brings back the back and edit buttons.
                editMode = false
                refreshEditViews(false)
                findViewById<CustomViewPager>(R.id.course_schedule_viewpager).setScanScroll(true)
                liveVodFragment?.setEditing(editMode)
            }
            com.ixleria.android.cg.R.id.tv_download_select_all -> {
                // Asks the fragment for the opposite of the last reported state. The label and
                // allSelected change only when the fragment calls back.
                liveVodFragment?.selectAll(!allSelected)
            }
            com.ixleria.android.cg.R.id.iv_back -> finish()
        }
        NBSActionInstrumentation.onClickEventExit()
    }

    override fun toast(str: String?) = IxleriaApp.toast(str)
    override fun getContext(): Context = this

    override fun handleMessage(msg: Message2?) {
        when (msg?.what) {
            // Only what 13003 is handled, and other messages are ignored. This case expects
            // msg.obj to be a CourseScheduleResponse.ObjBean.
            13003 -> {
                val bean = msg.obj as CourseScheduleResponse.ObjBean
                // The lists are cleared and refilled in place, so the fragments and the pager
                // listener keep working with the same instances.
                if (liveList.size > 0) liveList.clear()
                if (liveVodList.size > 0) liveVodList.clear()
                liveList.addAll(bean.lives)
                liveVodList.addAll(bean.livesVod)

                // 根据数据是否为空切换显示
                if (liveList.size <= 0 && liveVodList.size <= 0) {
                    val indicator = findViewById<MagicIndicator>(R.id.course_schedule_indicator)
                    indicator.setVisibility(View.GONE)
                    VdsAgent.onSetViewVisibility(indicator, View.GONE)
                    val pager = findViewById<CustomViewPager>(R.id.course_schedule_viewpager)
                    pager.setVisibility(View.GONE)
                    VdsAgent.onSetViewVisibility(pager, View.GONE)
                    findViewById<CustomViewPager>(R.id.course_schedule_viewpager).setScanScroll(false)
                    findViewById<PromptView>(R.id.promptView).showDataNull()
                } else {
                    val indicator = findViewById<MagicIndicator>(R.id.course_schedule_indicator)
                    indicator.setVisibility(View.VISIBLE)
                    VdsAgent.onSetViewVisibility(indicator, View.VISIBLE)
                    val pager = findViewById<CustomViewPager>(R.id.course_schedule_viewpager)
                    pager.setVisibility(View.VISIBLE)
                    VdsAgent.onSetViewVisibility(pager, View.VISIBLE)
                    findViewById<CustomViewPager>(R.id.course_schedule_viewpager).setScanScroll(true)
                    findViewById<PromptView>(R.id.promptView).hidden()
                    // 直播tab为空时默认显示回放tab
                    if (liveList.size == 0) {
                        // Jumps to the replay page without animation. If the page actually
                        // changes, onPageSelected runs and adjusts the edit controls for that
                        // page.
                        findViewById<CustomViewPager>(R.id.course_schedule_viewpager).setCurrentItem(1, false)
                    }
                }
                // Header flags are set before the lists reach the fragments. Both fragments get
                // their lists here, and the edit controls follow the current page.
                updateDateHeaders()
                liveFragment?.setCourseSchedules(liveList)
                liveVodFragment?.setCourseSchedules(liveVodList)
                // currentItem already reflects any jump made above, so the edit area matches the
                // page now showing.
                refreshEditViews(findViewById<CustomViewPager>(R.id.course_schedule_viewpager).currentItem == 0)
            }
        }
    }

    /**
     * Marks the first item of each run of equal formatted dates so the fragments can draw a date
     * header, and it tracks the two lists separately. For example, three items whose formatted
     * dates are X, X, Y get showDate false for the second and true for the third. formatStartDate
     * is called twice whenever the date changes.
     */
    private fun updateDateHeaders() {
        var lastLiveDate: String? = ""
        var lastLiveVodDate: String? = ""
        for (bean in liveList) {
            if (lastLiveDate != DateUtils.formatStartDate(bean.startTime)) {
                lastLiveDate = DateUtils.formatStartDate(bean.startTime)
                bean.showDate = true
            } else {
                bean.showDate = false
            }
        }
        for (bean in liveVodList) {
            if (lastLiveVodDate != DateUtils.formatStartDate(bean.startTime)) {
                lastLiveVodDate = DateUtils.formatStartDate(bean.startTime)
                bean.showDate = true
            } else {
                bean.showDate = false
            }
        }
    }

    override fun onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(javaClass.name)
        super.onStop()
        // hideLoading runs after super.onStop on every stop.
        hideLoading()
    }

    override fun onBackPressed() {
        // In edit mode, Back acts like the cancel button instead of closing the screen. If
        // clickBlocked is set, that click does nothing, so Back has no effect.
        if (editMode) {
            cancelView?.performClick()
        } else {
            super.onBackPressed()
        }
    }

    override fun getContentViewLayoutID() = R.layout.activity_course_schedule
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
