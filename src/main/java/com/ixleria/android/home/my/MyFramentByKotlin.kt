/*
 * Drives the user's personal page. It builds three presenters when created, inflates the layout,
 * and sends every entry row to one click handler. On each resume it fills the rows from
 * UserManager and AppPreferences. Presenter results come back through handleMessage, keyed by
 * message code, and update the feedback badge, the update red dots and the study-time cards; the
 * study-time result is also kept for the exam countdown entry. Most rows open WebViewActivity with
 * a Bundle of intent_key_* extras, and scrolling fades the toolbar in over a range computed once
 * in bindViews.
 */
package com.ixleria.android.home.my

import android.os.Build
import android.os.Bundle
import android.support.annotation.RequiresApi
import android.text.Html
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.bumptech.glide.Glide
import com.growingio.android.sdk.autoburry.VdsAgent
import com.growingio.android.sdk.instrumentation.Instrumented
import com.ixleria.android.BaseApplication
import com.ixleria.android.BaseFragment
import com.ixleria.android.R
import com.ixleria.android.collection.FavoriteProductListActivity
import com.ixleria.android.download.downloadmanager.DownLoadManagerActivity
import com.ixleria.android.home.feedback.BaseFeedbackPresenter
import com.ixleria.android.home.feedback.FeedbackView
import com.ixleria.android.home.feedback.UnReadFeedbackPresenter
import com.ixleria.android.home.my.exam.ExamCountDown
import com.ixleria.android.home.my.myaccount.MyAccountAct
import com.ixleria.android.home.my.myinfo.MyInfoAct
import com.ixleria.android.home.my.myinfo.MyInfoPresenter
import com.ixleria.android.home.my.myinfo.MyInfoPresenter2
import com.ixleria.android.home.my.myinfo.MyInfoView
import com.ixleria.android.home.my.onlinconsult.OnlineConsultActivity
import com.ixleria.android.home.my.setting.SettingActivity
import com.ixleria.android.home.my.setting.SettingPresenter
import com.ixleria.android.home.my.setting.SettingPresenterImpl
import com.ixleria.android.home.my.study.StudyLengthActity
import com.ixleria.android.live_calendar.LiveCalendarActivity
import com.ixleria.android.model.CheckUpdateResponse
import com.ixleria.android.model.UnReadFeedBackResponse
import com.ixleria.android.ucenter.login.LoginActivity
import com.ixleria.android.ucenter.model.StudyLengthBean
import com.ixleria.android.utils.AppPreferences
import com.ixleria.android.utils.AppUtils
import com.ixleria.android.utils.DateUtils
import com.ixleria.android.utils.ServerConfig
import com.ixleria.android.utils.UserManager
import com.ixleria.android.utils.WeChatUtil
import com.ixleria.android.utils.download.GrowingTracker
import com.ixleria.android.utils.inflate.AsyncInflateManager
import com.ixleria.android.utils.statusbar.ImmersionBar
import com.ixleria.android.view.scrollview.ObservableScrollViewCallbacks
import com.ixleria.android.view.scrollview.ScrollState
import com.ixleria.android.webview.WebViewActivity
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.tencent.mars.xlog.TrackEventHelper

import kotlinx.android.synthetic.main.fragment_my.*

@NBSInstrumented
class MyFramentByKotlin : BaseFragment(), FeedbackView,MyInfoView, ObservableScrollViewCallbacks {

    companion object {
        /**
         * Creates the fragment with no arguments Bundle, so callers get a bare instance.
         */
        fun newInstance(): MyFramentByKotlin {
            val fragement = MyFramentByKotlin()
            return fragement
        }
    }

    // The three presenters below are created and attached to this fragment in onCreate and kept
    // for its lifetime; calls go through ?. so they are skipped if made before onCreate.
    private var homePresenter: BaseFeedbackPresenter? = null
    private var myInfoPresenter : MyInfoPresenter? = null
    private var settingPresenter: SettingPresenter? = null
    // Scroll distance in pixels over which the toolbar fades from transparent to opaque; set once
    // in bindViews and used as the divisor in onScrollChanged.
    private var scrollRange: Int = 0
    // Last study-length result received in handleMessage (code 80006); it stays null until one
    // arrives, and the countdown row click does nothing while it is null.
    private var studyLength: StudyLengthBean? = null

