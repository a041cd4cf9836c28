/*
 * A collapsible grid of course-service entries, five per row, that opens the matching screen, web
 * page or chat when an entry is tapped. The host first passes in ids and context through the
 * IServiceView setters, then calls refushServiceData. That call stores the list, shows or hides
 * the live and planning bars from entries of type 34, and rebuilds refreshList, the list the
 * adapter displays. When there are more than five entries, the grid is collapsed to four plus an
 * "unfold" cell, and that cell and its "fold" counterpart switch modes and animate the container
 * height. onItemClick reads refreshList by position and branches first on actionType (2 for web
 * pages, 1 for native screens) and then on type.
 */
package com.ixleria.android.course.ui.collapsingserviceview

import android.animation.ValueAnimator
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Message
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutCompat
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.growingio.android.sdk.autoburry.VdsAgent
import com.growingio.android.sdk.instrumentation.Instrumented
import com.ixleria.android.BaseActivity
import com.ixleria.android.BaseApplication
import com.ixleria.android.IxleriaApp
import com.ixleria.android.R
import com.ixleria.android.callback.ItemClickListener
import com.ixleria.android.chuguoxb.courseplan.CoursePlanActivity
import com.ixleria.android.course.NoticeDetailActivity
import com.ixleria.android.course.base.BaseGeneralCourseActivity
import com.ixleria.android.course.koolearnlive.KLiveCourseActivity
import com.ixleria.android.course.live.LiveCourseActivity
import com.ixleria.android.course.ui.serviceview.IServiceView
import com.ixleria.android.course_xuanxiu.XuanXiuCourseListActivity
import com.ixleria.android.dailytask.allcourse.AllCourseActivity
import com.ixleria.android.dayi.MyProblemLsitActivity
import com.ixleria.android.daylycourse.DaylyCourseActivity
import com.ixleria.android.fudaofuwu.TutorServiceHomeActivity
import com.ixleria.android.home.course.popup.CourseTipsPopup
import com.ixleria.android.im.expand.homework.ui.ImAllHomeworkListFragment
import com.ixleria.android.im.uikit.api.NimUIKit
import com.ixleria.android.kouyu.course.KouYuCourseActivity
import com.ixleria.android.libattachment.ui.AttachMainActivity
import com.ixleria.android.model.CourseServiceModel
import com.ixleria.android.model.SharkModel
import com.ixleria.android.player.ScreenShotFolderActivity
import com.ixleria.android.ui.WeChatMiniProgramDialog2
import com.ixleria.android.utils.AppPreferences
import com.ixleria.android.utils.AppUtils
import com.ixleria.android.utils.DateUtils
import com.ixleria.android.utils.QqGroupUtils
import com.ixleria.android.utils.WeChatUtil
import com.ixleria.android.utils.rx.RxBus
import com.ixleria.android.view.calendar.model.CalendarDate
import com.ixleria.android.vipcoach.vip1v1coach.Vip1v1CoachActivity
import com.ixleria.android.webview.WebViewActivity
import com.ixleria.android.zhitongche.classserve.ZTCClassServeActivity
import com.ixleria.android.zhitongche.mytest.MyTestActivity
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.tencent.mars.xlog.TrackEventHelper
import java.io.Serializable

/**
 * @description:收起式view
 **/
