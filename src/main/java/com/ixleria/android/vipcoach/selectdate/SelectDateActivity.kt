/*
 * Shows the bookable dates for one VIP coaching item as swipeable pages of seven days, and lists
 * the time slots of the chosen day. Tapping a slot opens the time-selection screen.
 * updateTopicInfo reads the extras, attaches the presenter and asks it to load dates; showDates,
 * the SelectDateView callback, then builds the pages and selects the first day. reservationDates,
 * dateViews and selectedIndex are shared by showDates, selectDate and jumpToSelectTime, and
 * dateViews[i] always pairs with reservationDates[i]. onNewIntent clears the slots shown so far
 * and reloads dates for the new item.
 */
package com.ixleria.android.vipcoach.selectdate

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.view.ViewPager
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import com.growingio.android.sdk.autoburry.VdsAgent
import com.growingio.android.sdk.instrumentation.Instrumented
import com.ixleria.android.BaseActivity
import com.ixleria.android.IxleriaApp
import com.ixleria.android.event.Message2
import com.ixleria.android.model.ReservationDate
import com.ixleria.android.model.ReservationTime
import com.ixleria.android.model.vipcoach.VipSelectItemBean
import com.ixleria.android.ui.DialogManger
import com.ixleria.android.utils.AppPreferences
import com.ixleria.android.utils.DateUtils
import com.ixleria.android.view.SelectDateItemView
import com.ixleria.android.view.TryCatchLayoutManager
import com.ixleria.android.vipcoach.selectdate.adapter.SelectDateAdapter
import com.ixleria.android.vipcoach.selectdate.adapter.ViewPagerAdapter
import com.ixleria.android.vipcoach.selectdate.presenter.SelectDatePresenterImpl
import com.ixleria.android.vipcoach.selectdate.view.SelectDateView
import com.ixleria.android.vipcoach.selecttime.SelectTimeActivity
import com.ixleria.fastclick.ClickFilter
import com.ixleria.fastclick.FastClick
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.tencent.mars.xlog.TrackEventHelper

import java.util.Calendar
import java.util.TimeZone

import com.ixleria.android.R
import kotlinx.android.synthetic.main.activity_select_date.*

@NBSInstrumented
class SelectDateActivity : BaseActivity(), SelectDateView{

    // Read from the "itemBean" extra; while null, no dates are requested and the teacher line
    // stays hidden.
    private var itemBean: VipSelectItemBean? = null
    // Rebuilt by every showDates call with one view per date, in list order.
    private var dateViews: MutableList<SelectDateItemView>? = null
    // Set only by selectDate; jumpToSelectTime reads the chosen day's date through it.
    private var selectedIndex = 0
    // The last list given to showDates; onNewIntent empties its slot lists before a reload.
    private var reservationDates: List<ReservationDate>? = null
    // One adapter kept for the whole screen; selectDate swaps its items instead of creating a new
    // adapter.
    private var dateAdapter = SelectDateAdapter(this)
    private val presenter = SelectDatePresenterImpl()
    private var topicName = ""

    // Indexed by Calendar.DAY_OF_WEEK minus one, so Sunday (1) maps to index 0.
    private val weekDayNames = listOf("日", "一", "二", "三", "四", "五", "六")
    override fun getContext(): Context = activity

    override fun toast(str: String?) {
        IxleriaApp.toast(str)
    }

    companion object {
        /**
         * The extra keys must match the ones loadIntentData reads back.
         */
        fun start(act: Activity, itemBean: VipSelectItemBean, topicName: String) {
            val intent = Intent(act, SelectDateActivity::class.java)
            intent.putExtra("itemBean", itemBean)
            intent.putExtra("topicName", topicName)
            act.startActivity(intent)
        }
    }

