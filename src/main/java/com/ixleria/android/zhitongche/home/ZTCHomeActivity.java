/*
 * Shows one month of a product's study plan as a swipeable pager of week pages. The weeks sit
 * between an optional previous-month page and a closing page, which is either a next-month page or
 * a finish page. Buttons open the dayi or study-record page, class service, all courses, the month
 * plan and a more-menu. onCreate reads the intent extras, wires the views and starts the
 * presenters. The home presenter answers through showHomeData, which rebuilds pageList and picks
 * the opening page, and through showExpressData, which sets the tip bar, the dayi label and the
 * menu. WeekPagerAdapter calls loadData and LoadRenderType by position, so adapter positions must
 * match pageList indexes; other presenter results arrive through handleMessage.
 */
package com.ixleria.android.zhitongche.home;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ixleria.android.BaseActivity;
import com.ixleria.android.R;
import com.ixleria.android.callback.ItemClickListener;
import com.ixleria.android.course.CoursePresenter2;
import com.ixleria.android.course.CoursePresenterImpl;
import com.ixleria.android.course.generalcourse.GeneralCourseDataPresenter;
import com.ixleria.android.course.generalcourse.GeneralCoursePresenter;
import com.ixleria.android.course.generalcourse.model.GeneralCourseResponse;
import com.ixleria.android.course.live.LiveCoursePresenterImpl;
import com.ixleria.android.dayi.DayiStatePresenter;
import com.ixleria.android.dayi.MyProblemLsitActivity;
import com.ixleria.android.dayi.SubjectPresenter;
import com.ixleria.android.dayi.model.MessageStateResponse;
import com.ixleria.android.event.Message2;
import com.ixleria.android.pager.DataLoader;
import com.ixleria.android.pager.LoadListeners;
import com.ixleria.android.model.SharkModel;
import com.ixleria.android.utils.AppPreferences;
import com.ixleria.android.utils.AppUtils;
import com.ixleria.android.utils.XLog;
import com.ixleria.android.view.CustomViewPager;
import com.ixleria.android.view.CustomViewPagerTransformer;
import com.ixleria.android.view.popupwindow.MenuListPopupWindow;
import com.ixleria.android.webview.WebViewActivity;
import com.ixleria.android.zhitongche.allcourse.ZTCAllCourseActivity;
import com.ixleria.android.zhitongche.classserve.ZTCClassServeActivity;
import com.ixleria.android.zhitongche.home.pager.WeekPagerAdapter;
import com.ixleria.android.zhitongche.model.ZTCFinishData;
import com.ixleria.android.zhitongche.model.ZTCHomeData;
import com.ixleria.android.zhitongche.model.ZTCHomeExpressData;
import com.ixleria.android.zhitongche.model.ZTCHomePagerDataResponse;
import com.ixleria.android.zhitongche.model.ZTCNextData;
import com.ixleria.android.zhitongche.model.ZTCPagerData;
import com.ixleria.android.zhitongche.model.ZTCPreviousData;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.tencent.mars.xlog.TrackEventHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * description：周主页
 */
@NBSInstrumented
public class ZTCHomeActivity extends BaseActivity implements ZTCHomeView, DataLoader, ItemClickListener {

    /**
     * Stays null until the first express response arrives; the tip click, the study-record click
     * and getIsLiveType all check it first.
     */
    private ZTCHomeExpressData.ObjectBean expressData = null;

    LinearLayout tipLayout;
    TextView dayiButton;
    private TextView monthPlanButton;

