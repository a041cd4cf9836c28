/*
 * Shows the study subjects of one week for a purchased course, and lets the user pick another week
 * or open a subject's detail screen. Creation reads the intent extras, builds the list and the
 * week bottom sheet, attaches the presenter, and requests the week's data. The presenter replies
 * through handleMessage with code 13005, which fills the list, the title and the schedule button.
 * A week picked in the bottom sheet is stored in selectedStartTime, selectedEndTime and
 * isFiltered. Those stored values are reused on every restart and passed on to the detail screens.
 */
package com.ixleria.android.zhitongche.newweektask

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.KeyEvent
import android.view.View

import com.growingio.android.sdk.autoburry.VdsAgent
import com.growingio.android.sdk.instrumentation.Instrumented
import com.ixleria.android.BaseActivity
import com.ixleria.android.IxleriaApp
import com.ixleria.android.R
import com.ixleria.android.callback.ItemClickListener
import com.ixleria.android.event.Message2
import com.ixleria.android.event.MvpView
import com.ixleria.android.model.weeklycourse.WeeklyCourseResponse
import com.ixleria.android.utils.AppPreferences
import com.ixleria.android.utils.DateUtils
import com.ixleria.android.zhitongche.newweektask.presenter.WeeklyCoursePresenter
import com.ixleria.android.zhitongche.newweektask.presenter.WeeklyCoursePresenterImpl
import com.ixleria.android.zhitongche.newweektask.ui.WeeklyCourseAdapter.OnWeekClickListener
import com.ixleria.android.zhitongche.newweektask.ui.WeeklyCourseBottomSheet
import com.ixleria.android.zhitongche.weeklength.WeekLengthActivity
import com.ixleria.android.zhitongche.weektaskdetail.WeekTaskDetailHunHeActivity
import com.ixleria.android.zhitongche.weektaskdetail.WeekTaskDetailZTCActivity
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.tencent.mars.xlog.TrackEventHelper
import kotlinx.android.synthetic.main.activity_new_week_task.*

/**
 * 新的周任务列表
 */
@NBSInstrumented
class NewWeekTaskActivity : BaseActivity(), ItemClickListener, MvpView{

    // Replaced as a whole by each response. onItemClick indexes it by adapter position, so it must
    // stay the same list the adapter was last given.
    private var subjectList:MutableList<WeeklyCourseResponse.ObjBean.SubjectListBean>? = null
    private var weekTaskAdapter:WeeklyCourseAdapter? = null
    private var presenter:WeeklyCoursePresenter? = null
    private var orderNo:String? = null
    private var productId:Long? = null
    private var userProductId:Long? = null
    private var courseId:Long? = null
    private var weekSelector:WeeklyCourseBottomSheet? = null
    // Copied from the last response and passed unchanged to the detail screens. A null becomes 0
    // where it is used.
    private var weekStartTime:Long? = 0L
    private var weekEndTime:Long? = 0L
    // The range last chosen in the bottom sheet. onRestart reuses it, so returning to this screen
    // reloads the chosen week rather than the initial request.
    private var selectedStartTime:String =""
    private var selectedEndTime:String =""
    // Starts true and is replaced by the bottom sheet's choice. It is only forwarded to the detail
    // screens.
    private var isFiltered:Boolean = true
    // Picks the detail screen in onItemClick: 1 opens the HunHe detail, and any other value opens
    // the ZTC detail.
    private var courseType:Int? = 0
    private var isDayiService:Boolean = false

    override fun getContext(): Context {
        return getActivity()
    }

    fun getActivity(): NewWeekTaskActivity {
        return this
    }
    override fun getContentViewLayoutID(): Int {
        return R.layout.activity_new_week_task
    }

    // The order matters. readIntentExtras must run before initView because the bottom sheet takes
    // orderNo and productId when it is built. initPresenter must run before requestWeekTask, or
    // the safe call on presenter skips the load.
    override fun onCreate(savedInstanceState: Bundle?) {
        NBSTraceEngine.startTracing(javaClass.name)
        super.onCreate(savedInstanceState)
        readIntentExtras()
        initView()
        initPresenter()


        requestWeekTask(selectedStartTime, selectedEndTime)

        NBSAppInstrumentation.activityCreateEndIns()
    }

