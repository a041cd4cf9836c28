/*
 * Runs a screen where the user books a suspension period for a course order and then sends it for
 * saving. onCreate reads the order number and product id from the launch intent, sets up the
 * confirm button and creates a presenter that is asked to fetch service details. handleMessage
 * reacts to numeric message codes: on the loaded-details code it fills the header and start label,
 * wires the two date rows and builds both date pickers. The start time, end time and service
 * response are shared by the pickers, the label updater and the confirm button, so each pick
 * rebuilds or refreshes the pieces that depend on it.
 */
package com.ixleria.android.xiuxue

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Message
import android.support.v4.content.ContextCompat
import android.text.SpannableStringBuilder
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.CustomListener
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.TimePickerView
import com.contrarywind.view.WheelView
import com.growingio.android.sdk.autoburry.VdsAgent
import com.growingio.android.sdk.instrumentation.Instrumented
import com.ixleria.android.BaseActivity
import com.ixleria.android.IxleriaApp
import com.ixleria.android.R
import com.ixleria.android.event.Message2
import com.ixleria.android.event.MvpView
import com.ixleria.android.model.xiuxue.XiuxueServiceResponse
import com.ixleria.android.ui.DialogManger
import com.ixleria.android.utils.DateUtils
import com.ixleria.android.utils.PolicyTextUtil
import com.ixleria.android.utils.rx.RxBus
import com.ixleria.fastclick.ClickFilter
import com.ixleria.fastclick.FastClick
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.tencent.mars.xlog.TrackEventHelper

import java.util.Calendar
import java.util.Date

import kotlin.math.ceil

import net.ixleria.lib.net.IxleriaException

@NBSInstrumented
class XiuxueActivity : BaseActivity(), MvpView {
    /**
     * Read once from the intent in readIntentExtras; when the extras are missing these become an
     * empty string and "0", not null.
     */
    private var orderNo: String? = null
    private var productId: String? = null
    /**
     * Epoch milliseconds; mEndTime stays 0 until a valid end date is picked, and updateEndTimeText
     * resets it to 0 when the span is out of range, which disables the confirm button.
     */
    private var mStartTime = 0L
    private var mEndTime = 0L
    private var mStartTimePicker: TimePickerView? = null
    private var mEndTimePicker: TimePickerView? = null
    /**
     * Kept across rebuilds of the end picker so that reopening it starts from the last chosen end
     * date rather than today.
     */
    private val endTimeCalendar = Calendar.getInstance()
    private var presenter: XiuxuePresenter? = null
    /**
     * Set only when a loaded-details message carries this type; every later null-safe read falls
     * back when it is still null.
     */
    private var mServiceResponse: XiuxueServiceResponse? = null

    companion object Launcher {
        /**
         * A null activity makes the call a no-op; the product id goes in as a Long and is read
         * back with getLongExtra.
         */
        fun start(activity: Activity?, orderNo: String, productId: Long, requestCode: Int) {
            val intent = Intent(activity, XiuxueActivity::class.java)
            intent.putExtras(Bundle().apply {
                putString("orderNo", orderNo)
                putLong("product_id", productId)
            })
            activity?.startActivityForResult(intent, requestCode)
        }
    }

    @FastClick
    private fun openStartTimePicker() {
        // Taps within 1000 ms of the previous one are ignored, so a double tap cannot open the
        // picker twice.
        if (ClickFilter.isFastClick(1000)) {
            return
        }
        // The picker opens only when the response says isToDay is false; a true or null flag, or a
        // missing response, falls through to the toast instead.
        if (mServiceResponse?.obj?.isToDay == false) {
            if (mStartTimePicker?.isShowing() == false) {
                mStartTimePicker?.show()
            }
            return
        }
        toast("开始时间暂时只能选择今天哦")
    }

    /**
     * Satisfies the view interface by returning this activity as the context.
     */
    override fun getContext(): Context = getActivity()

    override fun onCreate(savedInstanceState: Bundle?) {
        NBSTraceEngine.startTracing(javaClass.name)
        super.onCreate(savedInstanceState)
        // Extras must be read before initPresenter, because the fetch uses productId and orderNo.
        readIntentExtras()
        initViews()
        initPresenter()
        NBSAppInstrumentation.activityCreateEndIns()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaching lets the presenter drop its reference to this destroyed activity.
        presenter?.detachView()
    }

