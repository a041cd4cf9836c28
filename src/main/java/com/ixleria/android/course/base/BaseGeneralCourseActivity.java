/*
 * Hosts a course detail screen with a collapsing header, a two-page tab pager and pop-up dialogs,
 * leaving subclasses to supply the pages, the live type and extra setup. onCreate reads the launch
 * bundle into fields, builds views and the service header from those fields, runs the subclass
 * hooks, builds the pager and subscribes to bus events. It then creates two presenters that
 * request the learning record, share times, survey and refund data. Results come back through
 * handleMessage and the RxBus subscription. Scrolling the app bar drives the toolbar opacity,
 * end-time fade, collapsed title and the last-learning bar. Tab selection drives the last-learning
 * bar too, and both rules depend on defaultTabIndex.
 */
package com.ixleria.android.course.base;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Message;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixleria.android.BaseActivity;
import com.ixleria.android.R;
import com.ixleria.android.callback.ActivityCreateListener;
import com.ixleria.android.course.CoursePresenter2;
import com.ixleria.android.course.CoursePresenterImpl;
import com.ixleria.android.course.NodePresenter;
import com.ixleria.android.course.OtherPresenterImpl;
import com.ixleria.android.course.live.LiveCoursePresenter;
import com.ixleria.android.course.live.LiveView2;
import com.ixleria.android.course.live.model.LiveParam;
import com.ixleria.android.course.ui.collapsingserviceview.CollapsingServiceView;
import com.ixleria.android.course.ui.serviceview.IServiceView;
import com.ixleria.android.event.Message2;
import com.ixleria.android.event.MvpView;
import com.ixleria.android.home.course.popup.CourseTipsPopup;
import com.ixleria.android.model.CourseServiceModel;
import com.ixleria.android.model.NearestLiveModel;
import com.ixleria.android.model.RefundTuitionModel;
import com.ixleria.android.model.SharkModel;
import com.ixleria.android.model.StudyRecord_Live;
import com.ixleria.android.ui.DialogManger;
import com.ixleria.android.ui.LoadingAnimView;
import com.ixleria.android.ui.WeChatMiniProgramDialog;
import com.ixleria.android.ui.dialog.MyQuizDialog;
import com.ixleria.android.ui.dialog.QQGroupTipDialog;
import com.ixleria.android.utils.AppPreferences;
import com.ixleria.android.utils.AppUtils;
import com.ixleria.android.utils.LiveRoomLauncher;
import com.ixleria.android.utils.WeChatUtil;
import com.ixleria.android.utils.rx.RxBus;
import com.ixleria.android.view.CourseCategoryTitleBar;
import com.ixleria.android.view.CustomViewPager;
import com.ixleria.android.view.LastLearningLayout;
import com.ixleria.android.webview.WebViewActivity;
import com.ixleria.android.xiuxue.XiuxueActivity;
import com.ixleria.android.xiuxue.XiuxueSuccessActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

import net.opacapp.multilinecollapsingtoolbar.CollapsingToolbarLayout;

