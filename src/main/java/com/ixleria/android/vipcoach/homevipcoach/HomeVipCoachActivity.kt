/*
 * Shows a VIP coaching course screen: a header with finished and total lesson counts, an optional
 * booking entry, a service panel, and two pager tabs that split the course's live lessons into
 * unstarted and finished lists. onCreate reads the launch extras, then builds tab titles, views,
 * fragments and the pager in that order, and only then attaches the presenter and starts the first
 * load. Each course response that handleMessage receives under code 12003 replaces the cached
 * course object, takes the type-27 service out as the booking service, and pushes lists to both
 * fragments and the service view. The click handlers and the detail popup later read the cached
 * course, lives and booking service. The load runs again on every restart and on a result code of
 * 100.
 */
package com.ixleria.android.vipcoach.homevipcoach

import android.content.Context
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.support.design.widget.AppBarLayout
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.PopupWindow
import android.widget.TextView

import com.growingio.android.sdk.autoburry.VdsAgent
import com.growingio.android.sdk.instrumentation.Instrumented
import com.ixleria.android.BaseActivity
import com.ixleria.android.IxleriaApp
import com.ixleria.android.R
import com.ixleria.android.event.MvpView
import com.ixleria.android.event.Message2
import com.ixleria.android.home.HomeTabPagerAdapter
import com.ixleria.android.home.course.popup.CourseTipsPopup
import com.ixleria.android.model.CourseServiceModel
import com.ixleria.android.model.SharkModel
import com.ixleria.android.model.vipcoach.VipCoachCourseResponse
import com.ixleria.android.model.vipcoach.VipSelectItemBean
import com.ixleria.android.utils.AppUtils
import com.ixleria.android.utils.DateUtils
import com.ixleria.android.utils.LiveRoomLauncher
import com.ixleria.android.view.CustomViewPager
import com.ixleria.android.vipcoach.calendar.ui.CalendarActivity
import com.ixleria.android.vipcoach.homevipcoach.presenter.VipCoachPresenter
import com.ixleria.android.vipcoach.homevipcoach.presenter.VipCoachPresenterImpl
import com.ixleria.android.vipcoach.homevipcoach.view.VipCoachDetailPopup
import com.ixleria.android.vipcoach.homevipcoach.view.VipCoachServiceView
import com.ixleria.android.vipcoach.selecttopic.SelectTopicActivity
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
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView

@NBSInstrumented
class HomeVipCoachActivity : BaseActivity(), MvpView {

    /**
     * Page fragments, reused from the fragment manager when one with the class-name tag already
     * exists and otherwise created in initFragments; handleMessage reaches them through ?. calls,
     * so a null fragment skips its update.
     */
    private var unstartFragment: VipCoachUnstartFragment? = null
    private var finishedFragment: VipCoachFinishedFragment? = null

    /**
     * Launch extras, kept so that the same Bundle goes to both fragments' newInstance.
     */
    private var extras: Bundle? = null

    private var pagerAdapter: HomeTabPagerAdapter? = null
    private var presenter: VipCoachPresenter? = null
    /**
     * Read once from the launch intent in readIntentExtras and reused for every reload, the
     * booking click and the service view; onNewIntent does not read them again.
     */
    private var productId: Long? = null
    /**
     * Readable from outside but set only here; null becomes 0 when passed to the calendar and to
     * the service view.
     */
    var userProductId: Long? = null
        private set
    private var orderNo: String? = null
    private var title: String? = null
    /**
     * Lives from the latest response, kept whole so the calendar click can pass the list before it
     * is split.
     */
    private var lives: List<VipCoachCourseResponse.ObjBean.LivesBean>? = null
    private var popupWindow: VipCoachDetailPopup? = null
    private var popupView: View? = null
    /**
     * Latest course object; the detail popup reads it each time it is shown.
     */
    private var courseObj: VipCoachCourseResponse.ObjBean? = null
    private var sharkModel: SharkModel? = null
    private var seasonId: Int? = null
    private var productLine: Int? = null
    /**
     * The first service of type 27 in the latest response when courseType is "3"; it is reset to
     * null on every response, so it stays null for other course types, and the booking click
     * checks it.
     */
    private var reserveService: CourseServiceModel? = null