    private fun initPresenter() {
        presenter = XiuxuePresenterImpl().apply {
            attachView(this@XiuxueActivity)
            fetchXiuxue(productId, orderNo)
        }
    }

    override fun handleMessage(msg: Message2?) {
        when (msg?.what) {
            // service info loaded
            12029 -> {
                // If obj is some other type, the previous response is kept and the rest of this
                // branch still runs with it.
                if (msg.obj is XiuxueServiceResponse) {
                    mServiceResponse = msg.obj as XiuxueServiceResponse
                }
                val spannableTitle = SpannableStringBuilder()
                spannableTitle.append("您当前还有")
                // dropoutSize is converted with toString on a nullable value, so a missing count
                // shows the text "null" in the highlighted colour.
                PolicyTextUtil.appendColoredText(
                        ContextCompat.getColor(this, R.color.c_fe7e00),
                        spannableTitle,
                        mServiceResponse?.obj?.dropoutSize.toString()
                )
                spannableTitle.append("次休学机会")

                findViewById<TextView>(R.id.mTopDescription).text = spannableTitle
                // The server time is preferred as the start; the device clock is used only when
                // the response has no nowTime.
                mStartTime = mServiceResponse?.obj?.nowTime ?: System.currentTimeMillis()
                findViewById<TextView>(R.id.mStartTime).text = DateUtils.formatDayLabelWithToday(mStartTime)
                // The date rows get their listeners only here, so taps on them do nothing until
                // the details have loaded.
                findViewById<RelativeLayout>(R.id.mStartTimeContainer).setOnClickListener(this)
                findViewById<RelativeLayout>(R.id.mEndTimeContainer).setOnClickListener(this)
                // The start picker must be built after mStartTime is set, since its range is
                // derived from it; the end picker depends on mStartTime the same way.
                initStartTimePicker()
                initEndTimePicker()
            }
            12030 -> {

            }
            // suspension succeeded
            12031 -> {
                // Posts a bus message with what = 1001 before opening the success screen with
                // request code 1000, the code onActivityResult checks.
                RxBus.getInstance().post(Message().apply {
                    what = 1001
                })
                XiuxueSuccessActivity.start(this@XiuxueActivity.getActivity(), orderNo ?: "", productId?.toLong() ?: 0L, 1000)
                toast("休学成功")
            }
            // suspension failed
            12032 -> {
                val any = msg.obj
                // A library exception supplies its own error text; any other payload gets the
                // generic failure toast.
                if (any is IxleriaException) {
                    toast(any.errorMessage)
                } else {
                    toast("休学失败，请稍后再试")
                }
            }
        }
    }

    @Instrumented
    override fun onClick(view: View?) {
        NBSActionInstrumentation.onClickEventEnter(view, this)
        TrackEventHelper.trackOnClick(view)
        VdsAgent.onClick(this, view)
        super.onClick(view)
        when (view?.id) {
            com.ixleria.android.cg.R.id.mConfirmSuspensionBtn -> {
                // Only an explicit count of zero blocks the action; a null count still shows the
                // confirmation dialog.
                if (mServiceResponse?.obj?.dropoutSize == 0) {
                    toast("您当前已经没有休学机会了")
                    NBSActionInstrumentation.onClickEventExit()
                    return
                }
                DialogManger.showPromptDialog(getActivity(), "休学期间将无法对课程进行任何操作，" +
                        "已下载的课程也无法听课\n", "确认", object : View.OnClickListener {
                    @Instrumented
                    override fun onClick(v: View?) {
                        NBSActionInstrumentation.onClickEventEnter(v, this)
                        TrackEventHelper.trackOnClick(v)
                        VdsAgent.onClick(this, v)
                        // Both times go to the presenter as decimal strings of epoch milliseconds;
                        // the button is enabled only once both are non-zero.
                        presenter?.saveXiuxue(productId, orderNo, mStartTime.toString(), mEndTime.toString())
                        NBSActionInstrumentation.onClickEventExit()
                    }
                }, "取消", null)

            }
            com.ixleria.android.cg.R.id.mStartTimeContainer -> openStartTimePicker()
            com.ixleria.android.cg.R.id.mEndTimeContainer -> {
                // Unlike the start row, the end row has no fast-click filter or today check.
                if (mEndTimePicker?.isShowing() == false) {
                    mEndTimePicker?.show()
                }
            }
            else -> {
            }
        }
        NBSActionInstrumentation.onClickEventExit()
    }

