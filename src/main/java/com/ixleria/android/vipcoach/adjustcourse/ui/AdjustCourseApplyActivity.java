/*
 * Shows the lessons of one order that can be cancelled or rescheduled, as a list of cards, and
 * shows an empty or network-error prompt in place of the list when there are none or the request
 * fails. The list is fetched through the presenter and comes back through handleMessage, which
 * fills the shared items list and refreshes the adapter built on that same list. Cancelling goes
 * through a confirmation dialog, remembers the chosen lesson in cancelBean and removes it from
 * items once the success message arrives. Rescheduling packs the lesson into a VipSelectItemBean
 * and opens either a date picker or a topic picker, depending on the lesson type.
 */
package com.ixleria.android.vipcoach.adjustcourse.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.ixleria.android.cg.R;
import com.ixleria.android.event.Message2;
import com.ixleria.android.home.search.adapter.BaseSearchAdapter;
import com.ixleria.android.home.search.adapter.SearchViewHolder;
import com.ixleria.android.im.uikit.common.util.sys.ScreenUtil;
import com.ixleria.android.model.vipcoach.AdjustCourseApplyResponse;
import com.ixleria.android.model.vipcoach.VipSelectItemBean;
import com.ixleria.android.ui.dialog.BaseDialog;
import com.ixleria.android.utils.AppUtils;
import com.ixleria.android.utils.DateUtils;
import com.ixleria.android.view.TryCatchLayoutManager;
import com.ixleria.android.view.statusview.PromptView;
import com.ixleria.android.vipcoach.live.LiveTextHelper;
import com.ixleria.android.vipcoach.selectdate.SelectDateActivity;
import com.ixleria.android.vipcoach.selecttopic.SelectTopicActivity;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

import java.util.ArrayList;

/**
 * 调课申请页
 */
@NBSInstrumented
public class AdjustCourseApplyActivity extends BaseAdjustCourseActivity {
  /**
   * Backing list shared with the adapter by reference, so its contents must be changed in place
   * and followed by notifyDataSetChanged rather than replaced.
   */
  private ArrayList<AdjustCourseApplyResponse.ObjBean> items;
  private BaseSearchAdapter<AdjustCourseApplyResponse.ObjBean> adapter;
  /**
   * Lesson whose cancellation is pending, so the success branch of handleMessage knows which entry
   * to remove.
   */
  private AdjustCourseApplyResponse.ObjBean cancelBean;

  /**
   * The extra keys "orderNo" and "product_id" must match the ones readArguments in the base class
   * reads, or the page loads with an empty order number and product id 0.
   */
  public static void start(Context context, String orderNo, Long productId) {
    Intent intent = new Intent(context, AdjustCourseApplyActivity.class);
    Bundle bundle = new Bundle();
    bundle.putString("orderNo", orderNo);
    bundle.putLong("product_id", productId);
    intent.putExtras(bundle);
    context.startActivity(intent);
  }

  @Override
  protected void initViews() {
    recyclerView = (RecyclerView) findViewById(R.id.recycleView);
    recyclerView.setLayoutManager(new TryCatchLayoutManager(this));

    promptView = (PromptView) findViewById(R.id.pv_prompt_view);
    promptView.setBgColor(com.ixleria.android.R.color.c_ffffff);
    // The prompt's retry action issues the same list request again.
    promptView.init(com.ixleria.android.R.string.apply_adjust_course_empty, com.ixleria.android.R.drawable.pic_empty, (view) -> onEmptyRetryClick(view));
  }

  private void onEmptyRetryClick(View view) {
    VdsAgent.lambdaOnClick(view);
    // Uses the order number and product id that readArguments filled in.
    requestList(orderNo, productId);
  }

  @Override
  protected void initData() {
    // Created here because onCreate runs initData before initAdapter, and the adapter wraps this
    // list.
    items = new ArrayList<>();
    requestList(orderNo, productId);
  }

  private void requestList(String orderNo, long productId) {
    // Guard against running before the presenter exists; the request is then silently skipped.
    if (presenter == null) {
      return;
    }
    presenter.applyAdjustCourse(orderNo, Long.toString(productId));
  }