    /**
     * 收到新的 Intent 后，下次 onRestart 重新请求数据时显示加载框
     */
    private var pendingRefresh = false

    /**
     * tabTitles and fragments must follow the same index order: index 0 is the unstarted tab and 1
     * the finished tab, as initTabTitles and initFragments fill them.
     */
    private val tabTitles = ArrayList<String>()
    private val fragments: MutableList<Fragment> = ArrayList()
    /**
     * Service list from the latest response with the booking service removed; it is handed to the
     * service view.
     */
    private var serviceList: MutableList<CourseServiceModel>? = ArrayList()

    override fun getContentViewLayoutID(): Int {
        return R.layout.activity_home_vip_coach_activity
    }

    override fun isImmersionBar(): Boolean {
        return true
    }

    override fun isBlackFont(): Boolean {
        return false
    }

    /**
     * The order matters: the navigator adapter in initViews reads tabTitles, initViewPager needs
     * the filled fragments list, and the presenter starts loading only after the views that
     * handleMessage updates exist.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        // Tracing starts before super.onCreate and ends after all setup, so the measured time
        // covers the whole creation.
        NBSTraceEngine.startTracing(this.javaClass.name)
        super.onCreate(savedInstanceState)
        readIntentExtras()
        initTabTitles()
        initViews()
        initFragments()
        initViewPager()
        initPresenter()
        NBSAppInstrumentation.activityCreateEndIns()
    }

    @Instrumented
    override fun onNewIntent(intent: Intent?) {
        VdsAgent.onNewIntent(this, intent)

        super.onNewIntent(intent)
        // Only the flag is set; setIntent is not called and readIntentExtras does not run again,
        // so the next reload still uses the original productId and orderNo.
        pendingRefresh = true
    }


    override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this.javaClass.name)
        super.onRestart()
        if (pendingRefresh) {
            showLoading()
            pendingRefresh = false
        }
        // The course reloads on every restart, not only after a new intent; the flag decides only
        // whether the loading dialog is shown.
        presenter?.loadCourseWithServices(productId, orderNo)
        NBSAppInstrumentation.activityRestartEndIns()

    }

    override fun handleMessage(message: Message2?) {
        when (message?.what) {
            // Course response: the booking entry, header counts, both live lists and the service
            // panel are all rebuilt from this one body.
            12003 -> {
                val body = message.obj as VipCoachCourseResponse?
                courseObj = body?.obj
                // serviceList is the response's own list, so removing the booking service below
                // also removes it from courseObj.serviceList.
                serviceList = courseObj?.serviceList
                reserveService = null
                // Only courseType "3" can show the booking entry; any other value, including null,
                // fails this string comparison and hides it.
                if ("3" == courseObj?.courseType) {
                    val iterator = serviceList?.iterator()
                    while (iterator != null && iterator.hasNext()) {
                        val service = iterator.next()
                        // Only the first type-27 service is taken, and break stops the loop.
                        // Example: services with types [5, 27, 3] leave reserveService as the 27
                        // entry and serviceList as [5, 3].
                        if (service.type == 27) {
                            reserveService = service
                            iterator.remove()
                            break
                        }
                    }

                    // The entry is hidden only when canReserveNum converts to exactly 0. Otherwise
                    // it shows the topic name when isOpenReserve is true, or else the opening date
                    // formatted as MM月dd日.
                    if (reserveService?.attachments?.canReserveNum?.toFloat() == 0f) {
                        val appointLayout = findViewById<View>(R.id.mAppiontVipCourse)
                        appointLayout.visibility = View.GONE
                        VdsAgent.onSetViewVisibility(appointLayout, View.GONE)
                    } else {
                        val appointLayout = findViewById<View>(R.id.mAppiontVipCourse)
                        appointLayout.visibility = View.VISIBLE
                        VdsAgent.onSetViewVisibility(appointLayout, View.VISIBLE)
                        if (reserveService != null && reserveService?.attachments != null && reserveService?.attachments?.isOpenReserve == true) {
                            (findViewById<View>(R.id.mAppointSubject) as TextView).text = reserveService?.attachments?.topicName
                        } else {
                            (findViewById<View>(R.id.mAppointSubject) as TextView).text = getString(R.string.vip_appoint_topic_will_open_at_times, DateUtils.formatWithPattern("MM月dd日", if (reserveService != null && reserveService?.attachments != null) reserveService?.attachments?.reserveStartTime ?: 0 else 0))
                        }
                    }
                } else {
                    val appointLayout = findViewById<View>(R.id.mAppiontVipCourse)
                    appointLayout.visibility = View.GONE
                    VdsAgent.onSetViewVisibility(appointLayout, View.GONE)
                }

                (findViewById<View>(R.id.mFinishedCourse) as TextView).text = courseObj?.finishedPeriod

                (findViewById<View>(R.id.mTotalCourse) as TextView).text = getString(R.string.vip_total_course, courseObj?.totalPeriod)


                lives = courseObj?.lives

                val iterator = lives?.iterator()
                val unStartLives = ArrayList<VipCoachCourseResponse.ObjBean.LivesBean>()
                val finishedLives = ArrayList<VipCoachCourseResponse.ObjBean.LivesBean>()

                // Each live is sorted by its status, decoded through
                // LiveRoomLauncher.decodeLiveMode when livePlatform is 1. A result of 0 or 1 goes
                // to the unstarted tab and any other value goes to the finished tab; for example,
                // status 2 on platform 0 lands in the finished list.
                while (iterator != null && iterator.hasNext()) {
                    val bean = iterator.next()

                    var finishStatus = bean.status

                    if (bean.livePlatform == 1) {
                        finishStatus = LiveRoomLauncher.decodeLiveMode(bean.status)
                    }

                    if (finishStatus == 0 || finishStatus == 1) {
                        unStartLives.add(bean)
                    } else {
                        finishedLives.add(bean)
                    }
                }
                // New list objects are built on each response and passed to both tabs along with
                // the course type for their empty hints.
                unstartFragment?.showLiveList(unStartLives)
                unstartFragment?.showEmptyHint(courseObj?.courseType)

                finishedFragment?.showLiveList(finishedLives)
                finishedFragment?.showEmptyHint(courseObj?.courseType)

                val mServiceView = findViewById<VipCoachServiceView>(R.id.mServiceView)
                // The service view gets the list with the booking service already removed.
                mServiceView.refreshWithConfig(serviceList, courseObj?.courseType, 2)

            }
        }
    }

    /**
     * Handles the three header areas that initViews registers. Every early return calls
     * onClickEventExit first, so each onClickEventEnter at the top is paired with an exit.
     */
    @Instrumented
    override fun onClick(v: View?) {
        NBSActionInstrumentation.onClickEventEnter(v, this)
        TrackEventHelper.trackOnClick(v);
        VdsAgent.onClick(this, v)
        when (v?.id) {
            com.ixleria.android.cg.R.id.mCourseListContainer -> {
                // Null ids become 0 and a missing lives list becomes an empty ArrayList before the
                // calendar is started.
                CalendarActivity.start(this, (userProductId
                        ?: 0), orderNo, productId, (seasonId ?: 0), (productLine
                        ?: 0), (lives as ArrayList<VipCoachCourseResponse.ObjBean.LivesBean>?) ?: ArrayList())
            }

            com.ixleria.android.cg.R.id.mAppiontVipCourse -> {
                // When attachments report that booking is not open yet, a toast with the start
                // date is shown, and the click ends without opening the topic picker.
                if (reserveService != null && reserveService?.attachments != null && reserveService?.attachments?.isOpenReserve != true) {
                    IxleriaApp.toast(getString(R.string.vip_appoint_topic_will_begin_at_times, DateUtils.formatWithPattern("MM月dd日", if (reserveService == null || reserveService?.attachments == null) 0 else reserveService?.attachments?.reserveStartTime ?: 0)))
                    NBSActionInstrumentation.onClickEventExit()
                    return
                }
                // Reached only when booking is open or there are no attachments: isReserve false
                // shows the out-of-time toast and ends the click.
                if (reserveService != null && reserveService?.attachments != null && !reserveService?.attachments?.isReserve!!) {
                    IxleriaApp.toast(getString(R.string.vip_reserve_course_time_has_run_out))
                    NBSActionInstrumentation.onClickEventExit()
                    return
                }

                // Without both ids the topic picker is not started, and the click ends with no
                // toast.
                if (orderNo == null || productId == null) {
                    NBSActionInstrumentation.onClickEventExit()
                    return
                }
                val option = VipSelectItemBean()

                // Only orderType 1 and the two launch ids are set on the option; productId is sent
                // as its decimal string.
                option.orderType = 1
                option.orderNo = orderNo
                option.productId = productId.toString()
                SelectTopicActivity.start(this, option)
            }
            com.ixleria.android.cg.R.id.mTotalCourseContainer ->
                //总课时
                showCourseDetailPopup()
            else -> {
            }
        }
        NBSActionInstrumentation.onClickEventExit()
    }

