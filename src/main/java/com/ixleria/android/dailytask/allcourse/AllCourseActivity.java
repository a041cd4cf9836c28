/*
 * Hosts the course screen for one purchased product as a view pager of fragments, with a tab
 * indicator above it. The tabs and their number depend on the course type read from the launch
 * extras. onCreate runs the init steps in a fixed order: extras, views, fragments, pager,
 * indicator. The course catalogue is requested from onActivityCreate, and the result comes back
 * through handleMessage. That reply saves the last-learned position when the network is up,
 * reconciles it with the locally stored record and passes both to the recorded-course fragment.
 */
package com.ixleria.android.dailytask.allcourse;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ixleria.android.BaseActivity;
import com.ixleria.android.FragmentPagerAdapterImpl;
import com.ixleria.android.R;
import com.ixleria.android.callback.ActivityCreateListener;
import com.ixleria.android.course.generalcourse.GeneralCourseDataPresenter;
import com.ixleria.android.course.generalcourse.GeneralCoursePresenter;
import com.ixleria.android.course.generalcourse.model.GeneralCourseResponse;
import com.ixleria.android.course.generalcourse.repository.GeneralNodeManager;
import com.ixleria.android.course.generalcourse.ui.GeneralCourseFragment;
import com.ixleria.android.course.live.LiveCourseFragment;
import com.ixleria.android.event.Message2;
import com.ixleria.android.event.MvpView;
import com.ixleria.android.model.DailyProductBean;
import com.ixleria.android.model.LastLearning;
import com.ixleria.android.model.SharkModel;
import com.ixleria.android.model.entry.GeneralCourse;
import com.ixleria.android.model.entry.GeneralNode;
import com.ixleria.android.utils.AppPreferences;
import com.ixleria.android.utils.AppUtils;
import com.ixleria.android.utils.statusbar.ImmersionBar;
import com.ixleria.android.view.CustomViewPager;
import com.ixleria.android.view.calendar.model.CalendarDate;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.tencent.mars.xlog.TrackEventHelper;

import java.util.ArrayList;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

@NBSInstrumented
public class AllCourseActivity extends BaseActivity implements ActivityCreateListener, MvpView {

    private RelativeLayout titleLayout;
    private MagicIndicator indicator;
    private CustomViewPager viewPager;
    private View bottomLine;
    private TextView titleView;
    /**
     * Three tab labels; the indicator adapter always reports this length, whatever the fragment
     * list holds.
     */
    private String[] titles = {"日历", "直播", "录播"};
    private CalendarFragment calendarFragment;
    private GeneralCourseFragment generalCourseFragment;
    private LiveCourseFragment liveCourseFragment;

    private ArrayList<Fragment> fragments;
    private Bundle arguments;
    private long productId;
    /**
     * Holds the value of the "user_product_id" extra; the same id goes into the catalogue request
     * and the LastLearning records.
     */
    public long userProductId;
    private String orderNo;
    private int courseType;
    private GeneralCourseResponse courseResponse;

    /**
     * Last-learned node, subject and course ids, first taken from the catalogue reply and then
     * possibly overridden by the local record in refreshLastLearning.
     */
    private long lastNodeId;
    private long lastSubjectId;
    private long courseId;

    /**
     * Bundles the launch extras together with the calendar's empty-live text; built once in
     * initIntentData.
     */
    public DailyProductBean productBean;

