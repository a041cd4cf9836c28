/*
 * Shows one purchased tutoring product: it reads the product ids from the launching intent, builds
 * two tabs (not-started and finished lessons) backed by fragments, and asks a course presenter to
 * load the course. The presenter answers through handleMessage, which fills the finished and total
 * counters, splits the lessons between the two fragments, refreshes the service view and may open
 * a mini-program dialog on its own. onCreate must run readIntentExtras first, because the views,
 * fragments and presenter all read the ids it stores. The course is loaded again on every restart
 * and whenever a child activity returns result code 100.
 */
package com.ixleria.android.viptutor.home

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

import com.growingio.android.sdk.autoburry.VdsAgent
import com.growingio.android.sdk.instrumentation.Instrumented
import com.ixleria.android.BaseActivity
import com.ixleria.android.IxleriaApp
import com.ixleria.android.R
import com.ixleria.android.event.Message2
import com.ixleria.android.event.MvpView
import com.ixleria.android.home.HomeTabPagerAdapter
import com.ixleria.android.home.course.popup.CourseTipsPopup
import com.ixleria.android.model.CourseServiceModel
import com.ixleria.android.model.SharkModel
import com.ixleria.android.model.viptutor.VipTutorCourseResponse
import com.ixleria.android.ui.WeChatMiniProgramDialog
import com.ixleria.android.utils.AppUtils
import com.ixleria.android.utils.WeChatUtil
import com.ixleria.android.viptutor.calendar.VipTutorCalendarActivity
import com.ixleria.android.viptutor.course.VipTutorCoursePresenter
import com.ixleria.android.viptutor.course.VipTutorCoursePresenterImpl
import com.ixleria.android.viptutor.home.coursedetail.CourseDetailPopup
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.tencent.mars.xlog.TrackEventHelper

import kotlinx.android.synthetic.main.activity_home_vip_tutor.*
import kotlin.math.abs

import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView

@NBSInstrumented
class HomeVipTutorActivity : BaseActivity(),MvpView {

    /**
     * Read from the intent's "title" extra and shown in mVipCourseTitle by initToolbarAndViews.
     */
    private var title: String? = null
    /**
     * Either found in the fragment manager by tag or newly created in initFragments; handleMessage
     * gives it the lessons whose tabStatus is 0.
     */
    private var unStartFragment: VipTutorUnStartFragment? = null
    /**
     * Built the same way as unStartFragment; handleMessage gives it every lesson whose tabStatus
     * is not 0.
     */
    private var finishedFragment: VipTutorFinishedFragment? = null
    /**
     * The intent's bundle, also passed as is to both fragments' newInstance.
     */
    private var extras: Bundle? = null
    private var pagerAdapter: HomeTabPagerAdapter? = null
    private var presenter: VipTutorCoursePresenter? = null
    /**
     * Null only when the intent has no extras at all; a bundle that lacks the key yields 0 from
     * getLong.
     */
    private var productId: Long? = null
    private var userProductId: Long? = null
    private var orderNo: String? = null
    /**
     * The full lesson list from the last response, handed to the calendar screen when the course
     * list is tapped.
     */
    private var lives : List<VipTutorCourseResponse.ObjBean.LivesBean>? = null
    /**
     * Created once on the first tap of the total-course area and reused after that.
     */
    private var popupWindow: CourseDetailPopup? = null
    private var popupView: View? = null
    /**
     * The last loaded course, read by handleMessage, showTipService and the detail popup.
     */
    private var courseDetail : VipTutorCourseResponse.ObjBean? = null
    private var sharkModel: SharkModel? = null
    private var seasonId: Int? = null
    private var productLine: Int? = null
    /**
     * Set by onNewIntent and cleared by onRestart after it shows the loading indicator.
     */
    private var needReload: Boolean = false
    /**
     * Kept after creation so later calls show the same dialog again rather than building a new
     * one.
     */
    private var miniProgramDialog : WeChatMiniProgramDialog? = null