    private fun initStartTimePicker() {
        val startDate = Calendar.getInstance()
        // Example: with a start of day 0 the default upper bound is day 29; if overTime is day 10
        // the bound becomes day 10, and if overTime is missing it becomes 0, which buildTimePicker
        // then handles by pulling the start down to it.
        startDate.time = Date(mStartTime)
        val overTime = mServiceResponse?.obj?.overTime ?: 0L
        val endDate = Calendar.getInstance()
        // at most 29 days after the start, capped by the service end time
        var defaultDate = startDate.timeInMillis + 29 * 86400000L
        if (defaultDate > overTime) {
            defaultDate = mServiceResponse?.obj?.overTime ?: 0L
        }
        endDate.time = Date(defaultDate)
        mStartTimePicker = buildTimePicker(startDate, endDate,
                Calendar.getInstance(),
                onFinish = {
                    mStartTimePicker?.returnData()
                },
                onCancel = {
                    mStartTimePicker?.dismiss()
                },
                onTimeSelect = {
                    mStartTime = it.time
                    findViewById<TextView>(R.id.mStartTime).text = DateUtils.formatDayLabelWithToday(it.time)
                    mStartTimePicker?.dismiss()
                    updateEndTimeText()
                    initEndTimePicker()
                    updateConfirmButton()
                }
        )
    }


    private fun initEndTimePicker() {
        val startDate = Calendar.getInstance()
        val endDate = Calendar.getInstance()
        // the end date can be picked from the day after the start up to 28 days later
        startDate.time = Date(mStartTime + 86400000L)
        val defaultDate = startDate.timeInMillis + 28 * 86400000L
        endDate.time = Date(defaultDate)
        mEndTimePicker = buildTimePicker(startDate, endDate,
                endTimeCalendar,
                onFinish = {
                    mEndTimePicker?.returnData()
                },
                onCancel = {
                    mEndTimePicker?.dismiss()
                },
                onTimeSelect = {
                    endTimeCalendar.time = it
                    mEndTime = it.time
                    mEndTimePicker?.dismiss()
                    updateEndTimeText()
                    updateConfirmButton()
                }
        )
    }