class CollapsingServiceView : LinearLayout,ItemClickListener,IServiceView{
    /**
     * When true, the type 1 web entry under actionType 2 shows the "not supported" toast instead
     * of opening.
     */
    private var is2018KaoYan = false
    private var mServiceRecyclerView:RecyclerView?= null
    private var mServiceViewAdapter:CollapsingServiceViewAdapter?=null
    /**
     * Assigned in the constructor before initView runs, because initView and the click handlers
     * build intents and read resources from it.
     */
    lateinit var mContext : Context
    /**
     * Empty list handed to the adapter when it is created; later data goes into mServiceModelList
     * and reaches the adapter through refreshList.
     */
    private var serviceModelList : List<CourseServiceModel> = ArrayList()
    /**
     * These ids and labels are only stored here and copied into the bundles of the screens
     * launched from onItemClick, where null values fall back to 0 or "".
     */
    private var productId : Long? = 0
    private var accountId: Long? = 0
    private var orderNo: String? = ""
    private var seasonId: Int? = 0
    private var productLine: Int? = 0
    private var liveType: Int? = 0
    private var mValidityTime: String? = null
    private var userProductId : Long = 0
    private var title: String? = null
    private var sharkModel: SharkModel? = null
    private var courseType: Int? = 0
    private var mLayoutManager: GridLayoutManager?=null
    /**
     * Both the grid column count and the threshold above which the list is collapsed; it must stay
     * in step with the span count of 5 given to GridLayoutManager in initView.
     */
    private var mCurrentSpancountMode = 5
    /**
     * False shows the shortened list with an "unfold" cell; true shows every entry followed by a
     * "fold" cell.
     */
    private var mIsExpandMode =false
    /**
     * Raw entries from the last refushServiceData call, without the synthetic fold or unfold cell.
     */
    private var mServiceModelList:List<CourseServiceModel>?=ArrayList()
    /**
     * Exactly what the adapter shows, including the fold or unfold cell, so the positions passed
     * to onItemClick index into this list and not into mServiceModelList.
     */
    private var refreshList : MutableList<CourseServiceModel>?=ArrayList()
    private var mBaseActivity: BaseActivity? = null
    private var onCoachClickListener : OnCoachClickListener?= null
    /**
     * Only read when a type 21 entry is tapped, where it is put into the daily-course bundle if it
     * is non-null.
     */
    private var leafNodeUrlDefs: Map<String, String>? = null
    /**
     * The view whose layout height expandAnimation animates between the collapsed and expanded
     * sizes.
     */
    private var mServiceViewContainer:View?=null
    /**
     * Only this two-argument form exists, the one used when the view is inflated from XML.
     */
    constructor(mContext: Context, attr: AttributeSet) : super(mContext, attr){
        this.mContext = mContext
        initView()
    }
    /**
     * These are declared after the constructor, but their null initializers run before the
     * secondary constructor body, so the values assigned in initView are not overwritten.
     */
    private var mCoursePlanningContainer:View?=null
    private var mLivingContainer:View?=null
    private var mCourseTitle:TextView?=null
    private var mWeChatMiniProgramDialog: WeChatMiniProgramDialog2? = null
    private var mBottomBg:View?=null

    override fun setIs2018KaoYan(is2018KaoYan: Boolean) {
        this.is2018KaoYan = is2018KaoYan
    }

    /**
     * Besides storing the value, this pushes it into the adapter so that the adapter works with
     * the same id as the launched screens; setProductId, setOrderNo and setCourseType do the same.
     */
    override fun setUserProductId(userProductId: Long) {
        this.userProductId = userProductId
        mServiceViewAdapter?.setUserProductId(userProductId)
    }

    override fun setSeasonId(seasonId: Int) {
        this.seasonId = seasonId
    }

    override fun setProductId(productId:Long) {
        this.productId = productId
        mServiceViewAdapter?.setProductId(productId)
    }

    override fun setOrderNo(orderNo: String?) {
        this.orderNo = orderNo
        mServiceViewAdapter?.setOrderNo(orderNo)
    }

    override fun setTitle(title: String?) {
        this.title = title
    }

    override fun setProductLine(productLine: Int) {
        this.productLine = productLine
    }

    override fun setLiveType(liveType: Int) {
        this.liveType = liveType
    }

    override fun setmValidityTime(mValidityTime: String?) {
        this.mValidityTime = mValidityTime
    }

    override fun setAccountId(accountId: Long) {
        this.accountId = accountId
    }

    override fun setCourseType(courseType: Int) {
        this.courseType = courseType
        mServiceViewAdapter?.setCourseType(courseType)
    }

    override fun getSharkModel(): SharkModel? {
        return sharkModel
    }