    /**
     * Packs the launch arguments into extras; sharkModel must be non-null because its name is read
     * for the title. The "course_type" extra is written as 1003, but initIntentData takes
     * courseType from the SharkModel instead.
     */
    public static void start(Context context, long productId, long userProductId, String orderNo, SharkModel sharkModel, CalendarDate appointDate) {
        Bundle bundle = new Bundle();
        bundle.putLong("product_id", productId);
        bundle.putLong("user_product_id", userProductId);
        bundle.putString("orderNo", orderNo);
        bundle.putSerializable("sharkModel", sharkModel);
        bundle.putSerializable("appoint_date", appointDate);
        bundle.putString("title", sharkModel.getName());
        bundle.putInt("course_type", 1003);
        Intent intent = new Intent(context, AllCourseActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }


    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_all_course;
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        // Order matters: initFragments needs both courseType from the extras and the views found
        // by initViews. initViewPager needs the fragment list, and initIndicator needs the
        // configured pager.
        initIntentData();
        initViews();
        initFragments();
        initViewPager();
        initIndicator();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * Attaches this activity as the presenter's view, so results arrive in handleMessage. The
     * loading state shown here is cleared by handleMessage when the reply code is 10002 or 70026.
     */
    private void requestCourse() {
        GeneralCoursePresenter presenter = new GeneralCourseDataPresenter();
        presenter.attachView(this);
        presenter.fetchCourseDefault(20001, AppPreferences.getUserId(), userProductId, productId, orderNo, true);
        showLoading();
    }

    @Override
    public Context getContext() {
        return this;
    }

    /**
     * Reads the ids and order number from the extras; when there are no extras, the fields keep
     * their defaults (0 and null) and courseType stays 0.
     */
    private void initIntentData() {
        if (getIntent() == null) {
            return;
        }
        arguments = getIntent().getExtras();
        if (arguments != null) {
            productId = arguments.getLong("product_id");
            userProductId = arguments.getLong("user_product_id");
            orderNo = arguments.getString("orderNo");

            SharkModel sharkModel = (SharkModel) arguments.getSerializable("sharkModel");
            // The SharkModel extra must be present; a missing one fails here on getCourseType.
            courseType = sharkModel.getCourseType();
            productBean = new DailyProductBean(sharkModel.getSeasonId(), sharkModel.getProductLine(),
                    orderNo, productId, userProductId, sharkModel.getCourseId(),sharkModel.isDayiService(),
                    getResources().getString(R.string.calendar_live_course_empty), "");
        }

    }

    private void initViews() {
        titleLayout = findViewById(R.id.rl_title_layout);
        // The back button and title come from other modules' R classes; the title starts hidden
        // and is shown only for course type 13.
        ImageView backView = findViewById(com.ixleria.android.cg.R.id.iv_back);
        titleView = findViewById(com.bririzo.koobjylive.R.id.tv_title);
        bottomLine = findViewById(R.id.bottom_line);
        indicator = findViewById(R.id.all_course_indicator);
        viewPager = findViewById(R.id.all_course_viewpager);

        ImmersionBar.setTitleBar(this, titleLayout);

        backView.setOnClickListener(this);
        titleView.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(titleView, View.GONE);
    }


    /**
     * Course type 4 shows the indicator and three pages in the order calendar, live, recorded,
     * matching the titles array. Type 13 hides the indicator, shows the title and holds only the
     * calendar page. Any other type leaves the list empty and only generalCourseFragment's
     * reference set for type 4.
     */
    private void initFragments() {
        fragments = new ArrayList<>();
        switch (courseType) {
            case 4:
                bottomLine.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(bottomLine, View.GONE);
                titleView.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(titleView, View.GONE);
                indicator.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(indicator, View.VISIBLE);
                calendarFragment = CalendarFragment.newInstance(arguments);
                generalCourseFragment = GeneralCourseFragment.newInstance(arguments);
                liveCourseFragment = LiveCourseFragment.newInstance(arguments);
                fragments.add(calendarFragment);
                fragments.add(liveCourseFragment);
                fragments.add(generalCourseFragment);
                break;

            case 13:
                bottomLine.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(bottomLine, View.VISIBLE);
                titleView.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(titleView, View.VISIBLE);
                indicator.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(indicator, View.GONE);
                calendarFragment = CalendarFragment.newInstance(arguments);
                fragments.add(calendarFragment);
                break;
        }
    }

    private void initViewPager() {
        FragmentPagerAdapterImpl adapter =
                new FragmentPagerAdapterImpl(getSupportFragmentManager(),
                        fragments);
        // With a limit of 2, all three pages of type 4 stay attached while the user swaps tabs, so
        // none is rebuilt.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(adapter);
    }

    private void initIndicator() {
        indicator.setBackgroundResource(R.drawable.bg_course_schedule_indicator);

        // Adjust mode spreads the tabs evenly over the indicator's width instead of sizing them to
        // their text.
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView simplePagerTitleView = new SimplePagerTitleView(context);
                simplePagerTitleView.setText(titles[index]);
                simplePagerTitleView.setNormalColor(ContextCompat.getColor(getContext(), R.color.c_6a6c7c));
                simplePagerTitleView.setSelectedColor(ContextCompat.getColor(getContext(), R.color.c_2b2d44));
                // The tab index is the same as the pager position, because the titles and
                // fragments share one order.
                simplePagerTitleView.setOnClickListener(v -> {
                    VdsAgent.lambdaOnClick(v);
                    viewPager.setCurrentItem(index);
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator linePagerIndicator = new LinePagerIndicator(context);
                linePagerIndicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                linePagerIndicator.setLineHeight(getResources().getDimensionPixelSize(R.dimen.y28));
                // Each line takes a third of the screen width after two margins are removed. For
                // example, a 1080px screen with a 60px margin dimen gives (1080 - 120) / 3 =
                // 320px.
                linePagerIndicator.setLineWidth((AppUtils.getScreenWidth(getContext()) - getResources().getDimensionPixelSize(R.dimen.x67) * 2) / 3f);
                linePagerIndicator.setRoundRadius(getResources().getDimensionPixelSize(R.dimen.x4));
                linePagerIndicator.setYOffset(getResources().getDimensionPixelSize(R.dimen.y2));
                linePagerIndicator.setColors(ContextCompat.getColor(getContext(), R.color.c_ffffff));
                return linePagerIndicator;
            }
        });
        indicator.setNavigator(commonNavigator);
        // Binding keeps the selected tab and the pager page in step in both directions.
        ViewPagerHelper.bind(indicator, viewPager);
    }


