/*
 * Shows a grid of course-service icons and turns a tap on each icon into the matching screen
 * launch or toast, chosen by the icon's numeric type. The host first pushes context through the
 * IServiceView setters (ids, order number, host activity, SharkModel), then hands over the full
 * service list through one of the refresh methods. refreshVisibleList trims that list to the grid
 * capacity, appends a synthetic expand or collapse entry, and passes the result to the adapter.
 * onItemClick looks up positions in visibleModels rather than serviceModels, and it reads the
 * stored ids at tap time, so the setters must run before the user can tap.
 */
package com.ixleria.android.vipcoach.homevipcoach.view

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutCompat
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.ixleria.android.BaseActivity
import com.ixleria.android.BaseApplication
import com.ixleria.android.IxleriaApp
import com.ixleria.android.R
import com.ixleria.android.callback.ItemClickListener
import com.ixleria.android.course.ui.serviceview.IServiceView
import com.ixleria.android.kouyu.course.KouYuCourseActivity
import com.ixleria.android.libattachment.ui.AttachMainActivity
import com.ixleria.android.model.CourseServiceModel
import com.ixleria.android.model.SharkModel
import com.ixleria.android.model.vipcoach.VipSelectItemBean
import com.ixleria.android.ui.WeChatMiniProgramDialog2
import com.ixleria.android.utils.AppPreferences
import com.ixleria.android.utils.DateUtils
import com.ixleria.android.utils.WeChatUtil
import com.ixleria.android.vipcoach.adjustcourse.ui.AdjustCourseActivity
import com.ixleria.android.vipcoach.coursereport.CourseReportActivity
import com.ixleria.android.vipcoach.homevipcoach.HomeVipCoachActivity
import com.ixleria.android.vipcoach.makeupcourse.MakeUpCourseActivity
import com.ixleria.android.vipcoach.myassistant.MyAssistantActivity
import com.ixleria.android.vipcoach.selecttopic.SelectTopicActivity
import com.ixleria.android.vipcoach.vipcourse.VipCourseActivity
import com.ixleria.android.viptutor.home.HomeVipTutorActivity
import com.ixleria.android.webview.WebViewActivity
import com.ixleria.android.xiuxue.XiuxueActivity
import com.ixleria.android.xiuxue.XiuxueSuccessActivity
import com.tencent.mars.xlog.TrackEventHelper
import kotlinx.android.synthetic.main.vip_coach_service_view.view.*