    override fun onCreate(savedInstanceState: Bundle?) {
    	// The tracing start and end calls bracket super and the presenter setup, so anything added
    	// to this method should stay between them.
    	NBSTraceEngine.startTracingInFragment(javaClass.name)
        super.onCreate(savedInstanceState)
        arguments

        // Each presenter is attached before its first call so its results can reach this
        // fragment's view callbacks.
        homePresenter = UnReadFeedbackPresenter()
        homePresenter?.attachView(this)
        myInfoPresenter = MyInfoPresenter2()
        myInfoPresenter?.attachView(this)
        settingPresenter = SettingPresenterImpl()
        settingPresenter?.attachView(this)
        // The update check runs once per fragment creation, not on each resume; handleMessage
        // turns a CheckUpdateResponse into the red dots.
        settingPresenter?.checkUpdateSilently(ServerConfig.getInstance().appId, 0)

    	NBSFragmentSession.fragmentOnCreateEnd(javaClass.name)
    }

    override fun onResume() {
    	// Resume refreshes what may change while another screen is on top: user fields from
    	// storage, the unread feedback count and the info data.
    	NBSFragmentSession.fragmentSessionResumeBegin(javaClass.name, "com.ixleria.android.home.my.MyFramentByKotlin")
        super.onResume()
        updateUserInfo()
        homePresenter?.loadUnreadCount()
        myInfoPresenter?.loadInfo()
        // The free-flow row is hidden here when its URL preference is empty; updateUserInfo can
        // only show it, so this is the one place it is hidden again.
        if (TextUtils.isEmpty(AppPreferences.getH5UnicomFreeFlowUrl())) {
            ll_unicom_Free_flow.visibility = View.GONE
        } else {
            ll_unicom_Free_flow.visibility = View.VISIBLE
        }
    	NBSFragmentSession.fragmentSessionResumeEnd("com.ixleria.android.home.my.MyFramentByKotlin")
    }

    // Public hook for reloading info from outside. It returns quietly before the view exists or
    // once the fragment has no context, because mScrolView is looked up from the fragment's view
    // and is null then.
    fun refreshMyInfo(){
        if(mScrolView == null){
            return
        }
        if(context == null){
            return
        }
        myInfoPresenter?.loadInfo()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?): View? {
    	NBSFragmentSession.fragmentOnCreateViewBegin(javaClass.name, "com.ixleria.android.home.my.MyFramentByKotlin", container)
    	var view: View?;
        // Inflation is delegated to AsyncInflateManager under the key my_fragment, with the
        // platform inflater and container passed along; the nullable result is returned as is.
        view = AsyncInflateManager.getInstance(context).inflate2(context, R.layout.fragment_my, container, "my_fragment" ,inflater)
    	NBSFragmentSession.fragmentOnCreateViewEnd(javaClass.name, "com.ixleria.android.home.my.MyFramentByKotlin")
        return view
    }