    @FastClick
    private fun jumpToSelectTime(time: ReservationTime) {
        // Returns before any navigation when ClickFilter.isFastClick(1000) reports true.
        if(ClickFilter.isFastClick(1000)) return
        itemBean?.let {
            // Date of the selected day, formatted as yyyy-MM-dd plus two spaces; the result is an
            // empty string when no dates are loaded.
            val choiceDate = reservationDates?.get(selectedIndex)?.choiceDate
            val dateStr = choiceDate?.let {
                DateUtils.formatWithPattern("yyyy-MM-dd", it) + "  "
            } ?: ""
            SelectTimeActivity.start(activity, it, time, topicName, dateStr)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        NBSTraceEngine.startTracing(SelectDateActivity::class.java.name)
        super.onCreate(savedInstanceState)

        // initViews runs first, so dateList has its layout manager and promptView is set up before
        // updateTopicInfo starts loading.
        initViews()
        updateTopicInfo()
        initEvents()
        // Times are shown in Beijing time; warn users in other time zones unless they opted out
        val now = System.currentTimeMillis()
        // Offsets are compared at the current instant, so daylight saving counts. A device at
        // UTC+9 (32400000 ms) differs from Shanghai (28800000 ms) and sees the dialog unless the
        // opt-out flag is stored.
        if (TimeZone.getDefault().getOffset(now) != TimeZone.getTimeZone("Asia/Shanghai").getOffset(now) && !AppPreferences.isTimezoneTipShown()) {
            // The first button only records the click. The second stores the flag that the check
            // above reads.
            DialogManger.showTimeZonePromptDialog(
                    activity,
                    "时区提示",
                    "接下来你将选择日期与时段，均为北京时间，请注意换算",
                    "知道了",
                    DismissClickListener,
                    "不再提示",
                    NeverShowClickListener)
        }
        NBSAppInstrumentation.activityCreateEndIns();
    }

    fun initViews() {
        dateList.layoutManager = TryCatchLayoutManager(this)
        // Empty-state view shown by selectDate when a day has no slots; its click listener only
        // records the tap.
        promptView.init(R.string.tips_select_null, R.drawable.pic_empty, NoopClickListener)
        promptView.setBgColor(R.color.white)
    }

    fun updateTopicInfo() {
        // Must run first, because the topic text and the presenter call depend on the extras it
        // sets.
        loadIntentData()
        topic.text = "主题：" + topicName
        itemBean?.let {
            if (!TextUtils.isEmpty(it.teacherName)) {
                // The teacher line appears only when a name is present, orderType is 2 and
                // lessonType is 4; every other case hides it.
                if (it.orderType != 2 || it.lessonType != 4) {
                    teacher.visibility = View.GONE
                    VdsAgent.onSetViewVisibility(teacher, View.GONE)
                } else {
                    teacher.visibility = View.VISIBLE
                    VdsAgent.onSetViewVisibility(teacher, View.VISIBLE)
                    teacher.text = "上课老师：" + (it.teacherName ?: "")
                }
            } else {
                teacher.visibility = View.GONE
                VdsAgent.onSetViewVisibility(teacher, View.GONE)
            }
        } ?: run {
            teacher.visibility = View.GONE
            VdsAgent.onSetViewVisibility(teacher, View.GONE)
        }
        // Attached before loadDates so the presenter has a view to report to.
        presenter.attachView(this)
        itemBean?.let {
            presenter.loadDates(it)
        }
    }
    @Instrumented
    override fun onNewIntent(intent: Intent?) {
        VdsAgent.onNewIntent(this, intent)
        intent?.let {
            // Replaces the stored intent so loadIntentData reads the new extras.
            setIntent(it)
            loadIntentData()
        }

        itemBean?.let {
            // The old dates are redrawn at once with no slots and no dots, so earlier slots don't
            // stay on screen while the new load runs.
            reservationDates?.let {
                it.forEach { rd ->
                    rd.reservationTimeList = mutableListOf()
                    rd.hasLesson = false
                }
                showDates(it)
            }
            // Runs only when the new intent carries an item.
            presenter.loadDates(it)
        }
    }

    fun loadIntentData() {
        itemBean = intent.getSerializableExtra("itemBean") as VipSelectItemBean?
        topicName = intent.getStringExtra("topicName")
        // Set here so the title applies after both onCreate and onNewIntent.
        commonPperation.setTitle(getString(R.string.topic_select_date_title))
    }

    fun initEvents() {
        // The adapter passes the tapped ReservationTime.
        dateAdapter.setItemClickListener {
            jumpToSelectTime(it)
        }
    }

    override fun showDates(list: List<ReservationDate>) {
        reservationDates = list
        dateList.adapter = dateAdapter

        val containerList = mutableListOf<LinearLayout>()
        // one row of seven dates per page
        val lineCount = list.size / 7 + if (list.size % 7 == 0) 0 else 1
        for (i in 0 until lineCount) {
            val container = LinearLayout(this)
            container.weightSum = 7f
            container.layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT)
            containerList.add(container)
        }

        // A new list each call keeps view indices in step with the new dates.
        dateViews = mutableListOf<SelectDateItemView>()
        list.forEachIndexed { index, reservationDate ->

            val dateView = SelectDateItemView(this, null)
            dateView.setIndex(index)
            dateView.setIsShowDot(reservationDates?.get(index)?.hasLesson == true)
            // Index 0 is labelled as today whatever its date; every later entry gets its weekday
            // name.
            if (index == 0) dateView.setTitle("今日")
            else dateView.setTitle(weekDayNames[DateUtils.getCalendarField(Calendar.DAY_OF_WEEK, reservationDate.choiceDate) - 1])
            dateView.setContent(DateUtils.getCalendarField(Calendar.DAY_OF_MONTH, reservationDate.choiceDate).toString())
            dateView.setOnClickListener(object : View.OnClickListener{
                @Instrumented
                override fun onClick(v: View?) {
                    NBSActionInstrumentation.onClickEventEnter(v, this)
                    TrackEventHelper.trackOnClick(v)
                    VdsAgent.onClick(this, v)
                    // Uses the index stored on the tapped view, falling back to 0.
                    selectDate((v as SelectDateItemView?)?.getIndex() ?: 0)
                    NBSActionInstrumentation.onClickEventExit()
                }
            })
            // Zero width with weight 1 in a weight sum of 7 gives each day a seventh of the row. A
            // last page with three days leaves the rest of the row blank.
            dateView.layoutParams = LinearLayout.LayoutParams(
                    0,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    1f)
            dateViews?.add(dateView)
            // page that holds this date
            val containerIndex = (index + 1) / 7 + if ((index + 1) % 7 == 0) 0 else 1
            containerList[containerIndex - 1].addView(dateView)
        }
        // Every rebuild resets the selection to the first day, which sits on page 0.
        selectDate(0)

        dataSelect.adapter = ViewPagerAdapter(containerList)
        // Clearing first keeps repeated showDates calls from stacking listeners.
        dataSelect.clearOnPageChangeListeners()
        dataSelect.addOnPageChangeListener(object : ViewPager.OnPageChangeListener{
            override fun onPageScrollStateChanged(p0: Int) {

            }

            override fun onPageScrolled(p0: Int, p1: Float, p2: Int) {
            }

            override fun onPageSelected(p0: Int) {
                NBSActionInstrumentation.onPageSelectedEnter(p0, this)
                // Turning to a page selects its first day: page 2 selects index 14.
                selectDate(p0 * 7)
                NBSActionInstrumentation.onPageSelectedExit()
            }
        })
    }