    /**
     * fragment title
     */
    private val titles: MutableList<String> = ArrayList()

    /**
     * fragment
     */
    private val fragments: MutableList<Fragment> = ArrayList()
    /**
     * Replaced by the response's service list in handleMessage; showTipService reads the service
     * list from the response it is given.
     */
    private var serviceList: MutableList<CourseServiceModel>? = ArrayList()

    override fun getContentViewLayoutID(): Int {
        return R.layout.activity_home_vip_tutor
    }

    /**
     * initTitles and initFragments must both run before initViewPager, because the pager adapter
     * gets the two lists as they stand at that moment.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        NBSTraceEngine.startTracing(this.javaClass.name);
        super.onCreate(savedInstanceState)
        readIntentExtras()
        initTitles()
        initToolbarAndViews()
        initFragments()
        initViewPager()
        initPresenter()
        NBSAppInstrumentation.activityCreateEndIns()
    }

    /**
     * The activity is not recreated here; the flag only makes the next onRestart show the loading
     * indicator before it reloads.
     */
    @Instrumented
    override fun onNewIntent(intent: Intent?) {
        VdsAgent.onNewIntent(this, intent)
        super.onNewIntent(intent)
        needReload = true
    }

    /**
     * The reload runs on every restart, with or without the flag, so returning to this screen
     * always fetches the current course.
     */
    override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this.javaClass.name)
        super.onRestart()
        if(needReload) {
            showLoading()
            needReload = false
        }
        presenter?.loadCourse(productId, orderNo)
        //更新最新的课程

        NBSAppInstrumentation.activityRestartEndIns()
    }

    /**
     * Handles only the message whose what is 12035; all other messages, and a null message, are
     * ignored.
     */
    override fun handleMessage(msg: Message2?) {
        msg?.apply {
            when(what) {
                12035 -> {
                    //处理响应
                    val response = obj as VipTutorCourseResponse?
                    courseDetail = response?.obj
                    serviceList = courseDetail?.serviceList

                    // A null course leaves the finished count empty, and the total text is still
                    // formatted, with null as its argument.
                    mFinishedCourse.text = courseDetail?.finishedPeriod
                    mTotalCourse.text = getString(R.string.vip_total_course, courseDetail?.totalPeriod)

                    lives = courseDetail?.lives
                    // Lessons are split by tabStatus: 0 goes to the not-started tab and any other
                    // value to the finished tab. For example, statuses [0, 1, 0, 2] give two
                    // not-started and two finished lessons.
                    val unStartList : MutableList<VipTutorCourseResponse.ObjBean.LivesBean> = ArrayList()
                    val finishedList : MutableList<VipTutorCourseResponse.ObjBean.LivesBean> = ArrayList()

                    lives?.iterator()?.run {
                        while (hasNext()) {
                            val item = next()
                            if(item.tabStatus == 0) {
                                unStartList.add(item)
                            } else {
                                finishedList.add(item)
                            }
                        }
                    }
                    // Each fragment gets a new list even when it is empty, and showEmptyState runs
                    // after the list is set.
                    unStartFragment?.run {
                        showLives(unStartList)
                        showEmptyState()
                    }
                    finishedFragment?.run {
                        showLives(finishedList)
                        showEmptyState()
                    }

                    // The service view is given the new service list after the two tabs are
                    // filled.
                    mServiceView.refreshWithConfig(serviceList, "5", 1)
                    showTipService(courseDetail)
                }
            }
        }
    }

    /**
     * Only the course list and total-course containers are wired to this listener, so other ids
     * fall through.
     */
    @Instrumented
    override fun onClick(v: View?){
        NBSActionInstrumentation.onClickEventEnter(v, this)
        TrackEventHelper.trackOnClick(v)
        VdsAgent.onClick(this, v)
        when(v?.id) {
            com.ixleria.android.cg.R.id.mCourseListContainer -> {
                // Null ids are sent as 0, and a null lesson list becomes an empty ArrayList so the
                // calendar screen always gets a list.
                VipTutorCalendarActivity.launch(this, userProductId?:0, orderNo, productId, seasonId?:0,
                        lives as ArrayList<VipTutorCourseResponse.ObjBean.LivesBean>? ?: ArrayList())
            }
            com.ixleria.android.cg.R.id.mTotalCourseContainer -> showCourseDetailPopup()
        }
        NBSActionInstrumentation.onClickEventExit()
    }

    override fun getContext(): Context = this

    override fun toast(str: String?) {
        IxleriaApp.toast(str)
    }

    /**
     * Hides the loading indicator and the course tips popup whenever the screen stops, so neither
     * one remains visible over another activity.
     */
    override fun onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.javaClass.name)
        super.onStop()
        hideLoading()
        CourseTipsPopup.getInstance().dismissDataTips()
    }

    /**
     * The detail popup is dismissed before the base class tears down, and the presenter is
     * detached afterwards, so it no longer holds this view.
     */
    override fun onDestroy() {
        popupWindow?.dismiss()
        super.onDestroy()
        presenter?.detachView()
    }

    override fun isImmersionBar(): Boolean {
        return true
    }

    override fun isBlackFont(): Boolean {
        return false
    }

    /**
     * Both the popup's view and the popup itself are built on the first call only; every call,
     * though, loads the latest courseDetail into the popup before it is shown below the toolbar.
     */
    private fun showCourseDetailPopup() {
        if(popupView == null) {
            popupView = LayoutInflater.from(this).inflate(R.layout.popup_window_vip_tutor_course_detail, null)
        }
        if(popupWindow == null) {
            popupWindow = CourseDetailPopup(popupView!!)
                    .show(this, popupView)
                    .setBackground(BitmapDrawable())
                    .setFocusable(true)
                    .setOutsideTouchable(true)
                    .setOnDismissListener(object :PopupWindow.OnDismissListener{
                        // Each dismissal calls dimBackground with 1.0f on the popup.
                        override fun onDismiss() {
                            popupWindow?.let {
                                it.dimBackground(this@HomeVipTutorActivity, 1.0f)
                            }
                        }
                    })
                    .setAnimationStyle(R.style.PopupTransAnimation)
        }

        popupWindow?.run {
            setPeriodData(courseDetail)
            showAsDropDown(mToolbar)
        }

    }

    /**
     * The view is attached before loadCourse so that the response can reach handleMessage, and the
     * loading indicator is shown before the first request.
     */
    private fun initPresenter() {
        presenter = VipTutorCoursePresenterImpl()
        presenter?.attachView(this)
        showLoading()
        presenter?.loadCourse(productId, orderNo)
    }

    /**
     * Without a bundle every field stays null. With a bundle, missing number keys give 0 and
     * missing string keys give null.
     */
    private fun readIntentExtras() {
        extras = intent.extras
        productId = extras?.getLong("product_id")
        userProductId = extras?.getLong("user_product_id")
        title = extras?.getString("title")
        orderNo = extras?.getString("orderNo")
        seasonId = extras?.getInt("seasonId")
        productLine = extras?.getInt("productLine")
        // Null when the extra is absent.
        sharkModel = extras?.getSerializable("sharkModel") as SharkModel?
    }

    /**
     * A fragment that the manager already holds under its class's simple name as tag is reused;
     * otherwise a new one is created from the intent extras. Adding not-started first and finished
     * second matches the order of titles.
     */
    private fun initFragments() {
        unStartFragment = supportFragmentManager
                ?.findFragmentByTag(VipTutorUnStartFragment::class.java.simpleName) as VipTutorUnStartFragment?
        finishedFragment = supportFragmentManager
                ?.findFragmentByTag(VipTutorFinishedFragment::class.java.simpleName) as VipTutorFinishedFragment?

        unStartFragment = unStartFragment?:VipTutorUnStartFragment.newInstance(extras)
        fragments.add(unStartFragment ?: VipTutorUnStartFragment.newInstance(extras))

        finishedFragment = finishedFragment?:VipTutorFinishedFragment.newInstance(extras)
        fragments.add(finishedFragment ?: VipTutorFinishedFragment.newInstance(extras))
    }

    /**
     * Links the indicator to the pager so that the selected title follows the current page.
     */
    private fun initViewPager() {
        pagerAdapter = HomeTabPagerAdapter(supportFragmentManager, fragments, titles)
        mVipCoachViewPager.setAdapter(pagerAdapter)
        ViewPagerHelper.bind(mVipCoachIndicator, mVipCoachViewPager)
    }

    /**
     * The two checks are independent: result code 100 reloads the course for any request, and
     * request 1000 with result 301 closes this screen.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if(resultCode == 100) {
            // 刷新课程
            presenter?.loadCourse(productId, orderNo)
        }

        if(requestCode==1000&&resultCode==301){
            finish()
        }
    }

    /**
     * Index 0 names the not-started tab and index 1 the finished tab, in the same order that
     * initFragments adds them.
     */
    private fun initTitles() {
        titles.add(getString(R.string.vip_coach_unstart))
        titles.add(getString(R.string.vip_coach_have_finished))
    }

    private fun initToolbarAndViews() {
        mToolbar.setNavigationIcon(R.drawable.icon_back_white_new)
        mVipCourseTitle.text = title
        mVipCoachViewPager.setScanScroll(false) //禁止滑动

        // Both containers send their taps to this activity's onClick.
        mCourseListContainer.setOnClickListener(this)
        mTotalCourseContainer.setOnClickListener(this)

        // The navigator shows one title per entry in titles, so the tab count always equals
        // titles.size.
        val commonNavigator = CommonNavigator(this@HomeVipTutorActivity)
        commonNavigator.setAdapter(object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                return titles.size
            }

            // Each title view takes its text from titles at the same index, and a tap on it moves
            // the pager to that page.
            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val simplePagerTitleView = ColorTransitionPagerTitleView(context)
                simplePagerTitleView.setNormalColor(ContextCompat.getColor(context, R.color.c_6a6c7c))
                simplePagerTitleView.setSelectedColor(ContextCompat.getColor(context, R.color.c_00d5b1))
                simplePagerTitleView.textSize = 14f
                simplePagerTitleView.setPadding(AppUtils.dpToPx(10f), 0, AppUtils.dpToPx(10f), 0)
                simplePagerTitleView.text = titles[index]
                simplePagerTitleView.setOnClickListener(object : View.OnClickListener {
                    @Instrumented
                    override fun onClick(v: View?) {
                        NBSActionInstrumentation.onClickEventEnter(v, this)
                        TrackEventHelper.trackOnClick(v)
                        VdsAgent.onClick(this, v)
                        mVipCoachViewPager.setCurrentItem(index)
                        NBSActionInstrumentation.onClickEventExit()
                    }
                })
                return simplePagerTitleView
            }

            // One line indicator is drawn in the selected title's colour, with height, width and
            // corner radius taken from resources.
            override fun getIndicator(context: Context): IPagerIndicator {
                val indicator = LinePagerIndicator(context)
                indicator.mode = 2
                indicator.lineHeight = context.resources.getDimensionPixelSize(R.dimen.y3).toFloat()
                indicator.lineWidth = context.resources.getDimensionPixelSize(R.dimen.x22).toFloat()
                indicator.roundRadius = (AppUtils.dpToPx(3f)).toFloat()
                indicator.setColors(ContextCompat.getColor(context, R.color.c_00d5b1))
                return indicator
            }
        })
        mVipCoachIndicator.setNavigator(commonNavigator)
        // Ids missing from the intent are passed to the service view as 0, while the order number
        // and the shark model are passed on even when null.
        mServiceView.setProductId(productId?:0)
        mServiceView.setOrderNo(orderNo)
        mServiceView.setSharkModel(sharkModel)
        mServiceView.setUserProductId(userProductId?:0)
        mServiceView.setProductLine(productLine?:0)
        mServiceView.setSeasonId(seasonId?:0)
        mServiceView.setBaseActivity(this)

        // Any scroll away from the top dismisses the tips popup. The toolbar and status bar turn
        // fully transparent within 5 px of the top and fully opaque past it: an offset of -3 gives
        // alpha 0 and -12 gives 255.
        mAppBarLayout.addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
            override fun onOffsetChanged(appBarLayout: AppBarLayout?, verticalOffset: Int) {
                if(abs(verticalOffset) > 0) {
                    CourseTipsPopup.getInstance().dismissDataTips()
                }
                if (abs(verticalOffset) < 5) {
                    // A fresh drawable is fetched on each callback before its alpha is set.
                    mToolbar?.background = ContextCompat.getDrawable(this@HomeVipTutorActivity, R.drawable.bg_00d5a6_00be94)
                    mVipHomeStatusbar?.background = ContextCompat.getDrawable(this@HomeVipTutorActivity, R.drawable.bg_00d5a6_00be94)

                    mToolbar?.background?.alpha = 0
                    mVipHomeStatusbar?.background?.alpha = 0
                } else {
                    mToolbar?.background = ContextCompat.getDrawable(this@HomeVipTutorActivity, R.drawable.bg_00d5a6_00be94)
                    mVipHomeStatusbar?.background = ContextCompat.getDrawable(this@HomeVipTutorActivity, R.drawable.bg_00d5a6_00be94)
                    mToolbar?.background?.alpha = 255
                    mVipHomeStatusbar?.background?.alpha = 255
                }
            }

        })
    }

    /**
     * Returns early while the saved dialog is showing and shows it again if it was hidden. Only
     * when no dialog exists is one built from serviceModel, so a reused dialog keeps its first
     * content. Exceptions are caught and printed so they do not reach the caller.
     */
    fun showMiniProgramDialog(serviceModel: CourseServiceModel){
        try {
            if (miniProgramDialog != null) {
                if (miniProgramDialog?.dialog?.isShowing == true) {
                    return
                }
                miniProgramDialog?.apply {
                    val fragmentManager = supportFragmentManager
                    show(fragmentManager, "WE_CHAT_MINI_PROGRAM")
                    VdsAgent.showDialogFragment(this, fragmentManager, "WE_CHAT_MINI_PROGRAM")
                }
            } else {
                miniProgramDialog = WeChatUtil.showMiniProgramDialog(context as HomeVipTutorActivity, serviceModel.attachments.customName,
                        serviceModel.attachments.number, serviceModel.attachments.qrCodeImg,
                        serviceModel.attachments.remark,productId.toString())
            }
        }catch (e: Exception){
            e.printStackTrace()
        }
    }
    /**
     * 自动弹出小程序, isTip
     */
    private fun showTipService(bean: VipTutorCourseResponse.ObjBean?) {
        // Looks through the service list of the given course. The first item that is supported,
        // has type 16 and whose attachments have isTip set opens the dialog, and the return ends
        // the whole method, so later matches are skipped. A null course does nothing.
        bean?.run {
            serviceList?.iterator()?.run {
                while (hasNext()) {
                    val item = next()
                    if (item.isSupport && item.type == 16) {
                        item.attachments?.apply {
                            if (isTip) {
                                showMiniProgramDialog(item)
                                return
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Passes the key through to the base class and returns its result.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        NBSActionInstrumentation.onKeyDownAction(keyCode, this.javaClass.name)
        return super.onKeyDown(keyCode, event)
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
}
