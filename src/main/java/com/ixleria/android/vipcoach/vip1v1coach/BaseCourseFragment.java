/*
 * Shows a vertical list of 1v1 coaching lessons for the order and product given in the fragment
 * arguments, and routes each lesson action from the adapter to live entry, a report page,
 * rebooking, make-up booking or cancellation. onActivityCreated wires things in a fixed order:
 * arguments, then the view model and its observers, then the RecyclerView, then the adapter built
 * on lessonList. Subclasses call loadCourses with a type, and the view model's course result
 * refills lessonList in place and refreshes the adapter. Cancelling stores the chosen lesson in
 * cancelLesson, submits it, and removes it from the list when the lesson-type result reports
 * success.
 */
package com.ixleria.android.vipcoach.vip1v1coach;

import android.app.Dialog;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.ixleria.android.BaseFragment;
import com.ixleria.android.R;
import com.ixleria.android.RequestState;
import com.ixleria.android.dailytask.allcourse.viewmodel.BaseViewModel;
import com.ixleria.android.model.Vip1v1CoachCourseResponse;
import com.ixleria.android.model.vipcoach.VipSelectItemBean;
import com.ixleria.android.ui.dialog.BaseDialog;
import com.ixleria.android.utils.DateUtils;
import com.ixleria.android.view.TryCatchLayoutManager;
import com.ixleria.android.view.liveview.model.LiveBean;
import com.ixleria.android.view.liveview.view.LiveView;
import com.ixleria.android.vipcoach.live.LiveTextHelper;
import com.ixleria.android.vipcoach.selectdate.SelectDateActivity;
import com.ixleria.android.vipcoach.selecttopic.SelectTopicActivity;
import com.ixleria.android.vipcoach.vip1v1coach.adapter.LiveCourseAdapter;
import com.ixleria.android.vipcoach.vip1v1coach.viewmodel.Vip1v1ViewModel;
import com.ixleria.android.webview.WebViewActivity;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

import java.util.ArrayList;
import java.util.List;

@NBSInstrumented
public abstract class BaseCourseFragment extends BaseFragment {

    /**
     * Order number read from the arguments, null when absent; it is copied into every select item
     * and every live bean.
     */
    protected String orderNo;

    /**
     * Product id read from the arguments, 0 when absent; it is sent as text in select items and
     * narrowed to int for live entry.
     */
    protected long productId;

    /**
     * Used only for the live bean built in enterLive.
     */
    private long userProductId;

    protected Vip1v1ViewModel viewModel;

    /**
     * Told about each successful course load before lessonList is refilled.
     */
    private CourseLoadListener dataListener;

    protected LiveCourseAdapter adapter;

    /**
     * The adapter holds this same list instance, so after initAdapter it must be changed in place
     * (clear, addAll, remove) and never replaced.
     */
    protected List<Vip1v1CoachCourseResponse.ObjBean.LivesBean> lessonList = new ArrayList<>();

    /**
     * Created only when the host activity is a Vip1v1CoachActivity; otherwise it stays null and
     * enterLive does nothing.
     */
    private LiveView liveView;

    /**
     * The lesson whose cancel dialog was opened last; it stays set after removal, and removing it
     * again from a list that no longer holds it changes nothing.
     */
    private Vip1v1CoachCourseResponse.ObjBean.LivesBean cancelLesson;