    @RequiresApi(Build.VERSION_CODES.M)
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        toolbar.setOnClickListener(this)
        // ImmersionBar adjusts the toolbar for the status bar, whose height bindViews also
        // subtracts from the scroll range.
        ImmersionBar.setTitleBar(activity, toolbar)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Listeners and the scroll range are set here, after the view exists and the activity is
        // attached, because bindViews needs the activity to read the status bar height.
        bindViews()
    }


    // Routes clicks from every entry row to this fragment's onClick, where the view id selects the
    // action. Rows behind a null check are skipped if not found in the inflated view; the rest are
    // used directly.
    private fun bindViews() {
        if (mIvAvatar != null) {
            mIvAvatar.setOnClickListener(this)
        }
        if (mDingjinView != null) {
            mDingjinView.setOnClickListener(this)
        }
        layout_live_calendar.setOnClickListener(this)
        layout_collection_box.setOnClickListener(this)
        ll_my_info.setOnClickListener(this)
        ll_my_order.setOnClickListener(this)
        ll_my_group_order.setOnClickListener(this)
        ll_my_youhuiquan.setOnClickListener(this)
        ll_my_account.setOnClickListener(this)
        rlDjs.setOnClickListener(this)
        ll_my_protocol.setOnClickListener(this)
        img_set.setOnClickListener(this)
        mToolbarMenu.setOnClickListener(this)
        layout_address.setOnClickListener(this)
        layout_download_manager.setOnClickListener(this)
        onlineService.setOnClickListener(this)
        llHelp.setOnClickListener(this)
        ll_unicom_Free_flow.setOnClickListener(this)
        mWxServiceView.setOnClickListener(this)
        llMyStudyTime.setOnClickListener(this)
        if (mToolBarTitle != null) {
            mToolBarTitle.setOnClickListener(this)
        }

        // The scroll view reports to onScrollChanged, which drives the toolbar fade.
        if (mScrolView != null) {
            mScrolView.setScrollViewCallbacks(this)
        }

        val mHeaderView = mHeaderView
        val layoutParams = mHeaderView?.layoutParams

        val layoutParams1 = toolbar?.layoutParams
        val toolbarHeight = layoutParams1!!.height

        // The toolbar becomes fully opaque once scrolled past the header height minus toolbar and
        // status bar. Example: header 600 px, toolbar 150 px, status bar 75 px gives 375.
        // layoutParams.height is only a pixel size when the layout sets a fixed height;
        // MATCH_PARENT and WRAP_CONTENT are negative constants.
        scrollRange = layoutParams!!.height - toolbarHeight - ImmersionBar.getStatusBarHeight(activity)
    }

    // Fills the page from UserManager.getCurrentUser and AppPreferences. One branch shows the
    // logged-in fields; the other resets every field to its logged-out state. Called from onResume
    // and finishWithResult, and it returns early without a context or before the view exists.
    private fun updateUserInfo() {
        if(context == null){
           return
        }
        if (mScrolView == null) {
            return
        }
        val user = UserManager.getCurrentUser()
        if (user != null) {
            // The protocol row appears only with a protocol URL. The tip shows the open-protocol
            // count only when it is above zero; otherwise it is blanked so a stale count is not
            // left behind.
            if (!user.protocolUrl.isNullOrEmpty()) {
                setProtocolVisible(true)
                if (user.openProtocolNum > 0) {
                    txt_my_protocol.text = Html.fromHtml(String.format(
                            getString(R.string.my_setting_protocol_tip), user.openProtocolNum))
                } else {
                    txt_my_protocol.setText("")
                }
            } else {
                setProtocolVisible(false)
            }
            if (mIvUsername != null) {
                // An empty nick name shows the placeholder text instead.
                mIvUsername.text = if (user.nick_name.isNullOrEmpty()) "未设置" else user.nick_name
            }
            val headImage = user.headImage;
            // A head image URL containing the default avatar path loads the bundled drawable
            // instead of fetching it. Load errors also fall back to that drawable, and dontAnimate
            // skips Glide's transition.
            Glide.with(context)
                    .load(if(headImage.contains("/project/setting/1.0/image/avatar.png")) R.drawable.icon_default_avatar else headImage)
                    .error(R.drawable.icon_default_avatar)
                    .dontAnimate()
                    .into(mIvAvatar!!)
            if (mToolBarTitle != null) {
                mToolBarTitle.text = user.nick_name
            }

            // The express tip shows a count only when express selection is on and the unselected
            // count is above zero; in every other case the text is cleared.
            if (AppPreferences.isSelectExpress()) {
                if (AppPreferences.getUnselectedExpress() > 0) {
                    mTxtExpress?.apply {
                        text = Html.fromHtml(String.format(
                                getString(R.string.my_setting_express_tip), AppPreferences.getUnselectedExpress()))
                    }

                } else {
                    mTxtExpress?.apply {
                        text = ""
                    }

                }
            } else {
                mTxtExpress?.apply {
                    text = ""
                }

            }
            // The pending-payment count is read from preferences, not from the user object.
            // Example: 3 renders a colored, space-padded 3 followed by the fixed suffix, while 0
            // clears the text.
            val noPayOrderNum = AppPreferences.getNoPayOrderNum()
            if (noPayOrderNum > 0) {
                mTxtOrder?.apply {
                    text = Html.fromHtml("<font color='#FF7C00'>&nbsp;"
                            + noPayOrderNum + "&nbsp;</font>个待付款的订单")
                }

            } else {
                mTxtOrder?.apply {
                    text = ""
                }

            }
            // The expiring coupon count comes from the user object and follows the same pattern as
            // the order count.
            val expiredCouponNum = user.expiredCouponNum
            if (expiredCouponNum > 0) {
                mTxtYouhuiquan?.apply {
                    text = Html.fromHtml("<font color='#FF7C00'>&nbsp;"
                            + expiredCouponNum + "&nbsp;</font>张优惠券即将过期")
                }
            } else {
                mTxtYouhuiquan?.apply {
                    text = ""
                }
            }

            // Deposit and group-order rows are shown only when their URL preferences are set,
            // matching the onClick branches that open those URLs.
            setDingjinVisible(!TextUtils.isEmpty(AppPreferences.getH5AppMyDeposit()))
            if (!TextUtils.isEmpty(AppPreferences.getH5UnicomFreeFlowUrl())) {
                showFreeFlowEntry()
            }
            setGroupOrderVisible(!TextUtils.isEmpty(AppPreferences.getH5AppGroupBuyOrder()))
            // 微信服务号
            if (mWxServiceView != null) {
                mWxServiceView.visibility = View.VISIBLE
            }
            if (user.wxStatus == -1) {
                if (mWxServiceView != null) {
                    mWxServiceView.visibility = View.GONE
                }
            } else if (user.wxStatus == 2) {
                if (mTvWeChatView != null) {
                    mTvWeChatView.text = "已关注"
                }
            } else {
                if (mTvWeChatView != null) {
                    mTvWeChatView.text = ""
                }
            }

            // Logged-in state: the edit icon and study-time row are shown and the slogan is
            // hidden. infoContainer gets a listener that only runs the tracking hooks, so tapping
            // it does nothing else.
            iconModification.visibility = View.VISIBLE
            unLoginSlogan.visibility = View.GONE
            llMyStudyTime.visibility = View.VISIBLE
            infoContainer.setOnClickListener(EmptyClickListener)

        } else {
            // The logged-out state resets every text a previous user may have filled, since the
            // same views are reused across login changes.
            if (mTxtOrder != null) {
                mTxtOrder.text = ""
            }
            if (mTxtExpress != null) {
                mTxtExpress.text = ""
            }
            if (mTxtYouhuiquan != null) {
                mTxtYouhuiquan.text = ""
            }
            if (mToolBarTitle != null) {
                mToolBarTitle.text = "未登录"
            }
            mIvUsername.text = "点击登录/注册"

            if (mIvAvatar != null) {
                mIvAvatar.setImageResource(R.drawable.icon_default_avatar)
            }

            if (mTvWeChatView != null) {
                mTvWeChatView.text = ""
            }
            setProtocolVisible(false)
            setGroupOrderVisible(false)

            // INVISIBLE keeps the edit icon's space in the layout while hiding it, unlike the GONE
            // rows below.
            iconModification.visibility = View.INVISIBLE
            unLoginSlogan.visibility = View.VISIBLE
            llMyStudyTime.visibility = View.GONE
            // The countdown text is hidden; handleMessage shows it again only when a study-length
            // result asks for exam days.
            djsTime.visibility = View.GONE

            // Tapping the info area now reaches onClick, whose infoContainer branch opens the
            // login page.
            infoContainer.setOnClickListener(this)
        }
    }

    // Handles every row click by view id. Each path must reach exactly one onClickEventExit after
    // the entry call: each early return calls it first, and the normal path calls it once at the
    // end. Any added return must do the same.
    @Instrumented
    override fun onClick(v: View) {
    	NBSActionInstrumentation.onClickEventEnter(v, this);
        TrackEventHelper.trackOnClick(v)
    	VdsAgent.onClick(this, v)
        // Declared once as val but assigned in several when branches; Kotlin allows this because
        // only one branch runs per call.
        val bundle11: Bundle
        when (v.id) {

            R.id.mIvAvatar, R.id.ll_my_info -> {
                commonPperation.openPage(MyInfoAct::class.java)
            }
            R.id.ll_my_youhuiquan -> {
                // The coupon page needs the network and a saved user; failing either stops with a
                // toast or the login page. A missing couponUrl makes the click do nothing.
                if (!AppUtils.isNetworkAvailable()) {
                    toast(getString(R.string.net_error))
                    NBSActionInstrumentation.onClickEventExit();
                    return
                }

                if (!UserManager.hasSavedUser()) {
                    commonPperation.openPage(LoginActivity::class.java)
                    NBSActionInstrumentation.onClickEventExit();
                    return
                }
                val user = UserManager.getCurrentUser()
                if (user != null && user.couponUrl != null) {
                    // openWebPage passes false for the H5 title flag here, where the order pages
                    // pass true.
                    openWebPage(user.couponUrl, "我的优惠券", false)
                }
            }
            R.id.ll_my_order//我的订单
            -> {
                bundle11 = Bundle()
                // An empty order URL preference falls back to the server config's orderUrl.
                var orderUrl: String? = AppPreferences.getH5MyOrderUrl()
                if (TextUtils.isEmpty(orderUrl)) {
                    orderUrl = ServerConfig.getInstance().orderUrl
                }
                bundle11.putString("intent_key_url", orderUrl)
                bundle11.putString("intent_key_title", getString(R.string.my_order))
                bundle11.putBoolean("intent_key_is_show_h5_title", true)
                bundle11.putBoolean("intent_key_is_show_toolbar", true)
                bundle11.putBoolean("intent_key_is_my_order", true)
                commonPperation.openPageWithExtras(WebViewActivity::class.java, bundle11)
            }
            R.id.ll_my_group_order//拼团订单
            -> {
                bundle11 = Bundle()
                val groupOrderUrl = AppPreferences.getH5AppGroupBuyOrder()
                // Without a URL no page opens; updateUserInfo hides this row in that case.
                if (TextUtils.isEmpty(groupOrderUrl)) {
                    NBSActionInstrumentation.onClickEventExit();
                    return
                }
                bundle11.putString("intent_key_url", groupOrderUrl)
                bundle11.putString("intent_key_title", getString(R.string.group_order))
                bundle11.putBoolean("intent_key_is_show_h5_title", true)
                bundle11.putBoolean("intent_key_is_show_toolbar", true)
                commonPperation.openPageWithExtras(WebViewActivity::class.java, bundle11)
            }
            R.id.ll_my_account -> commonPperation.openPage(MyAccountAct::class.java)
            // Logged-in users start the exam countdown only once a study-length result has been
            // stored; before that the tap does nothing.
            R.id.rlDjs ->

                if (UserManager.hasSavedUser()) {

                    // 倒计时
                    if(context != null && studyLength != null){
                        ExamCountDown.start(context!!, studyLength!!)
                    }
                } else {
                    commonPperation.openPage(LoginActivity::class.java)
                }
            R.id.ll_my_protocol -> {
                val bundle = Bundle()
                val user1 = UserManager.getCurrentUser()
                bundle.putString("intent_key_url", user1.protocolUrl)
                bundle.putBoolean("intent_key_is_show_h5_title", true)
                bundle.putBoolean("intent_key_is_show_toolbar", true)
                commonPperation.openPageWithExtras(WebViewActivity::class.java, bundle)
            }
            R.id.img_set, R.id.mToolbarMenu -> commonPperation.openPage(SettingActivity::class.java)
            // Title taps are ignored once the toolbar is fully opaque, meaning alpha is exactly
            // 1.0 after scrolling past scrollRange. At any lower alpha they open the info page.
            R.id.mToolBarTitle -> if (toolbar != null && toolbar!!.getAlpha() == 1.0f) {
                NBSActionInstrumentation.onClickEventExit();
                return
            } else {
                commonPperation.openPage(MyInfoAct::class.java)
            }
            // Only the logged-out listener reaches here; logged-in users get EmptyClickListener on
            // this view instead.
            R.id.infoContainer -> if (!UserManager.hasSavedUser()) {
                commonPperation.openPage(LoginActivity::class.java)
            }

            R.id.layout_address -> {
                val bundle2 = Bundle()
                bundle2.putString("intent_key_url", AppPreferences.getH5AppExpressUrl())
                // This page is opened with intent_key_is_show_toolbar false, where most other web
                // pages here pass true.
                bundle2.putBoolean("intent_key_is_show_toolbar", false)
                bundle2.putString("intent_key_title", "资料快递")
                commonPperation.openPageWithExtras(WebViewActivity::class.java, bundle2)
            }
            R.id.layout_collection_box -> commonPperation.openPage(FavoriteProductListActivity::class.java)
            R.id.layout_download_manager -> commonPperation.openPage(DownLoadManagerActivity::class.java)
            R.id.layout_live_calendar -> commonPperation.openPage(LiveCalendarActivity::class.java)
            // Help, online consult and the WeChat row all send users without a saved user to the
            // login page first.
            R.id.llHelp -> if (!UserManager.hasSavedUser()) {
                commonPperation.openPage(LoginActivity::class.java)
            } else {
                val bundle1 = Bundle()
                bundle1.putString("intent_key_url", AppPreferences.getH5HelpUrl())
                bundle1.putString("intent_key_title", getString(R.string.my_help_title))
                bundle1.putBoolean("intent_key_is_help_feedback", true)
                commonPperation.openPageWithExtras(WebViewActivity::class.java, bundle1)
            }
            R.id.llMyStudyTime////////////          学习时长         //////////////////////
                ->
                if (AppUtils.isNetworkAvailable()) {
                    commonPperation.openPage(StudyLengthActity::class.java)
                } else {
                    toast(getString(R.string.net_error))
                }
            R.id.onlineService ->
                if (!UserManager.hasSavedUser()) {
                    commonPperation.openPage(LoginActivity::class.java)
                } else {
                    commonPperation.openPage(OnlineConsultActivity::class.java)
                    // The tracking event is sent only after the consult page is opened for a
                    // logged-in user.
                    GrowingTracker.trackEvent("app_init_online_inquiry")
                }
            R.id.ll_unicom_Free_flow ->// 联通免流服务
            {
                commonPperation.openPageWithExtras(WebViewActivity::class.java, Bundle().apply {
                    putString("intent_key_url", AppPreferences.getH5UnicomFreeFlowUrl())
                    putBoolean("intent_key_is_show_toolbar", true)
                    putBoolean("intent_key_is_show_h5_title", true)
                    putString("intent_key_title", getString(R.string.my_free_flow_service))
                })
                // Opening the page also sets the show-icon preference for free flow to false.
                AppPreferences.setShowLiantongFreeIcon(false)
            }
            R.id.mDingjinView ->// 我的定金
            {
                // updateUserInfo shows this row only when the deposit URL preference is set.
                var dingjinPageUrl = AppPreferences.getH5AppMyDeposit()
                bundle11 = Bundle()
                bundle11.putString("intent_key_url", dingjinPageUrl)
                bundle11.putString("intent_key_title", getString(R.string.my_dingjin))
                bundle11.putBoolean("intent_key_is_show_h5_title", true)
                bundle11.putBoolean("intent_key_is_show_toolbar", true)
                commonPperation.openPageWithExtras(WebViewActivity::class.java, bundle11)
            }
            R.id.mWxServiceView -> if (!UserManager.hasSavedUser()) {
                commonPperation.openPage(LoginActivity::class.java)
            } else {
                val user2 = UserManager.getCurrentUser()
                // wxStatus 2 only shows a toast and 0 starts the subscribe flow through
                // WeChatUtil; any other status does nothing.
                if (user2 != null && user2.wxStatus == 2) {
                    toast("您已成功绑定并关注")
                } else if (user2 != null && user2.wxStatus == 0) {
                    WeChatUtil.subscribeMessage(context, 808, "")
                }
            }
            else -> {
            }
        }
        // The single exit call for every path that did not return early.
        NBSActionInstrumentation.onClickEventExit();
    }

    // Opens a URL in WebViewActivity with the toolbar always shown; only the title and the H5
    // title flag vary by caller.
    private fun openWebPage(url: String?, title: String?, isH5title: Boolean) {
        val bundle = Bundle()
        bundle.putString("intent_key_url", url)
        bundle.putString("intent_key_title", title)
        bundle.putBoolean("intent_key_is_show_h5_title", isH5title)
        bundle.putBoolean("intent_key_is_show_toolbar", true)
        commonPperation.openPageWithExtras(WebViewActivity::class.java, bundle)
    }

    // Routes view toasts to the application-wide toast.
    override fun toast(content: String?) {
        BaseApplication.toast(content)
    }

    // Receives presenter results as messages keyed by what; a null message or an unknown code does
    // nothing. Each branch checks obj's type or arg1 before casting.
    override fun handleMessage(msg: com.ixleria.android.event.Message2?) {
        if(msg == null){
            return
        }
        when {
            // Unread feedback: a count of zero or below hides the badge, and a positive count
            // shows it as text. Example: a count of 4 shows the badge reading 4.
            msg.what == 10038 -> {
                val unreadCount: Int
                if (msg.obj != null && msg.obj is UnReadFeedBackResponse) {
                    unreadCount = (msg.obj as UnReadFeedBackResponse).getObj().getUnReadCount()
                    if (unreadCount <= 0) {
                        if (mBGABadgeView != null) {
                            mBGABadgeView.visibility = View.GONE
                        }
                    } else {
                        //badgeView显示未读数
                        if (mBGABadgeView != null) {
                            mBGABadgeView.setText((msg.obj as UnReadFeedBackResponse).getObj().getUnReadCount().toString())
                            mBGABadgeView.visibility = View.VISIBLE
                        }
                    }
                }
            }
            // Only arg1 0 with a non-null obj is handled; other results leave the red dots as they
            // were.
            msg.what == 50007 -> if (msg.arg1 == 0 && msg.obj != null) {
                val updateResponse = msg.obj as CheckUpdateResponse
                // The setting and toolbar red dots are shown together only when appVersion.status
                // is 2, and hidden together otherwise.
                if (updateResponse.getObj() != null &&
                        updateResponse.getObj().appVersion != null &&
                        2 == updateResponse.getObj().appVersion.status) {
                    if (mSettingRedView != null) {
                        mSettingRedView.visibility =View.VISIBLE
                    }
                    if (mToolbarRedView != null) {
                        mToolbarRedView.visibility = View.VISIBLE
                    }
                } else {
                    if (mSettingRedView != null) {
                        mSettingRedView.visibility = View.GONE
                    }
                    if (mToolbarRedView != null) {
                        mToolbarRedView.visibility = View.GONE
                    }
                }
            }
            msg.what ==  80006-> {
                if (msg.obj != null && msg.obj is StudyLengthBean) {
                    val lengthBean = msg.obj as StudyLengthBean
                    // Stored so the countdown row click can pass it to ExamCountDown.start.
                    studyLength = lengthBean
                    if (myToday != null) {
                        myToday.setTitle(R.string.my_title_today_learn)
                    }
                    if (myToday != null) {
                        // Missing fields fall back to empty strings, so the cards show blank
                        // values rather than fail.
                        var studyTime = lengthBean.obj?.studyTime ?: ""
                        var studyTimeDesc = lengthBean.obj?.studyTimeDesc ?: ""
                        myToday.setLength(studyTime,studyTimeDesc)
                    }
                    if (myAllDay != null) {
                        myAllDay.setTitle(R.string.my_title_all_learn)
                    }
                    if (myAllDay != null) {
                        myAllDay.setLength(lengthBean.obj?.studyDays?.toString() ?: "",getString(R.string.my_danwei_day))
                    }
                    // The exam distance card and the countdown appear only when displayExamDays is
                    // true; otherwise both are hidden.
                    if (lengthBean.obj != null && lengthBean.obj.displayExamDays) {
                        if (djsTime != null) {
                            djsTime.visibility = View.VISIBLE
                        }
                        if (myDistance != null) {
                            myDistance.visibility = View.VISIBLE
                        }
                        if (myDistance != null) {
                            myDistance.setTitle(R.string.my_title_distance_exam)
                        }
                        if (myDistance != null) {
                            myDistance.setLength(lengthBean.obj?.examDays.toString(),getString(R.string.my_danwei_day))
                        }
                        // An examTime of 0 is treated as having no date, so the countdown text is
                        // blanked; otherwise it is the formatted date plus a fixed suffix.
                        if (lengthBean.obj == null || lengthBean.obj.examTime == 0L) {
                            if (djsTime != null) {
                                djsTime.setText("")
                            }
                        } else {
                            if (djsTime != null) {
                                djsTime.setText(
                                        DateUtils.formatChineseDate(lengthBean.obj.examTime)
                                                + getString(R.string.my_djs_end_str)
                                )
                            }
                        }
                    } else {
                        if (djsTime != null) {
                            djsTime.visibility = View.GONE
                        }
                        if (myDistance != null) {
                            myDistance.visibility = View.GONE
                        }
                    }
                }
            }
            else -> {
            }
        }
    }

    override fun onDownMotionEvent() {
    }

    // Maps scroll position to toolbar alpha, capped at 1. Example: scrollRange 375 and scrollY 150
    // give 0.4, while scrollY 500 gives 1.33, capped to 1. The toolbar red dot gets the same alpha
    // so it fades with the bar.
    override fun onScrollChanged(scrollY: Int, firstScroll: Boolean, dragging: Boolean) {
        val alpha = Math.min(1f, scrollY * 1.0f / scrollRange)

        if (toolbar != null) {
            toolbar!!.setAlpha(alpha)
        }
        if (mToolbarRedView != null) {
            mToolbarRedView.alpha = alpha
        }
    }

    override fun onUpOrCancelMotionEvent(scrollState: ScrollState?) {
    }

    // Refreshes the user fields when a result comes back, without asking the presenters to reload.
    override fun finishWithResult() {
        updateUserInfo()
    }

    // A saved user is required for the protocol row; without one it stays hidden even when true is
    // passed. The divider line always follows the row.
    private fun setProtocolVisible(isVisible: Boolean) {
        if (UserManager.hasSavedUser()) {
            if (isVisible) {
                ll_my_protocol.visibility = View.VISIBLE
                line_my_protocol.visibility = View.VISIBLE
            } else {
                ll_my_protocol.visibility = View.GONE
                line_my_protocol.visibility = View.GONE
            }
        } else {
            ll_my_protocol.visibility = View.GONE
            line_my_protocol.visibility = View.GONE
        }
    }

    // Shows or hides the group-order row together with its divider line.
    private fun setGroupOrderVisible(isVisible: Boolean) {
            if (isVisible) {
                ll_my_group_order.visibility = View.VISIBLE
                line_group_but_order.visibility = View.VISIBLE
            } else {
                ll_my_group_order.visibility = View.GONE
                line_group_but_order.visibility = View.GONE
            }
    }

    // Only ever shows the row; onResume is where it gets hidden.
    fun showFreeFlowEntry() {
        ll_unicom_Free_flow.visibility = View.VISIBLE
    }

    // Does nothing when mDingjinView is not found in the view.
    fun setDingjinVisible(isVisible: Boolean) {
        if (isVisible) {
            if (mDingjinView != null) {
                mDingjinView.visibility = View.VISIBLE
            }
        } else {
            if (mDingjinView != null) {
                mDingjinView.visibility = View.GONE
            }
        }
    }

    override fun onUpdateFailed() {}

    override fun onPause() {
    	// The pause call receives the fragment's current isVisible state before super runs.
    	NBSFragmentSession.getInstance().fragmentSessionPause(javaClass.name, isVisible)
        super.onPause()
    }

    override fun onStart() {
     	 // Start is bracketed like the other lifecycle methods: the session start goes before
     	 // super, and the end marker goes after.
     	 NBSFragmentSession.getInstance().fragmentSessionStarted(javaClass.name, "com.ixleria.android.home.my.MyFramentByKotlin")
        super.onStart()
     	 NBSFragmentSession.fragmentStartEnd(javaClass.name, "com.ixleria.android.home.my.MyFramentByKotlin")
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    // Stateless singleton listener for the logged-in info area. It runs only the same tracking
    // hooks as onClick, with no navigation, so taps there are recorded but do nothing else.
    @NBSInstrumented
    private object EmptyClickListener : View.OnClickListener{
        @Instrumented
        override fun onClick(v: View){
        	NBSActionInstrumentation.onClickEventEnter(v, this);
			TrackEventHelper.trackOnClick(v)
        	VdsAgent.onClick(this, v)
        	NBSActionInstrumentation.onClickEventExit();
        }
    }

}
