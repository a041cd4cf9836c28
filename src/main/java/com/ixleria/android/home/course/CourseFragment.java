/*
 * Runs the course tab of the home screen. It shows the user's course list under a recent-live
 * header, with a recent-study strip, empty and network-error states, and it sends each tapped
 * course to the page that course needs. onActivityCreated builds the views, list, adapter and
 * presenters, then asks the course presenter for five things: the list, the share-course status,
 * the review prompt, the recent live and the last learning. Results come back through
 * handleMessage, keyed by integer codes; these replace courseList, split expired and hidden
 * courses out of it, and run a deferred jump once both the list and the share-course replies have
 * arrived. Public methods let other components request deferred jumps, reopen a course after
 * signing or admission, or change a course's status; each looks the course up in courseList by
 * ids. A one-second timer, started in onResume and disposed in onPause, keeps the download badge
 * count current.
 */
package com.ixleria.android.home.course;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.galsalor.logic.DataObserver;
import cn.galsalor.logic.ErrorCode;
import cn.galsalor.protocol.model.UserInfo;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ixleria.android.BaseActivity;
import com.ixleria.android.BaseApplication;
import com.ixleria.android.BaseFragment;
import com.ixleria.android.IxleriaApp;
import com.ixleria.android.R;
import com.ixleria.android.callback.ItemClickListener;
import com.ixleria.android.chuguo.ui.ChuGuoCourseActivity;
import com.ixleria.android.chuguoxb.HomeChuguoXBActivity;
import com.ixleria.android.course.generalcourse.ui.GeneralCourseActivity;
import com.ixleria.android.course.live.LiveCoursePresenter;
import com.ixleria.android.course.live.LiveCoursePresenterImpl;
import com.ixleria.android.course.live.LiveGeneralCourseActivity;
import com.ixleria.android.course.live.LiveView2;
import com.ixleria.android.course.live.model.LiveEeoVodParam;
import com.ixleria.android.course.live.model.LiveParam;
import com.ixleria.android.course.pureservice.GeneralPureServiceActivity;
import com.ixleria.android.dailytask.DailyTaskActivity;
import com.ixleria.android.download.DownLoadInfoGrouper;
import com.ixleria.android.download.downloadmanager.DownLoadManagerActivity;
import com.ixleria.android.event.Message2;
import com.ixleria.android.fudaofuwu.allrecord.presenter.AbsGetEEOPlayParamPresenter;
import com.ixleria.android.fudaofuwu.allrecord.presenter.GetEEOPlayParamPresenterImpl;
import com.ixleria.android.home.MainActivity;
import com.ixleria.android.home.course.contract.CourseView;
import com.ixleria.android.home.course.contract.CoursePresenter;
import com.ixleria.android.home.course.data.CourseListLocalSource;
import com.ixleria.android.home.course.popup.CourseTipsPopup;
import com.ixleria.android.home.course.hidecourse.HideCourseActivity;
import com.ixleria.android.home.course.overduecourse.OverdueCourseActivity;
import com.ixleria.android.home.course.unavailable.OverdueActivity;
import com.ixleria.android.home.course.view.RecentlyLiveView;
import com.ixleria.android.home.course.view.RecentlyStudyView;
import com.ixleria.android.live_calendar.CalendarSyncPresenter;
import com.ixleria.android.model.IsEvaluationApp;
import com.ixleria.android.model.IsWatchShareCourse;
import com.ixleria.android.model.IxleriaModel;
import com.ixleria.android.model.LastLearningResponse;
import com.ixleria.android.model.RecentlyLiveResponse;
import com.ixleria.android.model.SharkModel;
import com.ixleria.android.model.vipcoach.EEOVodPlayBackResponse;
import com.ixleria.android.ucenter.login.LoginActivity;
import com.ixleria.android.ucenter.login.listener.LoginStateListener;
import com.ixleria.android.ucenter.login.session.LoginStateNotifier;
import com.ixleria.android.ui.DialogManger;
import com.ixleria.android.ui.EvaluationAppDialog;
import com.ixleria.android.ui.LoadingAnimView;
import com.ixleria.android.ui.dialog.NormalDialog;
import com.ixleria.android.ui.dialog.NormalTipDialog;
import com.ixleria.android.ui.dialog.TopHideDialog;
import com.ixleria.android.utils.AppPreferences;
import com.ixleria.android.utils.AppUtils;
import com.ixleria.android.utils.DateUtils;
import com.ixleria.android.utils.LiveRoomLauncher;
import com.ixleria.android.utils.LogUtil;
import com.ixleria.android.utils.UserManager;
import com.ixleria.android.utils.rx.RxBus;
import com.ixleria.android.utils.download.DownloadFacade;
import com.ixleria.android.utils.inflate.AsyncInflateManager;
import com.ixleria.android.utils.statusbar.ImmersionBar;
import com.ixleria.android.view.TryCatchLayoutManager;
import com.ixleria.android.view.popupwindow.ItemMenuPopupWindow;
import com.ixleria.android.view.popupwindow.MainMenuPopupWindow;
import com.ixleria.android.view.recyclerview.XRecyclerView;
import com.ixleria.android.vipcoach.homevipcoach.HomeVipCoachActivity;
import com.ixleria.android.viptutor.home.HomeVipTutorActivity;
import com.ixleria.android.webview.WebViewActivity;
import com.ixleria.android.weeklytask.WeeklyTaskActivity;
import com.ixleria.android.xiuxue.RecoveryCourseActivity;
import com.ixleria.android.zhitongche.NewZTCCourseActicity;
import com.ixleria.android.zhitongche.home.ZTCHomeActivity;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.tencent.mars.xlog.TrackEventHelper;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;

/**
 * 课程tab
 */