    private ZTCHomeData.DataBean homeData;
    private ZTCHomePresenter homePresenter;
    private SubjectPresenter dayiPresenter;
    private RelativeLayout contentLayout;
    private CustomViewPager viewPager;
    private RelativeLayout viewPagerContainer;
    /**
     * Number of entries in pageList, kept in step by showHomeData and the two add-month helpers
     * and passed to the adapter as its count.
     */
    private int pageCount = 0;
    /**
     * Always replaced in readIntentExtras, which falls back to "0" when the extra is absent.
     */
    private String orderNo = "392032";
    private long productId = 0;
    private long userProductId = 0;
    /**
     * Copied into each week page that showHomeData builds, so pages built before the express
     * response arrives carry the earlier value.
     */
    private long courseId = 0;
    private String productName = "";
    private int seasonId;
    private int productLine;
    private int year = 0;
    private int month = 0;
    private String validityTime;
    /**
     * Holds mixed page models in display order: an optional ZTCPreviousData, one ZTCPagerData per
     * week, then one ZTCFinishData or ZTCNextData.
     */
    private ArrayList<Object> pageList = new ArrayList<>();
    private WeekPagerAdapter pagerAdapter;
    /**
     * Per-position page loaders held only weakly, so loadData recreates one whenever its reference
     * has been cleared.
     */
    private ArrayMap<Integer, WeakReference<HomePagerPresenter>> pageDataLoaders = new ArrayMap<>();
    /**
     * Per-position responses that loadData hands to a page before it starts a fresh request.
     */
    private ArrayMap<Integer, ZTCHomePagerDataResponse> pagerDataCache = new ArrayMap<>();
    /**
     * Raw int read from the "position_status" extra and compared against POSITION_STATUS values;
     * showHomeData only checks PREVIOUS and DEFAULT.
     */
    private int positionStatus = POSITION_STATUS.DEFAULT.value;
    private SharkModel sharkModel;
    private boolean isFrom21Ztc;

    /**
     * Tells which page to open after the data arrives; it travels as an int extra, so the code
     * compares value rather than the constant.
     */
    public enum POSITION_STATUS {
        PREVIOUS(1), DEFAULT(0), NEXT(2), FINISH(3);

        POSITION_STATUS(int value) {
            this.value = value;
        }

        /**
         * The initializer is always overwritten by the constructor, so each constant carries the
         * number given in its declaration.
         */
        public int value = 1;
    }

    private TextView unreadNumView;
    private MenuListPopupWindow menuPopup;
    private View menuPopupView;
    protected ImageView moreMenuButton;

    /**
     * Filled from the express menus map in its iteration order; onItemClick indexes it by the
     * popup row position.
     */
    protected List<GeneralCourseResponse.MoreMenuModel> menuModels = new ArrayList<>();
    private CoursePresenter2 coursePresenter;
    private GeneralCoursePresenter generalCoursePresenter;
    private int courseType;
    /**
     * Sent as "is_live_taped" by the all-course button, keeping 2 until a course response in
     * handleMessage replaces it.
     */
    private int liveTapedType = 2;
    /**
     * Set by showExpressData and decides whether the dayi button opens the question list or the
     * study-record web page.
     */
    private boolean hasDayiService = false;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_ztc_home;
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        // readIntentExtras must come first: initViews uses isFrom21Ztc and productName for the
        // title, and the presenters need the ids and order number.
        super.onCreate(savedInstanceState);
        readIntentExtras();
        initViews();
        initPresenters();
        initCoursePresenter();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        // The adapter only exists once showHomeData has run, so an early resume skips it.
        if (pagerAdapter != null) {
            pagerAdapter.onResume();
        }
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        // Requests the unread-message state again each time the user comes back; its result
        // arrives in handleMessage.
        dayiPresenter.requestData(String.valueOf(productId));
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void loadData(int position, LoadListeners.Listener listener) {
        // Positions past the end of pageList, or a pageList nulled by onDestroy, are ignored.
        if (pageList != null && pageList.size() > position) {
            //先取缓存数据
            if (pagerDataCache.get(position) != null) {
                listener.onLoadSuccess(pagerDataCache.get(position));
            }
            // The presenter is referenced only weakly in the map, so a collected one is replaced
            // here before use.
            if (pageDataLoaders.get(position) == null || pageDataLoaders.get(position).get() == null) {
                HomePagerPresenter pagerPresenter = new HomePagerPresenter();
                pageDataLoaders.put(position, new WeakReference<>(pagerPresenter));
            }
            Object object = pageList.get(position);
            // Only week pages load by date range; the previous, finish and next pages get no
            // request here.
            if (object instanceof ZTCPagerData) {
                ZTCPagerData pagerData = (ZTCPagerData) object;
                // Returns without a request when the weak reference no longer holds a presenter.
                if (pageDataLoaders == null || pageDataLoaders.get(position) == null || pageDataLoaders.get(position).get() == null) {
                    return;
                }
                pageDataLoaders.get(position).get().loadPager(pagerData.mWeekListBean.getBeginDateStr(), pagerData.mWeekListBean.getEndDateStr(), orderNo, productId, listener);
            }
        }
    }

