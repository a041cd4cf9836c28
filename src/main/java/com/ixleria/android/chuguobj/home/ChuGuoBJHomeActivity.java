package com.ixleria.android.chuguobj.home;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ixleria.android.BaseActivity;
import com.ixleria.android.BaseApplication;
import com.ixleria.android.R;
import com.ixleria.android.callback.ItemClickListener;
import com.ixleria.android.chuguobj.adapter.ChuGuoBJHomePagerAdapter;
import com.ixleria.android.chuguobj.allcourse.CGBJAllCourseActivity;
import com.ixleria.android.chuguobj.cgbjservice.CGBJClassServiceActivity;
import com.ixleria.android.chuguobj.home.presenter.AbsChuGuoBJHomePresenter;
import com.ixleria.android.chuguobj.home.presenter.CGBJPagerDataLoader;
import com.ixleria.android.chuguobj.home.presenter.ChuGuoBJHomePresenterImpl;
import com.ixleria.android.chuguobj.iview.IChuGuoBJHomeView;
import com.ixleria.android.chuguobj.model.CGBJIndexResponse;
import com.ixleria.android.chuguobj.model.ChuGuoBJPagerResponse;
import com.ixleria.android.course.CoursePresenter2;
import com.ixleria.android.course.CoursePresenterImpl;
import com.ixleria.android.course.generalcourse.GeneralCourseDataPresenter;
import com.ixleria.android.course.generalcourse.model.GeneralCourseResponse;
import com.ixleria.android.course.live.LiveCoursePresenterImpl;
import com.ixleria.android.dayi.DayiStatePresenter;
import com.ixleria.android.dayi.SubjectPresenter;
import com.ixleria.android.dayi.model.MessageStateResponse;
import com.ixleria.android.event.Message2;
import com.ixleria.android.im.session.SessionHelper;
import com.ixleria.android.pager.DataLoader;
import com.ixleria.android.pager.LoadListeners;
import com.ixleria.android.utils.AppPreferences;
import com.ixleria.android.utils.AppUtils;
import com.ixleria.android.view.CustomViewPager;
import com.ixleria.android.view.CustomViewPagerTransformer;
import com.ixleria.android.view.popupwindow.MenuListPopupWindow;
import com.ixleria.android.webview.WebViewActivity;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.tencent.mars.xlog.TrackEventHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 出国班
 */
@NBSInstrumented
public class ChuGuoBJHomeActivity extends BaseActivity implements ItemClickListener, IChuGuoBJHomeView, DataLoader {

    public NBSTraceUnit _nbs_trace;
    private RelativeLayout mContentLayout;
    CustomViewPager customViewPager;
    private LinearLayout mTipLayout;
    ChuGuoBJHomePagerAdapter bjClassHomePagerAdapter;
    int mPagerSize = 0;
    private ChuGuoBJPagerResponse.DataBean cgbjData;
    // 大一消息列表是否有新消息
    private View mIsDayiRead;
    // 与大一服务端的交互逻辑
    private SubjectPresenter getDayiUnreadNumPresenter;
    CGBJIndexResponse.DataBean indexData;

    //右上角更多栏目菜单
    protected ImageView mMoreMenu;

    private MenuListPopupWindow mMainMenuPopWindow;
    private View mPopMenuView;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        getIntentValue();
        initView();
        requestServer();
        requestsServer();
        getVideoTrailer();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    AbsChuGuoBJHomePresenter absChuGuoBJHomePresenter;

    private void requestServer() {
        absChuGuoBJHomePresenter = new ChuGuoBJHomePresenterImpl();
        absChuGuoBJHomePresenter.attachView(this);
        absChuGuoBJHomePresenter.getIndexData(mProductId, mOrderNo);
        absChuGuoBJHomePresenter.getPagerData(mProductId, mOrderNo, -1);

        // 获取大一未读消息的逻辑
        getDayiUnreadNumPresenter = new DayiStatePresenter();
        getDayiUnreadNumPresenter.attachView(this);
        getDayiUnreadNumPresenter.requestData(String.valueOf(mProductId));


    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
        if (customViewPager != null && mCurrentWeek > 0 &&
                AppUtils.isNetworkAvailable()) {
            int currentItem = customViewPager.getCurrentItem();
            if (loadCallbackList.get(currentItem) != null && loadCallbackList.get(currentItem).get() != null) {
                loadData(currentItem, loadCallbackList.get(currentItem).get(), true);
            }
        }
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();

        getDayiUnreadNumPresenter.requestData(String.valueOf(mProductId));
        NBSAppInstrumentation.activityRestartEndIns();
    }