    // A day with at least one slot shows the slot list; otherwise the empty prompt is shown.
    // getOrNull sends an out-of-range index to the empty branch.
    fun selectDate(index: Int) {
        selectedIndex = index
        if ((reservationDates?.getOrNull(index)?.reservationTimeList?.size ?: 0) > 0) {
            promptView.hidden()
            dateList.visibility = View.VISIBLE
            VdsAgent.onSetViewVisibility(dateList, View.VISIBLE)
            selectTimeTips.visibility = View.VISIBLE
            VdsAgent.onSetViewVisibility(selectTimeTips, View.VISIBLE)
            dateAdapter.setItems(reservationDates?.get(index)?.reservationTimeList)
        } else {
            dateList.visibility = View.GONE
            VdsAgent.onSetViewVisibility(dateList, View.GONE)
            selectTimeTips.visibility = View.GONE
            VdsAgent.onSetViewVisibility(selectTimeTips, View.GONE)
            promptView.showDataNull()
        }

        dateViews?.forEachIndexed { i, calendarItemView ->
            if (i < (reservationDates?.size ?: 0)) {
                if (i == index) {
                    calendarItemView.setContentColor(R.color.white)
                    calendarItemView.setContentBG(R.drawable.bg_circle_solid_linear_00d5c4_00d597)
                    calendarItemView.setDotColor(R.color.white)
                } else {
                    calendarItemView.setContentColor(R.color.c_2b2d44)
                    // A value of 0 clears the highlight background.
                    calendarItemView.setContentBG(0)
                    calendarItemView.setDotColor(R.color.color_ff6400)
                }
            }
        }
    }

    // Messages are ignored on this screen.
    override fun handleMessage(d: Message2?) {

    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        NBSActionInstrumentation.onKeyDownAction(keyCode,SelectDateActivity::class.java.name)
        return super.onKeyDown(keyCode, event)
    }

    // Lets nested listeners and the presenter context reach this activity.
    val activity: SelectDateActivity
        get() = this

    // The layout that provides dateList, dataSelect, promptView and the other views used here.
    override fun getContentViewLayoutID(): Int {
        return R.layout.activity_select_date
    }
    override fun onRestart() {
        // Each lifecycle override brackets its super call with the monitoring agent's begin and
        // end hooks.
        NBSAppInstrumentation.activityRestartBeginIns(SelectDateActivity::class.java.name)
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()
    }

    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(SelectDateActivity::class.java.name)
        super.onResume()
        NBSAppInstrumentation.activityResumeEndIns()
    }

    override fun onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(SelectDateActivity::class.java.name)
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns()
    }
    override fun onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(SelectDateActivity::class.java.name)
        super.onStop()
    }
    @NBSInstrumented
    object NoopClickListener : View.OnClickListener{
        @Instrumented
        override fun onClick(v: View?) {
            NBSActionInstrumentation.onClickEventEnter(v, this)
            TrackEventHelper.trackOnClick(v)
            VdsAgent.onClick(this, v)
            NBSActionInstrumentation.onClickEventExit()
        }
    }

    @NBSInstrumented
    object DismissClickListener : View.OnClickListener{
        @Instrumented
        override fun onClick(v: View?) {
            NBSActionInstrumentation.onClickEventEnter(v, this)
            TrackEventHelper.trackOnClick(v)
            VdsAgent.onClick(this, v)
            NBSActionInstrumentation.onClickEventExit()
        }
    }

    @NBSInstrumented
    object NeverShowClickListener : View.OnClickListener {
        @Instrumented
        override fun onClick(v: View?) {
            NBSActionInstrumentation.onClickEventEnter(v, this)
            TrackEventHelper.trackOnClick(v)
            VdsAgent.onClick(this, v)
            // Once stored, onCreate's check skips the time-zone dialog on later visits.
            AppPreferences.setTimezoneTipShown(true)
            NBSActionInstrumentation.onClickEventExit()
        }
    }
}
