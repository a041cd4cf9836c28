/*
 * Lists a course order's lesson switches and lets the user open the apply page while switches
 * remain. Each onResume asks the presenter to load the list, and the presenter answers through
 * handleMessage with code 12001, which updates the apply button, tips and prompt view and refills
 * the list the adapter shows. Each row's status code picks which old and new lesson fields are
 * visible. How the page is left depends on the confirm flag read from the launch extras: from the
 * confirm page it opens HomeVipCoachActivity, otherwise it finishes. The remaining overrides wrap
 * the lifecycle and click callbacks with analytics hooks around the super calls.
 */
package com.ixleria.android.vipcoach.adjustcourse.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ixleria.android.R;
import com.ixleria.android.event.Message2;
import com.ixleria.android.home.search.adapter.BaseSearchAdapter;
import com.ixleria.android.home.search.adapter.SearchViewHolder;
import com.ixleria.android.model.vipcoach.AdjustCourseResponse;
import com.ixleria.android.utils.DateUtils;
import com.ixleria.android.view.TryCatchLayoutManager;
import com.ixleria.android.view.statusview.PromptView;
import com.ixleria.android.vipcoach.homevipcoach.HomeVipCoachActivity;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.tencent.mars.xlog.TrackEventHelper;

import java.util.ArrayList;

/**
 * @title AdjustCourseActivity
 * @description 调课列表页面
 */
@NBSInstrumented
public class AdjustCourseActivity extends BaseAdjustCourseActivity {

    private RelativeLayout tipsLayout;//提示信息
    private TextView tipsView;//提示文字
    private RecyclerView courseList;//调课列表
    private RadioButton applyButton;//申请调课按钮
    private RelativeLayout adjustLayout;//调课布局

    /**
     * This is the same list object given to the adapter, so new data is copied into it in place
     * and the adapter is notified instead of being replaced.
     */
    private ArrayList<AdjustCourseResponse.ObjBean.SwitchLessonListBean> lessonList;//调课列表
    private BaseSearchAdapter<AdjustCourseResponse.ObjBean.SwitchLessonListBean> adapter;//adapter
    private StringBuffer tipsBuffer;//提示
    /**
     * Read from the "is_from_confirm" extra; false when the extra is absent, since
     * Bundle.getBoolean defaults to false.
     */
    private boolean fromConfirm;//是否来自确认页