    protected RecyclerView recyclerView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The tracing calls bracket the inflate so its timing is recorded under this class name.
        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(),
                "com.ixleria.android.vipcoach.vip1v1coach.BaseCourseFragment", container);
        View view = inflater.inflate(R.layout.fragment_course_vip_1v1, container, false);
        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(),
                "com.ixleria.android.vipcoach.vip1v1coach.BaseCourseFragment");
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getActivity() instanceof Vip1v1CoachActivity) {
            // If onActivityCreated runs again, the previous LiveView is destroyed before a new one
            // replaces it.
            if (liveView != null) {
                liveView.onDestroy();
            }
            liveView = new LiveView((Vip1v1CoachActivity) getActivity());
        }
        // Order matters: initViewModel recreates lessonList and initAdapter then hands that new
        // list to the adapter; initAdapter also needs the recyclerView set by initRecyclerView.
        readArguments();
        initViewModel();
        initRecyclerView();
        initAdapter();
    }

    /* ----- initialize ----- */
    private void readArguments() {
        // Missing keys leave orderNo null and both ids at 0, since Bundle.getLong defaults to 0;
        // without arguments the fields keep the same defaults.
        if (getArguments() != null) {
            orderNo = getArguments().getString("orderNo");
            productId = getArguments().getLong("productId");
            userProductId = getArguments().getLong("userProductId");
        }
    }

    private void initRecyclerView() {
        if (getView() == null) { return; }
        recyclerView = getView().findViewById(com.ixleria.android.cg.R.id.recyclerView);
        initLayoutManager();
    }

    private void initLayoutManager() {
        LinearLayoutManager layoutManager = new TryCatchLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
    }

    private void initViewModel() {
        // Replaces the field's initial list so that the adapter created afterwards and the
        // observers below share this instance.
        lessonList = new ArrayList<>();
        viewModel = ViewModelProviders.of(this).get(Vip1v1ViewModel.class);
        // The view model's loading signals are forwarded to the fragment's own showLoading and
        // hideLoading.
        viewModel.setLoadingCallback(new BaseViewModel.LoadingCallback() {
            @Override
            public void showLoading() {
                BaseCourseFragment.this.showLoading();
            }

            @Override
            public void hideLoading() {
                BaseCourseFragment.this.hideLoading();
            }
        });
        // The fragment is the lifecycle owner for these updates; the raw Observer receives an
        // Object that is cast to RequestState without a check.
        viewModel.getCoachCourseResult().observe(this, new Observer() {
            @Override
            public void onChanged(@Nullable Object result) {
                handleState((RequestState<Vip1v1CoachCourseResponse>) result);
            }

            private void handleState(@Nullable RequestState<Vip1v1CoachCourseResponse> result) {
                // A failure or a missing obj leaves lessonList unchanged, but refreshAdapter still
                // runs below.
                if (result != null && result.isSuccess()) {
                    if (result.getData() != null && result.getData().getObj() != null) {
                        Vip1v1CoachCourseResponse data = result.getData();

                        if (dataListener != null) {
                            dataListener.onCourseLoaded(data.getObj());
                        }
                        // The list is cleared only when a new lives list exists, so a success with
                        // null lives keeps the lessons already shown; for example, 3 shown lessons
                        // and a response with 5 lives leave exactly those 5.
                        if (data.getObj().getLives() != null && lessonList.size() > 0) {
                            lessonList.clear();
                        }
                        if (data.getObj().getLives() != null) {
                            lessonList.addAll(data.getObj().getLives());
                        }
                    }
                }
                refreshAdapter();
            }
        });
        // This result answers the cancel submitted by cancelLessonClick.
        viewModel.getLessonTypeResult().observe(this, result -> removeCancelledLesson(result));
    }

    private void removeCancelledLesson(RequestState result) {
        if (result == null) { return; }
        // Nothing is removed when the result failed or when no cancel dialog has been opened.
        if (!result.isSuccess() || cancelLesson == null) { return; }
        if (lessonList != null && lessonList.size() > 0) {
            // List.remove(Object) matches by equals, so the lesson object taken from the adapter
            // is found directly; only the first match is removed.
            lessonList.remove(cancelLesson);
            adapter.notifyDataSetChanged();
        }
    }

    private void refreshAdapter() {
        adapter.notifyDataSetChanged();
    }

    protected void initAdapter() {
        // The adapter keeps this lessonList instance, which the observers later change in place.
        adapter = new LiveCourseAdapter(getActivity(), lessonList);
        recyclerView.setAdapter(adapter);
        // Each adapter action is routed to one private handler, while a report id goes straight to
        // a web page with a title bar.
        adapter.setListener(new LiveCourseAdapter.OnItemActionListener() {
            @Override
            public void onEnterClass(Vip1v1CoachCourseResponse.ObjBean.LivesBean livesBean) {
                enterLive(livesBean);
            }

            @Override
            public void openReport(String clazzId) {
                WebViewActivity.startWebViewWithTitleBar(getActivity(), clazzId);
            }

            @Override
            public void onMakeupApply(Vip1v1CoachCourseResponse.ObjBean.LivesBean livesBean) {
                openMakeUpBooking(livesBean);
            }

            @Override
            public void onCancelCourse(Vip1v1CoachCourseResponse.ObjBean.LivesBean livesBean) {
                showCancelDialog(livesBean);
            }

            @Override
            public void onAdjustApply(Vip1v1CoachCourseResponse.ObjBean.LivesBean livesBean) {
                openBooking(livesBean);
            }
        });
    }

    private void openBooking(Vip1v1CoachCourseResponse.ObjBean.LivesBean livesBean) {
        if (getActivity() == null || livesBean == null) { return; }
        VipSelectItemBean item = buildSelectItem();
        // The origin id is the class schedule id as text, so 57 becomes "57"; order type 2 is used
        // for lessons from onAdjustApply, 3 for make-up, and 1 for openTopicSelection.
        item.setOriginId(livesBean.getClassScheduleId() + "");
        item.setLessonType(livesBean.getLessonType());
        item.setOrderType(2);
        item.setCode(livesBean.getCoachType());
        item.setExtendInfo(livesBean.getExtendInfo());
        item.setTeacherName(livesBean.getTeacherName());
        item.setClassScheduleId(livesBean.getClassScheduleId());
        // The coach type name is formatted into the course_attendClassWay string for display on
        // the next screen.
        final String classLiveWay = LiveTextHelper.Companion.getCoachTypeName(livesBean.getCoachType(), livesBean.getExtendInfo());
        item.setClassWayName(getString(R.string.course_attendClassWay, classLiveWay));
        item.setCourseLiveWay(livesBean.isCourseLiveWay());

        // Lesson type 4 goes to date selection and also needs the order course id (as text) and
        // the teacher id; every other type goes to topic selection.
        if (livesBean.getLessonType() == 4) {
            item.setOrderCourseId(livesBean.getOrderCourseId() + "");
            item.setTeacherId(livesBean.getTeacherId());
            SelectDateActivity.Companion.start(getActivity(), item, livesBean.getName());
        } else {
            SelectTopicActivity.SelectTopicLauncher.start(getActivity(), item);
        }
    }

    /**
     * 打开补课列表
     */
    private void openMakeUpBooking(Vip1v1CoachCourseResponse.ObjBean.LivesBean livesBean) {
        if (livesBean == null) { return; }
        VipSelectItemBean item = buildSelectItem();
        // Unlike openBooking, the origin id here is the lesson's own id, the make-up status is
        // passed along, and there is no date-selection branch.
        item.setOriginId(livesBean.getId());
        item.setLessonType(livesBean.getLessonType());
        item.setOrderType(3);
        item.setCode(livesBean.getCoachType());
        item.setExtendInfo(livesBean.getExtendInfo());
        item.setMakeUpStatus(livesBean.getMakeupLessonStatus());
        item.setTeacherName(livesBean.getTeacherName());
        item.setClassScheduleId(livesBean.getClassScheduleId());

        SelectTopicActivity.SelectTopicLauncher.start(getActivity(), item);
    }

    private void enterLive(Vip1v1CoachCourseResponse.ObjBean.LivesBean livesBean) {
        // Nothing happens when the host was not a Vip1v1CoachActivity, because liveView is then
        // null.
        if (liveView == null || livesBean == null) { return; }
        // Builds the live request from the lesson plus the fragment's order and ids; the long
        // productId is narrowed to int, so values above Integer.MAX_VALUE wrap, e.g. 2147483648
        // becomes -2147483648.
        LiveBean liveBean = new LiveBean.Builder()
                .id(livesBean.getId())
                .consumerType(livesBean.getConsumerType())
                .status(livesBean.getStatus())
                .livePlatform(livesBean.getLivePlatform())
                .liveType(livesBean.getLiveType())
                .userProductId(userProductId)
                .orderNo(orderNo)
                .productId((int)productId)
                .name(livesBean.getName())
                .startTime(livesBean.getStartTime())
                .endTime(livesBean.getEndTime())
                .build();
        liveView.liveClick(liveBean);
    }

    private void showCancelDialog(Vip1v1CoachCourseResponse.ObjBean.LivesBean lesson) {
        if (lesson == null) {
            return;
        }
        // Stored before the dialog opens so that the confirm click and the later removal both act
        // on this lesson.
        cancelLesson = lesson;
        // The dialog shows the name, time range, teacher and class way; the close icon's own
        // lambda only reports the click to VdsAgent, and isOnTouchCanceled is set twice with false
        // passed last.
        BaseDialog dialog = new BaseDialog.Builder(getContext())
                .setViewId(R.layout.dialog_cancel_course)
                .setWidthHeightpx(getResources().getDimensionPixelSize(R.dimen.x280), ViewGroup.LayoutParams.WRAP_CONTENT)
                .isOnTouchCanceled(true)
                .setGravity(Gravity.CENTER)
                .isOnTouchCanceled(false)
                .setChildViewClickListener(R.id.iv_close, true, v -> VdsAgent.lambdaOnClick(v))
                .setChildTextViewText(R.id.tv_dialog_course_name, getString(R.string.course_name, lesson.getName()))
                .setChildTextViewText(R.id.tv_dialog_course_start_time, getString(R.string.course_start_time,
                        DateUtils.formatDateTimeRange(lesson.getStartTime(), lesson.getEndTime())))
                .setChildTextViewText(R.id.tv_dialog_course_teacher, getString(R.string.course_teacher, lesson.getTeacherName()))
                .setChildTextViewText(R.id.tv_dialog_course_way, getString(R.string.course_attendClassWay,
                        LiveTextHelper.Companion.getCoachTypeName(lesson.getCoachType(), lesson.getExtendInfo())))
                .setChildViewClickListener(R.id.tv_dialog_course_cancel, true, v -> {
                    VdsAgent.lambdaOnClick(v);
                    cancelLessonClick();
                })
                .builder();
        dialog.show();
        // The shown dialog is also passed to VdsAgent.
        VdsAgent.showDialog((Dialog) dialog);
    }

    private void cancelLessonClick() {
        if (cancelLesson == null) { return; }
        // Sends the schedule id and the lesson type as strings; the outcome comes back through
        // getLessonTypeResult to removeCancelledLesson.
        viewModel.submitLessonType(String.valueOf(cancelLesson.getClassScheduleId()), String.valueOf(cancelLesson.getLessonType()), true);
    }

    /* ----- event callback -----  */
    public void openTopicSelection() {
        // Order type 1 carries only the base fields from buildSelectItem, with no lesson attached.
        VipSelectItemBean item = buildSelectItem();
        item.setOrderType(1);
        SelectTopicActivity.SelectTopicLauncher.start(getContext(), item);
    }

    /**
     * Shared base for every select item: order number, product id as text (0 gives "0"), and
     * source type 1.
     */
    private VipSelectItemBean buildSelectItem() {
        VipSelectItemBean item = new VipSelectItemBean();
        item.setOrderNo(orderNo);
        item.setProductId(String.valueOf(productId));
        item.setSourceType(1);
        return item;
    }

    protected void loadCourses(int type) {
        // Returns without sending a request if called before onActivityCreated has created the
        // view model; results come back through the course observer.
        if (viewModel == null) { return; }
        viewModel.requestCoachCourse(orderNo, productId, type, true);
    }

    /* ----- data listener ----- */
    public void setDataListener(CourseLoadListener dataListener) {
        // Only loads that finish after this call are reported to the new listener.
        this.dataListener = dataListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate and ends after it, the same bracketing used by the
        // other lifecycle overrides.
        NBSTraceEngine.startTracingInFragment(getClass().getName());
        super.onCreate(savedInstanceState);
        NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(), this.isVisible());
        super.onPause();
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(),
                "com.ixleria.android.vipcoach.vip1v1coach.BaseCourseFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd("com.ixleria.android.vipcoach.vip1v1coach.BaseCourseFragment");
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(getClass().getName(),
                "com.ixleria.android.vipcoach.vip1v1coach.BaseCourseFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(getClass().getName(),
                "com.ixleria.android.vipcoach.vip1v1coach.BaseCourseFragment");
    }

    /**
     * Receives the full obj of each successful course response whose obj is not null.
     */
    public interface CourseLoadListener {
        void onCourseLoaded(Vip1v1CoachCourseResponse.ObjBean result);
    }
}