@NBSInstrumented
public class CourseFragment extends BaseFragment implements ItemClickListener, LiveView2, CourseView
        , CourseViewHolder.MenuClickListener, LoginStateListener, ItemMenuPopupWindow.OnMenuItemClickListener
        , MainMenuPopupWindow.OnItemClickListener {
    /**
     * The course list view. It also carries recentlyLiveView as its header, and hideLoading ends
     * its pull-to-refresh state.
     */
    private XRecyclerView recyclerView;
    private LoadingAnimView loadingView;
    private LinearLayout networkErrorLayout;
    private TextView hideTipView;
    private LinearLayout hideLayout;
    private TopHideDialog topHideDialog;
    private RecentlyLiveView recentlyLiveView;
    private RecentlyStudyView recentlyStudyView;
    private TextView chooseCourseView;
    /**
     * Built on the first item-menu tap and reused after that. The row position set before showing
     * it comes back as the self argument of onMenuItemClick.
     */
    private ItemMenuPopupWindow itemMenuPopupWindow;

    /**
     * Empty-state layout. showEmptyState shows container 2 when the recent-live header container
     * is showing and container 1 otherwise.
     */
    private LinearLayout emptyCourseLayout;
    private LinearLayout emptyContainer1;
    private LinearLayout emptyContainer2;

    //我的课程-更多
    private MainMenuPopupWindow mainMenuPopupWindow;
    /**
     * Inflated once, on the first main-menu tap, at the same time as mainMenuPopupWindow is built.
     */
    private View mainMenuView;

    //item上的更多菜单
    private View itemMenuView;

    /**
     * Anchor view for the main-menu drop-down and for the course tip popup.
     */
    private ImageView menuMoreIcon;

    private TextView welcomeText;
    /**
     * Badge that the cache-size timer sets each second. It is hidden when the summed count is
     * zero.
     */
    private TextView taskNumberText;

    /**
     * Created in initPresenters, so it is null until onActivityCreated; public entry points such
     * as refreshCourses check for null first.
     */
    private CoursePresenter coursePresenter;
    private LiveCoursePresenter livePresenter;
    private AbsGetEEOPlayParamPresenter eeoPlayPresenter;
    /**
     * The courses currently shown. Each course-list response replaces it, and expired and hidden
     * entries are then removed from it. Positions given to onItemClick, getSharkModelAt and the
     * item menus index into this list.
     */
    private List<Object> courseList = new ArrayList<Object>();
    /**
     * Filled by moveHiddenCourses and onCourseHidden, and passed whole to HideCourseActivity as
     * the COURSE_HIDE_LIST extra.
     */
    private List<Object> hiddenCourseList = new ArrayList<>();
    private CourseAdapter courseAdapter;

    //已失效课程数
    private int expiredCourseCount;
    //已隐藏课程数
    private int hiddenCourseCount;

    //是否看过分享课程
    private boolean shareCourseWatched = false;

    /**
     * Row of the last hide or unhide request. updateCourseHide sets it and onCourseHidden reads it
     * when code 10046 or 10048 arrives; it stays -1 until the first such request.
     */
    private int pendingHidePosition = -1;

    /**
     * Counts down once for the course-list reply (10001) and once for the share-course reply
     * (10025). The pending tip and the pending jump run only when the count is zero or less. It
     * only counts down here, so after the first pair every later list reply shows the tip and
     * checks the jump at once.
     */
    private int pendingRequestCount = 2;
    //等待显示的提示
    private String pendingHtmlTip = "";

    /**
     * Syncs the live calendar. Created in initViews and used by refreshLiveCalendar.
     */
    private CalendarSyncPresenter liveCalendarHelper;
    /**
     * Refreshed on each scroll event from the strip's real visibility, so a hide or show animation
     * is requested only when the direction calls for a change.
     */
    private boolean studyViewVisible = true;

    //是否有等待跳转至课程
    private boolean hasPendingJump = false;
    /**
     * Target of a deferred jump, set by setPendingCourseJump and matched by product id and order
     * number in jumpToPendingCourse.
     */
    private long pendingProductId;
    private String pendingOrderNo;
    /**
     * Deferred open set by setPendingSeasonParams. While this or pendingSeasonId is non-zero,
     * every updateCourseList calls openCourseByUserProduct, which first resets all three fields to
     * zero.
     */
    private long pendingUserProductId;
    private int pendingSeasonId;
    private int pendingProductLine;
    /**
     * Set to true by every course-list reply (10001).
     */
    private boolean dataLoaded = false;
    /**
     * Last value passed to setUserVisibleHint.
     */
    private boolean visibleToUser = false;
    /**
     * Subscription of the one-second badge timer. onPause disposes it and onResume replaces it.
     */
    private Disposable cacheSizeSubscription;

    /**
     * Creates the fragment with an empty arguments bundle.
     */
    public static CourseFragment newInstance() {
        CourseFragment fragment = new CourseFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * When the network is available, stores the current time as the last network operation. When
     * offline, it compares now with that stored time. If daysBetween reports 30 or more, it opens
     * LoginActivity with login_type 20002 and finishes the host activity; a result of 29 leaves
     * the tab running offline.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(getClass().getName());
        super.onCreate(savedInstanceState);
        if (AppUtils.isNetworkAvailable()) {
            AppPreferences.setLastNetOperationTime(DateUtils.nowDateTimeSeconds());
        } else {
            long days = DateUtils.daysBetween(DateUtils.nowDateTimeSeconds(), AppPreferences.getLastNetOperationTime());
            if (days >= 30) {
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("login_type", 20002);
                intent.putExtras(bundle);
                getActivity().startActivity(intent);
                getActivity().finish();
            }
        }
        NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
    }

    @Override
    public View onCreateView(@NotNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(), "com.ixleria.android.home.course.CourseFragment", container);

        // Gets the layout from the async inflate manager under the key course_fragment, passing
        // the container and the regular inflater.
        View view = AsyncInflateManager.getInstance(getContext()).inflate2(getContext(), R.layout.fragment_course,container,"course_fragment",inflater);

        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(), "com.ixleria.android.home.course.CourseFragment");

        return view;
    }

    /**
     * Fits the toolbar below the status bar, sets dark status-bar text, and registers for login
     * and logout callbacks; onDestroy removes that registration.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Toolbar mToolBar = getView().findViewById(com.ixleria.android.cg.R.id.toolbar);
        ImmersionBar.setTitleBar(getActivity(), mToolBar);
        ImmersionBar.with(getActivity()).statusBarDarkFont(true).init();
        LoginStateNotifier.getInstance().addListener(this);
    }

    /**
     * Order matters here. initViews creates loadingView, recentlyStudyView and recentlyLiveView;
     * initRecyclerView's scroll listener and initPresenters then use them. If a user is saved but
     * there is no session id, the login page opens for result 10005 and nothing is requested. With
     * a session id, five requests start behind the loading animation. With no saved user nothing
     * loads here.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        initViews();
        initRecyclerView();
        initRefreshListener();
        initAdapter();
        initPresenters();

        if (UserManager.hasSavedUser()) {
            if (TextUtils.isEmpty(AppPreferences.getSid())) {
                if (getCommonPperation() != null) {
                    getCommonPperation().openPageForResult(LoginActivity.class, 10005);
                }
                return;
            } else {
                loadingView.showLoadingAnimView();
                // This first load passes true for both flags. The pull-to-refresh, reload and
                // later refreshes pass false as the second flag.
                coursePresenter.loadCourseList(true, true);
                coursePresenter.checkWatchShareCourse();
                coursePresenter.checkEvaluationPop();
                coursePresenter.requestRecentlyLive(true, true);
                coursePresenter.requestLastLearning();
            }
        }

    }


    /**
     * 当Fragment变为可见时同步直播日历
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The flag is stored even before the fragment is attached. The calendar sync needs an
        // activity, so it runs only once one exists and only when the tab becomes visible.
        visibleToUser = isVisibleToUser;
        if (getActivity() == null) return;
        if (visibleToUser) {
            refreshLiveCalendar();
        }

    }

    /**
     * Attaches all three presenters to this fragment. It then hands the recent-live header the
     * live presenter and the play-param presenter, so the header works through the same instances
     * this fragment attached.
     */
    private void initPresenters() {
        coursePresenter = new CourseHomePresenter();
        coursePresenter.attachView(this);
        livePresenter = new LiveCoursePresenterImpl();
        livePresenter.attachView(this);
        //eeo拉流的接口
        eeoPlayPresenter = new GetEEOPlayParamPresenterImpl();
        eeoPlayPresenter.attachView(this);
        //设置最近直播的控制类
        recentlyLiveView.setPresenter(livePresenter);
        recentlyLiveView.setEEOPlayPresenter(eeoPlayPresenter);

    }

    /**
     * Adds the loading view over the course container at full size and looks up the views. It puts
     * the recent-live header on the list and makes this fragment the click handler for reload, the
     * hidden-course bar, the main menu, download manager and choose-course buttons; onClick
     * dispatches these by id.
     */
    private void initViews() {
        loadingView = new LoadingAnimView(getActivity());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        ((RelativeLayout) getView().findViewById(R.id.mCourseContainer)).addView(loadingView, params);

        recyclerView = getView().findViewById(R.id.recy_course);
        emptyCourseLayout = getView().findViewById(R.id.ll_course_empty);
        networkErrorLayout = getView().findViewById(R.id.ll_net_error);

        hideTipView = getView().findViewById(R.id.txt_hide);
        hideLayout = getView().findViewById(R.id.ll_hide);
        recentlyStudyView = getView().findViewById(R.id.rv_recently_study);
        recentlyStudyView.setContext(getActivity());
        emptyContainer1 = getView().findViewById(R.id.ll_empty_view_container1);
        emptyContainer2 = getView().findViewById(R.id.ll_empty_view_container2);

        recentlyLiveView = new RecentlyLiveView(getActivity());
        recyclerView.addHeaderView(recentlyLiveView);

        topHideDialog = new TopHideDialog();

        getView().findViewById(R.id.btn_reload).setOnClickListener(this);
        hideLayout.setOnClickListener(this);

        getView().findViewById(R.id.fl_menu_main_more).setOnClickListener(this);
        getView().findViewById(R.id.fl_download_manager).setOnClickListener(this);
        menuMoreIcon = getView().findViewById(R.id.iv_menu_main_more);
        welcomeText = getView().findViewById(R.id.tv_welcome_to_study_center);
        taskNumberText = getView().findViewById(R.id.tv_loading_task_number);

        chooseCourseView = getView().findViewById(R.id.tv_choose_course);
        chooseCourseView.setOnClickListener(this);
        liveCalendarHelper = new CalendarSyncPresenter(getActivity());

    }

    /**
     * Uses a vertical TryCatchLayoutManager and turns off load-more, so only pull-to-refresh
     * starts requests from the list itself.
     */
    private void initRecyclerView() {
        LinearLayoutManager linearLayoutManager = new TryCatchLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);

        // 关闭加载更多
        recyclerView.setLoadingMoreEnabled(false);

        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Reads the strip's actual visibility on every event so the flag follows the end
                // state of earlier animations.
                studyViewVisible = (recentlyStudyView.getVisibility() == View.VISIBLE);
                // A 2-pixel threshold ignores small moves. Scrolling down by 3 hides a visible
                // strip, scrolling up by 3 shows a hidden one, and a move of 2 or less either way
                // changes nothing.
                if (dy > 2 && studyViewVisible) {
                    recentlyStudyView.animateVisibility(false);
                } else if (dy < -2 && !studyViewVisible) {
                    recentlyStudyView.animateVisibility(true);
                }
            }
        });
    }

    /**
     * Pull-to-refresh reloads the list, the recent live and the last learning. It does not repeat
     * the share-course check or the review prompt.
     */
    private void initRefreshListener() {
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                coursePresenter.loadCourseList(true, false);
                coursePresenter.requestRecentlyLive(true, true);
                coursePresenter.requestLastLearning();
            }

            @Override
            public void onLoadMore() {   // 加载更多
            }
        });
    }

    /**
     * The adapter gets courseList and reports both row taps and more-menu taps to this fragment.
     */
    private void initAdapter() {
        courseAdapter = new CourseAdapter(getActivity(), courseList);
        courseAdapter.setItemClickListener(this);
        courseAdapter.setMenuClickListener(this);
        recyclerView.setAdapter(courseAdapter);

        recyclerView.setItemAnimator(new CourseItemAnimator());
    }

    /**
     * The error layout takes over only when nothing is listed. If courses are already shown, the
     * message is not shown and the existing list stays.
     */
    @Override
    public void showError(String msg) {
        if (courseList == null || courseList.size() == 0) {
            toast(msg);

            networkErrorLayout.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(networkErrorLayout, View.VISIBLE);
            emptyCourseLayout.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(emptyCourseLayout, View.GONE);
        }
    }

    /**
     * 回到顶部
     */
    public void scrollToTop() {
        // Does nothing before the list exists. Otherwise it jumps to the first row and puts the
        // list into its refreshing state.
        if (recyclerView != null) {
            recyclerView.scrollToPosition(0);
            recyclerView.setRefreshing(true);
        }
    }

    /**
     * 刷新首页课程
     */
    public void refreshCourses() {
        // Skipped while coursePresenter is null; reloads only the list and the recent live.
        if (coursePresenter != null) {
            coursePresenter.loadCourseList(true, false);
            coursePresenter.requestRecentlyLive(true, true);
        }
    }

    /**
     * Without a session id, opens login for result 10005. Otherwise it reloads like the first load
     * but skips the review prompt check, and it passes null to the recent-study strip instead of
     * asking the presenter for last learning.
     */
    public void refreshWithLoginCheck() {
        if (TextUtils.isEmpty(AppPreferences.getSid())) {
            if (getCommonPperation() != null) {
                getCommonPperation().openPageForResult(LoginActivity.class, 10005);
            }
            return;
        }
        if (loadingView != null) {
            loadingView.showLoadingAnimView();
        }
        if (coursePresenter != null) {
            coursePresenter.loadCourseList(true, true);
            coursePresenter.checkWatchShareCourse();
            coursePresenter.requestRecentlyLive(true, true);
        }
        if (recentlyStudyView != null) {
            recentlyStudyView.loadLastLearning(null);
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        TrackEventHelper.trackOnClick(v);
        VdsAgent.onClick(this, v);
        // Dispatches by view id. The reload button shows loading and fetches only the list and the
        // recent live.
        switch (v.getId()) {
            case R.id.ll_hide:
                openHideCourse();
                break;
            case R.id.btn_reload:
                showLoading();
                coursePresenter.loadCourseList(true, false);
                coursePresenter.requestRecentlyLive(true, true);
                break;
            case R.id.fl_menu_main_more:
                showMainMenu();
                break;
            case R.id.fl_download_manager:
                if (getCommonPperation() != null) {
                    // 打开缓存列表
                    getCommonPperation().openPage(DownLoadManagerActivity.class);
                }
                break;
            case R.id.tv_choose_course:
                goToChooseCourse();
                break;

        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * Assumes the host activity is MainActivity; any other host makes this cast throw.
     */
    private void goToChooseCourse() {
        MainActivity mainActivity = (MainActivity) getActivity();
        mainActivity.showSelectCourse();
    }

    /**
     * 我的课程右上角更多按钮显示菜单
     */
    private void showMainMenu() {
        // The view and popup are built once. The expired and hidden counts and the share-course
        // flag are written on every open, so they reflect the latest list reply.
        if (mainMenuView == null) {
            mainMenuView = LayoutInflater.from(getActivity()).inflate(R.layout.popup_window_main_menu, null);
        }

        if (mainMenuPopupWindow == null) {
            mainMenuPopupWindow = new MainMenuPopupWindow(mainMenuView).setContentView(getActivity(), mainMenuView)
                    .setBackgroundDrawable(new BitmapDrawable())
                    .setOutsideTouchable(true)
                    .setFocusable(true)
                    .setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            // The dismiss can happen after the fragment has left its activity, so
                            // the background alpha is restored only while an activity is attached.
                            if (getActivity() != null) {
                                mainMenuPopupWindow.backgroundAlpha(getActivity(), 1f);
                            }
                        }
                    })
                    .setAnimationStyle(R.style.PopupScaleRightAnimation)
                    .setOnItemClickListener(this);
        }
        mainMenuPopupWindow.setMenuNum0(expiredCourseCount + "").setMenuNum1(hiddenCourseCount + "").showMenu2(shareCourseWatched);
        // Drops down under menuMoreIcon, shifted up by 15 dp.
        mainMenuPopupWindow.showAsDropDown(menuMoreIcon, 0, AppUtils.dpToPx(-15));
    }

    /**
     * 更多里面的点击监听
     */
    @Override
    public void onMenuItemClick(TextView view, int position) {
        // Row 0 opens expired courses and row 1 opens hidden courses; the menu closes in every
        // case.
        if (position == 0) {
            openOverdueCourse();
        } else if (position == 1) {
            openHideCourse();
        }
        mainMenuPopupWindow.dismiss();
    }

    /**
     * 已隐藏课程
     */
    public void openHideCourse() {
        Intent intent = new Intent(getActivity(), HideCourseActivity.class);
        Bundle bundle = new Bundle();
        // The hidden list goes as a Serializable extra. The page is started with request code 1,
        // which onActivityResult handles by reloading the list.
        bundle.putSerializable("COURSE_HIDE_LIST", (Serializable) hiddenCourseList);
        intent.putExtras(bundle);
        startActivityForResult(intent, 1);
    }

    //已过期课程
    public void openOverdueCourse() {
        // Also uses request code 1, so returning from the expired-course page reloads the list as
        // well.
        startActivityForResult(new Intent(getActivity(), OverdueCourseActivity.class), 1);
    }

    /**
     * 同步课程表
     */
    private void refreshLiveCalendar() {
        // Syncs only after initViews has created the helper and only when a user is saved.
        if (liveCalendarHelper != null) {
            if (UserManager.hasSavedUser()) {
                liveCalendarHelper.startSync();
            }
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1001 is passed on as an RxBus message with what 1001. Every other code,
        // including 1 from the hidden and expired pages, reloads the list, or opens login if the
        // session id is empty.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1001) {
            Message message = new Message();
            message.what = 1001;
            RxBus.getInstance().post(message);
        } else {
            if (TextUtils.isEmpty(AppPreferences.getSid())) {
                if (getCommonPperation() != null) {
                    getCommonPperation().openPageForResult(LoginActivity.class, 10005);
                }
                return;
            } else {
                coursePresenter.loadCourseList(true, false);
            }
        }
    }

    /**
     * Called by the adapter, and by this fragment with a null view to repeat a tap in code. An
     * out-of-range position returns at once. IxleriaModel rows only get a prompt to install an
     * older version. SharkModel rows pass through support, status, signing and admission checks,
     * then a course-type dispatch that chooses the page and its extras.
     */
    @Override
    public void onItemClick(View view, int position) {
        TrackEventHelper.trackOnItemClick(view, position);
        if (position < 0 || position >= courseList.size()) {
            return;
        }
        // Every course tap, including the ones repeated from openSignedCourse and the pending
        // jumps, waits for storage permission; without it, a dialog offers the app settings page
        // instead.
        if (!AppUtils.hasPermission("android.permission.WRITE_EXTERNAL_STORAGE")) {
            //没有存储卡读写权限时，提示去设置中开启
            NormalDialog normalDialog = new NormalDialog.Builder()
                    .setMessage(getString(R.string.permission_request_hint))
                    .setPositiveText(getString(R.string.permission_request_ok))
                    .setNegativeText(getString(R.string.permission_request_no))
                    .setPositiveClickListener(new View.OnClickListener() {
                        @Instrumented
                        @Override
                        public void onClick(View v) {
                            NBSActionInstrumentation.onClickEventEnter(v, this);
                            TrackEventHelper.trackOnClick(v);
                            VdsAgent.onClick(this, v);
                            // If starting the settings screen throws, a toast explains the storage
                            // permission instead.
                            try {
                                Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                                Uri uri = Uri.fromParts("package", getContext().getPackageName(), null);
                                intent.setData(uri);
                                startActivity(intent);
                            } catch (Exception ex) {
                                toast(getString(R.string.permission_storage));
                            }
                            NBSActionInstrumentation.onClickEventExit();
                        }
                    })
                    .setNegativeClickListener(new View.OnClickListener() {
                        @Instrumented
                        @Override
                        public void onClick(View view) {
                            NBSActionInstrumentation.onClickEventEnter(view, this);
                            TrackEventHelper.trackOnClick(view);
                            VdsAgent.onClick(this, view);
                            NBSActionInstrumentation.onClickEventExit();
                        }
                    })
                    .build(getActivity());
            normalDialog.show();
            return;
        }
        Bundle bundle = new Bundle();

        Object object = courseList.get(position);
        //旧版课程，提示安装历史版本
        if (object instanceof IxleriaModel) {
            DialogManger.showPromptDialog(getContext(), "当前版本不支持此产品，您可以安装历史版本学习此课程。", "下载历史版本", new View.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(View v) {
                            NBSActionInstrumentation.onClickEventEnter(v, this);
                            TrackEventHelper.trackOnClick(v);
                            VdsAgent.onClick(this, v);
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_VIEW);
                            Uri content_url = Uri.parse("https://app.edu-platform.example/zhuanti/app_download/");
                            intent.setData(content_url);
                            // The browser intent starts only when some activity can handle it.
                            if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
                                startActivity(intent);
                            }
                            NBSActionInstrumentation.onClickEventExit();
                        }
                    },
                    getString(R.string.cancel), new View.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(View v) {
                            NBSActionInstrumentation.onClickEventEnter(v, this);
                            TrackEventHelper.trackOnClick(v);
                            VdsAgent.onClick(this, v);
                            NBSActionInstrumentation.onClickEventExit();
                        }
                    });
        } else if (object instanceof SharkModel) {
            final SharkModel sharkModel = (SharkModel) object;
            // Unsupported products stop here and ask MainActivity to show its upgrade dialog.
            if (!sharkModel.isSupportProduct()) {
                if (getActivity() != null) {
                    ((MainActivity) getActivity()).showClientUpgradeDialog();
                }
                return;
            }
            // Status 0 never opens a page. It shows the tip from the model's attachments, and
            // shows nothing when the attachments are null.
            if (sharkModel.getCourseStatus() == 0) {
                if (getContext() != null && sharkModel.getAttachments() != null) {

                    NormalTipDialog tipDialog = new NormalTipDialog(getContext(), R.style.NoTransDialog,
                            sharkModel.getAttachments().getTipTitle(), sharkModel.getAttachments().getTipContent());
                    tipDialog.show();
                    VdsAgent.showDialog((Dialog) tipDialog);
                }
            } else {
                String title = sharkModel.getName();
                String valid = sharkModel.getEndDateString();
                long product_id = sharkModel.getProductId();
                String orderNo = sharkModel.getOrderNo();
                int seasonId = sharkModel.getSeasonId();
                int courseStatus = sharkModel.getCourseStatus();

                // This bundle carries the common keys for the pages below. The branches that build
                // their own bundle copy just the fields they need.
                bundle.putLong("product_id", product_id);
                bundle.putString("orderNo", orderNo);
                bundle.putString("title", title);
                bundle.putInt("seasonId", seasonId);
                bundle.putLong("user_product_id", sharkModel.getUserProductId());
                bundle.putInt("productLine", sharkModel.getProductLine());
                bundle.putSerializable("sharkModel", sharkModel);

                // The checks run in this order: status 3, signing, status 2, status 4, admission,
                // then course type. So a status 3 course only gets a toast even if it also needs
                // signing, and a course needing signing never reaches the status 2 or 4 pages.
                if (courseStatus == 3) {  //已冻结
                    toast(getString(R.string.dongjie_toast_tip));
                } else if (sharkModel.isNeedSign()) { //待签约
                    bundle.putString("intent_key_url", sharkModel.getSignURL());
                    //需要显示toolbar
                    bundle.putBoolean("intent_key_is_show_toolbar", true);
                    //必须显示h5中的文字标题
                    bundle.putBoolean("intent_key_is_show_h5_title", true);

                    if (getCommonPperation() != null) {
                        getCommonPperation().openPageWithExtras(WebViewActivity.class, bundle);
                    }
                } else if (courseStatus == 2) { //已退学
                    bundle.putString("dropoutStartTime", DateUtils.formatDotDate(sharkModel.getDropoutStartTime()));
                    bundle.putString("dropoutEndTime", DateUtils.formatDotDate(sharkModel.getDropoutEndTime()));
                    if (getCommonPperation() != null) {
                        getCommonPperation().openPageWithExtras(RecoveryCourseActivity.class, bundle);
                    }

                } else if (courseStatus == 4) { //已失效
                    if (getCommonPperation() != null) {
                        getCommonPperation().openPageWithExtras(OverdueActivity.class, bundle);
                    }
                } else if (sharkModel.isNeedAdmission()) {
                    bundle.putBoolean("needAdmission", sharkModel.isNeedAdmission());
                    bundle.putString("admissionUrl", sharkModel.getAdmissionUrl());
                    //需要审核
                    //是否有网络
                    if (!AppUtils.isNetworkAvailable()) {
                        IxleriaApp.toast(R.string.net_error);
                        return;
                    }
                    Bundle bundle1 = new Bundle();
                    bundle1.putBoolean("intent_key_is_show_h5_title", true);
                    bundle1.putBoolean("intent_key_is_show_toolbar", true);

                    bundle1.putString("intent_key_url", sharkModel.getAdmissionUrl());
                    bundle1.putInt("requestCode", 104);

                    bundle1.putInt("course_position", position);

                    bundle.putInt("intent_key_where_from_activity", 70000);
                    if (getCommonPperation() != null) {
                        getCommonPperation().openPageWithExtras(WebViewActivity.class, bundle1);
                    }
                    return;
                } else {
                    // Dispatches on course type, checking 10 first. Types 1 and 9 open nothing,
                    // and any type not listed falls through without action. For example, type 4
                    // with learningTaskType 2 opens WeeklyTaskActivity with course_type 4 added.
                    int courseType = sharkModel.getCourseType();//课程类型
                    bundle.putString("validity_time", valid);
                    if (sharkModel.getCourseType() == 10) {
                        Bundle vipCoachBundle = new Bundle();
                        vipCoachBundle.putString("title", sharkModel.getName());
                        vipCoachBundle.putLong("product_id", sharkModel.getProductId());
                        vipCoachBundle.putLong("user_product_id", sharkModel.getUserProductId());
                        vipCoachBundle.putString("orderNo", sharkModel.getOrderNo());
                        vipCoachBundle.putInt("seasonId", sharkModel.getSeasonId());
                        vipCoachBundle.putInt("productLine", sharkModel.getProductLine());
                        vipCoachBundle.putSerializable("sharkModel", sharkModel);
                        if (getCommonPperation() != null) {
                            getCommonPperation().openPageWithExtras(HomeVipTutorActivity.class, vipCoachBundle);
                        }
                    } else if (courseType == 4 && getCommonPperation() != null) {//按学习任务类型进入主页、每日任务或每周任务
                        if (sharkModel.getLearningTaskType() == 0) {
                            getCommonPperation().openPageWithExtras(GeneralCourseActivity.class, bundle);
                        } else if (sharkModel.getLearningTaskType() == 1) {
                            bundle.putInt("course_type", courseType);
                            getCommonPperation().openPageWithExtras(DailyTaskActivity.class, bundle);
                        } else if (sharkModel.getLearningTaskType() == 2) {
                            bundle.putInt("course_type", courseType);
                            getCommonPperation().openPageWithExtras(WeeklyTaskActivity.class, bundle);
                        }
                    } else if (courseType == 5) {
                        if (getCommonPperation() != null) {
                            getCommonPperation().openPageWithExtras(GeneralPureServiceActivity.class, bundle);
                        }
                    } else if (courseType == 3) {//出国考试
                        if (getCommonPperation() != null) {
                            getCommonPperation().openPageWithExtras(ChuGuoCourseActivity.class, bundle);
                        }
                    } else if (courseType == 2) { //直播课程
                        Bundle liveBundle = new Bundle();
                        liveBundle.putSerializable("sharkModel", sharkModel);
                        liveBundle.putInt("course_type", 1001);
                        liveBundle.putString("title", sharkModel.getName());
                        liveBundle.putString("validity_time", sharkModel.getEndDateString());
                        liveBundle.putLong("product_id", sharkModel.getProductId());
                        liveBundle.putLong("user_product_id", sharkModel.getUserProductId());
                        liveBundle.putString("orderNo", sharkModel.getOrderNo());

                        if (getCommonPperation() != null) {
                            getCommonPperation().openPageWithExtras(LiveGeneralCourseActivity.class, liveBundle);
                        }
                    } else if (courseType == 1) {
                        // 不处理
                    } else if (courseType == 6) {
                        Bundle bundle1 = new Bundle();
                        bundle1.putInt("course_type", 1002);
                        bundle1.putSerializable("sharkModel", sharkModel);
                        bundle1.putString("title", sharkModel.getName());
                        bundle1.putString("validity_time", sharkModel.getEndDateString());
                        bundle1.putLong("product_id", sharkModel.getProductId());
                        bundle1.putLong("user_product_id", sharkModel.getUserProductId());
                        bundle1.putString("orderNo", sharkModel.getOrderNo());//orderNo
                        if (getCommonPperation() != null) {
                            getCommonPperation().openPageWithExtras(LiveGeneralCourseActivity.class, bundle1);
                        }
                    } else if (courseType == 7) {//直通车
                        if (sharkModel.isNeedArchives()) {
                            //是否有网络
                            if (!AppUtils.isNetworkAvailable()) {
                                IxleriaApp.toast(R.string.net_error);
                                return;
                            }
                            Bundle bundle1 = new Bundle();
                            bundle1.putBoolean("intent_key_is_show_h5_title", true);
                            bundle1.putBoolean("intent_key_is_show_toolbar", true);

                            //填充h5链接
                            bundle1.putString("intent_key_url", sharkModel.getArchivesUrl());
                            bundle1.putInt("requestCode", 103);
                            bundle1.putInt("course_position", position);
                            //传递值
                            bundle.putInt("intent_key_where_from_activity", 70000);
                            if (getCommonPperation() != null) {
                                getCommonPperation().openPageWithExtras(WebViewActivity.class, bundle1);
                            }
                        } else {
                            //直通车课程
                            bundle.putInt("course_type", 1012);
                            bundle.putString("title", sharkModel.getName());
                            bundle.putLong("product_id", sharkModel.getProductId());
                            bundle.putLong("user_product_id", sharkModel.getUserProductId());
                            bundle.putString("orderNo", sharkModel.getOrderNo());
                            if (getCommonPperation() != null) {
                                getCommonPperation().openPageWithExtras(ZTCHomeActivity.class, bundle);
                            }
                        }
                    } else if (courseType == 9) {
                        // 不处理
                    } else if (courseType == 11) {//新版直通车课程
                        if (sharkModel.isNeedArchives()) {
                            //是否有网络
                            if (!AppUtils.isNetworkAvailable()) {
                                IxleriaApp.toast(R.string.net_error);
                                return;
                            }
                            Bundle bundle1 = new Bundle();
                            bundle1.putBoolean("intent_key_is_show_h5_title", true);
                            bundle1.putBoolean("intent_key_is_show_toolbar", true);

                            //填充h5链接
                            bundle1.putString("intent_key_url", sharkModel.getArchivesUrl());
                            bundle1.putInt("requestCode", 103);
                            bundle1.putInt("course_position", position);
                            //传递值
                            bundle.putInt("intent_key_where_from_activity", 70000);
                            if (getCommonPperation() != null) {
                                getCommonPperation().openPageWithExtras(WebViewActivity.class, bundle1);
                            }
                        } else {
                            //直通车课程
                            bundle.putInt("course_type", 1012);
                            bundle.putString("title", sharkModel.getName());
                            bundle.putLong("product_id", sharkModel.getProductId());
                            bundle.putLong("user_product_id", sharkModel.getUserProductId());
                            bundle.putString("orderNo", sharkModel.getOrderNo());
                            if (getCommonPperation() != null) {
                                getCommonPperation().openPageWithExtras(NewZTCCourseActicity.class, bundle);
                            }
                        }
                    } else if (courseType == 12) {
                        Bundle vipCoachBundle = new Bundle();
                        vipCoachBundle.putString("title", sharkModel.getName());
                        vipCoachBundle.putLong("product_id", sharkModel.getProductId());
                        vipCoachBundle.putLong("user_product_id", sharkModel.getUserProductId());
                        vipCoachBundle.putString("orderNo", sharkModel.getOrderNo());
                        vipCoachBundle.putInt("seasonId", sharkModel.getSeasonId());
                        vipCoachBundle.putInt("productLine", sharkModel.getProductLine());
                        vipCoachBundle.putSerializable("sharkModel", sharkModel);

                        if (getCommonPperation() != null) {
                            getCommonPperation().openPageWithExtras(HomeVipCoachActivity.class, vipCoachBundle);
                        }
                    } else if (courseType == 13) {
                        Bundle vipCoachBundle = new Bundle();
                        vipCoachBundle.putString("title", sharkModel.getName());
                        vipCoachBundle.putLong("product_id", sharkModel.getProductId());
                        vipCoachBundle.putLong("user_product_id", sharkModel.getUserProductId());
                        vipCoachBundle.putString("orderNo", sharkModel.getOrderNo());
                        vipCoachBundle.putInt("seasonId", sharkModel.getSeasonId());
                        vipCoachBundle.putInt("productLine", sharkModel.getProductLine());
                        vipCoachBundle.putSerializable("sharkModel", sharkModel);

                        if (getCommonPperation() != null) {
                            getCommonPperation().openPageWithExtras(HomeChuguoXBActivity.class, vipCoachBundle);
                        }
                    }
                }
            }
        }
    }

    /**
     * 课程置顶/取消操作
     */
    private void updateCourseTop(SharkModel model) {
        // The loading shown here ends when the presenter's reply reaches hideLoading.
        showLoading();
        // Type 1 courses are addressed by season id and product line, all others by product id and
        // order number. The flag sent is the opposite of the current state: 0 when the course is
        // already on top, 1 when it is not.
        if (model.getCourseType() == 1) {
            coursePresenter.hideCourse(model.getSeasonId(), model.getProductLine(), model.isTop() ? 0 : 1);
        } else {
            coursePresenter.hideCourseByOrder(model.getProductId(), model.getOrderNo(), model.isTop() ? 0 : 1);
        }
    }


    /**
     * 课程隐藏/取消隐藏操作
     */
    private void updateCourseHide(SharkModel model, int position) {
        // The row is remembered before the request, so onCourseHidden can remove it when the reply
        // arrives.
        showLoading();
        pendingHidePosition = position;
        // Uses the same addressing split as updateCourseTop and sends 0 when the course is hidden
        // now, 1 when it is not.
        if (model.getCourseType() == 1) {
            coursePresenter.restoreCourse(model.getSeasonId(), model.getProductLine(), model.isHide() ? 0 : 1);
        } else {
            coursePresenter.restoreCourseByOrder(model.getProductId(), model.getOrderNo(), model.isHide() ? 0 : 1);
        }
    }


    /**
     * Toasts go through the common operation; without one the text is not shown.
     */
    @Override
    public void toast(String s) {
        if (getCommonPperation() != null) {
            getCommonPperation().showToast(s);
        }
    }

    /**
     * The single entry point for presenter results, keyed by message.what. obj and arg1 carry
     * payloads whose type depends on the code. Several cases cast without checking, so each code
     * must keep sending the type its case expects.
     */
    @Override
    public void handleMessage(Message2 message) {
        switch (message.what) {
            case 19000: //最近直播
                if (message.obj instanceof RecentlyLiveResponse) {
                    RecentlyLiveResponse recentlyLiveResponse = (RecentlyLiveResponse) message.obj;
                    // A reply with no payload leaves the header unchanged. A payload without a
                    // nearest live hides both the content and the container, and showEmptyState
                    // later reads the container state to pick the empty layout.
                    if (recentlyLiveResponse.getObj() == null) {
                        return;
                    }
                    if (recentlyLiveResponse.getObj().getNearestLive() == null) {
                        recentlyLiveView.showRecentlyLiveContent(false);
                        recentlyLiveView.setShowLiveContainer(false);
                        return;
                    }
                    recentlyLiveView.showRecentlyLiveContent(true);
                    recentlyLiveView.setShowLiveContainer(true);
                    recentlyLiveView.setRecentlyLive(recentlyLiveResponse);

                }
                break;
            case 10042: //评价app
                IsEvaluationApp appResponse = (IsEvaluationApp) message.obj;
                if (appResponse == null || appResponse.getObj() == null) {
                    return;
                }
                // Only status 1 asks for a review. Agree, ignore and refuse report 1, 3 and 2 to
                // submitReviewType.
                if (appResponse.getObj().getStatus() == 1) {//需要评价
                    if (getActivity() != null) {
                        EvaluationAppDialog appDialog = EvaluationAppDialog.getEvaluationAppDialog((BaseActivity) getActivity(), R.style.NormalDialog, new EvaluationAppDialog.EvaluationAppDialogCallBackListener() {
                            @Override
                            public void agreeEvaluation() {
                                //跳转到app评价
                                Bundle bundle = new Bundle();
                                bundle.putString("intent_key_url", appResponse.getObj().getReviewUrl());
                                bundle.putString("intent_key_title", "APP评价");
                                bundle.putBoolean("intent_key_is_show_toolbar", true);
                                if (getCommonPperation() != null) {
                                    getCommonPperation().openPageWithExtras(WebViewActivity.class, bundle);
                                }
                                coursePresenter.submitReviewType(1);
                            }

                            @Override
                            public void ignoreEvaluation() {
                                coursePresenter.submitReviewType(3);
                            }

                            @Override
                            public void refuseEvaluation() {
                                coursePresenter.submitReviewType(2);
                            }
                        });
                        appDialog.show();
                        VdsAgent.showDialog((Dialog) appDialog);
                    }
                }
                break;
            // Codes 10045 and 10047 only reload. Codes 10046 and 10048 first move the row at
            // pendingHidePosition out of the list.
            case 10045:
                coursePresenter.loadCourseList(true, false);
                break;
            case 10046:
                onCourseHidden();
                break;
            case 10047:
                coursePresenter.loadCourseList(true, false);
                break;
            case 10048:
                onCourseHidden();
                break;
            case 10049: //最近学习
                if (recentlyStudyView != null) {
                    LastLearningResponse lastLearningResponse = (LastLearningResponse) message.obj;
                    recentlyStudyView.loadLastLearning(lastLearningResponse);
                }
                return;
            case 80005:
                if (message.obj instanceof LiveParam) {

                    // Only LiveParam payloads are handled, and handleLiveGkCourse accepts only
                    // provider type 3.
                    handleLiveGkCourse((LiveParam) message.obj);
                }
                break;
            case 11000: //申请延期成功
                if (message.obj instanceof SharkModel) {
                    coursePresenter.loadCourseList(true, false);
                    SharkModel sharkModel = (SharkModel) message.obj;
                    // Dialog type 1 is used for course type 3 and 0 for all others. Setting the
                    // delay type to 0 on this model also hides the delay entry in that model's
                    // item menu.
                    int type = sharkModel.getCourseType() == 3 ? 1 : 0;
                    DialogManger.showDelayNoticeDialog(getContext(), getString(R.string.apply_delay_success), getString(R.string.delay_time_to), sharkModel.getDelayLaterDate(), type, false);
                    //防止多次重复弹窗
                    sharkModel.setDelayType(0);
                }
                break;
            case 10001: //课程列表
                // Hides the loading animation, replaces the list, then counts this reply toward
                // pendingRequestCount.
                loadingView.hideLoadingAnimView();
                List<Object> dataList = (List<Object>) message.obj;
                updateCourseList(dataList);
                dataLoaded = true;
                pendingRequestCount--;
                // The list tip is put in front and the share-course tip (10025) is appended, so
                // the result reads list tip then share tip whichever reply comes first. With list
                // "A" and share "B": list first gives "A" then "AB"; share first gives "B" then
                // "AB".
                pendingHtmlTip = message.arg1 + pendingHtmlTip;
                if (pendingRequestCount > 0) {
                    return;
                }
                // Assumes MainActivity is the host. The tip is kept unless the course tab is
                // current, and showPendingHtmlTip can show it later.
                if (((MainActivity) getActivity()).getCurrentTabIndex() == MainActivity.TAB_COURSE) {
                    showPendingHtmlTip();
                }
                //有等待跳转的课程时进行跳转
                if (hasPendingJump) {
                    // Runs only after both counted replies, so the search sees the freshly
                    // filtered list.
                    jumpToPendingCourse();
                }
                break;
            case 70026:
                // With nothing listed, the loading view becomes a failure view whose retry shows
                // loading again and reloads the list. With courses shown, the loading view is
                // simply hidden.
                if (courseList == null || courseList.size() <= 0) {
                    loadingView.showLoadFailView(new View.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(View v) {
                            NBSActionInstrumentation.onClickEventEnter(v, this);
                            TrackEventHelper.trackOnClick(v);
                            VdsAgent.onClick(this, v);
                            loadingView.showLoadingAnimView();
                            coursePresenter.loadCourseList(true, false);
                            NBSActionInstrumentation.onClickEventExit();
                        }
                    });
                } else {
                    loadingView.hideLoadingAnimView();
                }

                break;
            case 10025://是否看过分享课程
                IsWatchShareCourse obj = (IsWatchShareCourse) message.obj;
                // A null payload returns before counting, so pendingRequestCount stays above zero
                // and the tip and jump wait for a later reply.
                if (obj == null || obj.getObj() == null) {
                    return;
                }
                // Stores the flag that showMainMenu passes to the menu on its next open.
                if (obj.getObj().isStatus()) {//看过分享课程
                    shareCourseWatched = true;
                } else {
                    shareCourseWatched = false;
                }
                pendingRequestCount--;
                pendingHtmlTip = pendingHtmlTip + message.arg1;
                if (pendingRequestCount > 0) {
                    return;
                }
                if (((MainActivity) getActivity()).getCurrentTabIndex() == MainActivity.TAB_COURSE) {
                    showPendingHtmlTip();
                }
                break;
            case 80003: //进入EEO直播
                LiveParam liveParam = (LiveParam) message.obj;
                if (liveParam != null && liveParam.getObj() != null) {
                    LiveParam.ObjEntity objEntity = liveParam.getObj();
                    // Devices below Android 6.0 (API 23) get a toast and no classroom. Both
                    // callbacks, for success and for error, hide the loading shown just before the
                    // launch.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                        IxleriaApp.toast(getString(R.string.sdk_not_support_eeo));
                        return;
                    }
                    showLoading();
                    LiveRoomLauncher.openEeoClassroom(getActivity(), objEntity.getAccount(), objEntity.getClassId(), objEntity.getCourseId(), objEntity.getSid(), new DataObserver() {
                        @Override
                        public void onChanged(Object o) {
                            onEnterSuccess((UserInfo) o);
                        }

                        public void onEnterSuccess(UserInfo info) {
                            CourseFragment.this.hideLoading();
                        }
                    }, new DataObserver() {
                        @Override
                        public void onChanged(Object o) {
                            onEnterError((ErrorCode) o);
                        }

                        public void onEnterError(ErrorCode code) {
                            CourseFragment.this.hideLoading();
                            LogUtil.debug(LogUtil.DEFAULT_TAG, code.toString());
                        }
                    });
                }
                break;
            case 80001://EEO直播回放
                LiveEeoVodParam liveEeoVodParam = (LiveEeoVodParam) message.obj;
                if (liveEeoVodParam == null || liveEeoVodParam.getObj() == null) {
                    IxleriaApp.toast("暂无直播回放");
                } else {
                    // The replay uses the ids of the course held in
                    // RecentlyLiveView.currentSharkModel. Without one, it still plays, with
                    // product id 0, order number "0" and course id 0.
                    if (RecentlyLiveView.currentSharkModel != null) {
                        LiveRoomLauncher.playReplayListWithInfo(getContext(), liveEeoVodParam.getObj().getReplayVideo(), liveEeoVodParam.getObj().getLiveName(), (int) RecentlyLiveView.currentSharkModel.getProductId(), RecentlyLiveView.currentSharkModel.getOrderNo(), RecentlyLiveView.currentSharkModel.getCourseId(), 0);
                    } else {
                        LiveRoomLauncher.playReplayListWithInfo(getContext(), liveEeoVodParam.getObj().getReplayVideo(), liveEeoVodParam.getObj().getLiveName(), 0, "0",0, 0);
                    }
                }
                break;
            case 12017://其他直播的回放接口

                EEOVodPlayBackResponse eeoVodPlayBackResponse = (EEOVodPlayBackResponse) message.obj;
                if (eeoVodPlayBackResponse == null || eeoVodPlayBackResponse.getObj() == null) {
                    IxleriaApp.toast("暂无回放");
                } else {
                    // Unlike code 80001, this replay plays only when
                    // RecentlyLiveView.currentSharkModel is set, because its title and ids come
                    // from that model.
                    if (RecentlyLiveView.currentSharkModel != null) {
                        LiveRoomLauncher.playReplayListWithInfo(getContext(), eeoVodPlayBackResponse.getObj().getData(), RecentlyLiveView.currentSharkModel.getName(), (int) RecentlyLiveView.currentSharkModel.getProductId(), RecentlyLiveView.currentSharkModel.getOrderNo(), RecentlyLiveView.currentSharkModel.getCourseId(), 0);
                    }
                }
                break;
            case 80008:
                if (message.obj instanceof LiveParam && getContext() != null) {
                    LiveRoomLauncher.openBjyRoom(getContext(), (LiveParam) message.obj);

                }
                break;
            // Replaces the list and shows the HTML tip from arg1 at once, without counting toward
            // pendingRequestCount and without the tab check. An empty or non-string arg1 shows no
            // tip.
            case 19001: //课程列表及提示
                updateCourseList((List<Object>) message.obj);
                if (message.arg1 instanceof String) {
                    String expiredTip = (String) message.arg1;
                    if (TextUtils.isEmpty(expiredTip)) {
                        return;
                    }
                    Spanned spanned = Html.fromHtml(expiredTip);
                    CourseTipsPopup.getInstance().showOverdueTips(getContext(), menuMoreIcon, spanned);
                }
                return;
            // Passes null to the recent-study strip.
            case 19999:
                recentlyStudyView.loadLastLearning(null);
                break;
        }


    }

    /**
     * 处理高考直播
     */
    private void handleLiveGkCourse(LiveParam param) {
        // Only provider type 3 starts the mini live, with request code 1013; any other type shows
        // a toast.
        if (param.getObj().getProviderType() != 3) {

            toast(getString(R.string.live_not_gk));
            return;
        }
        LiveRoomLauncher.startMiniLive(getActivity(), param, 1013);

    }

    /**
     * 展示课程提示
     */
    public void showPendingHtmlTip() {
        // Does nothing for an empty tip. Otherwise it shows the tip under the more icon and
        // empties it, so the same tip is not shown twice.
        if (TextUtils.isEmpty(pendingHtmlTip)) {
            return;
        }
        CourseTipsPopup.getInstance().showOverdueTips(getContext(), menuMoreIcon, Html.fromHtml(pendingHtmlTip));
        pendingHtmlTip = "";
    }

    /**
     * Needs pendingHidePosition from updateCourseHide. It moves that row to hiddenCourseList,
     * bumps the hidden count, removes the row through the adapter, sets the empty state from
     * courseList's size, stops loading, then reloads. The reload's reply rebuilds the hidden list
     * and counts from scratch.
     */
    private void onCourseHidden() {
        hiddenCourseList.add(courseList.get(pendingHidePosition));
        hiddenCourseCount++;
        courseAdapter.removeItem(pendingHidePosition);
        showEmptyState(courseList.size() == 0);
        // Calls the base hideLoading rather than this class's override, so the list's refresh
        // state is not ended here.
        super.hideLoading();

        coursePresenter.loadCourseList(true, false);
    }


    /**
     * Returns without changes if initViews has not run. It adopts the given list as courseList,
     * hands it to the adapter, then filters it in place: expired courses first, then hidden ones.
     * An empty list zeroes both counters and clears the hidden list directly. Example: five
     * courses with one at status 4 and two hidden show two, with expiredCourseCount 1 and
     * hiddenCourseCount 2.
     */
    private void updateCourseList(List<Object> list) {
        if (networkErrorLayout == null) return;
        networkErrorLayout.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(networkErrorLayout, View.GONE);

        courseList = list;
        courseAdapter.setItems(list);
        if (list.size() == 0) {
            hiddenCourseCount = 0;
            expiredCourseCount = 0;
            hiddenCourseList.clear();
            showEmptyState(true);
        } else {
            removeExpiredCourses();
            moveHiddenCourses();

            if (courseList.size() == 0) {
                showEmptyState(true);
            } else {
                showEmptyState(false);
            }
        }


        // A deferred season open is tried after every list update while its ids are non-zero.
        // openCourseByUserProduct zeroes them, so each request gets one attempt.
        if (pendingUserProductId != 0 || pendingSeasonId != 0) {
            openCourseByUserProduct(pendingUserProductId, pendingSeasonId, pendingProductLine);
        }
    }

    /**
     * Counts status 4 entries while removing them and keeps rows that are not SharkModel. Because
     * this runs before moveHiddenCourses, a course that is both expired and hidden counts only as
     * expired.
     */
    private void removeExpiredCourses() {
        expiredCourseCount = 0;
        Iterator<Object> iterator = courseList.iterator();
        while (iterator.hasNext()) {
            Object next = iterator.next();
            if (next instanceof SharkModel) {
                int courseStatus = ((SharkModel) next).getCourseStatus();
                if (courseStatus == 4) {
                    iterator.remove();
                    expiredCourseCount++;
                }
            }
        }
    }

    /**
     * Rebuilds the hidden list and count from the current list each time, so entries that
     * onCourseHidden added earlier are replaced.
     */
    private void moveHiddenCourses() {
        hiddenCourseCount = 0;
        hiddenCourseList.clear();

        Iterator<Object> iterator = courseList.iterator();
        while (iterator.hasNext()) {
            Object next = iterator.next();
            if (next instanceof SharkModel) {
                SharkModel model = (SharkModel) next;
                if (model.isHide()) {
                    iterator.remove();
                    hiddenCourseCount++;
                    hiddenCourseList.add(model);
                }
            }
        }
    }

    /**
     * Also ends the list's pull-to-refresh state, so every caller, including onStop and the live
     * classroom callbacks, clears the refresh indicator.
     */
    @Override
    public void hideLoading() {
        super.hideLoading();
        recyclerView.refreshComplete();
    }

    /**
     * Picks container 2 when the recent-live header container is showing and container 1
     * otherwise. The list wraps its content while empty and fills its parent when courses exist.
     */
    private void showEmptyState(boolean show) {
        if (show) {
            if (recentlyLiveView.isShowLiveContainer()) {
                emptyContainer1.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(emptyContainer1, View.GONE);
                emptyContainer2.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(emptyContainer2, View.VISIBLE);
            } else {
                emptyContainer1.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(emptyContainer1, View.VISIBLE);
                emptyContainer2.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(emptyContainer2, View.GONE);
            }
            emptyCourseLayout.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(emptyCourseLayout, View.VISIBLE);
            recyclerView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        } else {
            emptyCourseLayout.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(emptyCourseLayout, View.GONE);
            recyclerView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }


    /**
     * 打开已签约的课程
     */
    public void openSignedCourse(long productId, String orderNo) {
        // Searches top-level rows and their catalog sub-courses by order number and product id,
        // and stops at the first row that is not a SharkModel. A sub-course match clears needSign
        // on the parent, saves it, opens the sub-course through the adapter and keeps scanning
        // later rows. A top-level match does the same through onItemClick and returns.
        for (int i = 0; i < courseList.size(); i++) {
            Object object = courseList.get(i);
            if (object instanceof SharkModel) {
                SharkModel sharkModel = (SharkModel) object;
                if (sharkModel.getCatalogCourseList() != null && sharkModel.getCatalogCourseList().size() > 0) {
                    for (int j = 0; j < sharkModel.getCatalogCourseList().size(); j++) {
                        SharkModel s = sharkModel.getCatalogCourseList().get(j);
                        if (s.getOrderNo().equals(orderNo) && s.getProductId() == productId) {
                            sharkModel.setNeedSign(false);
                            saveCourseRecord(sharkModel);
                            courseAdapter.handleCourseClick(sharkModel.getSeasonId(), sharkModel.getSeasonCode(), sharkModel.getCatalogCourseList(), j);
                            break;
                        }
                    }
                } else {
                    if (sharkModel.getOrderNo().equals(orderNo) && sharkModel.getProductId() == productId) {
                        sharkModel.setNeedSign(false);
                        saveCourseRecord(sharkModel);
                        onItemClick(null, i);
                        return;
                    }
                }
            } else {
                return;
            }
        }

    }

    /**
     * 處理課程點擊
     */
    public void handleCourseClick(long productId, String orderNo) {
        // Uses the same search as openSignedCourse but changes no flags. A matched sub-course
        // opens the sign protocol when its parent needs signing, or else the admission page when
        // the sub-course needs admission. A top-level match is tapped again through onItemClick,
        // and matches do not end the scan.
        for (int i = 0; i < courseList.size(); i++) {
            Object object = courseList.get(i);
            if (object instanceof SharkModel) {
                SharkModel sharkModel = (SharkModel) object;
                if (sharkModel.getCatalogCourseList() != null && sharkModel.getCatalogCourseList().size() > 0) {
                    for (int j = 0; j < sharkModel.getCatalogCourseList().size(); j++) {
                        SharkModel s = sharkModel.getCatalogCourseList().get(j);
                        if (s.getOrderNo().equals(orderNo) && s.getProductId() == productId) {
                            if (sharkModel.isNeedSign()) {
                                courseAdapter.openSignProtocol(sharkModel, j);
                            } else if (s.isNeedAdmission()) {
                                courseAdapter.openAdmissionPage(s);
                            }
                        }
                    }
                } else {
                    if (sharkModel.getOrderNo().equals(orderNo) && sharkModel.getProductId() == productId) {
                        LogUtil.debug("LIVECALENDAR", "onSharkClick:" + i);
                        onItemClick(null, i);
                    }
                }
            } else {
                return;
            }
        }

    }

    /**
     * 清除需要填写档案的标记
     */
    public void clearNeedAdmission(int position) {
        // Clears needArchives, saves the row and taps it again, so course types 7 and 11 now pass
        // their archives check and open their course page.
        Object object = courseList.get(position);
        if (object instanceof SharkModel) {
            SharkModel sharkModel = (SharkModel) object;
            sharkModel.setNeedArchives(false);
            //保存到数据库中
            saveCourseRecord(sharkModel);
            courseList.set(position, sharkModel);
            onItemClick(null, position);
        }
    }

    /**
     * 保存课程数据
     */
    public void saveCourseRecord(final SharkModel sharkModel) {
        // The write runs in an asynchronous transaction, and the local source inside it is built
        // with the user id current at run time.
        BaseApplication.getDaoSession().startAsyncSession().runInTx(new Runnable() {
            @Override
            public void run() {
                CourseListLocalSource courseListLocalSource = new CourseListLocalSource(AppPreferences.getUserId());
                courseListLocalSource.saveSharkModel(sharkModel);
            }
        });
    }

    /**
     * 清除需要审核的标记
     */
    public void onAdmissionResult(int position, int requestFrom) {
        // Only results tagged 70000 are handled; others are logged and ignored. A handled result
        // clears needAdmission, saves the row and taps it again, so onItemClick moves past the
        // admission branch to the course-type dispatch.
        if (requestFrom != 70000) {
            //如果不属于首页进行返回的话,则不予处理数据
            LogUtil.info("goCourse", "this is not from home course activity, so we should return it.");
            return;
        }
        Object object = courseList.get(position);
        if (object instanceof SharkModel) {
            SharkModel sharkModel = (SharkModel) object;
            sharkModel.setNeedAdmission(false);
            //保存到数据库中
            saveCourseRecord(sharkModel);
            courseList.set(position, sharkModel);
            onItemClick(null, position);
        }
    }

    /**
     * 清除需要审核的标记
     */
    public void onArchivesHandled(int position) {
        // Clears needAdmission without the 70000 check, saves the row and taps it again, reaching
        // the course-type dispatch.
        Object object = courseList.get(position);
        if (object instanceof SharkModel) {
            SharkModel sharkModel = (SharkModel) object;
            sharkModel.setNeedAdmission(false);
            //保存到数据库中
            saveCourseRecord(sharkModel);
            courseList.set(position, sharkModel);
            onItemClick(null, position);
        }
    }

    /**
     * 修改课程状态
     */
    public void setCourseStatusActive(long productId, String orderNo) {
        // Sets status 1 on the matching row or sub-course and opens it; a non-SharkModel row ends
        // the search. Status 1 takes the normal path in onItemClick rather than the status 0 tip.
        // A top-level match ends the scan with break, while a sub-course match ends only the inner
        // loop.
        for (int i = 0; i < courseList.size(); i++) {
            Object object = courseList.get(i);
            if (object instanceof SharkModel) {
                SharkModel sharkModel = (SharkModel) object;
                if (sharkModel.getCatalogCourseList() != null && sharkModel.getCatalogCourseList().size() > 0) {
                    for (int j = 0; j < sharkModel.getCatalogCourseList().size(); j++) {
                        SharkModel s = sharkModel.getCatalogCourseList().get(j);
                        if (s.getOrderNo().equals(orderNo) && s.getProductId() == productId) {
                            s.setCourseStatus(1);
                            courseAdapter.handleCourseClick(sharkModel.getSeasonId(), sharkModel.getSeasonCode(), sharkModel.getCatalogCourseList(), j);
                            break;
                        }
                    }
                } else {
                    if (sharkModel.getOrderNo().equals(orderNo) && sharkModel.getProductId() == productId) {
                        sharkModel.setCourseStatus(1);
                        onItemClick(null, i);
                        break;
                    }
                }
            } else {
                return;
            }
        }

    }


    /**
     * 等待跳转到课程
     */
    public void setPendingCourseJump(long productId, String orderNo) {
        // Only stores the target and reloads. The jump runs in the 10001 handler once
        // pendingRequestCount has reached zero. Without a presenter, the target waits for the
        // first load.
        hasPendingJump = true;
        pendingProductId = productId;
        pendingOrderNo = orderNo;

        if (coursePresenter != null) {
            showLoading();
            coursePresenter.loadCourseList(true, false);
        }
    }

    /**
     * 清除等待跳转的课程
     */
    private void clearPendingJump() {
        hasPendingJump = false;
        pendingProductId = 0;
        pendingOrderNo = "";
    }

    /**
     * 跳转到等待的课程
     */
    private void jumpToPendingCourse() {
        // Uses the same search as openSignedCourse. The target is cleared after the scan whether
        // or not it matched, so one reload gives one attempt. A row that is not a SharkModel
        // returns early and skips the clear, which leaves the jump pending.
        for (int i = 0; i < courseList.size(); i++) {
            Object object = courseList.get(i);
            if (object instanceof SharkModel) {
                SharkModel sharkModel = (SharkModel) object;
                if (sharkModel.getCatalogCourseList() != null && sharkModel.getCatalogCourseList().size() > 0) {
                    for (int j = 0; j < sharkModel.getCatalogCourseList().size(); j++) {
                        SharkModel s = sharkModel.getCatalogCourseList().get(j);
                        if (s.getOrderNo().equals(pendingOrderNo) && s.getProductId() == pendingProductId) {
                            courseAdapter.handleCourseClick(sharkModel.getSeasonId(), sharkModel.getSeasonCode(), sharkModel.getCatalogCourseList(), j);
                            break;
                        }
                    }
                } else {
                    if (sharkModel.getOrderNo().equals(pendingOrderNo) && sharkModel.getProductId() == pendingProductId) {
                        onItemClick(null, i);
                        break;
                    }
                }
            } else {
                return;
            }
        }
        clearPendingJump();
    }

    /**
     * 设置分享课程的看过状态
     */
    public void setShareCourseWatched() {
        // Lets another component mark the share course as watched; showMainMenu uses the flag on
        // its next open.
        shareCourseWatched = true;
    }

    @Override
    public void onDestroy() {
        // Detaches the three presenters and the calendar helper, dismisses the tip popup and
        // removes the login listener added in onViewCreated.
        super.onDestroy();
        if (coursePresenter != null) {
            coursePresenter.detachView();
        }
        if (livePresenter != null) {
            livePresenter.detachView();
        }
        if (eeoPlayPresenter != null) {
            eeoPlayPresenter.detachView();
        }
        if (liveCalendarHelper != null) {
            liveCalendarHelper.detachPresenter();
        }
        clearTipCache();

        LoginStateNotifier.getInstance().removeListener(this);

    }

    /**
     * 清除课程提示弹窗
     */
    public void clearTipCache() {
        // The tip popup comes from getInstance, so it is dismissed here explicitly rather than
        // with the fragment's views.
        CourseTipsPopup.getInstance().dismissOverdueTips();
    }

    /**
     * 打开等待中的课程
     */
    public void openCourseByUserProduct(long userProductId, int seasonId, int productLine) {
        pendingUserProductId = 0;
        pendingSeasonId = 0;
        pendingProductLine = 0;

        for (int i = 0; i < courseList.size(); i++) {
            Object object = courseList.get(i);
            if (object instanceof IxleriaModel) {
                IxleriaModel model = (IxleriaModel) object;
                if (model.getAccountId() == userProductId) {
                    onItemClick(null, i);
                    return;
                }
            } else if (object instanceof SharkModel) {
                SharkModel model = (SharkModel) object;
                if (userProductId != 0) {
                    if (model.getUserProductId() == userProductId) {
                        onItemClick(null, i);
                        return;
                    }
                } else {
                    if (model.getUserProductId() == 0 && model.getSeasonId() == seasonId && model.getProductLine() == productLine) {
                        onItemClick(null, i);
                        return;
                    }
                }
            }
        }

    }

    @Override
    public void playWithGK(LiveParam param, int requestCode, int sourcePosition, int ccId) {
        // Hands the request to the recent-live header's player.
        recentlyLiveView.openGkLivePlayer(param, requestCode, sourcePosition, ccId);
    }

    /**
     * 设置等待跳转调用参数
     */
    public void setPendingSeasonParams(long userProductId, int seasonId, int productLine) {
        // Stores the target and opens it now if a list is already loaded. Otherwise
        // updateCourseList opens it after the next list reply, but only if userProductId or
        // seasonId is non-zero.
        pendingUserProductId = userProductId;
        pendingSeasonId = seasonId;
        pendingProductLine = productLine;

        if (courseList != null && courseList.size() > 0) {
            openCourseByUserProduct(pendingUserProductId, pendingSeasonId, pendingProductLine);
        }
    }

    public void onItemLongClick(View view, int position) {

    }

    @Override
    public void onMenuClick(View view, int position) {
        // The view and popup are built once. Each open sets the row position, shows the fourth
        // item only when the course's delay type is non-zero, and labels the first item by whether
        // the course is on top. Rows that are not a SharkModel get no menu.
        if (itemMenuView == null) {
            itemMenuView = LayoutInflater.from(getContext()).inflate(R.layout.popup_window_item_more_menu, null);
        }
        if (itemMenuPopupWindow == null) {
            itemMenuPopupWindow = new ItemMenuPopupWindow(itemMenuView).setContentView(itemMenuView)
                    .setBackgroundDrawable(new BitmapDrawable())
                    .setOutsideTouchable(true)
                    .setFocusable(true)
                    .setAnimationStyle(R.style.PopupScaleRightAnimationItem)
                    .setOnItemClickListener(this);
        }
        SharkModel sharkModel = getSharkModelAt(position);
        if (sharkModel == null) {
            return;
        }
        itemMenuPopupWindow.setListItemPostion(position)
                .showMenuItem3(sharkModel.getDelayType() != 0)
                .setMenuItem0(sharkModel.isTop() ? "取消置顶" : "置顶课程")
                .showAsDropDown(view, 0, AppUtils.dpToPx(-30));

    }

    @Override
    public void onMenuItemClick(TextView view, int menuPosition, int self) {
        // self is the row position set in onMenuClick. Item 0 toggles top and item 1 toggles
        // hidden. Item 2 shows a notice. Item 3 handles delay: delay type 2 opens the delay
        // dialog, whose confirm calls the presenter's showHideDialog, and type 1 explains the
        // allowed delay date. The menu closes in every case.
        SharkModel sharkModel = getSharkModelAt(self);
        if (menuPosition == 0) {
            if (sharkModel != null) {
                updateCourseTop(sharkModel);
            }
        } else if (menuPosition == 1) {
            if (sharkModel != null) {
                updateCourseHide(sharkModel, self);
            }
        } else if (menuPosition == 2) {
            DialogManger.showPromptHtmlDialog(getContext(), getString(R.string.kaoyan_process_notice_not_first_dialog_tips), getString(R.string.dialog_know));

        } else if (menuPosition == 3) {
            if (sharkModel.getDelayType() == 2) {
                DialogManger.showDelayDialog(getContext(), sharkModel.getDelayDays() + "天", sharkModel.getDelayLaterDate(), new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        NBSActionInstrumentation.onClickEventEnter(v, this);
                        TrackEventHelper.trackOnClick(v);
                        VdsAgent.onClick(this, v);
                        coursePresenter.showHideDialog(sharkModel.getProductId(), sharkModel.getOrderNo(), sharkModel);
                        NBSActionInstrumentation.onClickEventExit();
                    }
                });
            } else if (sharkModel.getDelayType() == 1) {
                DialogManger.showDelayNoticeDialog(getContext(), getString(R.string.can_not_delay_now), String.format(getString(R.string.delay_time_failed_content), sharkModel.getAllowDelayDate()), "", 2, true);

            }

        }
        itemMenuPopupWindow.dismiss();
    }

    /**
     * 获取指定位置的model
     */
    private SharkModel getSharkModelAt(int position) {
        // Returns null for positions outside courseList and for rows that are not a SharkModel.
        if (position < 0 || position >= courseList.size()) {
            return null;
        }
        Object object = courseList.get(position);
        if (object instanceof SharkModel) {
            return (SharkModel) object;
        } else {
            return null;
        }
    }

    /**
     * 开启定时器对缓存进行跟新
     */
    private void startCacheSizeTimer() {
        // Emits at once and then every 1000 ms, with results observed on the main thread because
        // they update taskNumberText. Each start replaces the stored subscription, so onPause must
        // dispose it before onResume starts another.
        cacheSizeSubscription = Observable.interval(0, 1000, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        updateCacheSize((Long) o);
                    }

                    public void updateCacheSize(Long aLong) throws Exception {
                        //设置值
                        long liveListCount = DownloadFacade.getTotalSize();
                        long downloadListCount = DownloadFacade.getLiveTaskCount();
                        long noFinishedCount = DownLoadInfoGrouper.groupByCourse(DownloadFacade.queryTasksByCourseId(AppPreferences.getUserId())).size();
                        // The badge shows the sum of three values: the total size, the live task
                        // count, and the number of course groups with tasks for the current user.
                        // For example, 0, 2 and 1 show 3, and three zeros hide the badge.
                        long count = liveListCount + downloadListCount + noFinishedCount;
                        if (count > 0) {
                            taskNumberText.setVisibility(View.VISIBLE);
                            VdsAgent.onSetViewVisibility(taskNumberText, View.VISIBLE);
                            taskNumberText.setText(String.valueOf(count));
                        } else {
                            taskNumberText.setVisibility(View.GONE);
                            VdsAgent.onSetViewVisibility(taskNumberText, View.GONE);
                        }
                    }
                });
    }


    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(), isVisible());
        super.onPause();
        // Stops the badge timer while paused; onResume starts a new one.
        if (cacheSizeSubscription != null) {
            cacheSizeSubscription.dispose();
        }
    }


    @Override
    public void onStop() {
        super.onStop();
        // Clears the loading and refresh indicators when the tab stops.
        hideLoading();
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(), "com.ixleria.android.home.course.CourseFragment");
        super.onResume();
        // With a saved user, every resume restarts the badge timer, passes null to the
        // recent-study strip and asks for the recent live again.
        if (UserManager.hasSavedUser()) {
            startCacheSizeTimer();
            recentlyStudyView.loadLastLearning(null);
            coursePresenter.requestRecentlyLive(true, true);
        }
        NBSFragmentSession.fragmentSessionResumeEnd("com.ixleria.android.home.course.CourseFragment");
    }

    @Override
    public void onLogin() {
        // A login reloads the tab, or opens the login page again if the session id is still empty.
        refreshWithLoginCheck();
    }

    @Override
    public void onLogout() {
        // Empties the list in place and runs updateCourseList, which zeroes the counters, clears
        // the hidden list and shows the empty state. It also hides the recent-live header and
        // drops any tip still waiting.
        if (courseList != null) {
            courseList.clear();
            updateCourseList(courseList);
        }
        if (recentlyLiveView != null) {
            recentlyLiveView.showRecentlyLiveContent(false);
            recentlyLiveView.setShowLiveContainer(false);
        }
        pendingHtmlTip = "";
    }

    @Override
    public void onDetach() {
        // Releases the recent-study strip when the fragment leaves its activity.
        super.onDetach();
        if (recentlyStudyView != null) {
            recentlyStudyView.release();
        }
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(getClass().getName(), "com.ixleria.android.home.course.CourseFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(getClass().getName(), "com.ixleria.android.home.course.CourseFragment");
    }
}