    override fun setSharkModel(sharkModel: SharkModel?) {
        this.sharkModel =sharkModel
    }
    /**
     * Delegates to the one-argument form, which already refreshes the bars and the grid, and only
     * then stores leafNodeUrlDefs; the map is therefore read at click time, not while building the
     * list.
     */
    override fun refushServiceData(serviceModelList: List<CourseServiceModel>?,leafNodeUrlDefs:Map<String, String>?) {
        refushServiceData(serviceModelList)
        refreshPlanningViewVisibility()
        this.leafNodeUrlDefs = leafNodeUrlDefs
    }
    /**
     * The bars must be refreshed from the new list, and the grid rebuilt in the current expand
     * mode, every time data arrives.
     */
    override fun refushServiceData(serviceModelList: List<CourseServiceModel>?) {
        mServiceModelList = serviceModelList
        refreshPlanningViewVisibility()
        refreshExpandMode()
    }
    /**
     * Colours the bottom strip found in initView; nothing happens if the layout has no view with
     * that id.
     */
    fun setBottomBg(color:Int){
        mBottomBg?.setBackgroundColor(color)
    }
    /**
     * Both bars are hidden first, so a bar shown for an earlier list disappears when the new list
     * no longer asks for it.
     */
    private fun refreshPlanningViewVisibility() {
        mCoursePlanningContainer?.let { container ->
            container.visibility = View.GONE
            VdsAgent.onSetViewVisibility(container, View.GONE)
        }
        mLivingContainer?.let { container ->
            container.visibility = View.GONE
            VdsAgent.onSetViewVisibility(container, View.GONE)
        }
        // Only entries of type 34 drive the bars. If several qualify, each can turn a bar on, and
        // the last non-empty liveBarTitle wins.
        mServiceModelList?.forEach {
            if (it.type != 34){
                return@forEach
            }
            // The planning bar needs both a live session today and a liveBarPosition of 1; other
            // positions leave it hidden.
            if (it.attachments != null && it.attachments.isTodayLive) {
                if (it.attachments != null && it.attachments.liveBarPosition == 1) {
                    mCoursePlanningContainer?.let { container ->
                        container.visibility = View.VISIBLE
                        VdsAgent.onSetViewVisibility(container, View.VISIBLE)
                    }
                }
            }
            // The living bar depends only on isLiveIn, whatever the value of isTodayLive.
            if (it.attachments != null && it.attachments.isLiveIn){
                mLivingContainer?.let { container ->
                    container.visibility = View.VISIBLE
                    VdsAgent.onSetViewVisibility(container, View.VISIBLE)
                }
            }
            if (!TextUtils.isEmpty(it.attachments?.liveBarTitle)){ //课程表title
                mCourseTitle?.text = it.attachments?.liveBarTitle
            }

        }
    }

    /**
     * Worked example with a threshold of 5. For 3 entries, all 3 are shown with no toggle. For 7
     * entries collapsed, the first 4 (subList 0..4) plus "unfold" make 5 cells, one full row. For
     * 7 entries expanded, all 7 plus "fold" make 8 cells.
     */
    private fun refreshExpandMode() {
        refreshList?.clear()
        // The elvis operator binds tighter than <=, so a null list counts as size 0; it takes this
        // branch, the iterator is null and the adapter gets an empty list.
        if (mServiceModelList?.size?: 0 <= mCurrentSpancountMode) {
            mServiceModelList?.iterator()?.run {
                while (hasNext()) {
                    refreshList?.add(next())
                }
            }
            mServiceViewAdapter?.refreshList(refreshList)
        } else {
            (if (!mIsExpandMode)
                mServiceModelList?.subList(0, mCurrentSpancountMode - 1)?.iterator()
            else
                mServiceModelList?.iterator())?.run {
                while (hasNext()) {
                    refreshList?.add(next())
                }
            }
            // A synthetic cell with no backing data that toggles the mode. isSupport true and
            // actionType 1 route its tap past the "not supported" check into the type 100/101
            // branches of onItemClick.
            val serviceModel = CourseServiceModel()
            serviceModel.name = if (mIsExpandMode) context.getString(R.string.vip_services_fold) else context.getString(R.string.xiaoban_services_unfold)
            // 100 marks "unfold" (shown while collapsed) and 101 marks "fold" (shown while
            // expanded). Both branches in onItemClick simply flip the mode.
            serviceModel.type = if (mIsExpandMode) 101 else 100
            serviceModel.isSupport = true
            serviceModel.actionType = 1
            refreshList?.add(serviceModel)
            mServiceViewAdapter?.refreshList(refreshList)

        }
    }
    /**
     * Runs after refreshExpandMode has flipped the mode and animates from the container's current
     * height, or 0 if there are no layout params, over 350 ms, setting the height and requesting
     * layout on every frame.
     */
    private fun expandAnimation(){
        if(mIsExpandMode){
            // The expanded target is y114 plus one y70 per full group of five raw entries, using
            // integer division: 12 entries give 12/5 = 2, so y114 + 2·y70, and 4 entries add
            // nothing.
            val valueAnimator = ValueAnimator.ofInt(mServiceViewContainer?.layoutParams?.height?:0
                ,mContext.resources.getDimensionPixelSize(R.dimen.y114)+( (mServiceModelList?.size?:0)/5*mContext.resources.getDimensionPixelSize(
                    R.dimen.y70)))
            mServiceViewContainer?.animate()
            valueAnimator.addUpdateListener{
                mServiceViewContainer?.layoutParams?.height = it.animatedValue as Int
                mServiceViewContainer?.requestLayout()
            }
            valueAnimator.duration = 350
            valueAnimator.start()

        }else{
            // The collapsed target is the base y114 height alone, whatever the list size.
            val valueAnimator = ValueAnimator.ofInt(mServiceViewContainer?.layoutParams?.height?:0
                ,mContext.resources.getDimensionPixelSize(R.dimen.y114))
            mServiceViewContainer?.animate()
            valueAnimator.addUpdateListener{
                mServiceViewContainer?.layoutParams?.height = it.animatedValue as Int
                mServiceViewContainer?.requestLayout()
            }
            valueAnimator.duration = 350
            valueAnimator.start()
        }
    }