    /**
     * Product id is stored as a long under "product_id" and the confirm flag under
     * "is_from_confirm"; readArguments reads the flag back under that same key.
     */
    public static void start(Context context, String orderNo, Long productId, boolean isFromConfirm) {
        Intent intent = new Intent(context, AdjustCourseActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("orderNo", orderNo);
        bundle.putLong("product_id", productId);
        bundle.putBoolean("is_from_confirm", isFromConfirm);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * 获取页面参数
     */
    @Override
    protected void readArguments() {
        // The base class reads its arguments first; only the confirm flag is read here, and it
        // stays false when arguments is null.
        super.readArguments();
        if (arguments != null) {
            fromConfirm = arguments.getBoolean("is_from_confirm");
        }
    }

    @Override
    protected void initViews() {
        tipsLayout = (RelativeLayout) findViewById(R.id.layout_course_tips);
        tipsView = (TextView) findViewById(R.id.tv_course_tips);
        courseList = (RecyclerView) findViewById(com.ixleria.android.cg.R.id.recycleView);
        courseList.setLayoutManager(new TryCatchLayoutManager(this));
        applyButton = (RadioButton) findViewById(R.id.rb_apply_adjust_course);
        applyButton.setOnClickListener(this);
        adjustLayout = (RelativeLayout) findViewById(R.id.rl_apply_adjust_course);

        promptView = (PromptView) findViewById(com.ixleria.android.cg.R.id.pv_prompt_view);
        promptView.setBgColor(R.color.c_ffffff);
        // The prompt view's retry action reruns loadAdjustCourse with the same order and product.
        promptView.init(R.string.adjust_course_empty, R.drawable.pic_empty, v -> onReloadClick(v));
        mToolbar.setNavigationOnClickListener(v -> onBackClick(v));
    }

    private void onReloadClick(View v) {
        VdsAgent.lambdaOnClick(v);
        loadAdjustCourse(orderNo, productId);
    }

    private void onBackClick(View v) {
        VdsAgent.lambdaOnClick(v);
        // The toolbar's back arrow skips super.onBackPressed and goes straight to the confirm-flag
        // decision.
        initPresenter();
    }

    @Override
    protected void initData() {
        // The list must exist before initAdapter builds the adapter around it, and handleMessage
        // later adds into it.
        lessonList = new ArrayList<>();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        // Loading on every resume covers both the first display and the return from
        // AdjustCourseApplyActivity, so the list and remaining count are refreshed after an
        // application.
        loadAdjustCourse(orderNo, productId);
        NBSAppInstrumentation.activityResumeEndIns();
    }

    /**
     * 返回事件
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        initPresenter();
    }

    private void initPresenter() {
        // From the confirm page this opens the home page without calling finish; otherwise the
        // page simply closes.
        if (fromConfirm) {
            startActivity(new Intent(this, HomeVipCoachActivity.class));
        } else {
            finish();
        }
    }

    /**
     * 加载调课页面
     *
     * @param orderNo   订单编号
     * @param productId 班级ID
     */
    private void loadAdjustCourse(String orderNo, long productId) {
        // With no presenter the load is skipped silently, leaving the prompt view as it was.
        if (presenter == null) {
            return;
        }
        // The presenter takes strings, so the id is converted here, e.g. 42L becomes "42".
        presenter.loadAdjustCourse(orderNo, Long.toString(productId));
    }

    @Override
    protected void initAdapter() {
        adapter = new BaseSearchAdapter<AdjustCourseResponse.ObjBean.SwitchLessonListBean>(this, lessonList) {
            @Override
            protected void convert(SearchViewHolder helper, int position, AdjustCourseResponse.ObjBean.SwitchLessonListBean listBean) {
                helper.setText4(R.id.tv_course_name, getString(R.string.course_name, listBean.getOldTopicName()));
                helper.setText4(R.id.tv_course_teacher, getString(R.string.course_teacher, listBean.getTeacherName()));
                helper.setText4(R.id.tv_adjust_course_reason, getString(R.string.adjust_course_reason, listBean.getSwitchReason()));
                helper.setText4(R.id.tv_course_original_time, getString(R.string.course_original_time, DateUtils.formatDotDateRange(listBean.getOldStartTime(), listBean.getOldEndTime())));
                // The divider shows on every row but the last and the bottom spacer only on the
                // last: with 3 items, positions 0 and 1 get the line and position 2 gets the
                // spacer.
                helper.setVisible(R.id.bottom_line, position != lessonList.size() - 1);
                helper.setVisibility(R.id.bottom_view, (position == lessonList.size() - 1) ? View.VISIBLE : View.GONE);
                String switchStatus = "";
                // Status "1" shows the cancelled label and hides the new-lesson fields, "2" shows
                // the switched label with the new time and topic, and any other code hides those
                // fields and leaves the label empty.
                switch (listBean.getSwitchClassStatus()) {
                    case "1":
                        helper.setVisibility(R.id.tv_course_adjust_time, View.GONE);
                        helper.setVisibility(R.id.tv_new_course_name, View.GONE);
                        switchStatus = "已取消";
                        break;
                    case "2":
                        switchStatus = "已调课";
                        helper.setVisibility(R.id.tv_course_adjust_time, View.VISIBLE);
                        helper.setVisibility(R.id.tv_new_course_name, View.VISIBLE);
                        helper.setText4(R.id.tv_course_adjust_time, getString(R.string.course_adjust_time, DateUtils.formatDotDateRange(listBean.getNewStartTime(), listBean.getNewEndTime())));
                        helper.setText4(R.id.tv_new_course_name, getString(R.string.adjust_course_name, listBean.getNewTopicName()));
                        break;
                    default:
                        helper.setVisibility(R.id.tv_course_adjust_time, View.GONE);
                        helper.setVisibility(R.id.tv_new_course_name, View.GONE);
                        break;
                }
                helper.setText4(R.id.tv_course_status, getString(R.string.course_status, switchStatus));
            }

            @Override
            protected int getLayoutId() {
                return R.layout.item_adjust_course;
            }
        };
        courseList.setAdapter(adapter);
    }

    @Override
    public void handleMessage(Message2 message2) {
        switch (message2.what) {
            case 12001:
                AdjustCourseResponse courseResponse = (AdjustCourseResponse) message2.obj;
                // The apply area is shown only when isSwitchLessonAuth is true; VdsAgent is told
                // of the visibility change as well.
                int adjustVisibility = courseResponse.getObj().isSwitchLessonAuth() ? View.VISIBLE : View.GONE;
                adjustLayout.setVisibility(adjustVisibility);
                VdsAgent.onSetViewVisibility(adjustLayout, adjustVisibility);
                // The button is enabled and checked only while at least one switch remains: a
                // remaining count of 0 leaves it disabled and unchecked.
                applyButton.setEnabled(courseResponse.getObj().getRedidueSwitchTime() > 0);
                applyButton.setChecked(courseResponse.getObj().getRedidueSwitchTime() > 0);
                // An empty list shows the empty state and leaves the tips as they were; a
                // non-empty list hides the prompt and rebuilds them.
                if (courseResponse.getObj().getSwitchLessonList().size() == 0) {
                    promptView.showDataNull();
                } else {
                    promptView.hidden();
                    showTips(courseResponse);
                }
                // Old rows are cleared before the new list is added, so repeated loads on each
                // resume do not pile up duplicates.
                if (lessonList != null && lessonList.size() > 0) {
                    lessonList.clear();
                }
                lessonList.addAll(courseResponse.getObj().getSwitchLessonList());
                adapter.notifyDataSetChanged();
                break;
        }
    }

    /**
     * 显示提示信息
     *
     * @param courseResponse 调课信息
     */
    private void showTips(AdjustCourseResponse courseResponse) {
        tipsBuffer = new StringBuffer();
        // The finished-count sentence is added only when switchedTime is non-empty, and the text
        // is parsed as an int, e.g. "3" gives 3.
        if (!TextUtils.isEmpty(courseResponse.getObj().getSwitchedTime()) && !"".equals(courseResponse.getObj().getSwitchedTime())) {
            int adjustTime = Integer.parseInt(courseResponse.getObj().getSwitchedTime());
            tipsBuffer.append(getString(R.string.tips_adjust_course_finish, adjustTime));
        }
        // The remaining-count sentence needs a count of zero or more and switch permission; with
        // switchedTime "3", a remaining count of 0 and permission, both sentences appear even
        // though the apply button is disabled.
        if (courseResponse.getObj().getRedidueSwitchTime() >= 0 && courseResponse.getObj().isSwitchLessonAuth()) {
            int adjustRemain = courseResponse.getObj().getRedidueSwitchTime();
            tipsBuffer.append(getString(R.string.tips_adjust_course_remain, adjustRemain));
        }
        // The tips bar is made visible whenever this runs, even if neither sentence was added and
        // the text is empty.
        tipsLayout.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(tipsLayout, View.VISIBLE);
        tipsView.setText(tipsBuffer.toString());
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // The analytics hooks run before the click is handled, and the matching exit runs after
        // it.
        NBSActionInstrumentation.onClickEventEnter(v, this);
        TrackEventHelper.trackOnClick(v);
        VdsAgent.onClick(this, v);
        if (v.getId() == R.id.rb_apply_adjust_course) {
            // Opens the apply page for the same order and product; the list is reloaded in
            // onResume when the user comes back.
            AdjustCourseApplyActivity.start(getContext(), orderNo, Long.valueOf(productId));
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_adjust_course;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate so the base class setup falls inside the measured
        // span.
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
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