public abstract class BaseGeneralCourseActivity extends BaseActivity implements ActivityCreateListener, LiveView2,
        MvpView, CourseCategoryTitleBar.OnItemClickListener {
    protected int courseType;
    /**
     * Keeps the "course_type" value exactly as the launcher sent it. onCreate overwrites that
     * bundle key with getLiveType() before loadArguments runs, so courseType ends up holding the
     * live type instead.
     */
    protected int intentCourseType;
    protected String toolbarTitle;
    protected int seasonId;
    protected int productLine;
    protected String title;
    protected String displayTitle;
    /**
     * Starts as an empty string but is replaced by whatever loadArguments finds under
     * "validity_time", which may be null. bindServiceView then passes it to the service view.
     */
    private String validityTime = "";
    protected String seasonCode;
    protected long userProductId;
    protected long productId;
    protected String orderNo;
    protected int subjectId;
    protected long extraId;
    protected boolean needAdmission;
    protected boolean isXuanXiu = false;
    protected boolean isFromCalendar = false;
    protected SharkModel sharkModel;
    protected NearestLiveModel nearestLiveModel;
    private WeChatMiniProgramDialog weChatMiniProgramDialog;

    private QQGroupTipDialog qqGroupTipDialog;
    protected LoadingAnimView loadingView;
    protected IServiceView serviceView;
    protected RelativeLayout serviceContainer;
    protected CustomViewPager viewPager;
    protected LastLearningLayout lastLearningLayout;
    /**
     * The page list handed to pagerAdapter; setupFragments clears and refills it in tab order.
     */
    protected List<Fragment> fragments = new ArrayList<>();
    protected CourseFragmentPagerAdapter pagerAdapter;
    //是否在播放直播
    private boolean isPlayingLive;
    private View statusBarView;
    protected LiveCoursePresenter liveController;
    protected CoursePresenter2 coursePresenter;
    private NodePresenter quizPresenter;
    protected CourseCategoryTitleBar categoryTitleBar;
    protected TextView courseEndTimeView;

    /**
     * Absolute app bar offset from the previous scroll callback. initToolbar's listener compares
     * against it to tell whether the bar is expanding or collapsing.
     */
    private int lastAppBarOffset = 0;
    protected TextView courseTitleView;
    protected AppBarLayout appBarLayout;
    protected CollapsingToolbarLayout collapsingToolbar;
    protected TextView processText;//学习进度

    /**
     * Updated only by onItemClick; swiping the pager does not change it.
     */
    protected int selectedIndex = -1;//当前Fragment的下标
    /**
     * Controls which page is treated as the default in selectDefaultTab, onPageSelected and
     * canShowLastLearning. With 2, the page at index 0 shows the last-learning bar and index 1 is
     * selected by default; with 1, the bar belongs to page 1.
     */
    protected int defaultTabIndex = 2;//默认tab下标
    protected boolean hasDefaultTab = true;//是否有默认的tab

    protected RelativeLayout studyPlanLayout;
    protected TextView studyPlanText;
    protected ImageView planIcon;
    protected View studyPlanSplitView;

    /**************************************
     *  进度说明
     *************************************/
    protected ImageView progressExplainView;

    /**************************************
     *  退费
     *************************************/
    protected View refundTuitionContainer;
    protected TextView refundTuitionDesc;
    /**
     * Filled from the refund response in handleMessage; onClick opens it only when non-empty.
     */
    private String refundTuitionUrl;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_base_general_course;
    }

    /**
     * [onCreate]
     * 页面入口
     *
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters below. loadArguments must fill the fields before initViews, because
        // bindServiceView and the sharkModel-based texts read them. initPager must create
        // pagerAdapter before any setupFragments call. The presenters start last, once views exist
        // to receive their results.
        super.onCreate(savedInstanceState);

        //从Intent中获取值
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            intentCourseType = bundle.getInt("course_type");
            // Replaces the launcher's course type with this subclass's live type. getLiveType
            // therefore runs before initData and must not depend on state that initData sets up.
            bundle.putInt("course_type", getLiveType());
        }
        loadArguments(bundle);

        initViews();

        initData();

        //初始化Extra
        initExtras(bundle);

        //参数
        initBundles(savedInstanceState, bundle);

        initPager();

        subscribeEvents();

        initPresenters();
    }

    /**************************************
     *
     *                  Lifecycle Begin
     *
     *************************************/
    @Override
    protected void onStop() {
        super.onStop();
        // Closes the shared tips popup whenever the screen leaves the foreground, so it does not
        // outlive this activity.
        CourseTipsPopup.getInstance().dismissDataTips();
    }

    /**************************************
     *
     *                  Lifecycle End
     *
     *************************************/

    private void initPresenters() {
        // Both presenters are attached here and detached in onDestroy. The survey is requested
        // only for a positive productId; with productId 0 only the learning record, share times
        // and refund data are requested.
        coursePresenter = new CoursePresenterImpl();
        coursePresenter.attachView(this);
        coursePresenter.loadLearningRecord(isXuanXiu, true, userProductId, productId, orderNo, extraId);
        coursePresenter.loadShareTimes(orderNo, productId);
        if (productId > 0) {
            coursePresenter.loadSurvey(productId, orderNo);
        }
        quizPresenter = new OtherPresenterImpl();
        quizPresenter.attachView(this);
        // The refund answer arrives in handleMessage as message 80009 carrying a
        // RefundTuitionModel.
        quizPresenter.requestRefundTuition(productId);
    }

    /**
     * Rebuilds the pager pages in an order chosen by liveTipIndex: 1 puts the second fragment
     * first, and any other value, 2 included, puts the first fragment first. A null from either
     * getter is skipped, so the list can hold zero, one or two pages. pagerAdapter must already
     * exist, so this only works after initPager.
     */
    protected void setupFragments(int liveTipIndex) {
        fragments.clear();
        if (liveTipIndex == 1) {
            if (null != getSecondFragment()) {//提供一个默认的fragment
                fragments.add(getSecondFragment());
            }
            if (null != getFirstFragment()) {//提供一个默认的fragment
                fragments.add(getFirstFragment());
            }
        } else if (liveTipIndex == 2) {
            if (null != getFirstFragment()) {//提供一个默认的fragment
                fragments.add(getFirstFragment());
            }
            if (null != getSecondFragment()) {//提供一个默认的fragment
                fragments.add(getSecondFragment());
            }
        } else {
            if (null != getFirstFragment()) {//提供一个默认的fragment
                fragments.add(getFirstFragment());
            }
            if (null != getSecondFragment()) {//提供一个默认的fragment
                fragments.add(getSecondFragment());
            }
        }
        pagerAdapter.setFragments(fragments);
    }

    protected void setStudyPlanVisible(boolean visible) {
        // When the study plan row is shown, the service view's bottom turns white to blend with
        // it; otherwise it uses c_f3f5f8. The colour change applies only when serviceView is a
        // CollapsingServiceView, which is what initViews assigns.
        studyPlanLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (serviceView != null && serviceView instanceof CollapsingServiceView) {
            (((CollapsingServiceView) serviceView)).setBottomBg(ContextCompat.getColor(this,
                    visible ? android.R.color.white : R.color.c_f3f5f8));
        }
    }

    protected void setSplitViewVisible(boolean visible) {
        studyPlanSplitView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    protected void setServiceContainerVisible(boolean visible) {
        serviceContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    protected void showProgressExplain() {
        progressExplainView.setVisibility(View.VISIBLE);
        // Clicks reach onClick under iv_progress_explaination, which opens the progress
        // explanation dialog.
        progressExplainView.setOnClickListener(this);
    }

    /**
     * 打开网页
     *
     * @param url
     * @param titleName
     */
    public void openWebView(String url, String titleName) {
        Bundle bundle = new Bundle();
        bundle.putString("intent_key_url", url);
        bundle.putBoolean("intent_key_is_show_toolbar", true);
        bundle.putBoolean("intent_key_is_show_h5_title", true);
        bundle.putString("intent_key_title", titleName);
        // Opened with request code 100. onActivityResult, however, tests for result code 100
        // regardless of which request returned it.
        getCommonPperation().openPageForResultWithExtras(WebViewActivity.class, 100, bundle);
    }

    /**
     * 打开 Xiuxue 页面
     */
    public void openXiuxue(CourseServiceModel model) {
        // Does nothing without a model or attachments. Dropout status 0 opens the Xiuxue form;
        // every other status opens the success page. Both start with request code 1000, which
        // onActivityResult watches for result 301.
        if (model != null && model.getAttachments() != null) {
            if (model.getAttachments().getDropoutStatus() == 0) {
                XiuxueActivity.Launcher.start(this, orderNo, productId, 1000);
            } else if (model.getAttachments().getDropoutStatus() == 1) {
                XiuxueSuccessActivity.Starter.start(this, orderNo, productId, 1000);
            } else {
                XiuxueSuccessActivity.Starter.start(this, orderNo, productId, 1000);
            }
        }
    }

    public LastLearningLayout getLastLearningLayout() {
        return lastLearningLayout;
    }

    /**
     * 点击事件
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mRefundTuitionContainer:
                // refundTuitionUrl is empty until handleMessage stores it, so an early tap opens
                // nothing.
                if (!TextUtils.isEmpty(refundTuitionUrl)) {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("intent_key_is_show_toolbar", true);
                    bundle.putBoolean("intent_key_is_show_h5_title", true);
                    bundle.putString("intent_key_url", refundTuitionUrl);
                    getCommonPperation().openPageWithExtras(WebViewActivity.class, bundle);
                }
                break;
            case R.id.iv_progress_explaination:
                //进度说明
                DialogManger.showPromptHtmlDialog(getContext(), getString(R.string.kaoyan_process_notice_not_first_dialog_tips), getString(R.string.dialog_know));
                break;
        }
    }

    /**************************************
     *
     *                  CategoryTitleBar Click
     *
     *************************************/

    @Override
    public void onItemClick(int index) {
        if (viewPager != null) {
            // The index is recorded before moving the pager. The pager's page listener then syncs
            // the title bar and the last-learning bar.
            selectedIndex = index;
            viewPager.setCurrentItem(index);
        }
    }

    /**************************************
     *
     *                  CategoryTitleBar Click End
     *
     *************************************/


    /**
     * 接收返回值
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 100 carrying the extra value 500 closes this screen and stops there.
        // Otherwise the loading view shows only when the network is up.
        if (resultCode == 100) {
            if (data != null && data.getIntExtra("result_key_return_finish_activity", 0) == 500) {
                finish();
                return;
            }
            if (!AppUtils.isNetworkAvailable())
                return;
            showLoading();
        }
        // 1000 is the request code used by openXiuxue; a 301 result from that flow closes this
        // screen as well.
        if (requestCode == 1000 && resultCode == 301) {
            finish();
        }
    }

    @Override
    public void toast(String msg) {
        getCommonPperation().showToast(msg);
    }

    @Override
    public void handleMessage(Message2 message) {
        // Only 80009 is handled; every other message id is ignored here.
        switch (message.what) {
            case 80009:
                //request success
                RefundTuitionModel refundTuition = (RefundTuitionModel) message.obj;
                if (refundTuition.getObj() != null) {
                    // The URL is stored even when the entry is not active, but the container stays
                    // hidden unless isActivity is true. The text and container are null-checked
                    // because the refund views come from findViewById and may be absent from the
                    // layout.
                    refundTuitionUrl = refundTuition.getObj().getUrl();
                    if (refundTuitionDesc != null) {
                        refundTuitionDesc.setText(refundTuition.getObj().getDesc());
                    }
                    if (refundTuition.getObj().isActivity()) {
                        if (refundTuitionContainer != null) {
                            refundTuitionContainer.setVisibility(View.VISIBLE);
                        }
                    }
                }
                break;
        }
    }

    /**************************************
     *
     *                  Data
     *
     *************************************/

    protected void loadArguments(Bundle bundle) {
        // A null bundle leaves every field at its default: 0, false, null, or "" for validityTime.
        if (bundle != null) {
            if (getIntent().getExtras() != null) {
                sharkModel = (SharkModel) getIntent().getExtras().getSerializable("sharkModel");
            }
            // sharkModel is looked up in the intent extras first and in the given bundle only if
            // that yields null.
            if (sharkModel == null) {
                sharkModel = (SharkModel) bundle.getSerializable("sharkModel");
            }
            userProductId = bundle.getLong("user_product_id");
            productId = bundle.getLong("product_id");
            seasonId = bundle.getInt("seasonId");
            productLine = bundle.getInt("productLine");
            validityTime = bundle.getString("validity_time");
            title = bundle.getString("title");
            orderNo = bundle.getString("orderNo");
            displayTitle = title;
            seasonCode = bundle.getString("seasonCode");
            subjectId = bundle.getInt("subject_id");
            needAdmission = bundle.getBoolean("needAdmission");
            // Unlike the other fields, this flag is read directly from the intent rather than from
            // the bundle passed in.
            isXuanXiu = getIntent().getBooleanExtra("isXuanXiu", false);
            isFromCalendar = bundle.getBoolean("is_from_calendar_activity", false);
            courseType = bundle.getInt("course_type", 0);
        }
    }

    /**************************************
     *
     *                  View
     *
     *************************************/

    protected void initPager() {
        // The adapter is built over the shared fragments list, which is empty at this point. Pages
        // appear only once setupFragments fills the list and passes it to the adapter.
        pagerAdapter = new CourseFragmentPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {

                // Keeps the title bar highlight in step with the page, whether the change came
                // from a tap or from code.
                categoryTitleBar.showItem(position);

                // The last-learning bar belongs to the non-default page. With defaultTabIndex 1 it
                // shows on page 1; with 2 or any other value it shows on page 0. For example,
                // default 2 and page 0 selected shows the bar.
                if (defaultTabIndex == 1) {
                    setLastLearningVisible(position == 1);
                } else if (defaultTabIndex == 2) {
                    setLastLearningVisible(position == 0);
                } else {
                    setLastLearningVisible(position == 0);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    protected void refreshTabs(int tabType) {
        // Relabels the title bar and reorders the pages with the same tabType, so the tab labels
        // and pages stay aligned.
        categoryTitleBar.refreshTitleByLiveTaped(tabType);
        setupFragments(tabType);
    }

    protected void selectDefaultTab() {
        // Only the combination hasDefaultTab with defaultTabIndex 2 selects page 1; any other
        // setting leaves the pager where it is.
        if (hasDefaultTab && defaultTabIndex == 2) {
            categoryTitleBar.showItem(1);
            viewPager.setCurrentItem(1);
        }
    }

    /**
     * 初始化控件
     */
    protected void initViews() {
        studyPlanSplitView = findViewById(R.id.study_plan_split_view);
        statusBarView = findViewById(R.id.view_status_bar);
        loadingView = findViewById(R.id.loading_view);
        // The layout's service view is cast to CollapsingServiceView, which setStudyPlanVisible
        // relies on.
        serviceView = (CollapsingServiceView) findViewById(R.id.service_view);
        serviceView.setBaseActivity(this);
        serviceContainer = findViewById(R.id.rl_service_view_container);
        courseTitleView = findViewById(R.id.tv_course_title);
        progressExplainView = findViewById(R.id.iv_progress_explaination);
        // courseTitleView must be found before initToolbar, which sets its text. initToolbar must
        // also run before the listener added below, because it is what assigns appBarLayout.
        initToolbar();

        // Called after loadArguments, so the service view receives the parsed ids, title and
        // sharkModel. It also calls the subclass getCourseType and getLiveType hooks before
        // initData has run.
        bindServiceView();
        viewPager = findViewById(R.id.vp_kaoyan_course);
        viewPager.setScanScroll(false);
        courseEndTimeView = findViewById(R.id.tv_course_end_time);
        categoryTitleBar = findViewById(R.id.ll_course_category_title_bar);
        categoryTitleBar.setOnItemClickListener(this);
        //base的页面显示时间
        if (sharkModel != null) {
            // An empty countdown string shows the end date with course_time; otherwise the
            // countdown is shown with course_time_down.
            if (TextUtils.isEmpty(sharkModel.getCountDown())) {//没有倒计时,显示结束时间
                courseEndTimeView.setText(String.format(getString(R.string.course_time), sharkModel.getEndDateString()));
            } else {
                courseEndTimeView.setText(String.format(getString(R.string.course_time_down), sharkModel.getCountDown()));
            }
        }

        lastLearningLayout = findViewById(R.id.last_learning_layout);
        processText = findViewById(R.id.txt_process);
        if (sharkModel != null) {
            processText.setText("已学习" + sharkModel.getTotalProcess() + "%");
        }

        //学习进度可能不显示
        View splitView = findViewById(R.id.view_split_line);
        // A missing sharkModel still shows the progress text and its divider; they are hidden only
        // when sharkModel says no progress is needed.
        if (sharkModel == null || sharkModel.isNeedProcess()) {
            splitView.setVisibility(View.VISIBLE);
            processText.setVisibility(View.VISIBLE);
        } else {
            splitView.setVisibility(View.GONE);
            processText.setVisibility(View.GONE);
        }
        // The second offset listener on the app bar; the one from initToolbar also runs on every
        // scroll. This one makes the toolbar and status bar transparent within 5 px of full
        // expansion and fully opaque beyond that. For example, offset -3 gives alpha 0 and -6
        // gives alpha 255.
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {

                if (Math.abs(verticalOffset) > 0) {
                    CourseTipsPopup.getInstance().dismissDataTips();
                }

                if (Math.abs(verticalOffset) < 5) {
                    mToolbar.setBackground(ContextCompat.getDrawable(BaseGeneralCourseActivity.this, R.drawable.bg_33c8b5_26c4c7));
                    statusBarView.setBackground(ContextCompat.getDrawable(BaseGeneralCourseActivity.this, R.drawable.bg_33c8b5_26c4c7));
                    mToolbar.getBackground().setAlpha(0);
                    statusBarView.getBackground().setAlpha(0);
                } else {
                    mToolbar.setBackground(ContextCompat.getDrawable(BaseGeneralCourseActivity.this, R.drawable.bg_33c8b5_26c4c7));
                    statusBarView.setBackground(ContextCompat.getDrawable(BaseGeneralCourseActivity.this, R.drawable.bg_33c8b5_26c4c7));
                    mToolbar.getBackground().setAlpha(255);
                    statusBarView.getBackground().setAlpha(255);
                }
            }
        });

        studyPlanLayout = findViewById(R.id.layout_study_plan);
        // The activity itself handles the tap. onClick here has no case for layout_study_plan, so
        // any handling must come from a subclass.
        studyPlanLayout.setOnClickListener(this);
        studyPlanText = findViewById(R.id.txt_study_plan);
        planIcon = findViewById(R.id.icon_plan);

        /**************************************
         *  退费
         *************************************/
        refundTuitionContainer = findViewById(R.id.mRefundTuitionContainer);
        refundTuitionDesc = findViewById(R.id.mRefundTuitionDesc);
        // The refund views may be missing from the layout, so the listener is attached only when
        // the container exists.
        if (refundTuitionContainer != null) {
            refundTuitionContainer.setOnClickListener(this);
        }
    }

    private void bindServiceView() {
        serviceView.setProductLine(productLine);
        serviceView.setSeasonId(seasonId);
        serviceView.setTitle(title);
        serviceView.setmValidityTime(validityTime);
        serviceView.setUserProductId(userProductId);
        serviceView.setProductId(productId);
        serviceView.setOrderNo(orderNo);
        serviceView.setSharkModel(sharkModel);
        serviceView.setCourseType(getCourseType());
        serviceView.setLiveType(getLiveType());
    }

    /**
     * 初始化Toolbar
     */
    private void initToolbar() {
        appBarLayout = findViewById(R.id.app_bar_layout);
        collapsingToolbar = findViewById(R.id.colltoolbar_layout);
        // Both title states use the monospace typeface so the title does not change shape while
        // collapsing.
        collapsingToolbar.setCollapsedTitleTypeface(Typeface.MONOSPACE);
        collapsingToolbar.setExpandedTitleTypeface(Typeface.MONOSPACE);
        if (sharkModel != null) {
            courseTitleView.setText(sharkModel.getName());
        }
        mToolbar.setNavigationIcon(R.drawable.icon_back_white_new);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                if (Math.abs(verticalOffset) > 0) {
                    CourseTipsPopup.getInstance().dismissDataTips();
                }
                // The last-learning bar reacts to scrolling only on the page that owns it. A
                // shrinking absolute offset means the header is expanding and brings back a hidden
                // bar; a growing offset hides a visible one.
                if (canShowLastLearning()) {
                    if (Math.abs(verticalOffset) < lastAppBarOffset && lastLearningLayout.getVisibility() == View.GONE) {
                        lastLearningLayout.isShowView(true);
                    } else if (Math.abs(verticalOffset) > lastAppBarOffset && lastLearningLayout.getVisibility() == View.VISIBLE) {
                        lastLearningLayout.isShowView(false);
                    }
                }
                // Stored before the fade and title logic so that the next callback compares
                // against this offset.
                lastAppBarOffset = Math.abs(verticalOffset);
                // Fades the end-time text linearly with collapse. For a scroll range of 300,
                // offset 0 gives alpha 1, -150 gives 0.5 and -300 gives 0.
                double alpha = 1 - (float) -verticalOffset / appBarLayout.getTotalScrollRange();
                courseEndTimeView.setAlpha((float) alpha);
                if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {//完全折叠时的提示逻辑
                    // When fully collapsed, a title longer than 14 characters is cut to its first
                    // 15 characters plus "...". For example, a 20-character title becomes 15
                    // characters followed by the dots. A title of 14 characters or fewer leaves
                    // the collapsed title as it was.
                    if (toolbarTitle != null && toolbarTitle.length() > 14) {
                        collapsingToolbar.setTitle(toolbarTitle.substring(0, 15) + "...");
                    }
                } else {
                    if (!TextUtils.isEmpty(toolbarTitle)) {
                        collapsingToolbar.setTitle(toolbarTitle);
                    }
                }
            }
        });
    }

    /**
     * 设置最近学习布局的显示或隐藏
     *
     * @param isShow
     */
    protected void setLastLearningVisible(boolean isShow) {
        // The course name view is used as a marker of whether a learning record exists. While it
        // is empty, this call does nothing in either direction.
        TextView name = findViewById(R.id.tv_last_learning_course_name);
        if (TextUtils.isEmpty(name.getText())) return;
        if (isShow) {
            lastLearningLayout.showLastLearningLayout();
        } else {
            lastLearningLayout.hideLastLearningLayout();
        }
    }

    protected boolean canShowLastLearning() {
        // True on page 0 when the default tab is 2, on page 1 when it is 1, or on any page when
        // there is no default tab. This matches the page rule in onPageSelected.
        return (viewPager.getCurrentItem() == 0 && defaultTabIndex == 2)
                || (viewPager.getCurrentItem() == 1 && defaultTabIndex == 1)
                || !hasDefaultTab;
    }

    /**
     * nearestLiveModel must be set before this runs, because its times, product id and live group
     * id are read without a check. The product name is copied only when sharkModel exists.
     */
    public StudyRecord_Live buildStudyRecord() {
        StudyRecord_Live studyRecord = new StudyRecord_Live();
        studyRecord.setUserId(AppPreferences.getUserId());
        studyRecord.setUserProductId(userProductId);
        if (sharkModel != null) {
            studyRecord.productName = sharkModel.getName();
        }
        studyRecord.startTime = nearestLiveModel.getStartTime();
        studyRecord.productId = nearestLiveModel.getProductId();
        studyRecord.liveGroupId = nearestLiveModel.getLiveGroupId();
        studyRecord.endTime = nearestLiveModel.getEndTime();
        return studyRecord;
    }

    @Override
    public void playWithGK(LiveParam liveParam, int videoRocationOri, int playType, int mCountDownServerTime) {
        // Any provider type other than 3 shows the live_not_gk toast and opens nothing.
        if (liveParam.getObj().getProviderType() != 3) {
            toast(getString(R.string.live_not_gk));
            return;
        }
        // The room is launched with the study record built above. The live record is then saved
        // with the order and product ids from nearestLiveModel.
        LiveRoomLauncher.startLiveRoom(this, buildStudyRecord(), liveParam, playType, videoRocationOri, mCountDownServerTime, isPlayingLive);
        LiveRoomLauncher.saveLiveRecord(playType, nearestLiveModel.getOrderNo(), nearestLiveModel.getProductId());
    }

    /**************************************
     *
     *                  RxBus
     *
     *************************************/
    private void subscribeEvents() {
        // Bus messages are delivered on the main thread because the handlers show dialogs and
        // touch views.
        addSubscrebe(RxBus.getInstance().observe(Message.class)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Consumer<Object>() {
                    @Override
                    public void accept(@NonNull Object o) throws Exception {
                        // The Disposable is registered through addSubscrebe so the base activity
                        // can release the subscription along with its others.
                        bindSubscription((Disposable) o);
                    }

                    public void bindSubscription(@NonNull Disposable subscription) {
                        addSubscrebe(subscription);
                    }
                })
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(@NonNull Object event) throws Exception {
                        handleEvent((Message) event);
                    }

                    public void handleEvent(@NonNull Message message) {
                        switch (message.what) {
                            case 1020:
                                // Lets subclasses refresh first, since onActivityCreate is empty
                                // here. message.obj must be a Boolean; false means the subject
                                // changed, and only then is the notice dialog shown.
                                onActivityCreate();
                                boolean isSame = (boolean) message.obj;
                                if (!isSame) {//更新成功
                                    DialogManger.showPromptDialog(BaseGeneralCourseActivity.this, "你已成功修改科目，科目所对应的资料将同步更换，此前状态为打包中、已发送的资料将不再重复寄送哦", "我知道了");
                                }
                                break;
                            case 801:
                                // Has an effect only after the mini program dialog has been
                                // created by an earlier 10077 event or call.
                                showWeChatMiniTip();
                                break;
                            case 10077:
                                // message.obj must be a CourseServiceModel whose attachments are
                                // present, since they are read without a check.
                                CourseServiceModel model = (CourseServiceModel) message.obj;
                                showWeChatMiniProgramDialog(model.getAttachments().getCustomName(),
                                        model.getAttachments().getNumber(),
                                        model.getAttachments().getQrCodeImg(),
                                        model.getAttachments().getRemark());
                                break;
                        }
                    }
                }));

    }

    /**
     * 微信小程序弹框
     */
    private void showWeChatMiniTip() {
        if (weChatMiniProgramDialog != null) {
            weChatMiniProgramDialog.showWeChatTip();
        }
    }

    /**
     * 显示微信小程序二维码弹框
     *
     * @param customName
     * @param number
     * @param qrCodeImg
     * @param remark
     */
    public void showWeChatMiniProgramDialog(String customName, String number, String qrCodeImg, String remark) {
        try {
            // The first call builds the dialog from the given values. Later calls reuse that
            // instance and simply show it again unless it is already showing, so new argument
            // values are not applied. Any exception during showing is discarded.
            if (weChatMiniProgramDialog != null) {
                if (weChatMiniProgramDialog.getDialog() != null && weChatMiniProgramDialog.getDialog().isShowing()) {
                    return;
                } else {
                    FragmentManager fragmentManager = getSupportFragmentManager();
                    weChatMiniProgramDialog.show(fragmentManager, "WE_CHAT_MINI_PROGRAM");
                }
            } else {
                weChatMiniProgramDialog = WeChatUtil.showMiniProgramDialog(this,
                        customName, number, qrCodeImg, remark, String.valueOf(productId));
            }
        } catch (Exception e) {

        }
    }

    protected void showQuizDialogs(List<CourseServiceModel> listServiceModel) {//测试弹框
        // A null list is ignored. Every model of type 40 with a test pop flag opens its own
        // dialog, so several dialogs can appear from one call.
        if (listServiceModel == null) {
            return;
        }
        for (CourseServiceModel model : listServiceModel) {//弹框
            if (model.getType() == 40 && model.getAttachments() != null) {
                if (model.getAttachments().isTestPop()) {
                    DialogManger.showMyQuizDialog(this, model.getAttachments().getTestName(),
                            model.getAttachments().getTestExplain(), new MyQuizDialog.QuizDialogClickListener() {
                                @Override
                                public void onStartingQuiz() {//立即测试
                                    // Attachments are checked again because the click may come
                                    // long after the dialog was built.
                                    if (model.getAttachments() != null) {
                                        Bundle bundle = new Bundle();
                                        bundle.putBoolean("intent_key_is_show_toolbar", true);
                                        bundle.putBoolean("intent_key_is_show_h5_title", true);
                                        bundle.putString("intent_key_url", model.getAttachments().getTestUrl());
                                        bundle.putString("intent_key_title", "我的测试");
                                        getCommonPperation().openPageWithExtras(WebViewActivity.class, bundle);
                                    }
                                }

                                @Override
                                public void onDoNotRemindClick() {
                                    if (model.getAttachments() != null) {
                                        // Sends this product, order and test node to the server so
                                        // the test prompt is not shown again.
                                        quizPresenter.requestDoNotRemind(productId, orderNo, model.getAttachments().getTestNodeId());
                                    }
                                }
                            });
                }
            }
        }
    }

    /**************************************
     *
     *                  QQ 群二维码弹框
     *
     *************************************/
    public void showQqGroupTip(String headTitle, String content) {
        try {
            // Follows the same reuse rule as the mini program dialog: the first call creates it,
            // later calls reshow the existing dialog with its original text. Exceptions are
            // printed rather than thrown.
            if (qqGroupTipDialog != null) {
                if (qqGroupTipDialog.getDialog() != null && qqGroupTipDialog.getDialog().isShowing()) {
                    return;
                } else {
                    FragmentManager fragmentManager = getSupportFragmentManager();
                    qqGroupTipDialog.show(fragmentManager, "qq_group_tip");
                }
            } else {
                qqGroupTipDialog = QQGroupTipDialog.qqGroupTipDialog(this, headTitle, content);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both presenters are detached here.
        coursePresenter.detachView();
        quizPresenter.detachView();
    }

    @Override
    public void onActivityCreate() {
    }

    /**
     * 是否显示黑色的字段
     *
     * @return
     */
    @Override
    protected boolean isBlackFont() {
        return false;
    }

    @Override
    protected boolean isImmersionBar() {
        return true;
    }

    @Override
    protected boolean isSetToolBarHeight() {
        return false;
    }

    @Override
    public Context getContext() {
        return this;
    }

    /**
     * Runs after initViews and before initExtras, so views and the service view already exist when
     * it is called.
     */
    protected abstract void initData();

    protected abstract void initExtras(Bundle bundle);

    /**
     * 子类override去添加更多的initExtras操作
     *
     * @param savedInstanceState
     * @param bundle
     */
    protected void initBundles(Bundle savedInstanceState, Bundle bundle) {

    }

    /**
     * 获取直播产品线，子类需要重载不同的值
     *
     * @return
     */
    protected abstract int getLiveType();


    /**
     * Both fragment getters return null in this base class, so setupFragments yields no pages
     * unless a subclass overrides at least one. Each getter may be called twice per setup.
     */
    protected Fragment getFirstFragment() {
        return null;
    }

    protected Fragment getSecondFragment() {
        return null;
    }

    public abstract int getCourseType();

}