    // Reloads with the stored range, so data changed on a detail screen or on WeekLengthActivity
    // shows up after the user comes back.
    override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(javaClass.name)
        super.onRestart()
        requestWeekTask(selectedStartTime, selectedEndTime)
        NBSAppInstrumentation.activityRestartEndIns()
    }

    // Missing ids are sent as 0 and a missing orderNo as "". The fifth argument is always true
    // here.
    private fun requestWeekTask(startTime: String, endTime: String) {
        presenter?.loadWeeklyCourse(AppPreferences.getUserId() ,userProductId ?:0, productId ?: 0, orderNo?:"", true, startTime, endTime)
    }


    // Only code 13005 is handled, and any other message is ignored. If the payload is not a
    // WeeklyCourseResponse, only the list and empty view are switched. The old subjectList, title
    // and times stay.
    override fun handleMessage(msg: Message2?) {
        when (msg?.what) {
        // 周任务数据返回
            13005 -> {
                val weeklyCourseResponse = msg?.obj
                if (weeklyCourseResponse is WeeklyCourseResponse) {

                    // Refreshes the list before reading the times, so the adapter and onItemClick
                    // see the same data.
                    updateSubjectList(weeklyCourseResponse)
                    mFinishedCourseAndLive.text = weeklyCourseResponse.obj?.weekLessonDesc
                    weekStartTime = weeklyCourseResponse.obj?.startTime
                    weekEndTime = weeklyCourseResponse.obj?.endTime
                    // Shows the schedule button only when the flag is exactly true. False or null
                    // hides it.
                    if (weeklyCourseResponse.obj?.isSetLearningDuration == true) {
                        mStudySchedulerSetting.visibility = View.VISIBLE
                        VdsAgent.onSetViewVisibility(mStudySchedulerSetting, View.VISIBLE)
                    } else {
                        mStudySchedulerSetting.visibility = View.GONE
                        VdsAgent.onSetViewVisibility(mStudySchedulerSetting, View.GONE)
                    }
                    mToolbarTitle.text = "第${weeklyCourseResponse.obj?.currentWeek}周"
                    // Times missing from the response are formatted as 0.
                    mToolbarSubTitle.text = DateUtils.formatDotDateRange(weekStartTime ?: 0, weekEndTime ?: 0)
                    // A null subject list counts as size 0 and shows the empty view, the same as
                    // an empty list.
                    if ((weeklyCourseResponse.obj?.subjectList?.size ?: 0) > 0) {
                        mWeeklyStudyCourseRecyclerView.visibility = View.VISIBLE
                        VdsAgent.onSetViewVisibility(mWeeklyStudyCourseRecyclerView, View.VISIBLE)
                        mEmptyView.visibility = View.GONE
                        VdsAgent.onSetViewVisibility(mEmptyView, View.GONE)
                    } else {
                        mWeeklyStudyCourseRecyclerView.visibility = View.GONE
                        VdsAgent.onSetViewVisibility(mWeeklyStudyCourseRecyclerView, View.GONE)
                        mEmptyView.visibility = View.VISIBLE
                        VdsAgent.onSetViewVisibility(mEmptyView, View.VISIBLE)
                    }
                } else {
                    mWeeklyStudyCourseRecyclerView.visibility = View.GONE
                    VdsAgent.onSetViewVisibility(mWeeklyStudyCourseRecyclerView, View.GONE)
                    mEmptyView.visibility = View.VISIBLE
                    VdsAgent.onSetViewVisibility(mEmptyView, View.VISIBLE)
                }
            }
        }
    }

    // Stores the list in the field and hands that same reference to the adapter, so the field and
    // the adapter's data stay aligned.
    private fun updateSubjectList(weeklyCourseResponse: WeeklyCourseResponse?) {
        subjectList = weeklyCourseResponse?.obj?.subjectList
        weekTaskAdapter?.refreshList(subjectList)
    }

    private fun initPresenter() {
        presenter = WeeklyCoursePresenterImpl()
        presenter?.attachView(this)
    }

    // A missing orderNo becomes "". The other getters fall back to 0 or false, so these nullable
    // fields are non-null after this runs.
    private fun readIntentExtras() {
        orderNo = intent.getStringExtra("orderNo")?:""
        productId = intent.getLongExtra("product_id", 0L)
        userProductId = intent.getLongExtra("user_product_id", 0L)
        courseId = intent.getLongExtra("course_id", 0L)
        courseType = intent.getIntExtra("course_type", 0)
        isDayiService = intent.getBooleanExtra("is_dayi_service", false)
    }

    private fun initView() {
        mToolbar.setNavigationIcon(R.drawable.icon_back_white_new)
        commonPperation.setTitle(resources.getString(R.string.vip_my_manager_title))
        // The adapter is created while subjectList is still null. Data only arrives later through
        // refreshList in updateSubjectList.
        weekTaskAdapter = WeeklyCourseAdapter(this, subjectList)
        val linearLayoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        mWeeklyStudyCourseRecyclerView.layoutManager = linearLayoutManager
        weekTaskAdapter?.setOnRecycleViewItemClickListener(this)
        mWeeklyStudyCourseRecyclerView.adapter = weekTaskAdapter
        // Both buttons use this activity as their listener. onClick tells them apart by view id.
        mSelectHistoryWeekTask.setOnClickListener(this)
        mStudySchedulerSetting.setOnClickListener(this)

        // When a week is picked, the callback dismisses the sheet and stores the range and filter
        // flag, then reloads. Storing them first lets onRestart and onItemClick reuse the choice.
        weekSelector = WeeklyCourseBottomSheet(this, orderNo, productId?:0, object: OnWeekClickListener {
            override fun onWeekClick(startTime: String, endTime: String, isFiltered: Boolean) {
                weekSelector?.dismiss()
                selectedStartTime = startTime
                selectedEndTime = endTime
                // The qualified this is needed because the callback parameter of the same name
                // shadows the field.
                this@NewWeekTaskActivity.isFiltered = isFiltered
                requestWeekTask(startTime, endTime)
            }
        })
    }

    @Instrumented
    override fun onClick(v: View?) {
        // Every click is wrapped between the monitoring enter and exit calls, with tracking calls
        // before dispatch. The ids come from the com.ixleria.android.cg resource class.
        NBSActionInstrumentation.onClickEventEnter(v, this)
        TrackEventHelper.trackOnClick(v)
        VdsAgent.onClick(this, v)
        when (v?.id) {
            com.ixleria.android.cg.R.id.mSelectHistoryWeekTask -> {
                weekSelector?.reload()
            }
            com.ixleria.android.cg.R.id.mStudySchedulerSetting -> {
               // Opens the study-length settings with the order and product. Missing values are
               // passed as "" and 0.
               WeekLengthActivity.start(this, orderNo?:"", productId?:0)
            }
        }
        NBSActionInstrumentation.onClickEventExit()
    }

    // Reads the subject at the clicked position. If subjectList is null, the name falls back to ""
    // and the subject id to 0. isDayiService is sent as 1 or 0. For example, courseType 1 opens
    // the HunHe detail, while 11, 0 or any other value opens the ZTC detail with the same
    // arguments.
    override fun onItemClick(view: View?, position: Int) {
        TrackEventHelper.trackOnItemClick(view, position)
        if (courseType != null && 1 == courseType) {
            WeekTaskDetailHunHeActivity.startActivity(
                this,
                subjectList?.get(position)?.subjectName ?: "",
                weekStartTime ?: 0,
                weekEndTime ?: 0,
                userProductId ?: 0,
                productId ?: 0,
                orderNo ?: "",
                courseId ?: 0,
                subjectList?.get(position)?.subjectId ?:0,
                if (isDayiService) {
                    1
                } else {
                    0
                },
                isFiltered
            )
        } else if (courseType != null && 11 == courseType) {
            WeekTaskDetailZTCActivity.start(
                this,
                subjectList?.get(position)?.subjectName ?: "",
                weekStartTime ?: 0,
                weekEndTime ?: 0,
                userProductId ?: 0,
                productId ?: 0,
                orderNo ?: "", courseId ?: 0,
                subjectList?.get(position)?.subjectId ?:0,
                if (isDayiService) {
                    1
                } else {
                    0
                },
                isFiltered
            )
        } else {
            WeekTaskDetailZTCActivity.start(
                this,
                subjectList?.get(position)?.subjectName ?: "",
                weekStartTime ?: 0,
                weekEndTime ?: 0,
                userProductId ?: 0,
                productId ?: 0,
                orderNo ?: "",
                courseId ?: 0,
                subjectList?.get(position)?.subjectId ?:0,
                if (isDayiService) {
                    1
                } else {
                    0
                },
                isFiltered
            )
        }
    }

    // Long presses are deliberately ignored.
    override fun onItemLongClick(view: View?, position: Int) {
    }

    override fun toast(msg: String?) {
        IxleriaApp.toast(msg)
    }

    // Packs the arguments under the same keys that readIntentExtras reads, so renaming a key must
    // be done in both places. Nulls are stored as 0 or "".
    companion object {
        fun start(
            context: Context?,
            userProductId: Long?,
            productId: Long?,
            orderNo: String?,
            courseId: Long?,
            courseType: Int?,
            isDayiService: Boolean
        ) {
            val intent = Intent(context, NewWeekTaskActivity::class.java)
            val bundle = Bundle()
            bundle.putLong("user_product_id", userProductId ?: 0)
            bundle.putLong("product_id", productId ?: 0)
            bundle.putString("orderNo", orderNo ?: "")
            bundle.putLong("course_id", courseId ?: 0)
            bundle.putInt("course_type", courseType ?: 0)
            bundle.putBoolean("is_dayi_service", isDayiService)
            intent.putExtras(bundle)
            // With a null context no activity is started, and the call returns silently.
            context?.startActivity(intent)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the bottom sheet after the base teardown. It is built in initView, so it is
        // non-null by this point.
        weekSelector?.destroy()
    }

    override fun onStart() {
        // onStart, onResume, onKeyDown and onStop only report to the monitoring SDK around the
        // base call and add no screen logic.
        NBSApplicationStateMonitor.getInstance().activityStarted(javaClass.name)
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns()
    }

    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(javaClass.name)
        super.onResume()
        NBSAppInstrumentation.activityResumeEndIns()
    }
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        NBSActionInstrumentation.onKeyDownAction(keyCode,javaClass.name)
        return super.onKeyDown(keyCode, event)
    }

    override fun onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(javaClass.name)
        super.onStop()
    }
}