    private fun buildTimePicker(startDate: Calendar, endDate: Calendar, selectedDate: Calendar = Calendar.getInstance(),
                                onFinish: () -> Unit, onCancel: () -> Unit, onTimeSelect: (Date) -> Unit): TimePickerView {
        // When the range is inverted, the start is pulled down to the end, changing the caller's
        // Calendar in place, so the range collapses to one day.
        if (startDate.timeInMillis > endDate.timeInMillis) {
            startDate.timeInMillis = endDate.timeInMillis
        }
        val timePicker = TimePickerBuilder(this, object : OnTimeSelectListener {
            override fun onTimeSelect(date: Date, v: View?) {
                onTimeSelect(date)
            }
        }).setLayoutRes(R.layout.picker_view_custom_xiuxue, object : CustomListener {
            override fun customLayout(view: View) {
                val ivCancel = view.findViewById<TextView>(R.id.iv_cancel)
                val tvFinish = view.findViewById<TextView>(R.id.tv_finish)
                tvFinish.setOnClickListener(object : View.OnClickListener {
                    @Instrumented
                    override fun onClick(v: View?) {
                        NBSActionInstrumentation.onClickEventEnter(v, this)
                        TrackEventHelper.trackOnClick(v)
                        VdsAgent.onClick(this, v)
                        // For the pickers built here, onFinish calls returnData, which hands the
                        // wheel's current date to the OnTimeSelectListener above and so to
                        // onTimeSelect.
                        onFinish()
                        NBSActionInstrumentation.onClickEventExit()
                    }
                })
                ivCancel.setOnClickListener(object : View.OnClickListener {
                    @Instrumented
                    override fun onClick(v: View?) {
                        NBSActionInstrumentation.onClickEventEnter(v, this)
                        TrackEventHelper.trackOnClick(v)
                        VdsAgent.onClick(this, v)
                        onCancel()
                        NBSActionInstrumentation.onClickEventExit()
                    }
                })
            }
        })
                .setRangDate(startDate, endDate)
                .setDate(selectedDate)
                .setType(booleanArrayOf(true, true, true, false, false, false))
                .setDividerType(WheelView.DividerType.FILL)// 设置选中项上下分隔线风格
                .setDividerColor(-789000)
                .setTextColorCenter(-11842725)
                .setLineSpacingMultiplier(3f)
                .setTextColorOut(-11842725)
                .isDialog(true)
                .build()
        // Because isDialog(true) is set, the picker has a dialog; its content is stretched to full
        // width with no side margins and pinned to the bottom.
        timePicker?.getDialog()?.let { dialog ->
            val params = FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM)
            params.leftMargin = 0
            params.rightMargin = 0
            timePicker.getDialogContainerLayout()?.layoutParams = params

            dialog.window?.apply {
                setWindowAnimations(R.style.picker_view_slide_anim)//修改动画样式
                setGravity(Gravity.BOTTOM)//改成Bottom,底部显示
            }
        }
        return timePicker
    }

    private fun updateEndTimeText() {
        if (mEndTime == 0L) return
        // Works in whole hours: the Long divisions truncate, so a gap of 36 h 30 min counts as 36
        // h before it is turned into a Double.
        val diff = (mEndTime - mStartTime) / 1000
        val min = (diff / 60 / 60).toDouble()
        // Example: 36 h gives ceil(1.5) = 2, plus 1 = 3 days; 48 h also gives 3; an end 24 h
        // before the start gives -1 + 1 = 0.
        val dayCount = ceil(min / 24).toInt() + 1
        // Only spans of 2 to 30 days are shown; any other span clears mEndTime as a side effect,
        // so the confirm button is disabled again.
        findViewById<TextView>(R.id.mEndTime).text = if (dayCount > 1 && dayCount <= 30) {
            DateUtils.formatChineseMonthDay(mEndTime) + "（共${dayCount}天）"
        } else {
            mEndTime = 0
            "请选择"
        }

    }

    private fun updateConfirmButton() {
        findViewById<Button>(R.id.mConfirmSuspensionBtn).apply {
            // Enabled needs both times set; the two drawables differ only in the enabled and
            // disabled look.
            isEnabled = mStartTime != 0L && mEndTime != 0L
            if (isEnabled) {
                background = ContextCompat.getDrawable(this@XiuxueActivity, R.drawable.bg_corner_4_3cd7c2_2cc8d7_solid)
            } else {
                background = ContextCompat.getDrawable(this@XiuxueActivity, R.drawable.bg_corner_4_aa3cd7c2_aa2cc8d7_solid)
            }
        }
    }

    private fun initViews() {
        // Only the confirm button is wired here; the date rows are wired after the details load.
        commonPperation.setTitle("")
        findViewById<Button>(R.id.mConfirmSuspensionBtn).setOnClickListener(this@XiuxueActivity)
        updateConfirmButton()
    }

    private fun readIntentExtras() {
        orderNo = intent.getStringExtra("orderNo") ?: ""
        // A missing product id becomes the string "0", which the success screen later parses back
        // to 0L.
        productId = intent.getLongExtra("product_id", 0).toString()
    }

    override fun toast(str: String?) {
        IxleriaApp.toast(str)
    }

    fun getActivity(): XiuxueActivity = this@XiuxueActivity

    override fun getContentViewLayoutID(): Int = R.layout.activity_xiuxue

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Result codes 300 and 301 from the success screen are passed on to this screen's caller,
        // and this screen closes; other results are ignored.
        if (requestCode == 1000 && resultCode == 300) {
            setResult(300)
            finish()
        } else if (requestCode == 1000 && resultCode == 301) {
            setResult(301)
            finish()
        }
    }

    /**
     * These lifecycle and key overrides each only wrap the superclass call with monitoring begin
     * and end hooks and add no behaviour of their own.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        NBSActionInstrumentation.onKeyDownAction(keyCode, javaClass.name)
        return super.onKeyDown(keyCode, event)
    }

    override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(javaClass.name)
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()
    }

    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(javaClass.name)
        super.onResume()
        NBSAppInstrumentation.activityResumeEndIns()
    }

    override fun onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(javaClass.name)
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns()
    }

    override fun onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(javaClass.name)
        super.onStop()
    }
}