    @Override
    public void handleMessage(Message2 responseMessage) {
        switch (responseMessage.what) {
            // A null reply or body stops here after the loading view is hidden, so no ids or
            // fragments are updated.
            case 10002:
                hideLoading();
                courseResponse = (GeneralCourseResponse) responseMessage.obj;
                if (courseResponse == null || courseResponse.getObj() == null) {
                    return;
                }
                lastNodeId = courseResponse.getObj().getLastNodeId();
                lastSubjectId = courseResponse.getObj().getLastLearningSubjectId();
                courseId = courseResponse.getObj().getCourseId();

                // The server's last position is saved locally, stamped with the server's update
                // time, only when online and when a node id is above zero.
                if (AppUtils.isNetworkAvailable() && lastNodeId > 0) {
                    LastLearning lastLearning = new LastLearning(AppPreferences.getUserId(), userProductId, courseId, lastSubjectId, lastNodeId);
                    lastLearning.setTimeStamp(courseResponse.getObj().getUpdateTime());
                    lastLearning.insert();
                }

                //这个地方需要显示最后学习的节点信息
                refreshLastLearning();
                // Only assigned for course type 4; the recorded-course fragment receives the full
                // catalogue after the last-learned check.
                generalCourseFragment.refushData(courseResponse);
                break;
            case 70026:
                hideLoading();
                break;
            default:
                break;

        }
    }

    /**
     * 目录数据回来之后刷新最后一次学习
     */
    private void refreshLastLearning() {
        // If the local record has both a node and a subject id, it replaces the server values. The
        // course whose learning-subject id matches is then located, and its node is looked up. The
        // fragment is told to highlight that position only when the node exists, belongs to the
        // reply's subject and getIsChoosedNew is true. For example, server ids subject 5 / node 12
        // with a stored 7 / 30 use 7 / 30, and if no course has subject 7, nothing is highlighted.
        if (courseResponse == null) {
            return;
        }
        LastLearning lastLearning = new LastLearning(AppPreferences.getUserId(), userProductId, courseId)
                .queryLastCourseId();

        if (lastLearning.getNodeId() != 0 && lastLearning.getLearningSubjectId() != 0) {
            lastNodeId = lastLearning.getNodeId();
            lastSubjectId = lastLearning.getLearningSubjectId();
        }

        GeneralCourse course = null;
        // A subject id of 0 or less skips the search, so course stays null and the method returns.
        if (lastSubjectId > 0) {
            for (GeneralCourse s : courseResponse.getObj().getCourses()) {
                if (s.getLearningSubjectId() == lastSubjectId) {
                    course = s;
                    break;
                }
            }
        }
        if (course == null) {
            return;
        }
        GeneralNodeManager manager = new GeneralNodeManager(AppPreferences.getUserId(),course.getUserProductId(),course.getCourseId());
        GeneralNode node = manager.findSelectedNode(courseResponse.getObj().getUserProductId(), courseResponse.getObj().getCourseId(),
                lastSubjectId, lastNodeId);
        if (node == null) {
            return;
        }
        if (node.getSubjectId() != courseResponse.getObj().getSubjectId()) {
            return;
        }
        if (!node.getIsChoosedNew()) {
            return;
        }
        generalCourseFragment.refushLastLearing(lastSubjectId, lastNodeId);
    }

    @Override
    public void toast(String msg) {

    }

    @Override
    @Instrumented
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        TrackEventHelper.trackOnClick(v);
        VdsAgent.onClick(this, v);
        // Only the back button is handled; instrumentation enter and exit calls bracket the
        // handling on every click.
        if (v.getId() == com.ixleria.android.cg.R.id.iv_back) {
            finish();
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public void onActivityCreate() {
        // The catalogue request is started from this callback, not from onCreate.
        requestCourse();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, this.getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        // The live fragment exists only for course type 4; its data is reloaded each time the
        // activity returns from the stopped state.
        if (null != liveCourseFragment) {
            liveCourseFragment.reloadLiveData();
        }
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
    }
}
