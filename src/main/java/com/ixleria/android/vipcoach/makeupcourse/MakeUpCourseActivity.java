/*
 * Shows the make-up lessons of one order and lets the user start adjusting the ones that allow it.
 * start packs orderNo, product_id and isFromConfirm into the intent. onCreate reads them, attaches
 * MakeUpCoursePresenter, binds views, asks for data and wraps makeUpLessons in the adapter. The
 * presenter answers through handleMessage: 12009 refills the shared list in place and refreshes,
 * and 12010 shows a network error. Leaving goes to HomeVipCoachActivity when opened from the
 * confirm page, and otherwise finishes.
 */
package com.ixleria.android.vipcoach.makeupcourse;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixleria.android.BaseActivity;
import com.ixleria.android.IxleriaApp;
import com.ixleria.android.R;
import com.ixleria.android.event.Message2;
import com.ixleria.android.event.MvpView;
import com.ixleria.android.home.search.adapter.BaseSearchAdapter;
import com.ixleria.android.home.search.adapter.SearchViewHolder;
import com.ixleria.android.model.vipcoach.MakeUpCourseResponse;
import com.ixleria.android.model.vipcoach.VipSelectItemBean;
import com.ixleria.android.utils.AppUtils;
import com.ixleria.android.utils.DateUtils;
import com.ixleria.android.view.TryCatchLayoutManager;
import com.ixleria.android.view.statusview.PromptView;
import com.ixleria.android.vipcoach.homevipcoach.HomeVipCoachActivity;
import com.ixleria.android.vipcoach.makeupcourse.presenter.BaseMakeUpCoursePresenter;
import com.ixleria.android.vipcoach.makeupcourse.presenter.MakeUpCoursePresenter;
import com.ixleria.android.vipcoach.selecttopic.SelectTopicActivity;

import java.util.ArrayList;

public class MakeUpCourseActivity extends BaseActivity implements MvpView {

