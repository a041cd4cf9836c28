/*
 * Shows the teachers available for a chosen time slot and lets the user open a teacher's detail
 * page or request an appointment with that teacher. The start function packs the lesson item, time
 * bucket, topic name and time text into the Intent, and initData reads them back, labels the
 * header and asks the teacher presenter to load teachers, which are rendered through showTeachers.
 * A tap on an appointment writes the chosen teacher into the shared itemBean and asks the
 * appointment presenter for a check. The check's outcome arrives in handleMessage and is passed to
 * showAppointmentResult, which either moves on to confirmation or shows a failure dialog.
 */
package com.ixleria.android.vipcoach.selectteacher

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.ixleria.android.BaseActivity
import com.ixleria.android.IxleriaApp
import com.ixleria.android.R
import com.ixleria.android.event.Message2
import com.ixleria.android.model.TeacherBean
import com.ixleria.android.model.TimeBucket
import com.ixleria.android.model.vipcoach.CheckAppointment
import com.ixleria.android.model.vipcoach.VipSelectItemBean
import com.ixleria.android.ui.dialog.BaseDialog
import com.ixleria.android.utils.AppUtils
import com.ixleria.android.view.TryCatchLayoutManager
import com.ixleria.android.vipcoach.comfirm.AppointmentCheckPresenter
import com.ixleria.android.vipcoach.comfirm.ConfirmActivity
import com.ixleria.android.vipcoach.selectdate.SelectDateActivity
import com.ixleria.android.vipcoach.selectteacher.adapter.TeacherAdapter
import com.ixleria.android.vipcoach.selectteacher.presenter.SelectTeacherPresenter
import com.ixleria.android.vipcoach.selectteacher.view.SelectTeacherView
import com.ixleria.android.vipcoach.teacherdetail.VipTeacherDetailActivity
import com.ixleria.fastclick.ClickFilter
import com.ixleria.fastclick.FastClick
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import kotlinx.android.synthetic.main.activity_select_teacher.*

@NBSInstrumented
class SelectTeacherActivity : BaseActivity(), SelectTeacherView {

    // The extra keys used here must match the ones initData reads back, or the activity starts
    // with null or empty values.
    companion object Launcher {
        fun start(act: Activity, itemBean: VipSelectItemBean, timeBucket: TimeBucket, topicName: String, timeStr: String) {
            val intent = Intent(act, SelectTeacherActivity::class.java)
            intent.putExtra("itemBean", itemBean)
            intent.putExtra("timeBucket", timeBucket)
            intent.putExtra("topicName", topicName)
            intent.putExtra("timeStr", timeStr)
            act.startActivity(intent)
        }
    }

    // The adapter is created with this activity, but its click callbacks are only wired later in
    // initEvents.
    private var teacherAdapter = TeacherAdapter(this);
    private var teacherPresenter = SelectTeacherPresenter()
    // Attached to this activity in initData and used only by requestAppointment.
    private var appointmentChecker = AppointmentCheckPresenter()
    // This is mutable shared state: both click handlers write the chosen teacher into it before it
    // is passed on to the next screen.
    private var itemBean: VipSelectItemBean? = null;
    private var timeBucket: TimeBucket? = null;
    private var topicName: String? = null
    private var timeStr: String? = null

    override fun getContext(): Context {
        return self
    }

    // Order matters: initViews sets up the list and promptView before initData starts loading
    // teachers that may be shown there, and initEvents runs last.
    override fun onCreate(savedInstanceState: Bundle?) {
		NBSTraceEngine.startTracing(this.javaClass.name);
        super.onCreate(savedInstanceState)
        initViews()
        initData()
        initEvents()
        NBSAppInstrumentation.activityCreateEndIns();
    }


    fun initViews() {
        val trylayoutManager = TryCatchLayoutManager(this)
        teacherList.layoutManager = trylayoutManager
        // The prompt view is shown for an empty result, and its click listener does nothing, so
        // tapping it has no effect.
        promptView.init(R.string.teacher_select_null, R.drawable.pic_empty, NoOpClickListener.instance)
        promptView.setBgColor(R.color.white)
    }

    fun initData() {
        // The nullable casts turn a missing extra into null instead of throwing an exception.
        itemBean = intent.getSerializableExtra("itemBean") as VipSelectItemBean?
        timeBucket = intent.getSerializableExtra("timeBucket") as TimeBucket?
        topicName = intent.getStringExtra("topicName") ?: ""
        timeStr = intent.getStringExtra("timeStr") ?: ""
        commonPperation.setTitle(getString(R.string.topic_select_teacher_title))
        topic.text = "主题：" + topicName
        time.text = "时间：" + timeStr
        teacherPresenter.attachView(this)
        appointmentChecker.attachView(this)
        // If timeBucket is missing, null is passed and the presenter decides how to handle it.
        teacherPresenter.loadTeachers(timeBucket?.teacherTimes)
    }

    fun initEvents() {
        // The first lambda handles opening a teacher's detail page, and the second handles
        // requesting an appointment.
        teacherAdapter.setClickListeners({ openTeacherDetail(it) }, { requestAppointment(it) });
    }