class VipCoachServiceView(var mContext: Context, attr: AttributeSet) :
    LinearLayout(mContext, attr), ItemClickListener, IServiceView {
    // Kept as a field so that applyLayoutConfig can change the span count later without replacing
    // the manager.
    private var layoutManager: GridLayoutManager? = null
    private var adapter: VipCoachServiceAdapter? = null
    private var miniProgramDialog: WeChatMiniProgramDialog2? = null

    /**
     * 报课主键
     */
    private var userProductId: Long = 0
    // Identifiers set by the host; productId and orderNo go into most of the bundles and starters
    // built in onItemClick.
    private var productId: Long = 0
    private var accountId: Long = 0
    private var orderNo: String? = null
    private var seasonId: Int = 0
    private var productLine: Int = 0
    private var liveType: Int = 0
    private var title: String? = null
    private var validityTime: String? = null
    // When true, a type 1 tap shows a not-supported toast instead of opening the tutoring web
    // page.
    private var is2018KaoYan: Boolean = false

    private var courseType = 0

    // Passed as a serializable extra to VipCourseActivity on a type 31 tap and handed back through
    // getSharkModel.
    private var sharkModel: SharkModel? = null

    // Host activity; types 4 and 25 act only when it is HomeVipCoachActivity or
    // HomeVipTutorActivity, and type 16 only when it is HomeVipTutorActivity, so a null host makes
    // those taps do nothing.
    private var baseActivity: BaseActivity? = null

    /** 后台下发节点链接集合 */
    private var leafNodeUrlDefs: Map<String, String>? = null

    /** 更多服务的展开/折叠状态，为 true 时显示全部 */
    private var folded: Boolean = false
    /** 图标每行显示的个数 */
    private var columnCount: Int = 5
    /** 图标的行数 */
    private var rowCount: Int = 2
    /** 全部服务的显示集合 */
    private var serviceModels: List<CourseServiceModel>? = mutableListOf()
    /** 显示到页面的服务集合 */
    private var visibleModels: MutableList<CourseServiceModel>? = mutableListOf()

    // Runs after the property initializers above, so the grid is built with 5 columns and an empty
    // serviceModels list.
    init {
        initView()
    }

    fun initView() {
        miniProgramDialog = WeChatMiniProgramDialog2()
        // Attaches the layout to this view; the returned root gets match-parent width and
        // wrap-content height.
        LayoutInflater.from(context).inflate(R.layout.vip_coach_service_view, this, true)
            .apply { layoutParams = LinearLayoutCompat.LayoutParams(-1, -2) }
        layoutManager = GridLayoutManager(mContext, columnCount)
        mServiceRecyclerView?.layoutManager = layoutManager
        // The adapter starts with the initial empty list, and all later content reaches it through
        // refreshList.
        adapter = VipCoachServiceAdapter(context, serviceModels)
        mServiceRecyclerView?.adapter = adapter
        adapter?.setOnRecycleViewItemClickListener(this)
    }

    // The position indexes visibleModels, which may end with the synthetic expand or collapse
    // entry; a missing model gives a null type, which falls to the else branch and does nothing.
    override fun onItemClick(view: View?, position: Int) {
        TrackEventHelper.trackOnItemClick(view, position)
        val serviceModel = visibleModels?.get(position)
        when (serviceModel?.type) {
            1 -> {
                when {
                    is2018KaoYan -> BaseApplication.toast(R.string.not_support)
                    else -> WebViewActivity.startWebView(
                        mContext,
                        serviceModel.wapUrl,
                        mContext.getString(R.string.course_service_fudaofuwu)
                    )
                }
            }
            //呼叫助教
            16 -> {
                (baseActivity as? HomeVipTutorActivity)?.showMiniProgramDialog(
                    serviceModel
                )
            }
            // 微信小程序
            17 -> {
                // A mini-program launch needs the service's attachments; without them the user
                // only sees a not-supported toast.
                if (serviceModel.attachments == null) BaseApplication.toast(R.string.not_support)
                else WeChatUtil.launchMiniProgram(baseActivity, serviceModel)
            }
            // Type 31 opens VipCourseActivity with both product ids, the order number and the
            // SharkModel.
            31 -> {
                val bundle = Bundle()
                bundle.putLong("product_id", productId)
                bundle.putLong("user_product_id", userProductId)
                bundle.putString("orderNo", orderNo)
                bundle.putSerializable("sharkModel", sharkModel)
                val intent = Intent(mContext, VipCourseActivity::class.java)
                intent.putExtras(bundle)
                mContext.startActivity(intent)
            }
            4 -> { //修学
                openXiuxuePage(serviceModel)
            }
            10 -> { //口语课程
                val bundle = Bundle()
                bundle.putLong("product_id", productId)
                bundle.putString("orderNo", orderNo)
                bundle.putLong("user_product_id", userProductId)
                val intent = Intent(mContext, KouYuCourseActivity::class.java)
                intent.putExtras(bundle)
                mContext.startActivity(intent)
                // After launching the KouYu course screen, stores today's date as an ISO-formatted
                // string in AppPreferences.
                AppPreferences.setEmptyKeyValue(DateUtils.formatIsoDate(System.currentTimeMillis()))
            }
            // Types 5, 6 and 2 open the service's wapUrl under its own name, with plain
            // startActivity and without the toolbar flags that openWebPage sets.
            5, 6, 2 -> { //WebView页面
                val bundle = Bundle()
                bundle.putString("intent_key_url", serviceModel.wapUrl)
                bundle.putString("intent_key_title", serviceModel.name)
                val intent = Intent(mContext, WebViewActivity::class.java)
                intent.putExtras(bundle)
                mContext.startActivity(intent)
            }
            13 -> { //配套
                val bundle = Bundle()
                bundle.putString("orderNo", orderNo)
                bundle.putLong("product_id", productId)
                bundle.putLong("user_product_id", userProductId)
                val intent = Intent(mContext, AttachMainActivity::class.java)
                intent.putExtras(bundle)
                mContext.startActivity(intent)
            }
            // Goes through openWebPage, so it needs a known host activity and reports back under
            // request code 100.
            25 -> {
                openWebPage(
                    serviceModel.wapUrl,
                    mContext.getString(R.string.course_service_deferred_course)
                )
            }
            // Missing attachments or null flags count as allowed. isOpenReserve false shows the
            // reservation start date, isReserve false shows a time-over toast, and when both pass
            // the topic screen opens only if orderNo is set.
            27 -> { //预约题目
                val mAssistantEntrance = serviceModel.attachments
                if (mAssistantEntrance?.isOpenReserve == null || mAssistantEntrance.isOpenReserve) {

                    if (mAssistantEntrance?.isReserve == null || mAssistantEntrance.isReserve) {
                        orderNo?.let {
                            val bean = VipSelectItemBean()
                            bean.orderType = 1
                            bean.orderNo = orderNo
                            // The bean carries the product id as a string, with orderType fixed at
                            // 1.
                            bean.productId = productId.toString()
                            SelectTopicActivity.start(mContext, bean)
                        }
                    } else {
                        IxleriaApp.toast(mContext.getString(R.string.vip_reserve_course_time_has_run_out))
                    }
                } else {
                    IxleriaApp.toast(
                        mContext.getString(
                            R.string.vip_appoint_topic_will_begin_at_times,
                            DateUtils.formatWithPattern(
                                "MM月dd日",
                                serviceModel.attachments?.reserveStartTime ?: 0L
                            )
                        )
                    )
                }
            }
            28 -> { //课程报告
                val bundle = Bundle()
                bundle.putString("orderNo", orderNo)
                bundle.putLong("product_id", productId)
                val intent = Intent(mContext, CourseReportActivity::class.java)
                intent.putExtras(bundle)
                mContext.startActivity(intent)
            }
            29 -> { //调课
                AdjustCourseActivity.start(mContext, orderNo, productId, false)
            }
            30 -> { //我的助教
                val mAssistantEntrance = serviceModel.attachments
                // Missing attachments are treated like an assigned assistant, so only an explicit
                // isSchoolTeacher of false shows the please-wait toast.
                if (mAssistantEntrance == null || mAssistantEntrance.isSchoolTeacher) {
                    val bundle = Bundle()
                    bundle.putString("orderNo", orderNo)
                    bundle.putLong("product_id", productId)
                    val intent = Intent(mContext, MyAssistantActivity::class.java)
                    intent.putExtras(bundle)
                    mContext.startActivity(intent)
                } else {
                    IxleriaApp.toast(mContext.getString(R.string.vip_you_have_not_assistant_please_wait))
                }
            }
            32 -> { //补课
                MakeUpCourseActivity.start(mContext, orderNo, productId, false)
            }
            // Types 100 and 101 both flip folded. refreshVisibleList emits 100 only while folded
            // is false and 101 only while it is true, so each tap switches to the other state and
            // rebuilds the grid.
            100 -> { //展开更多服务
                folded = !folded
                refreshVisibleList()
            }
            101 -> { //收起更多服务
                folded = !folded
                refreshVisibleList()
            }
            else -> {
                // Unlisted types give feedback only when isSupport is false; supported unlisted
                // types are silently ignored.
                if (serviceModel != null && !serviceModel.isSupport) {
                    BaseApplication.toast(R.string.not_support)
                }
            }
        }
    }

    override fun onItemLongClick(view: View?, position: Int) {
        TODO("not implemented")
    }

    /**
     * 配置宫格的样式
     * @param columnCountConfig 每行显示的个数,即列数,5或4
     * @param rowCountForUnfolding 总共显示的行数
     */
    private fun applyLayoutConfig(columnCountConfig: String?, rowCountForUnfolding: Int) {
        // Anything other than the exact string "5", null included, gives 4 columns.
        columnCount = if (columnCountConfig == "5") 5 else 4
        rowCount = rowCountForUnfolding
        // Only the span count changes here; the visible list is rebuilt by the caller afterwards,
        // as refreshWithConfig does.
        layoutManager?.spanCount = columnCount
    }

    override fun refushServiceData(serviceModelList: MutableList<CourseServiceModel>?, leafNodeUrlDefs: MutableMap<String, String>?) {
        // Rebuilds the grid first, then keeps the URL map.
        refushServiceData(serviceModelList)
        this.leafNodeUrlDefs = leafNodeUrlDefs
    }

    /** 向外提供刷新数据的方法
     */
    override fun refushServiceData(serviceModelList: MutableList<CourseServiceModel>?) {
        // Keeps the caller's list reference itself; the folded view is later taken as a subList of
        // it.
        this.serviceModels = serviceModelList
        refreshVisibleList()
    }

    /** 带 布局配置的刷新方法
     */
    fun refreshWithConfig(serviceModelList: MutableList<CourseServiceModel>?,columnCountConfig: String?,
                          rowCountForUnfold: Int) {
        // Layout is applied first so that refreshVisibleList computes the capacity from the new
        // column and row counts.
        applyLayoutConfig(columnCountConfig,rowCountForUnfold)
        refushServiceData(serviceModelList)
    }

    /**
     * 1.数据+布局配置 改变后,刷新需要展示的条目,进行重组
     * 2.条目不超过列数*行数时全部显示
     * 3.超过时,折叠状态只显示前 列数*行数-1 个,并在末尾追加一个展开/收起条目
     */
    private fun refreshVisibleList() {
        // Rebuilt from scratch on every call, so repeated refreshes never stack duplicate entries.
        visibleModels?.clear()
        // A null list counts as zero items, which takes the show-all branch and shows an empty
        // grid.
        val currentVisibleCount = (serviceModels?.size ?: 0)
        // With 5 columns and 2 rows the capacity is 10: 10 services all show, while 12 services
        // show 9 plus the expand entry when folded is false, or all 12 plus the collapse entry
        // when it is true.
        val maxVisibleCount = columnCount * rowCount
        val list: Iterator<CourseServiceModel>?
        if (currentVisibleCount <= maxVisibleCount) {
            list = serviceModels?.iterator()
            while (list?.hasNext() == true) {
                visibleModels?.add(list.next())
            }
            adapter?.refreshList(visibleModels)
            return
        }

        list = if (!folded) {
            // Leaves one cell of the full grid free for the expand entry, so the collapsed grid
            // fills exactly columnCount * rowCount cells.
            val subList = serviceModels?.subList(0, columnCount * rowCount - 1)
            subList?.iterator()
        } else {
            serviceModels?.iterator()
        }
        while (list?.hasNext() == true) {
            val item = list.next()
            visibleModels?.add(item)
        }

        // The synthetic entry sets only a name and a type; onItemClick recognises it by type 100
        // or 101 alone.
        val moreModel = CourseServiceModel()
        moreModel.name = if (folded) context.getString(R.string.vip_services_fold) else context.getString(
            R.string.vip_services_unfold
        )
        moreModel.type = if (folded) 101 else 100

        visibleModels?.add(moreModel)
        adapter?.refreshList(visibleModels)
    }

    override fun setIs2018KaoYan(is2018KaoYan: Boolean) {
        this.is2018KaoYan = is2018KaoYan
    }

    override fun setUserProductId(userProductId: Long) {
        this.userProductId = userProductId
        // Also forwarded to the adapter as its course id.
        adapter?.setCourseId(userProductId)
    }

    override fun setSeasonId(seasonId: Int) {
        this.seasonId = seasonId
    }

    override fun setProductId(productId: Long) {
        this.productId = productId
    }

    override fun setOrderNo(orderNo: String?) {
        this.orderNo = orderNo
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
        this.validityTime = mValidityTime
    }

    override fun setAccountId(accountId: Long) {
        this.accountId = accountId
    }

    override fun setCourseType(courseType: Int) {
        this.courseType = courseType
    }

    override fun getSharkModel(): SharkModel? {
        return sharkModel
    }

    override fun setSharkModel(sharkModel: SharkModel?) {
        this.sharkModel = sharkModel
    }

    override fun setBaseActivity(baseActivity: BaseActivity?) {
        this.baseActivity = baseActivity
    }

    private fun openXiuxuePage(model: CourseServiceModel?) {
        // Returns without launching when the host is neither of the two home activities.
        val activity: BaseActivity = when (baseActivity) {
            is HomeVipCoachActivity -> baseActivity as HomeVipCoachActivity
            is HomeVipTutorActivity -> baseActivity as HomeVipTutorActivity
            else -> return
        }
        val status = model?.attachments?.dropoutStatus
        // A dropoutStatus of 0 opens XiuxueActivity; 1, any other value or null opens
        // XiuxueSuccessActivity, both under request code 1000.
        when (status) {
            // orderNo is force-unwrapped here, so it must be set before a status-0 tap reaches
            // this launch.
            0 -> XiuxueActivity.Launcher.start(activity, orderNo!!, productId, 1000)
            1 -> XiuxueSuccessActivity.Starter.start(activity, orderNo, productId, 1000)
            else -> XiuxueSuccessActivity.Starter.start(activity, orderNo, productId, 1000)
        }
    }

    // Opens a web page with the toolbar and page title shown, started for a result with request
    // code 100, so the host's onActivityResult receives it; nothing happens unless the host is one
    // of the two home activities.
    protected fun openWebPage(url: String, title: String) {
        val bundle = Bundle()
        bundle.putString("intent_key_url", url)
        bundle.putBoolean("intent_key_is_show_toolbar", true)
        bundle.putBoolean("intent_key_is_show_h5_title", true)
        bundle.putString("intent_key_title", title)

        val activity = when (baseActivity) {
            is HomeVipCoachActivity -> baseActivity as HomeVipCoachActivity
            is HomeVipTutorActivity -> baseActivity as HomeVipTutorActivity
            else -> return
        }
        val intent = Intent(activity, WebViewActivity::class.java)
            .apply { this.putExtras(bundle) }
        activity.startActivityForResult(intent, 100)
    }

    companion object
}