    private void initView() {
        getCommonPperation().setTitle(mTitle);
        mToolbar.setNavigationIcon(R.drawable.icon_back_white_new);
        customViewPager = (CustomViewPager) findViewById(R.id.viewpager);
        this.findViewById(R.id.tv_all_course).setOnClickListener(this);
        this.findViewById(R.id.tv_course_service).setOnClickListener(this);
        this.findViewById(R.id.tv_study_record).setOnClickListener(this);
        this.findViewById(R.id.tv_my_class).setOnClickListener(this);
        //我的课程：
        mTipLayout = (LinearLayout) this.findViewById(R.id.tipLayout);
        mTipLayout.setOnClickListener(this);
        mContentLayout = findViewById(R.id.contentRl);
        //当前消息是否已读
        mIsDayiRead = findViewById(R.id.view_cgbj_is_read);

        customViewPager.setPageTransformer(true, new CustomViewPagerTransformer());
        customViewPager.setOffscreenPageLimit(2);
        customViewPager.setPageMargin(-getResources().getDimensionPixelSize(R.dimen.x32));

        //更多栏目菜单
        mMoreMenu = (ImageView) findViewById(R.id.iv_main_course_more_menu);
        mMoreMenu.setOnClickListener(this);

    }

    private Bundle bundle;
    /**
     * 跟课程有关的变量
     */
    private long mSeasonId, mProductLine;
    private long mProductId = 0;
    private long mUserProductId = 0;
    private long mCourseId = 0;
    private String mTitle = "", mValidityTime;
    private int mCurrentWeek = -1;

    private void getIntentValue() {
        bundle = getIntent().getExtras();
        mTitle = bundle.getString("title", "");
        mSeasonId = bundle.getLong("seasonId", 0);
        mProductLine = bundle.getLong("productLine", 0);
        mProductId = bundle.getLong("product_id", 0);
        mUserProductId = bundle.getLong("user_product_id", 0);
        mOrderNo = bundle.getString("orderNo", "0");
        mValidityTime = bundle.getString("validity_time", "0");
        //直播课程：
        mLiveCourseType = bundle.getInt("course_type");

    }