    @FastClick
    private fun requestAppointment(bean: TeacherBean) {
        // Returns early when ClickFilter.isFastClick(1000) reports a repeated tap, so quick double
        // taps do not send repeated checks.
        if(ClickFilter.isFastClick(1000))return
        //加入老师信息到itemBean
        if (itemBean != null) {
            // Storing the teacher here means the later ConfirmActivity launch carries the chosen
            // teacher.
            itemBean?.teacherId = bean.teacherId
            itemBean?.teacherName = bean.teacherName
            // A null lessonType is sent as "", while the remaining values are passed on, possibly
            // null.
            appointmentChecker.requestAppointmentCheck(itemBean?.lessonType?.toString() ?: "", itemBean?.startTime, itemBean?.endTime, itemBean?.teacherId)
        }
    }

    @FastClick
    private fun openTeacherDetail(bean: TeacherBean?) {
        if(ClickFilter.isFastClick(1000))return
        //加入老师信息到itemBean
        itemBean?.teacherId = bean?.teacherId
        itemBean?.teacherName = bean?.teacherName
        if (itemBean != null && bean != null) {
            VipTeacherDetailActivity.launch(this, itemBean!!, bean, topicName ?: "", timeStr ?: "");
        }
    }

    // The two getters give the failure dialog's click callback read access to the current state.
    fun getItemBean(): VipSelectItemBean? {
        return itemBean
    }

    fun getTopicName(): String? {
        return topicName
    }

    // A null or empty list hides the list and shows the empty prompt. Otherwise the data is set
    // and the adapter is attached again on each call.
    override fun showTeachers(list: MutableList<TeacherBean>?) {
        if (list == null || list.size == 0) {
            teacherList.visibility = View.GONE;
            promptView.showDataNull();
        } else {
            promptView.hidden()
            teacherList.visibility = View.VISIBLE;
            teacherAdapter.setTeachers(list)
            teacherList.adapter = teacherAdapter;
        }
    }

    override fun toast(message: String?) {
        IxleriaApp.toast(message)
    }

    override fun handleMessage(msg: Message2?) {
        // For 12021, the CheckAppointment's obj must be exactly true to count as success; false,
        // null or a missing object counts as failure with its message, or "". For 12022, the
        // payload is a String message treated as failure. Any other code is ignored.
        when (msg?.what) {
            12021 -> {
                var obj = msg?.obj as CheckAppointment?

                if (obj?.obj == true) {
                    showAppointmentResult(true,obj?.message?:"");
                } else {
                    showAppointmentResult(false,obj?.message?:"");
                }
            }
            12022 -> {
                var obj = msg?.obj as String?
                showAppointmentResult(false, obj?:"")
            }
        }

    }

    // On success, ConfirmActivity receives the itemBean that now holds the chosen teacher. On
    // failure, a dialog shows the message and offers to reselect.
    fun showAppointmentResult(success:Boolean,message:String){
        if(success){
            ConfirmActivity.Launcher.launch(this,itemBean!!,topicName?:"",timeStr?:"");
        }else{
            var builder = BaseDialog.Builder(this).setViewId(R.layout.dialog_teacher_appointment);
            // Failure shows only the reSelect action and hides the goOnParent group.
            builder.getView<TextView>(R.id.reSelect).visibility = View.VISIBLE;
            builder.getView<LinearLayout>(R.id.goOnParent).visibility = View.GONE;


            builder.setChildViewClickListener(R.id.reSelect, true, object : View.OnClickListener {
                override fun onClick(v: View) {
                    // Reselecting returns to SelectDateActivity with the same itemBean, so the
                    // teacher fields written earlier go with it.
                    SelectDateActivity.start(this@SelectTeacherActivity,getItemBean()!!,getTopicName()?:"")

                }
            })

            builder.getView<ImageView>(R.id.resultIcon).setImageResource(if (success) R.drawable.appoint_success else R.drawable.appoint_fail);
            builder.getView<TextView>(R.id.resultText).setText(if (success) R.string.topic_appoint_success else R.string.topic_appoint_fail);
            builder.getView<TextView>(R.id.resultContent).text = if (success) resources.getString(R.string.topic_appoint_success_content) else message;

            // The width is 280 dp converted to pixels; a height of -2 is the Android value for
            // wrap_content.
            builder.setWidthHeightpx(AppUtils.dpToPx(280.0f),-2);
            var dialog = builder.builder();
            dialog.show();
        }
    }

    override fun getContentViewLayoutID(): Int {
        return R.layout.activity_select_teacher;
    }

    // getContext returns this property, which is simply the activity itself.
    val self: SelectTeacherActivity
        get() = this

    // Each lifecycle override below reports to the monitoring agent around the super call: begin
    // hooks run before super and end hooks run after it.
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        NBSActionInstrumentation.onKeyDownAction(keyCode,this.javaClass.name);
        return super.onKeyDown(keyCode, event)
    }

    override fun onRestart() {
		NBSAppInstrumentation.activityRestartBeginIns(this.javaClass.name);
        super.onRestart()
		NBSAppInstrumentation.activityRestartEndIns();
    }

    override fun onResume() {
		NBSAppInstrumentation.activityResumeBeginIns(this.javaClass.name);
        super.onResume()
		NBSAppInstrumentation.activityResumeEndIns();
    }

    override fun onStart() {
		NBSApplicationStateMonitor.getInstance().activityStarted(this.javaClass.name);
        super.onStart()
		NBSAppInstrumentation.activityStartEndIns();
    }

    override fun onStop() {
		// Stop is reported before super, and no end hook follows it.
		NBSApplicationStateMonitor.getInstance().activityStopped(this.javaClass.name);
        super.onStop()
    }
}