  @Override
  protected void initAdapter() {
    adapter = new BaseSearchAdapter<AdjustCourseApplyResponse.ObjBean>(this, items) {
      @Override
      protected void convert(SearchViewHolder holder, final int position, AdjustCourseApplyResponse.ObjBean s) {

        RelativeLayout mItemBgLl = (RelativeLayout) holder.findView(com.ixleria.android.R.id.item_bg_rl);
        RecyclerView.LayoutParams rp = (RecyclerView.LayoutParams) mItemBgLl.getLayoutParams();
        if (position == 0) {
          // The first card keeps a zero top margin. Every later card gets a negative 6 dp top
          // margin, and every card a negative 6 dp bottom margin, so neighbouring cards overlap by
          // the card padding.
          rp.setMargins(0, -AppUtils.dpToPx(0.0F), 0, -ScreenUtil.dip2px(6.0F));
        } else {
          rp.setMargins(0, -AppUtils.dpToPx(6.0F), 0, -ScreenUtil.dip2px(6.0F));
        }
        mItemBgLl.setLayoutParams(rp);
        // Views are recycled, so the visibility, texts and buttons below are set again on every
        // bind and must not depend on a row's earlier state.
        holder.setVisibility(com.ixleria.android.R.id.mDateDes, View.VISIBLE);
        // 日期
        holder.setText4(com.ixleria.android.R.id.mDateDes, DateUtils.formatRelativeDayShort(s.getStartTime()));
        // 上课时间
        holder.setText4(com.ixleria.android.R.id.tv_live_time, DateUtils.formatTimeRangeFromDates(s.getStartTime(), s.getEndTime()));
        // 课程名称
        holder.setText4(com.ixleria.android.R.id.tv_live_name, getString(com.ixleria.android.R.string.course_name, s.getTopicName()));
        // 老师名称
        holder.setText4(com.ixleria.android.R.id.tv_live_teacher_name, getString(com.ixleria.android.R.string.course_teacher, s.getTeacheName()));
        holder.setVisible(com.ixleria.android.R.id.divider_line, false);

        bindButtons(holder, s);
      }

      @Override
      protected int getLayoutId() {
        return com.ixleria.android.R.layout.item_vip_coach;
      }
    };

    recyclerView.setAdapter(adapter);
  }


  /**
   * Both buttons are restyled and given fresh listeners on every bind, so a recycled holder always
   * acts on the lesson bound to it now.
   */
  private void bindButtons(SearchViewHolder holder, AdjustCourseApplyResponse.ObjBean s) {
    TextView tvLeft = (TextView) holder.findView(com.ixleria.android.R.id.tv_02);
    TextView tvRight = (TextView) holder.findView(com.ixleria.android.R.id.tv_03);
    tvLeft.setText("取消课程");
    tvRight.setText("调课");
    tvRight.setTextColor(ContextCompat.getColor(this, com.ixleria.android.R.color.c_00d5b1));
    tvRight.setBackground(ContextCompat.getDrawable(this, com.ixleria.android.R.drawable.bg_corner_radius4_00d5b1_stroke));
    tvLeft.setVisibility(View.VISIBLE);
    VdsAgent.onSetViewVisibility((View) tvLeft, View.VISIBLE);
    tvRight.setVisibility(View.VISIBLE);
    VdsAgent.onSetViewVisibility((View) tvRight, View.VISIBLE);
    tvLeft.setOnClickListener((view) -> showCancelDialog(s, view));
    tvRight.setOnClickListener((view) -> onRescheduleClick(s, view));
  }

  private void showCancelDialog(AdjustCourseApplyResponse.ObjBean s, View v) {
    VdsAgent.lambdaOnClick(v);
    // The dialog only shows the lesson details. The real cancel request is sent from its cancel
    // button, and the close button does nothing beyond the click hook.
    BaseDialog.Builder builder = new BaseDialog.Builder(getContext())
        .setViewId(com.ixleria.android.R.layout.dialog_cancel_course)
        .setWidthHeightpx(AppUtils.dpToPx(280.0F), -2)
        .isOnTouchCanceled(true)
        .setGravity(Gravity.CENTER)
        .isOnTouchCanceled(false)
        .setChildViewClickListener(com.ixleria.android.R.id.iv_close, true, (view) -> onDialogCloseClick(view))
        .setChildTextViewText(com.ixleria.android.R.id.tv_dialog_course_name, getString(com.ixleria.android.R.string.course_name, s.getTopicName()))
        .setChildTextViewText(com.ixleria.android.R.id.tv_dialog_course_start_time, getString(com.ixleria.android.R.string.course_start_time, DateUtils.appendTimeRange(s.getStartTime(), s.getEndTime())))
        .setChildTextViewText(com.ixleria.android.R.id.tv_dialog_course_teacher, getString(com.ixleria.android.R.string.course_teacher, s.getTeacheName()))
        .setChildTextViewText(com.ixleria.android.R.id.tv_dialog_course_way, getString(com.ixleria.android.R.string.course_attendClassWay, LiveTextHelper.Companion.getCoachTypeName(s.getCode(), s.getExtendInfo())))
        .setChildViewClickListener(com.ixleria.android.R.id.tv_dialog_course_cancel, true, (view) -> onCancelClick(s, view));
    BaseDialog dialog = builder.builder();
    dialog.show();
    VdsAgent.showDialog((Dialog) dialog);
  }

  private static void onDialogCloseClick(View view) {
    VdsAgent.lambdaOnClick(view);
  }

  private void onCancelClick(AdjustCourseApplyResponse.ObjBean s, View view) {
    VdsAgent.lambdaOnClick(view);
    // Stored before submitting so the success message can remove this exact object from items.
    cancelBean = s;
    submitLessonSwitch();
  }