    @Override
    public void LoadRenderType(int position, LoadListeners.Listener listener) {
        // Hands the page's model object to the listener unchanged.
        if (pageList != null && pageList.size() > position) {
            listener.onDataReady(pageList.get(position));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (homePresenter != null) {
            homePresenter.detachView();
            homePresenter = null;
        }
        if (dayiPresenter != null) {
            dayiPresenter.detachView();
            dayiPresenter = null;
        }
        // generalCoursePresenter is detached but, unlike the other two, not set to null.
        if (generalCoursePresenter != null) {
            generalCoursePresenter.detachView();
        }
        if (pageList != null) {
            pageList.clear();
        }
        if (pageDataLoaders != null) {
            pageDataLoaders.clear();
        }
        // After this, loadData and LoadRenderType find pageList null and do nothing.
        pageList = null;
        if (pagerAdapter != null) {
            pagerAdapter.onDestroy();
        }
        XLog.error("", "ztchomeactivity销毁");
    }

    @Override
    public void destroy() {
        finish();
    }

    @Override
    public int getIsLiveType() {
        // Gives 0 until the express data arrives; addNextMonthPage treats only 1 as live.
        if (expressData != null) {
            return expressData.getIsLiveTaped();
        }
        return 0;
    }

    @Override
    public void refreshViewPager() {
        // Only schedules a redraw; the adapter's count and pages are not rebuilt.
        viewPager.postInvalidate();
    }


    @Override
    protected boolean isImmersionBar() {
        return true;
    }

    @Override
    protected boolean isBlackFont() {
        return false;
    }

    @Override
    protected boolean isSetToolBarHeight() {
        return false;
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // The enter call here is paired with onClickEventExit on every return path below,
        // including the early returns.
        NBSActionInstrumentation.onClickEventEnter(v, this);
        TrackEventHelper.trackOnClick(v);
        VdsAgent.onClick(this, v);
        int id = v.getId();
        if (id == R.id.tv_query_month) {
            openMonthPlan();
        } else if (id == R.id.tipLayout) {
            // The tip bar needs the express web URL, so clicks before that response arrives do
            // nothing.
            if (expressData == null) {
                NBSActionInstrumentation.onClickEventExit();
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putString("intent_key_url", expressData.getWapUrl());
            bundle.putString("intent_key_title", productName);
            bundle.putInt("seasonId", seasonId);
            bundle.putInt("productLine", productLine);
            getCommonPperation().openPageWithExtras(WebViewActivity.class, bundle);
        } else if (id == R.id.tv_dayi) {
            // With dayi service the button opens the question list; without it, the button opens
            // the study report as a web page.
            if (hasDayiService) {
                Bundle bundle = new Bundle();
                bundle.putLong("product_id", productId);
                bundle.putString("orderNo", orderNo);
                getCommonPperation().openPageWithExtras(MyProblemLsitActivity.class, bundle);
            } else {
                if (expressData == null) {
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putString("intent_key_url", expressData.getStudyReportUrl());
                bundle.putString("intent_key_title", getString(R.string.ztc_study_record));
                bundle.putBoolean("intent_key_is_show_toolbar", true);
                getCommonPperation().openPageWithExtras(WebViewActivity.class, bundle);
            }
        } else if (id == R.id.tv_class_service) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("intent_key_is_show_toolbar", true);
            bundle.putInt("seasonId", seasonId);
            bundle.putInt("productLine", productLine);
            bundle.putLong("user_product_id", userProductId);
            bundle.putLong("product_id", productId);
            bundle.putString("orderNo", orderNo);
            bundle.putString("validity_time", validityTime);
            bundle.putSerializable("sharkModel", sharkModel);//服务课程列表
            bundle.putBoolean("isFrom21ZTC", isFrom21Ztc);//判断是否是21指通车
            getCommonPperation().openPageWithExtras(ZTCClassServeActivity.class, bundle);
        } else if (id == R.id.tv_all_course) {
            // Forwards the extras this activity was started with, adding the live/taped type and
            // title.
            Bundle bundle = getIntent().getExtras();
            if (bundle == null) {
                NBSActionInstrumentation.onClickEventExit();
                return;
            }
            bundle.putInt("is_live_taped", liveTapedType);
            bundle.putString("title", productName);
            getCommonPperation().openPageWithExtras(ZTCAllCourseActivity.class, bundle);
        } else if (id == R.id.iv_main_course_more_menu) {
            showMoreMenu();
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public void toast(String msg) {
        getCommonPperation().showToast(msg);
    }

    @Override
    public void handleMessage(Message2 message) {
        int what = message.what;
        switch (what) {
            // A MessageStateResponse with an unread sum above zero shows that number in the badge;
            // any other payload hides the badge.
            case 50005:
                if (message.obj != null && message.obj instanceof MessageStateResponse) {
                    MessageStateResponse messageQuantityInfoResponseMessage = (MessageStateResponse) message.obj;
                    if (messageQuantityInfoResponseMessage.getObj() != null && messageQuantityInfoResponseMessage.getObj().getUnreadSum() > 0) {
                        unreadNumView.setVisibility(View.VISIBLE);
                        VdsAgent.onSetViewVisibility(unreadNumView, View.VISIBLE);
                        unreadNumView.setText(messageQuantityInfoResponseMessage.getObj().getUnreadSum() + "");
                    } else {
                        unreadNumView.setVisibility(View.GONE);
                        VdsAgent.onSetViewVisibility(unreadNumView, View.GONE);
                    }
                } else {
                    unreadNumView.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(unreadNumView, View.GONE);
                }
                break;
            case 10002:
                // Ends the loading state started in initPresenters before the course fetch, even
                // when the response is empty.
                hideLoading();
                // The payload is cast without a type check, so this message must always carry a
                // GeneralCourseResponse or null.
                GeneralCourseResponse response = (GeneralCourseResponse) message.obj;
                if (response == null || response.getObj() == null) {
                    return;
                }
                liveTapedType = response.getObj().getIsLiveTaped();
                //判断是否是直播还是录播
                break;
            default:
                break;
        }
    }

    @Override
    public void showHomeData(ZTCHomeData obj) {
        if (obj != null) {
            homeData = obj.getObj();
            if (homeData == null) {
                return;
            }
            // The month-plan button stays in the layout but is hidden when there is no URL to
            // open.
            if (homeData.getMonthPlanUrl() == null || "".equals(homeData.getMonthPlanUrl())) {
                monthPlanButton.setVisibility(View.INVISIBLE);
                VdsAgent.onSetViewVisibility(monthPlanButton, View.INVISIBLE);
            } else {
                monthPlanButton.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(monthPlanButton, View.VISIBLE);
            }
            if (pageList != null) {
                pageList.clear();
            }
            // pageList and pageCount are rebuilt from scratch, so a repeated response replaces the
            // pages instead of adding to them.
            pageCount = 0;
            //写入上个月ZTCPreviousData
            addLastMonthPage();
            //写入周详情数据
            int currentWeek = -1;
            if (homeData.getWeekList() != null) {
                int size = homeData.getWeekList().size();
                pageCount += size;
                for (int i = 0; i < size; i++) {
                    ZTCPagerData pagerData = new ZTCPagerData();
                    pagerData.month = homeData.getMonth();
                    pagerData.year = homeData.getYear();
                    pagerData.mWeekListBean = homeData.getWeekList().get(i);
                    pagerData.seasonId = seasonId;
                    pagerData.productLine = productLine;
                    pagerData.productId = productId;
                    pagerData.userProductId = userProductId;
                    pagerData.sharkModel = sharkModel;
                    pagerData.orderNo = orderNo;
                    pagerData.courseId = courseId;
                    pagerData.productName = productName;
                    pageList.add(pagerData);
                    if (pagerData.mWeekListBean.isCurrentWeek()) {
                        // Index in pageList, so it already counts the previous-month page; for
                        // example, with that page present, the second week lands at index 2.
                        currentWeek = pageList.size() - 1;
                    }
                }
            }
            //写入下个月ZTCNextData
            addNextMonthPage();

            // The first response creates the adapter; later responses only change its count.
            if (pagerAdapter == null) {
                pagerAdapter = new WeekPagerAdapter(LayoutInflater.from(this), this, pageCount);
                viewPager.setAdapter(pagerAdapter);
            } else {
                pagerAdapter.setCount(pageCount);
            }
            // Example: a previous-month page, 4 weeks and a closing page give pageCount 6.
            // PREVIOUS then opens index 5 (the finish page) when there is no next month, and index
            // 4 (the last week) otherwise.
            if (positionStatus == POSITION_STATUS.PREVIOUS.value) {
                if (!homeData.isHasNextMonth()) {
                    if (pageCount > 0) {
                        viewPager.setCurrentItem(pageCount - 1);
                    } else {
                        viewPager.setCurrentItem(0);
                    }
                } else {
                    if (pageCount >= 2) {
                        viewPager.setCurrentItem(pageCount - 2);
                    } else {
                        viewPager.setCurrentItem(pageCount - 1);
                    }
                }
            } else if (positionStatus == POSITION_STATUS.DEFAULT.value && currentWeek >= 0) {
                viewPager.setCurrentItem(currentWeek);
            } else if (!homeData.isHasLastMonth()) {
                viewPager.setCurrentItem(0);
            } else if (pageCount > 1) {
                viewPager.setCurrentItem(1);
            } else {
                viewPager.setCurrentItem(0);
            }
        }
    }

    @Override
    public void showExpressData(ZTCHomeExpressData obj) {
        if (obj != null) {
            // Only the first response triggers one more express request for the stored year and
            // month; once expressData is set, later responses do not.
            if (expressData == null) {
                if (homePresenter != null) {
                    homePresenter.loadExpressData(year, month, orderNo, productId);
                }
            }
            expressData = obj.getObj();
            if (expressData != null) {
                Map<String, GeneralCourseResponse.MoreMenuModel> menus = expressData.getMenus();
                // The more-menu is offered only for a non-empty menu map and never on the 21 flow.
                if (menus != null && menus.size() > 0 && !isFrom21Ztc) {
                    moreMenuButton.setVisibility(View.VISIBLE);
                    menuModels.clear();
                    for (Map.Entry<String, GeneralCourseResponse.MoreMenuModel> stringMoreMenuModelEntry : menus.entrySet()) {
                        GeneralCourseResponse.MoreMenuModel value = stringMoreMenuModelEntry.getValue();
                        menuModels.add(value);
                    }
                } else {
                    moreMenuButton.setVisibility(View.GONE);
                }
                courseId = expressData.getCourseId();
                if (expressData.isUpdateTips()) {
                    toast(getString(R.string.ztc_update_tips));
                }
                // The tip bar uses INVISIBLE rather than GONE, so it keeps its space in the
                // layout.
                if (expressData.isIsExpress() && !isFrom21Ztc) {
                    tipLayout.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(tipLayout, View.VISIBLE);
                } else {
                    tipLayout.setVisibility(View.INVISIBLE);
                    VdsAgent.onSetViewVisibility(tipLayout, View.INVISIBLE);
                }
                if (dayiButton != null) {
                    if (expressData.isHasDaYiService()) {
                        dayiButton.setText(getResources().getString(R.string.ztc_study_dayi));
                        hasDayiService = true;
                    } else {
                        hasDayiService = false;
                        dayiButton.setText(getResources().getString(R.string.ztc_study_record));
                    }
                }
            }
        }
    }

    private void initViews() {
        // The 21 flow shows a fixed title instead of the product name.
        getCommonPperation().setTitle(isFrom21Ztc ? "周学习任务" : productName);
        mToolbar.setNavigationIcon(R.drawable.icon_back_white_new);

        tipLayout = findViewById(R.id.tipLayout);
        tipLayout.setOnClickListener(this);
        findViewById(R.id.tv_all_course).setOnClickListener(this);
        findViewById(R.id.tv_class_service).setOnClickListener(this);
        dayiButton = findViewById(R.id.tv_dayi);
        dayiButton.setOnClickListener(this);
        monthPlanButton = findViewById(R.id.tv_query_month);
        monthPlanButton.setOnClickListener(this);

        contentLayout = findViewById(R.id.contentRl);
        viewPager = findViewById(R.id.viewpager_throughtrain);
        viewPagerContainer = findViewById(R.id.viewpageContainer);
        unreadNumView = findViewById(R.id.tv_ztc_unread_num);
        // Touches on the container are passed to the pager, so swipes that start on the peeking
        // side pages still move it.
        viewPagerContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return viewPager.onTouchEvent(event);
            }
        });
        viewPager.setPageTransformer(true, new CustomViewPagerTransformer());
        // Keeps up to three pages on each side of the current one alive; the negative margin
        // overlaps neighbours so their edges show beside it.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setPageMargin(-getResources().getDimensionPixelSize(R.dimen.x32));

        moreMenuButton = findViewById(R.id.iv_main_course_more_menu);
        moreMenuButton.setOnClickListener(this);
        // The 21 flow hides the whole bottom button bar.
        if (isFrom21Ztc) {
            View bottomLayout = findViewById(R.id.bottom_layout);
            bottomLayout.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(bottomLayout, View.GONE);
        }
    }

    private void initPresenters() {
        homePresenter = new HomePresenter();
        homePresenter.attachView(this);
        // Home data is requested regardless of network state; the dayi and course requests below
        // run only when the network is available.
        homePresenter.loadHomeData(productId, orderNo);
        dayiPresenter = new DayiStatePresenter();
        dayiPresenter.attachView(this);
        if (AppUtils.isNetworkAvailable()) {
            dayiPresenter.requestData(String.valueOf(productId));
            LiveCoursePresenterImpl liveCoursePresenter = new LiveCoursePresenterImpl();
            generalCoursePresenter = new GeneralCourseDataPresenter();
            generalCoursePresenter.attachView(this);
            // Hides the content layout until handleMessage receives the course response and calls
            // hideLoading.
            showLoading();
            generalCoursePresenter.fetchCourseDefault(20005, AppPreferences.getUserId(), userProductId, productId, orderNo, true);
            liveCoursePresenter.loadLiveCourse(courseType, AppPreferences.getUserId(), userProductId, productId, orderNo, seasonId, productLine, productName, true);
        }
    }

    private void initCoursePresenter() {
        coursePresenter = new CoursePresenterImpl();
        // The course presenter gets no view attached, and its requests also need the network.
        if (AppUtils.isNetworkAvailable()) {
            coursePresenter.loadLearningRecord(false, true, userProductId, productId, orderNo, 0);
            coursePresenter.loadShareTimes(orderNo, productId);
        }
    }

    @Override
    public void showLoading() {
        super.showLoading();
        // The content is hidden while the base class shows its loading indicator, and shown again
        // by hideLoading.
        contentLayout.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(contentLayout, View.GONE);
    }

    @Override
    public void hideLoading() {
        super.hideLoading();
        contentLayout.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(contentLayout, View.VISIBLE);
    }

    private void readIntentExtras() {
        // Defaults apply to absent extras; positionStatus falls back to DEFAULT and isFrom21Ztc to
        // false.
        Bundle bundle = getIntent().getExtras();
        productName = bundle.getString("title", "");
        seasonId = bundle.getInt("seasonId", 0);
        productLine = bundle.getInt("productLine", 0);
        productId = bundle.getLong("product_id", 0);
        userProductId = bundle.getLong("user_product_id", 0);
        orderNo = bundle.getString("orderNo", "0");
        year = bundle.getInt("year", 0);
        month = bundle.getInt("month", 0);
        validityTime = bundle.getString("validity_time", "0");
        courseType = bundle.getInt("course_type");
        positionStatus = bundle.getInt("position_status", POSITION_STATUS.DEFAULT.value);
        sharkModel = (SharkModel) bundle.getSerializable("sharkModel");
        isFrom21Ztc = bundle.getBoolean("isFrom21ZTC", false);
    }

    private void openMonthPlan() {
        // Does nothing until the home data has arrived.
        if (homeData == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("intent_key_url", homeData.getMonthPlanUrl());
        bundle.putString("intent_key_title", getString(R.string.ztc_month_plan_web));
        bundle.putBoolean("intent_key_is_show_toolbar", true);
        getCommonPperation().openPageWithExtras(WebViewActivity.class, bundle);
    }

    //写入上个月ZTCPreviousData
    private void addLastMonthPage() {
        // Month 1 of year Y rolls back to month 12 of year Y-1; other months simply subtract one.
        if (homeData != null && homeData.isHasLastMonth()) {
            pageCount++;
            int month = homeData.getMonth() - 1;
            int year = homeData.getYear();
            if (homeData.getMonth() == 1) {
                year = homeData.getYear() - 1;
                month = 12;
            }
            ZTCPreviousData nextData = new ZTCPreviousData(productName, seasonId, productLine, productId, userProductId, orderNo, validityTime, year, month);
            nextData.setFrom21ZTC(isFrom21Ztc);
            pageList.add(nextData);
        }
    }

    //写入下个月ZTCNextData
    private void addNextMonthPage() {
        // Every branch adds exactly one closing page. A finish page is used when there is no next
        // month, or when there is one but isCurrentNextMonth is false; otherwise a next-month page
        // is used.
        if (!homeData.isHasNextMonth()) {
            pageCount++;
            Bundle bundle = getIntent().getExtras();
            bundle.putBoolean("isliveTyped", getIsLiveType() == 1 ? true : false);
            pageList.add(new ZTCFinishData(bundle, homeData.isCurrentNextMonth(), homeData.isHasNextMonth()));
        } else {
            if (!homeData.isCurrentNextMonth()) {
                pageCount++;
                Bundle bundle = getIntent().getExtras();
                bundle.putBoolean("isliveTyped", getIsLiveType() == 1 ? true : false);
                pageList.add(new ZTCFinishData(bundle, homeData.isCurrentNextMonth(), homeData.isHasNextMonth()));
            } else {
                pageCount++;
                int month = homeData.getMonth() + 1;
                int year = homeData.getYear();
                // Month 12 of year Y rolls forward to month 1 of year Y+1.
                if (homeData.getMonth() == 12) {
                    year = homeData.getYear() + 1;
                    month = 1;
                }
                ZTCNextData nextData = new ZTCNextData(productName, seasonId, productLine, productId, userProductId, orderNo, validityTime, year, month);
                nextData.setFrom21ZTC(isFrom21Ztc);
                pageList.add(nextData);
            }
        }
    }

    private void showMoreMenu() {
        // The popup view and window are built once and reused; only their rows are refreshed on
        // each open.
        if (menuPopupView == null) {
            menuPopupView = LayoutInflater.from(this).inflate(com.ixleria.android.R.layout.popup_window_more_menu_main_course, null);
        }
        if (menuPopup == null) {
            menuPopup = new MenuListPopupWindow(menuPopupView)
                    .setContentView(this, menuPopupView)
                    .setBackgroundDrawable(new BitmapDrawable())
                    .setOutsideTouchable(true)
                    .setFocusable(true)
                    .setOnItemClickListener(this)
                    .setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            // Restores full window opacity when the popup closes.
                            menuPopup.backgroundAlpha(ZTCHomeActivity.this, 1);
                        }
                    }).setAnimationStyle(R.style.PopupScaleRightAnimation);
        }
        menuPopup.setDatas(menuModels);
        // Drops the popup 15dp upward so it overlaps the menu button slightly.
        menuPopup.showAsDropDown(moreMenuButton, 0, AppUtils.dpToPx(-15));
    }

    @Override
    public void onItemClick(View view, int position) {
        TrackEventHelper.trackOnItemClick(view, position);
        // Row positions map directly onto menuModels as filled by showExpressData.
        if (menuModels != null && menuModels.size() > 0) {
            GeneralCourseResponse.MoreMenuModel dataBean = menuModels.get(position);
            openMenuUrl(dataBean.getWapUrl(), dataBean.getType());
        }
    }

    @Override
    public void onItemLongClick(View view, int position) {

    }

    private void openMenuUrl(String url, int type) {
        String title = "";
        // Types 1 to 4 choose a localized title; any other type opens the page with an empty
        // title.
        switch (type) {
            case 1:
                title = getString(R.string.course_service_selectable_course);
                break;
            case 2:
                title = getString(R.string.course_service_selectable_subject);
                break;
            case 3:
                title = getString(R.string.course_service_deferred_course);
                break;
            case 4:
                title = getString(R.string.course_service_xiuxuefuwu);
                break;
            default:
                break;
        }
        Bundle bundle = new Bundle();
        bundle.putString("intent_key_url", url);
        bundle.putBoolean("intent_key_is_show_toolbar", true);
        bundle.putBoolean("intent_key_is_show_h5_title", true);
        bundle.putString("intent_key_title", title);
        // Opens the page for a result with request code 100.
        getCommonPperation().openPageForResultWithExtras(WebViewActivity.class, 100, bundle);
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void removeDataLoader(int position) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, getClass().getName());
        return super.onKeyDown(keyCode, event);

    }


    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }


}