    override fun getContext(): Context {
        return this
    }

    override fun toast(str: String?) {
        IxleriaApp.toast(str)
    }

    /**
     * Hides any loading dialog left from initPresenter or onRestart while the screen is not
     * visible, and dismisses the shared CourseTipsPopup tips.
     */
    override fun onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.javaClass.name)
        super.onStop()
        hideLoading()
        CourseTipsPopup.getInstance().dismissDataTips()
    }

    override fun onDestroy() {
        // The popup is dismissed before super.onDestroy so that its window is not left on a
        // destroyed activity; the presenter is detached afterwards.
        popupWindow?.dismiss()
        super.onDestroy()
        presenter?.detachView()
    }

    /**
     * The view and the popup are built once and reused; the course is bound again on every show,
     * so the popup reflects the latest response, and it drops down below the toolbar.
     */
    private fun showCourseDetailPopup() {
        if (popupView == null)
            popupView = LayoutInflater.from(this).inflate(R.layout.popup_window_vip_course_detail, null)
        if (popupWindow == null)
            // On dismiss, dimBackground with 1f brings the background back to full brightness.
            popupWindow = VipCoachDetailPopup(popupView).show(this, popupView)
                    .setBackground(BitmapDrawable())
                    .setOutsideTouchable(true)
                    .setFocusable(true)
                    .setOnDismissListener(PopupWindow.OnDismissListener { popupWindow?.dimBackground(this@HomeVipCoachActivity, 1f) })
                    .setAnimationStyle(R.style.PopupTransAnimation)
        popupWindow?.bindCourseInfo(courseObj)
        popupWindow?.showAsDropDown(mToolbar)
    }

    private fun initPresenter() {
        presenter = VipCoachPresenterImpl()
        // The view is attached before the first load, and the loading dialog is shown, as
        // onRestart does when a new intent has arrived.
        presenter?.attachView(this)
        showLoading()
        presenter?.loadCourseWithServices(productId, orderNo)
    }

    private fun readIntentExtras() {
        extras = intent.extras
        // Bundle.getLong and getInt return 0 for a missing key, so these fields are null only when
        // the intent has no extras at all; a missing product_id gives 0, not null.
        productId = extras?.getLong("product_id")
        userProductId = extras?.getLong("user_product_id")
        title = extras?.getString("title")
        orderNo = extras?.getString("orderNo")
        seasonId = extras?.getInt("seasonId")
        productLine = extras?.getInt("productLine")
        sharkModel = extras?.getSerializable("sharkModel") as SharkModel?
    }

    private fun initFragments() {
        // Looks up fragments by their simple class names so that fragments already registered
        // under those tags are reused rather than created again.
        unstartFragment = supportFragmentManager?.findFragmentByTag(VipCoachUnstartFragment::class.java.simpleName) as VipCoachUnstartFragment?
        finishedFragment = supportFragmentManager?.findFragmentByTag(VipCoachFinishedFragment::class.java.simpleName) as VipCoachFinishedFragment?

        if (unstartFragment == null) {
            unstartFragment = VipCoachUnstartFragment.newInstance(extras)
        }
        if (finishedFragment == null) {
            finishedFragment = VipCoachFinishedFragment.newInstance(extras)
        }

        // The order of these adds fixes tab index 0 as unstarted and 1 as finished, matching
        // tabTitles.
        fragments.add(unstartFragment ?: VipCoachUnstartFragment.newInstance(extras))
        fragments.add(finishedFragment ?: VipCoachFinishedFragment.newInstance(extras))

    }

    private fun initViewPager() {
        // The adapter receives the fragments and tabTitles lists, both already filled at this
        // point.
        pagerAdapter = HomeTabPagerAdapter(supportFragmentManager, fragments, tabTitles)
        (findViewById<View>(R.id.mVipCoachViewPager) as CustomViewPager).adapter = pagerAdapter
        // Binds the indicator to the pager so that page scrolling and the tab highlight stay in
        // step.
        ViewPagerHelper.bind(findViewById<View>(R.id.mVipCoachIndicator) as MagicIndicator, findViewById<View>(R.id.mVipCoachViewPager) as CustomViewPager)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any result with code 100 reloads the course, whatever the requestCode; the separate
        // check below closes this screen only for requestCode 1000 with result 301.
        if (resultCode == 100) {

            presenter?.loadCourseWithServices(productId, orderNo)
        }

        if (requestCode == 1000 && resultCode == 301) {
            finish()
        }

    }


    /**
     * Titles are added in the same order that initFragments adds the fragments.
     */
    private fun initTabTitles() {
        tabTitles.add(getString(R.string.vip_coach_unstart))
        tabTitles.add(getString(R.string.vip_coach_have_finished))
    }

    private fun initViews() {
        mToolbar.setNavigationIcon(R.drawable.icon_back_white_new)
        (findViewById<View>(R.id.mVipCourseTitle) as TextView).text = title
        (findViewById<View>(R.id.mVipCoachViewPager) as CustomViewPager).setScanScroll(false)
        // This activity is the click listener for these three header areas, and onClick branches
        // on the view id.
        findViewById<View>(R.id.mCourseListContainer).setOnClickListener(this)
        findViewById<View>(R.id.mAppiontVipCourse).setOnClickListener(this)
        findViewById<View>(R.id.mTotalCourseContainer).setOnClickListener(this)

        val magicNavigator = CommonNavigator(this)
        // The tab count and titles come from tabTitles, so initTabTitles must run before this
        // navigator is used.
        magicNavigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                return tabTitles.size
            }

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val colorTransitionPagerTitleView = ColorTransitionPagerTitleView(context)
                colorTransitionPagerTitleView.normalColor = ContextCompat.getColor(context, R.color.c_6a6c7c)
                colorTransitionPagerTitleView.selectedColor = ContextCompat.getColor(context, R.color.c_00d5b1)
                colorTransitionPagerTitleView.textSize = 14f
                colorTransitionPagerTitleView.setPadding(AppUtils.dpToPx(10F), 0, AppUtils.dpToPx(10F), 0)
                colorTransitionPagerTitleView.text = tabTitles[index]
                // Tapping a title moves the pager to that title's index, which each listener
                // captures for its own title.
                colorTransitionPagerTitleView.setOnClickListener(object : View.OnClickListener {
                    @Instrumented
                    override fun onClick(view: View?) {
                        NBSActionInstrumentation.onClickEventEnter(view, this)
                        TrackEventHelper.trackOnClick(view)
                        VdsAgent.onClick(this, view)
                        (findViewById<View>(R.id.mVipCoachViewPager) as CustomViewPager).currentItem = index
                        NBSActionInstrumentation.onClickEventExit()
                    }
                })
                return colorTransitionPagerTitleView
            }

            // Draws a rounded line in the selected-tab color, its height and width taken from
            // dimension resources.
            override fun getIndicator(context: Context): IPagerIndicator {
                val linePagerIndicator = LinePagerIndicator(context)
                linePagerIndicator.mode = 2
                linePagerIndicator.lineHeight = context.resources.getDimensionPixelSize(R.dimen.y3).toFloat()
                linePagerIndicator.lineWidth = context.resources.getDimensionPixelSize(R.dimen.x22).toFloat()
                linePagerIndicator.roundRadius = AppUtils.dpToPx(3F).toFloat()
                linePagerIndicator.setColors(ContextCompat.getColor(context, R.color.c_00d5b1))
                return linePagerIndicator
            }
        }
        (findViewById<View>(R.id.mVipCoachIndicator) as MagicIndicator).navigator = magicNavigator
        (findViewById<View>(R.id.mServiceView) as VipCoachServiceView).setProductId(productId ?: 0)
        (findViewById<View>(R.id.mServiceView) as VipCoachServiceView).setOrderNo(orderNo)
        (findViewById<View>(R.id.mServiceView) as VipCoachServiceView).setSharkModel(sharkModel)
        (findViewById<View>(R.id.mServiceView) as VipCoachServiceView).setUserProductId(userProductId ?: 0)
        (findViewById<View>(R.id.mServiceView) as VipCoachServiceView).setProductLine(productLine ?: 0)
        (findViewById<View>(R.id.mServiceView) as VipCoachServiceView).setSeasonId(seasonId ?: 0)
        (findViewById<View>(R.id.mServiceView) as VipCoachServiceView).setBaseActivity(this)


        (findViewById<View>(R.id.mAppBarLayout) as AppBarLayout).addOnOffsetChangedListener { _, verticalOffset ->
            if (Math.abs(verticalOffset) > 0) {
                // Any scroll away from the fully expanded app bar dismisses the course tips.
                CourseTipsPopup.getInstance().dismissDataTips()
            }
            // Under 5 px of offset the toolbar and status bar backgrounds are fully transparent,
            // and otherwise fully opaque. For example, offset -3 gives alpha 0 and offset -40
            // gives alpha 255; the drawable is set again on every offset change before its alpha.
            if (Math.abs(verticalOffset) < 5) {
                mToolbar?.background = ContextCompat.getDrawable(this, R.drawable.bg_00d5a6_00be94)
                findViewById<View>(R.id.mVipHomeStatusbar)?.background = ContextCompat.getDrawable(this, R.drawable.bg_00d5a6_00be94)
                mToolbar?.background?.alpha = 0
                findViewById<View>(R.id.mVipHomeStatusbar)?.background?.alpha = 0
            } else {
                mToolbar?.background = ContextCompat.getDrawable(this, R.drawable.bg_00d5a6_00be94)
                findViewById<View>(R.id.mVipHomeStatusbar)?.background = ContextCompat.getDrawable(this, R.drawable.bg_00d5a6_00be94)
                mToolbar?.background?.alpha = 255
                findViewById<View>(R.id.mVipHomeStatusbar)?.background?.alpha = 255
            }
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Records the key press for instrumentation only; super handles the key itself.
        NBSActionInstrumentation.onKeyDownAction(keyCode, this.javaClass.name)
        return super.onKeyDown(keyCode, event)
    }

    override fun onResume() {
        // Begin and end markers bracket super.onResume so the timing covers the framework
        // callback.
        NBSAppInstrumentation.activityResumeBeginIns(this.javaClass.name)
        super.onResume()
        NBSAppInstrumentation.activityResumeEndIns()
    }

    override fun onStart() {
        // The start is reported before super.onStart, and the end marker follows it.
        NBSApplicationStateMonitor.getInstance().activityStarted(this.javaClass.name)
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns()
    }
}