  private void onRescheduleClick(AdjustCourseApplyResponse.ObjBean s, View view) {
    VdsAgent.lambdaOnClick(view);
    VipSelectItemBean vipSelectItemBean = new VipSelectItemBean();
    // 课次id
    vipSelectItemBean.setOriginId(s.getClassScheduleId() + "");
    vipSelectItemBean.setLessonType(s.getLessonType());
    // Marks this selection with order type 2; the value is passed on unchanged to the next screen.
    vipSelectItemBean.setOrderType(2);
    // 上课方式
    vipSelectItemBean.setCode(s.getCode());
    vipSelectItemBean.setExtendInfo(s.getExtendInfo());
    // 上课老师
    vipSelectItemBean.setTeacherName(s.getTeacheName());
    vipSelectItemBean.setClassScheduleId(s.getClassScheduleId());
    //orderNo
    vipSelectItemBean.setOrderNo(orderNo);
    vipSelectItemBean.setClassWayName(s.getClassWayName());
    // 直播形式
    vipSelectItemBean.setCourseLiveWay(s.isCourseLiveWay());
    vipSelectItemBean.setProductId(Long.toString(productId));
    // Lesson type 4 skips topic selection and goes straight to picking a date. It also needs the
    // order course id and teacher id, which the topic path does not set.
    if (s.getLessonType() == 4) {
      vipSelectItemBean.setOrderCourseId(s.getOrderCourseId() + "");
      // 教师id
      vipSelectItemBean.setTeacherId(s.getTeacherId());
      SelectDateActivity.Companion.start(this, vipSelectItemBean, s.getTopicName());
    } else {
      SelectTopicActivity.SelectTopicLauncher.start(this, vipSelectItemBean);
    }
  }

  private void submitLessonSwitch() {
    // No lesson has been chosen yet, so there is nothing to submit.
    if (cancelBean == null) {
      return;
    }
    // The presenter takes the schedule id and lesson type as strings, so both are converted by
    // concatenation.
    presenter.submitLessonSwitch(cancelBean.getClassScheduleId() + "", cancelBean.getLessonType() + "");
  }

  @Override
  public void handleMessage(Message2 message) {
    ArrayList<AdjustCourseApplyResponse.ObjBean> items2;
    switch (message.what) {
      case 12005:
        // 调课列表请求成功 填充数据
        AdjustCourseApplyResponse adjustCourseApplyResponse = (AdjustCourseApplyResponse) message.obj;
        // Replaces the list contents in place. Clearing an already empty list is skipped, and the
        // new entries are then appended to the same list object.
        items2 = items;
        if ((items2 != null) && (items2.size()) > 0) {
          items.clear();
        }
        items.addAll(adjustCourseApplyResponse.getObj());
        adapter.notifyDataSetChanged();
        // Runs after every reload, so an empty response switches the screen to the empty prompt.
        updateEmptyState();
        break;
      case 12006:
        // 调课列表请求失败
        promptView.showNetError();
        break;
      case 12007:
        // 取消课程成功
        items2 = items;
        // Only removes when the list has entries. If cancelBean is not in the list, remove leaves
        // it unchanged and the screen is just refreshed.
        if ((items2 != null) && (items2.size()) > 0) {
          items.remove(cancelBean);
          adapter.notifyDataSetChanged();
          updateEmptyState();
        }
        break;
      default:
        break;
    }
  }

  /**
   * Keeps the list and the prompt mutually exclusive. With zero items the empty prompt shows and
   * the list is hidden; otherwise the prompt is hidden and the list shown.
   */
  private void updateEmptyState() {
    if (items.size() == 0) {
      promptView.showDataNull();
      recyclerView.setVisibility(View.GONE);
      VdsAgent.onSetViewVisibility((View) recyclerView, View.GONE);
    } else {
      promptView.hidden();
      recyclerView.setVisibility(View.VISIBLE);
      VdsAgent.onSetViewVisibility((View) recyclerView, View.VISIBLE);
    }
  }

  @Override
  protected int getContentViewLayoutID() {
    return com.ixleria.android.R.layout.activity_adjust_course_apply;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // Each lifecycle override wraps the normal super call with tracing hooks and adds no page
    // behaviour of its own.
    NBSTraceEngine.startTracing(this.getClass().getName());
    super.onCreate(savedInstanceState);
    NBSAppInstrumentation.activityCreateEndIns();
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
    NBSActionInstrumentation.onKeyDownAction(keyCode, this.getClass().getName());
    return super.onKeyDown(keyCode, keyEvent);
  }

  @Override
  protected void onRestart() {
    NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
    super.onRestart();
    NBSAppInstrumentation.activityRestartEndIns();
  }

  @Override
  protected void onResume() {
    NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
    super.onResume();
    NBSAppInstrumentation.activityResumeEndIns();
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