    /**
     * The position is checked against refreshList, the list the adapter displays, so a stale or
     * out-of-range position does nothing.
     */
    override fun onItemClick(view: View, position: Int) {
        TrackEventHelper.trackOnItemClick(view,position)
        if (refreshList?.isNotEmpty() == true && position < refreshList?.size ?: 0) {
            val serviceModel = refreshList?.get(position)
            // Unsupported entries stop here with a toast, whatever their actionType; an actionType
            // other than 1 or 2 falls through the when and does nothing.
            if (serviceModel != null && !serviceModel.isSupport) {
                BaseApplication.toast(R.string.not_support)
                return
            }
            when {
                // actionType 2 entries open a web page from wapUrl. Most of them differ only in
                // the page title and in how the page is launched.
                serviceModel?.actionType == 2 -> {
                    if (serviceModel.type == 1) {
                        if(is2018KaoYan) {
                            BaseApplication.toast(R.string.not_support)
                            return
                        }
                        WebViewActivity.startWebView(mContext, serviceModel.wapUrl, mContext.getString(R.string.course_service_fudaofuwu))
                    } else if (serviceModel.type == 4) {
                        // Types 4, 23, 24, 25, 26 and 36 open only through a host that is a
                        // BaseGeneralCourseActivity, each with its own title; with any other host,
                        // or none, the tap has no effect.
                        if (mBaseActivity != null && mBaseActivity is BaseGeneralCourseActivity) {
                            (mBaseActivity as BaseGeneralCourseActivity).openWebView(serviceModel.wapUrl, (mBaseActivity as BaseGeneralCourseActivity).getString(R.string.course_service_xiuxuefuwu))
                        }
                    } else if (serviceModel.type == 23) {
                        if (mBaseActivity != null && mBaseActivity is BaseGeneralCourseActivity) {
                            (mBaseActivity as BaseGeneralCourseActivity).openWebView(serviceModel.wapUrl, (mBaseActivity as BaseGeneralCourseActivity).getString(R.string.course_service_selectable_course))
                        }
                    } else if (serviceModel.type == 24) {
                        if (mBaseActivity != null && mBaseActivity is BaseGeneralCourseActivity) {
                            (mBaseActivity as BaseGeneralCourseActivity).openWebView(serviceModel.wapUrl, (mBaseActivity as BaseGeneralCourseActivity).getString(R.string.course_service_selectable_subject))
                        }
                    } else if (serviceModel.type == 25) {
                        if (mBaseActivity != null && mBaseActivity is BaseGeneralCourseActivity) {
                            (mBaseActivity as BaseGeneralCourseActivity).openWebView(serviceModel.wapUrl, (mBaseActivity as BaseGeneralCourseActivity).getString(R.string.course_service_deferred_course))
                        }
                    } else if (serviceModel.type == 26) {
                        if (mBaseActivity != null && mBaseActivity is BaseGeneralCourseActivity) {
                            (mBaseActivity as BaseGeneralCourseActivity).openWebView(serviceModel.wapUrl, (mBaseActivity as BaseGeneralCourseActivity).getString(R.string.course_service_repeat_read))
                        }
                    } else if (serviceModel.type == 36) {
                        if (mBaseActivity != null && mBaseActivity is BaseGeneralCourseActivity) {
                            (mBaseActivity as BaseGeneralCourseActivity).openWebView(serviceModel.wapUrl, (mBaseActivity as BaseGeneralCourseActivity).getString(R.string.course_service_common_problem))
                        }
                    } else if (serviceModel.type == 39) {
                        if (mBaseActivity != null && mBaseActivity is BaseGeneralCourseActivity) {
                            WebViewActivity.startWebViewWithTitleBar(mBaseActivity!! as BaseGeneralCourseActivity, serviceModel.wapUrl)
                        }
                    } else if (serviceModel.type == 35) {
                        // The schedule page always shows the toolbar and the H5 title, with a
                        // fixed title string instead of the entry name.
                        val bundle = Bundle()
                        bundle.putString("intent_key_url", serviceModel.wapUrl)
                        bundle.putBoolean("intent_key_is_show_toolbar", true)
                        bundle.putBoolean("intent_key_is_show_h5_title", true)
                        bundle.putString("intent_key_title", "课程表")
                        val intent = Intent(mContext, WebViewActivity::class.java)
                        intent.putExtras(bundle)
                        mContext.startActivity(intent)
                    } else {
                        // Fallback for every other web type: any showing course tips popup is
                        // dismissed, then WebViewActivity opens with the entry name as title.
                        CourseTipsPopup.getInstance().dismissDataTips()
                        val bundle = Bundle()
                        if (serviceModel.type == 19) {
                            bundle.putBoolean("intent_key_is_show_toolbar", true)
                        }
                        bundle.putString("intent_key_url", serviceModel.wapUrl)
                        bundle.putString("intent_key_title", serviceModel.name)
                        // This is placed after the name is put, so its title replaces the name in
                        // the bundle for type 22.
                        if (serviceModel.type == 22) {
                            bundle.putString("intent_key_title", mContext.getString(R.string.ztc_month_plan_web))
                            bundle.putBoolean("intent_key_is_show_toolbar", true)
                        }
                        val intent = Intent(mContext, WebViewActivity::class.java)
                        intent.putExtras(bundle)
                        mContext.startActivity(intent)
                    }
                }
                // actionType 1 entries open native screens, a chat or a mini program, or toggle
                // the fold state; the type picks the target.
                serviceModel?.actionType == 1 -> if (serviceModel.type == 7) {
                    // The live course screen depends on liveType: 1003 and 1004 both open
                    // LiveCourseActivity with different extras, 1009 opens KLiveCourseActivity,
                    // and any other value makes the tap do nothing.
                    if (liveType != null && liveType == 1003) {
                        val bundle = Bundle()
                        bundle.putInt("course_type", 1003)
                        bundle.putString("title", title)
                        bundle.putLong("product_id", productId ?: 0)
                        bundle.putLong("user_product_id", userProductId)
                        bundle.putString("orderNo", orderNo)
                        bundle.putSerializable("sharkModel", sharkModel)
                        val intent = Intent(mContext, LiveCourseActivity::class.java)
                        intent.putExtras(bundle)
                        mContext.startActivity(intent)
                    } else if (liveType != null && liveType == 1004) {
                        val bundle = Bundle()
                        bundle.putInt("course_type", 1004)
                        bundle.putString("title", title)
                        bundle.putInt("seasonId", seasonId ?: 0)
                        bundle.putInt("productLine", productLine ?: 0)
                        bundle.putLong("product_id", productId ?: 0L)
                        bundle.putString("orderNo", orderNo)
                        bundle.putSerializable("sharkModel",sharkModel)
                        val intent = Intent(mContext, LiveCourseActivity::class.java)
                        intent.putExtras(bundle)
                        mContext.startActivity(intent)
                    } else if (liveType != null && liveType == 1009) {
                        val bundle = Bundle()
                        bundle.putInt("course_type", 1009)
                        bundle.putString("title", title)
                        bundle.putLong("account_id", accountId ?: 0)
                        val intent = Intent(mContext, KLiveCourseActivity::class.java)
                        intent.putExtras(bundle)
                        mContext.startActivity(intent)
                    }
                } else if (serviceModel.type == 4) {
                    // As with the web types, the study-service screen opens only when the host is
                    // a BaseGeneralCourseActivity.
                    if (mBaseActivity != null && mBaseActivity is BaseGeneralCourseActivity) {
                        (mBaseActivity as BaseGeneralCourseActivity).openXiuxue(serviceModel)
                    }
                } else if (serviceModel.type == 8) {
                    val bundle = Bundle()
                    bundle.putLong("product_id", productId ?: 0L)
                    bundle.putString("orderNo", orderNo)
                    bundle.putInt("seasonId", seasonId ?: 0)
                    bundle.putInt("productLine", productLine ?: 0)
                    bundle.putString("validity_time", mValidityTime)
                    bundle.putLong("user_product_id", userProductId)
                    bundle.putBoolean("user_is_member", serviceModel.isMember)
                    bundle.putSerializable("sharkModel",sharkModel)
                    val intent = Intent(mContext, XuanXiuCourseListActivity::class.java)
                    intent.putExtras(bundle)
                    mContext.startActivity(intent)
                } else if (serviceModel.type == 11) {
                    // Opens the same LiveCourseActivity as live types 1003/1004, but with
                    // course_type fixed at 1010 whatever liveType is set.
                    val bundle = Bundle()
                    bundle.putInt("course_type", 1010)
                    bundle.putString("title", title)
                    bundle.putInt("seasonId", seasonId ?: 0)
                    bundle.putInt("productLine", productLine ?: 0)
                    bundle.putLong("user_product_id", userProductId)
                    bundle.putLong("product_id", productId ?: 0L)
                    bundle.putString("orderNo", orderNo)
                    bundle.putSerializable("sharkModel", sharkModel)
                    val intent = Intent(mContext, LiveCourseActivity::class.java)
                    intent.putExtras(bundle)
                    mContext.startActivity(intent)
                } else if (serviceModel.type == 3) {
                    // Types 3, 16 and 17 check attachments for null before use. Here a missing
                    // attachment gives the QQ group error toast.
                    if (serviceModel.attachments == null) {
                        BaseApplication.toast(R.string.qq_group_error)
                        return
                    }
                    QqGroupUtils.joinQqGroup(serviceModel.attachments.androidKey,mContext)
                } else if (serviceModel.type == 10) {
                    val bundle = Bundle()
                    bundle.putLong("product_id", productId ?: 0L)
                    bundle.putString("orderNo", orderNo)
                    bundle.putLong("user_product_id", userProductId)
                    val intent = Intent(mContext, KouYuCourseActivity::class.java)
                    intent.putExtras(bundle)
                    mContext.startActivity(intent)
                    // After starting the speaking-course screen, the current date is formatted and
                    // stored in preferences.
                    AppPreferences.setEmptyKeyValue(DateUtils.formatIsoDate(System.currentTimeMillis()))
                } else if (serviceModel.type == 13) {
                    val bundle = Bundle()
                    bundle.putString("orderNo", orderNo)
                    bundle.putLong("product_id", productId ?: 0L)
                    bundle.putLong("user_product_id", userProductId)
                    val intent = Intent(mContext, AttachMainActivity::class.java)
                    intent.putExtras(bundle)
                    mContext.startActivity(intent)
                } else if ((serviceModel.type == 16 || serviceModel.type == 17) && serviceModel.attachments == null) {
                    BaseApplication.toast(R.string.not_support)
                } else if (serviceModel.type == 16) {
                    showWeChatNumber(serviceModel)
                } else if (serviceModel.type == 17) {
                    // The host activity and the whole entry are passed on to the mini-program
                    // launcher.
                    WeChatUtil.launchMiniProgram(mBaseActivity,serviceModel);
                } else if (serviceModel.type == 18) {
                    // The tutor-service screen is not opened offline. When online, the coach
                    // listener, if any, is told before the screen starts.
                    if (!AppUtils.isNetworkAvailable()) {
                        IxleriaApp.toast(R.string.net_error)
                        return
                    }
                    val bundle = Bundle()
                    bundle.putString("orderNo", orderNo)
                    bundle.putLong("product_id", productId ?: 0L)
                    val intent = Intent(mContext, TutorServiceHomeActivity::class.java)
                    onCoachClickListener?.onCoachClick()
                    intent.putExtras(bundle)
                    mContext.startActivity(intent)
                } else if (serviceModel.type == 12) {
                    if (!AppUtils.isNetworkAvailable()) {
                        IxleriaApp.toast(R.string.net_error)
                        return
                    }
                    val bundle = Bundle()
                    bundle.putString("orderNo", orderNo)
                    bundle.putLong("product_id", productId ?: 0L)
                    val intent2Activity = Intent(mContext, MyProblemLsitActivity::class.java)
                    intent2Activity.putExtras(bundle)
                    mContext.startActivity(intent2Activity)
                } else if (serviceModel.type == 20) {
                    // Course type 11 opens the class-service screen and returns early; every other
                    // course type opens the team chat for attachments.tid.
                    if (courseType != null && courseType == 11) {
                        val bundle = Bundle()
                        bundle.putBoolean("intent_key_is_show_toolbar", true)
                        bundle.putInt("seasonId", seasonId ?: 0)
                        bundle.putInt("productLine", productLine ?: 0)
                        bundle.putLong("user_product_id", userProductId)
                        bundle.putLong("product_id", productId ?: 0L)
                        bundle.putString("orderNo", orderNo)
                        bundle.putString("validity_time", mValidityTime)
                        bundle.putSerializable("sharkModel",sharkModel)
                        bundle.putBoolean("isFrom21ZTC", true)
                        val intent = Intent(mContext, ZTCClassServeActivity::class.java)
                        intent.putExtras(bundle)
                        mContext.startActivity(intent)
                        return
                    }
                    NimUIKit.startTeamSession(mContext,serviceModel.attachments.tid)

                } else if (serviceModel.type == 21) {
                    // The schedule start, end and exam-down values come from attachments, so this
                    // branch expects a type 21 entry to carry them.
                    val bundle = Bundle()
                    bundle.putLong("product_id", productId ?: 0L)
                    bundle.putString("orderNo", orderNo)
                    bundle.putLong("user_product_id", userProductId)
                    bundle.putString("dayly_course_start_time", serviceModel.attachments.scheduleStartTime)
                    bundle.putString("dayly_course_end_time", serviceModel.attachments.scheduleEndTime)
                    bundle.putInt("dayly_course_exam_down_time", serviceModel.attachments.examDown)
                    // The map is only added when refushServiceData received one. It is cast to
                    // Serializable for the bundle.
                    leafNodeUrlDefs?.let {
                        bundle.putSerializable("leafNodeUrlDefs", it as Serializable)
                    }
                    val intent = Intent(mContext, DaylyCourseActivity::class.java)
                    intent.putExtras(bundle)
                    mContext.startActivity(intent)
                } else if (serviceModel.type == 33) {
                    // The placard hash is saved under this order and product before the notice
                    // opens.
                    AppPreferences.setCourseContentHash(orderNo, productId ?: 0,serviceModel.attachments.placardHash)
                    if (context != null) {
                        val intent = Intent(context, NoticeDetailActivity::class.java)
                        intent.putExtra("notice_detail", serviceModel.attachments.placard)
                        if (context != null) {
                            context.startActivity(intent)
                        }
                    }
                } else if (serviceModel.type == 37) {
                    ScreenShotFolderActivity.launch(mContext, productId.toString() + "", orderNo ?: "")
                } else if (serviceModel.type == 34) {
                    // Same target and arguments as tapping the planning bar set up in initView.
                    CoursePlanActivity.start(context, userProductId, orderNo ?: "", productId ?: 0L)
                } else if (serviceModel.type == 100) {
                    // The list is rebuilt before the animation, so the new cells are in the
                    // adapter while the container height moves to its new size.
                    mIsExpandMode = !mIsExpandMode
                    refreshExpandMode()
                    expandAnimation()
                } else if (serviceModel.type == 101) {
                    mIsExpandMode = !mIsExpandMode
                    refreshExpandMode()
                    expandAnimation()
                } else if (serviceModel.type == 38) {
                    ImAllHomeworkListFragment.startImHomeworkFragment(context, serviceModel.attachments.tid)
                } else if (serviceModel.type == 40) {
                    MyTestActivity.start(mContext, productId ?: 0L, orderNo ?: "")
                } else if (serviceModel.type == 35){
                    // Under actionType 1, type 35 opens the all-course screen only for course type
                    // 13; type 35 under actionType 2 is handled by the schedule web branch above.
                    if (courseType != null && courseType == 13) {
                        AllCourseActivity.start(mContext, productId
                                ?: 0, userProductId, orderNo, sharkModel, CalendarDate())
                    }
                } else if (serviceModel.type == 41) {
                    Vip1v1CoachActivity.start(mContext, orderNo, productId ?: 0, userProductId)
                }
            }
        }
    }