    /**
     * productId is unboxed by putLong, so passing a null Long throws a NullPointerException.
     */
    public static void start(Context context, String orderNo, Long productId, boolean isFromConfirm) {
        Intent intent = new Intent(context, MakeUpCourseActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("orderNo", orderNo);
        bundle.putLong("product_id", productId);
        bundle.putBoolean("isFromConfirm",isFromConfirm);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    private RelativeLayout tipsLayout;
    private TextView tipsText;
    private RecyclerView recycleView;
    private PromptView promptView;

    private BaseSearchAdapter<MakeUpCourseResponse.ObjBean.MakeUpLessonListBean> courseAdapter;
    private BaseMakeUpCoursePresenter presenter;
    private ArrayList<MakeUpCourseResponse.ObjBean.MakeUpLessonListBean> makeUpLessons;
    private long productId;
    private boolean fromConfirm = false; //标识是否从确认页跳转过来
    private String orderNo = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Extras must be read before loadData, because the request uses orderNo and productId.
        loadExtras();

        initPresenter();
        initViews();

        loadData();

        setupAdapter();
    }

    /**
     * Without a bundle the defaults stay: orderNo "", productId 0 and fromConfirm false. A bundle
     * lacking the orderNo key sets orderNo to null.
     */
    private void loadExtras() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            orderNo = bundle.getString("orderNo");
            productId = bundle.getLong("product_id");
            fromConfirm = bundle.getBoolean("isFromConfirm");
        }
    }

    private void initPresenter() {
        presenter = new MakeUpCoursePresenter();
        presenter.attachView(this);
    }

    private void initViews() {
        setTitle("");

        tipsLayout = (RelativeLayout) findViewById(R.id.layout_course_tips);
        tipsText = (TextView) findViewById(R.id.tv_course_tips);

        // These two ids come from a different R class than the rest of the layout's ids.
        recycleView = (RecyclerView) findViewById(com.ixleria.android.cg.R.id.recycleView);
        recycleView.setLayoutManager(new TryCatchLayoutManager(MakeUpCourseActivity.this));
        promptView = (PromptView) findViewById(com.ixleria.android.cg.R.id.pv_prompt_view);
        promptView.setBgColor(R.color.c_ffffff);
        // The retry action on the empty or error view reissues the request with the current
        // orderNo and productId.
        promptView.init(R.string.make_up_course_empty, R.drawable.pic_empty, this::onEmptyRetryClick);
        mToolbar.setNavigationOnClickListener(this::onNavigationClick);
    }

    private void onEmptyRetryClick(View view) {
        requestMakeUpCourses(orderNo, productId);
    }

    private void onNavigationClick(View view) {
        exitPage();
    }

    /**
     * In the fromConfirm branch this activity is not finished; only HomeVipCoachActivity is
     * started.
     */
    private void exitPage() {
        if (fromConfirm) {
            startActivity(new Intent(this, HomeVipCoachActivity.class));
        } else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // The default back handling runs first, then exitPage applies the fromConfirm routing.
        super.onBackPressed();
        exitPage();
    }

    private void loadData() {
        // The list is created before the request and before setupAdapter. The adapter holds this
        // same instance and handleMessage changes it in place, so it must not be reassigned.
        makeUpLessons = new ArrayList<>();
        requestMakeUpCourses(orderNo, productId);
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        loadExtras();
        // isFromConfirm is read again from the new intent after loadExtras has already set it.
        fromConfirm = intent.getExtras().getBoolean("isFromConfirm");
        requestMakeUpCourses(orderNo, productId);
    }

    /**
     * Requests are dropped while no presenter is attached.
     */
    private void requestMakeUpCourses(String orderNo, long productId) {
        if (presenter == null) {
            return;
        }
        // The id is sent as its decimal string, so 42 becomes "42".
        presenter.requestMakeUpCourse(orderNo,Long.toString(productId));
    }

    private void setupAdapter() {
        courseAdapter = new BaseSearchAdapter<MakeUpCourseResponse.ObjBean.MakeUpLessonListBean>(this, makeUpLessons) {
            @Override
            protected void convert(SearchViewHolder helper, int position, MakeUpCourseResponse.ObjBean.MakeUpLessonListBean bean) {
                helper.setText4(R.id.tv_make_up_course_reason, getString(R.string.make_up_course_reason, bean.getMakeUpLessonReason()));
                helper.setText4(R.id.tv_origin_course_teacher, getString(R.string.course_teacher, bean.getOriginTeacheName()));
                helper.setText4(R.id.tv_origin_course_name, getString(R.string.course_name, bean.getOriginTopicName()));
                helper.setText4(R.id.tv_origin_course_time, getString(R.string.course_start_time, DateUtils.formatDotDateRange(bean.getOriginStartTime(), bean.getOriginEndTime())));
                LinearLayout makeUpCourseLayout = (LinearLayout) helper.findView(R.id.ll_make_up_course);
                // Status 2 with auth 1 and lessonType 3 gives the raised card with the apply
                // button. Any other status-2 row gets the flat card and no make-up section. Status
                // 1 gets the flat card plus the adjusted course details.
                if (bean.getMakeUpStatus() == 2) {//待调整课程
                    if (bean.getMakeUpAuth() ==1 && bean.getLessonType() ==3) {//可调整课程
                        setCardStyle(makeUpCourseLayout, true);
                        setButtonsVisibility(helper, true);
                        helper.setOnClickListener3(R.id.tv_apply_adjust_course, v -> startAdjustCourse(bean ,v));
                    } else {//不可调整
                        setCardStyle(makeUpCourseLayout, false);
                        setButtonsVisibility(helper, false);
                        // This hides make_up_course_layout again after setButtonsVisibility(false)
                        // has just made it visible.
                        helper.setVisibility(R.id.make_up_course_layout, View.GONE);
                    }
                }else if (bean.getMakeUpStatus() == 1) {//已调整课程

                    setCardStyle(makeUpCourseLayout, false);
                    setButtonsVisibility(helper, false);
                    // When both adjusted times are 0, the row is treated as having no new schedule
                    // and shows the cancel tip instead of the adjusted-time block.
                    if(bean.getEndSchoolTime() == 0L && bean.getStartSchoolTime() == 0L){
                        helper.setVisibility(R.id.ll_make_up_course_layout, View.GONE);
                        helper.setVisibility(R.id.tv_course_cancel_tips,View.VISIBLE);
                    }else {
                        helper.setVisibility(R.id.tv_course_cancel_tips,View.GONE);
                        helper.setVisibility(R.id.ll_make_up_course_layout, View.VISIBLE);
                    }
                    helper.setText4(R.id.tv_make_up_course_name, getString(R.string.course_name, bean.getTopicName()));
                    helper.setText4(R.id.tv_make_up_course_teacher, getString(R.string.course_teacher, bean.getTeacheName()));
                    helper.setText4(R.id.tv_adjust_course_time, getString(R.string.course_start_time, DateUtils.formatChineseRange(bean.getStartSchoolTime(), bean.getEndSchoolTime())));
                }
            }

            // The selection is built with orderType 3 and the schedule id reused as originId text,
            // for example 17 becomes "17". The order number and product id of this page are
            // included, and the selection is handed to SelectTopicActivity.
            private void startAdjustCourse(MakeUpCourseResponse.ObjBean.MakeUpLessonListBean bean,View v) {
                VipSelectItemBean itemBean = new VipSelectItemBean();
                itemBean.setClassScheduleId(bean.getClassScheduleId());
                itemBean.setOriginId(bean.getClassScheduleId()+"");
                itemBean.setLessonType(bean.getLessonType());
                itemBean.setOrderType(3);
                itemBean.setTeacherName(bean.getTeacheName());
                itemBean.setOrderNo(orderNo);
                itemBean.setProductId(Long.toString(productId));
                itemBean.setMakeUpStatus(bean.getMakeUpStatus());
                SelectTopicActivity.SelectTopicLauncher.start(MakeUpCourseActivity.this, itemBean);

            }

            @Override
            protected int getLayoutId() {
                return R.layout.item_make_up_course;
            }
        };
        recycleView.setAdapter(courseAdapter);
    }

    /**
     * 设置课程item的样式
     *
     * @param makeUpCourseLayout
     * @param hasMakeUpAuth
     */
    private void setCardStyle(LinearLayout makeUpCourseLayout, boolean hasMakeUpAuth) {
        // Both branches reset the margins, padding and background, because holders are reused and
        // a row can switch style. Adjustable rows get 6dp side margins, negative 6dp top and
        // bottom margins, a card_shadow background and 28dp padding. Others get 18dp side margins,
        // 20dp vertical padding and a white background.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) makeUpCourseLayout.getLayoutParams();
        if (hasMakeUpAuth) {
            lp.setMargins(AppUtils.dpToPx(6f), -AppUtils.dpToPx(6f), AppUtils.dpToPx(6f), -AppUtils.dpToPx(6f));
            makeUpCourseLayout.setLayoutParams(lp);
            makeUpCourseLayout.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.card_shadow));
            makeUpCourseLayout.setPadding(AppUtils.dpToPx(28f), AppUtils.dpToPx(28f), AppUtils.dpToPx(28f), AppUtils.dpToPx(28f));
        } else {
            lp.setMargins(AppUtils.dpToPx(18f), 0, AppUtils.dpToPx(18f), 0);
            makeUpCourseLayout.setPadding(0, AppUtils.dpToPx(20f), 0, AppUtils.dpToPx(20f));
            makeUpCourseLayout.setLayoutParams(lp);
            makeUpCourseLayout.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.c_ffffff));
        }
    }

    /**
     * 设置item控件的显示隐藏效果
     *
     * @param helper
     * @param enabled 是否可补课
     */
    private void setButtonsVisibility(SearchViewHolder helper, boolean enabled) {
        // When enabled, only the apply button shows, and the make-up section, origin info and
        // bottom line are hidden. When disabled, the reverse holds.
        helper.setVisibility(R.id.tv_apply_adjust_course, enabled ? View.VISIBLE : View.GONE);
        helper.setVisibility(R.id.make_up_course_layout, enabled ? View.GONE : View.VISIBLE);
        helper.setVisibility(R.id.tv_origin_course_info, enabled ? View.GONE : View.VISIBLE);
        helper.setVisible(R.id.bottom_line, !enabled);
    }

    @Override
    public void toast(String value) {
        IxleriaApp.toast(value);
    }

    @Override
    public void handleMessage(Message2 logicResultEvent) {
        switch (logicResultEvent.what) {
            case 12009: // make-up course data loaded
                // Clearing and refilling the same list keeps the adapter pointing at the data it
                // displays.
                if (makeUpLessons != null && makeUpLessons.size() > 0) {
                    makeUpLessons.clear();
                }
                MakeUpCourseResponse response = (MakeUpCourseResponse) logicResultEvent.obj;
                // A null or empty lesson list leaves the list empty, so refreshEmptyState shows
                // the empty prompt. The tips layout is only ever shown here, never hidden.
                if (response.getObj().getMakeUpLessonList() != null && response.getObj().getMakeUpLessonList().size() > 0) {
                    tipsLayout.setVisibility(View.VISIBLE);
                    tipsText.setText(getString(R.string.tips_make_up_course_finish, response.getObj().getMakeUplessonTime()));
                    makeUpLessons.addAll(response.getObj().getMakeUpLessonList());
                }
                // The adapter must be notified before the empty-state check, so the recycler shows
                // the new rows when it is made visible.
                courseAdapter.notifyDataSetChanged();
                refreshEmptyState();
                break;
            case 12010: // make-up course request failed
                // On failure only the tips are hidden and the error prompt shown. Rows from an
                // earlier load stay in the list.
                tipsLayout.setVisibility(View.GONE);
                promptView.showNetError();
                break;
        }
    }

    private void refreshEmptyState() {
        // An empty list hides the recycler behind the data-null prompt. Any rows bring the
        // recycler back and hide the prompt.
        if (makeUpLessons.size() == 0) {
            promptView.showDataNull();
            recycleView.setVisibility(View.GONE);
        } else {
            promptView.hidden();
            recycleView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This pairs with attachView in initPresenter, and the null check covers a destroy before
        // the presenter exists.
        if (presenter != null) {
            presenter.detachView();
        }
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_make_up_course;
    }

    @Override
    public Context getContext() {
        // Returns the activity itself, which setCardStyle uses to resolve drawables and colors.
        return MakeUpCourseActivity.this;
    }
}