    @Override
    @Instrumented
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        TrackEventHelper.trackOnClick(v);
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.tv_course_service:
                getCommonPperation().openPageWithExtras(CGBJClassServiceActivity.class, bundle);
                break;
            //我的班级
            case R.id.tv_my_class:
                if (indexData == null) {
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                if(indexData.isIMClassGroup()){
                    SessionHelper.startTeamSession(ChuGuoBJHomeActivity.this, indexData.getTid());
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }

                Bundle bundle = new Bundle();
                bundle.putString("intent_key_url", indexData.getClassUrl());
                bundle.putString("intent_key_title", "我的班级");
                bundle.putBoolean("intent_key_is_show_toolbar", true);
                getCommonPperation().openPageWithExtras(WebViewActivity.class, bundle);
                break;
            case R.id.tv_all_course:
                this.bundle.putLong("course_id", mCourseId);//主课程id
                getCommonPperation().openPageWithExtras(CGBJAllCourseActivity.class, this.bundle);
                break;
            //学习报告
            case R.id.tv_study_record:
                if (indexData == null) {
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                Bundle courseTableData = new Bundle();
                courseTableData.putString("intent_key_url", indexData.getReportUrl());
                courseTableData.putString("intent_key_title", "学习报告");
                courseTableData.putBoolean("intent_key_is_show_toolbar", true);
                getCommonPperation().openPageWithExtras(WebViewActivity.class, courseTableData);
                break;
            case R.id.iv_main_course_more_menu:
                showMorePopup();
                break;
            case R.id.tipLayout:
                if (indexData == null) {
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                Bundle courseData = new Bundle();
                courseData.putString("intent_key_url", indexData.getWapUrl());
                courseData.putString("intent_key_title", mTitle);
                courseData.putInt("seasonId", (int) mSeasonId);
                courseData.putInt("productLine", (int) mProductLine);
                getCommonPperation().openPageWithExtras(WebViewActivity.class, courseData);
                break;
        }
        super.onClick(v);
        NBSActionInstrumentation.onClickEventExit();
    }

    //////////////////////////////////////////viewPager，网络请求数据////////////////////////////////////
    //缓存加载过的
    private HashMap<Integer, WeakReference<CGBJPagerDataLoader>> dataLoaderList = new HashMap();
    private HashMap<Integer, WeakReference<LoadListeners.Listener>> loadCallbackList = new HashMap();

    @Override
    public void LoadRenderType(int position, LoadListeners.Listener callback) {
        callback.onDataReady(new ChuGuoBJPagerResponse());
    }

    @Override
    public void loadData(int position, LoadListeners.Listener callback) {
        loadData(position, callback, false);
    }

    private void loadData(int position, LoadListeners.Listener callback, boolean silent) {
        loadCallbackList.put(position, new WeakReference<>(callback));
        boolean weekChanged = mCurrentWeek > 0 && mCurrentWeek == position + 1 ? false : true;
        if (!silent) {
            callback.onLoading();
        }
        if (dataLoaderList.get(position) == null || dataLoaderList.get(position).get() == null) {
            CGBJPagerDataLoader chuGuoBJPagerDataLoader = new CGBJPagerDataLoader();
            dataLoaderList.put(position, new WeakReference(chuGuoBJPagerDataLoader));
        }
        dataLoaderList.get(position).get()
                .loadData(mProductId, mOrderNo, position + 1, mUserProductId, mCourseId, mSeasonId, mProductLine,
                        mTitle, callback, weekChanged, silent);
    }

    @Override
    public void removeDataLoader(int position) {
    }

    @Override
    public void fillViewPagerData(ChuGuoBJPagerResponse data) {
        if (data != null && data.getObj() != null) {
            cgbjData = data.getObj();
            mPagerSize = data.getObj().getTotalWeeks();
            if (bjClassHomePagerAdapter == null) {
                bjClassHomePagerAdapter = new ChuGuoBJHomePagerAdapter(LayoutInflater.from(this), this, mPagerSize);
                mCurrentWeek = cgbjData.getWeeks();
                customViewPager.setAdapter(bjClassHomePagerAdapter);
                //跳转到当前位置
                customViewPager.setCurrentItem(cgbjData.getWeeks() - 1);
            } else {
                bjClassHomePagerAdapter.refresh(mPagerSize);
            }
        }
    }

    @Override
    public void refreshViewPager() {
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void showLoading() {
        super.showLoading();
        mContentLayout.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(mContentLayout, View.GONE);
    }

    @Override
    public void hideLoading() {
        super.hideLoading();
        mContentLayout.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(mContentLayout, View.VISIBLE);
    }

    @Override
    public void indexDataReturn(CGBJIndexResponse response) {
        if (response != null) {
            indexData = response.getObj();
            if (indexData != null) {

                Map<String, GeneralCourseResponse.MoreMenuModel> menuModels = indexData.getMenus();
                if (menuModels != null && menuModels.size() > 0) {
                    mMoreMenu.setVisibility(View.VISIBLE);
                    menuList.clear();
                    for (Map.Entry<String, GeneralCourseResponse.MoreMenuModel> next : menuModels.entrySet()) {
                        GeneralCourseResponse.MoreMenuModel value = next.getValue();
                        menuList.add(value);
                    }
                } else {
                    mMoreMenu.setVisibility(View.GONE);
                }
                //是否显示“我的课程”入口
                if (indexData.isExpress()) {
                    mTipLayout.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(mTipLayout, View.VISIBLE);
                } else {
                    mTipLayout.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(mTipLayout, View.GONE);
                }
            }
            if (indexData != null) {
                mCourseId = indexData.getCourseId();
            }
        }
    }

    @Override
    public void toast(String content) {
        BaseApplication.toast(content);
    };

    /**
     * 系统 handleMessage 收到消息处理
     *
     * @param message
     */
    @Override
    public void handleMessage(Message2 message) {
        //大一未读消息接口
        if (message.what == 50005) { // 大一
            if (message.obj == null || !(message.obj instanceof MessageStateResponse)) {
                mIsDayiRead.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(mIsDayiRead, View.GONE);
                return;
            }
            MessageStateResponse response = (MessageStateResponse) message.obj;
            if (response.getObj() != null && response.getObj().getUnreadSum() > 0) {
                mIsDayiRead.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(mIsDayiRead, View.VISIBLE);
            } else {
                mIsDayiRead.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(mIsDayiRead, View.GONE);
            }
        }
    }



    //学员成绩-问卷：

    private CoursePresenter2 questionnairePresenter;
    private String mOrderNo = "392032";
    private int mLiveCourseType;

    private void getVideoTrailer() {
        questionnairePresenter = new CoursePresenterImpl();
        questionnairePresenter.loadLearningRecord(false, true, mUserProductId, mProductId, mOrderNo, 0);//考试成绩
        questionnairePresenter.loadSurvey(mProductId, mOrderNo);//问卷信息
    }

    /**
     * 有网络时请求课程及直播课程数据
     */
    private void requestsServer() {
        if (AppUtils.isNetworkAvailable()) {
            LiveCoursePresenterImpl liveCoursePresenter = new LiveCoursePresenterImpl();
            new GeneralCourseDataPresenter().fetchCourseDefault(20011,
                    AppPreferences.getUserId(), mUserProductId, mProductId, mOrderNo, true);
            mLiveCourseType = 1013;
            liveCoursePresenter.loadLiveCourse(mLiveCourseType, AppPreferences.getUserId(), mUserProductId,
                    mProductId, mOrderNo, (int) mSeasonId, (int) mProductLine, mTitle, true);
        }
    }


    /**
     * 添加更多菜单栏目
     */
    protected List<GeneralCourseResponse.MoreMenuModel> menuList = new ArrayList<>();


    /**
     * 销毁
     */
    @Override
    public void destroy() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }
    /**
     * 弹出菜单
     */
    private void showMorePopup() {
        if (mPopMenuView == null) {
            mPopMenuView = LayoutInflater.from(this).inflate(R.layout.popup_window_more_menu_main_course, null);
        }
        if (mMainMenuPopWindow == null) {
            mMainMenuPopWindow = new MenuListPopupWindow(mPopMenuView).setContentView(this, mPopMenuView)
                    .setBackgroundDrawable(new BitmapDrawable())
                    .setOutsideTouchable(true).setFocusable(true)
                    .setOnItemClickListener(this)
                    .setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            mMainMenuPopWindow.backgroundAlpha(ChuGuoBJHomeActivity.this, 1f);
                        }
                    })
                    .setAnimationStyle(R.style.PopupScaleRightAnimation);
        }
        mMainMenuPopWindow.setDatas(menuList);
        mMainMenuPopWindow.showAsDropDown(mMoreMenu, 0, AppUtils.dpToPx(-15));
    }

    @Override
    public void onItemClick(View view, int position) {
        TrackEventHelper.trackOnItemClick(view,
                position
        );
        if (menuList != null && menuList.size() > 0) {
            GeneralCourseResponse.MoreMenuModel moreMenuModel = menuList.get(position);
            goChooseCourse(moreMenuModel.getWapUrl(), moreMenuModel.getType());
        }
    }

    @Override
    public void onItemLongClick(View view, int position) {

    }

    private void goChooseCourse(String wapUrl, int type) {
        String title = "";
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
        }
        Bundle bundle = new Bundle();
        bundle.putString("intent_key_url", wapUrl);
        bundle.putBoolean("intent_key_is_show_toolbar", true);
        bundle.putBoolean("intent_key_is_show_h5_title", true);
        bundle.putString("intent_key_title", title);
        getCommonPperation().openPageForResultWithExtras(WebViewActivity.class, 100, bundle);
    }

    @Override
    public int getIsLiveType() {
        return 0;
    }

    /*是否全屏显示*/
    @Override
    protected boolean isImmersionBar() {
        return true;
    }

    @Override
    protected boolean isSetToolBarHeight() {
        return false;
    }
    @Override
    protected boolean isBlackFont() {
        return false;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_cgbj_home;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode,getClass().getName());
        return super.onKeyDown(keyCode,event);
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