    /**
     * Long clicks have no effect on service entries.
     */
    override fun onItemLongClick(view: View, position: Int) {

    }
    /**
     * The only caller of this listener is the type 18 tutor-service branch, just before its screen
     * starts.
     */
    fun setOnCoachClickListener(onCoachClickListener: OnCoachClickListener){
        this.onCoachClickListener = onCoachClickListener
    }
    interface OnCoachClickListener {
        fun onCoachClick()
    }

    /**
     * Required by the many branches that only act when the host is a BaseGeneralCourseActivity,
     * and by showWeChatNumber and the mini-program launch.
     */
    override fun setBaseActivity(baseActivity: BaseActivity) {
        mBaseActivity = baseActivity
    }
    /**
     * Called once from the constructor; every view reference and the adapter are first set here.
     */
    private fun initView(){
        mWeChatMiniProgramDialog = WeChatMiniProgramDialog2()
        // Because attachToRoot is true, inflate returns this view itself, so the layout params and
        // findViewById calls inside apply run on CollapsingServiceView.
        LayoutInflater.from(context).inflate(R.layout.collapsing_service_view_layout,this,true).apply {
            layoutParams = LinearLayoutCompat.LayoutParams(LinearLayoutCompat.LayoutParams.MATCH_PARENT,LinearLayoutCompat.LayoutParams.WRAP_CONTENT)
            mServiceRecyclerView = findViewById<View>(R.id.service_recycler_view) as RecyclerView
            mServiceRecyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {})
            // Five columns, matching mCurrentSpancountMode, so a collapsed list of four entries
            // plus the toggle fills one row exactly.
            mLayoutManager = GridLayoutManager(mContext, 5)
            mServiceRecyclerView?.layoutManager = mLayoutManager
            mServiceViewAdapter = CollapsingServiceViewAdapter(context,serviceModelList)
            mServiceRecyclerView?.adapter = mServiceViewAdapter
            // The view itself handles adapter taps, so every grid click goes through onItemClick.
            mServiceViewAdapter?.setItemClickListener(this@CollapsingServiceView)
            mCoursePlanningContainer = findViewById(R.id.mCoursePlanningContainer)
            mLivingContainer = findViewById(R.id.mLivingContainer)
            mServiceViewContainer = findViewById(R.id.mServiceViewContainer)
            // Taps on the planning bar open the course plan with the ids current at click time,
            // not those at setup, as a type 34 entry tap does.
            mCoursePlanningContainer?.setOnClickListener(object : View.OnClickListener {
                @Instrumented
                override fun onClick(view: View) {
                    NBSActionInstrumentation.onClickEventEnter(view, this)
                    TrackEventHelper.trackOnClick(view)
                    VdsAgent.onClick(this, view)
                    CoursePlanActivity.start(
                        context,
                        userProductId,
                        orderNo?:"",
                        productId ?: 0L
                    )
                    NBSActionInstrumentation.onClickEventExit()
                }
            })
            mCourseTitle = findViewById(R.id.mCourseTitle)
            mBottomBg = findViewById(R.id.mBottomBg)

        }

    }
    /**
     * With no host activity set, nothing is shown. A BaseGeneralCourseActivity host shows the
     * WeChat dialog from the attachment fields directly; any other host gets the entry posted on
     * RxBus.
     */
    private fun showWeChatNumber(serviceModel: CourseServiceModel) {
        if (mBaseActivity != null) {
            if (mBaseActivity is BaseGeneralCourseActivity) {
                (mBaseActivity as BaseGeneralCourseActivity).showWeChatMiniProgramDialog(serviceModel.attachments.customName, serviceModel.attachments.number, serviceModel.attachments.qrCodeImg, serviceModel.attachments.remark)
            } else {
                // A pooled Message carries the entry as obj under what code 10077 for an RxBus
                // subscriber to handle.
                val message = Message.obtain()
                message.what = 10077
                message.obj = serviceModel
                RxBus.getInstance().post(message)
            }
        }
    }
}
