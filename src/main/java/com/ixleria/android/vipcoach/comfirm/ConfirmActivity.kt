/*
 * Shows the confirmation step for booking a coaching lesson: it reads the chosen lesson, topic and
 * time from the launching Intent, shows them, and offers the class ways as radio buttons. For a
 * live course (orderType 2 with lessonType 4) the single class way is built from the lesson
 * itself; otherwise orderPresenter fetches the list and hands it back through showClassWayList.
 * Confirming copies the chosen way and the extra text into itemBean and asks bookingPresenter to
 * check the slot. handleMessage then either submits the order through orderPresenter or shows a
 * failure dialog, and showConfirmResult shows the final dialog, whose buttons navigate according
 * to orderType and sourceType.
 */
package com.ixleria.android.vipcoach.comfirm

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.os.Message
import android.support.v4.content.ContextCompat
import android.text.InputFilter
import android.text.InputType
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import com.ixleria.android.BaseActivity
import com.ixleria.android.IxleriaApp
import com.ixleria.android.R
import com.ixleria.android.event.Message2
import com.ixleria.android.model.vipcoach.CheckAppointment
import com.ixleria.android.model.vipcoach.ClassWay
import com.ixleria.android.model.vipcoach.VipSelectItemBean
import com.ixleria.android.ui.dialog.BaseDialog
import com.ixleria.android.utils.AppUtils
import com.ixleria.android.utils.rx.RxBus
import com.ixleria.android.vipcoach.adjustcourse.ui.AdjustCourseActivity
import com.ixleria.android.vipcoach.homevipcoach.HomeVipCoachActivity
import com.ixleria.android.vipcoach.makeupcourse.MakeUpCourseActivity
import com.ixleria.android.vipcoach.selectdate.SelectDateActivity
import com.ixleria.android.vipcoach.selecttopic.SelectTopicActivity
import com.ixleria.android.vipcoach.vip1v1coach.Vip1v1CoachActivity
import com.networkbench.agent.impl.instrumentation.NBSInstrumented

@NBSInstrumented
class ConfirmActivity : BaseActivity(), ConfirmView {

    /**
     * Requests the class-way list and submits the final confirmation; it must be attached in
     * loadIntentData before either call.
     */
    private var orderPresenter: ClassWayConfirmPresenter = ClassWayConfirmPresenter()

    /**
     * Runs the appointment check that must pass before orderPresenter submits the order.
     */
    private var bookingPresenter: AppointmentCheckPresenter = AppointmentCheckPresenter()

    private var itemBean: VipSelectItemBean? = null

    private var topicName: String? = null

    private var timeStr:String? = null

    private var classWay: ClassWay? = null

    /**
     * Each position in this list is also the id of its RadioButton, so a checked id is read back
     * as an index into it.
     */
    private var classWays: List<ClassWay>? = null

    /**
     * True only for orderType 2 with lessonType 4; stays null until loadIntentData runs.
     */
    private var courseLive: Boolean? = null

    override fun getContext(): Context {
        return getSelf()
    }

    override fun getContentViewLayoutID(): Int {
        return R.layout.activity_confirm
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // On the live-course path, loadIntentData fills the radio list before bindListeners
        // registers the RadioGroup listener, so the first selection comes from direct
        // selectClassWay calls, not from the listener.
        initView()
        loadIntentData()
        bindListeners()
        configureSoftInput()
    }

    fun initView() {
    }

    fun loadIntentData() {
        // If the extra is missing, itemBean stays null: the teacher name shows blank, courseLive
        // is false and the class ways are requested with an empty id.
        itemBean = intent.getSerializableExtra("itemBean") as VipSelectItemBean?
        topicName = intent.getStringExtra("topicName")
        timeStr = intent.getStringExtra("timeStr")
        commonPperation.setTitle(getString(R.string.confirm_title))
        val topicText = this.findViewById(R.id.topicContent) as TextView
        val timeText = this.findViewById(R.id.timeContent) as TextView
        val teacherText = this.findViewById(R.id.teacherName) as TextView
        topicText.text = topicName
        timeText.text = timeStr
        teacherText.text = itemBean?.teacherName?:""
        // Both presenters are attached before any request goes out, so their callbacks can reach
        // this view.
        orderPresenter.attachView(this)
        bookingPresenter.attachView(this)
        // Example: orderType 2 with lessonType 4 gives true; orderType 2 with lessonType 1, or a
        // null itemBean (null == 2 is false), gives false.
        courseLive = itemBean?.orderType == 2 && itemBean?.lessonType == 4
        if (courseLive == true) {
            //直播课
            showClassWayList(mutableListOf(ClassWay(itemBean?.code, itemBean?.courseLiveWay,itemBean?.extendInfo, itemBean?.classWayName)))
        } else {
            //非直播课才需要去走上课方式接口，直播课的上课方式就一个
            orderPresenter.requestClassWays(itemBean?.orderCourseId?:"")
        }
    }

    private fun configureSoftInput() {
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)

    }

    fun bindListeners() {
        (this.findViewById(R.id.rgGroup) as RadioGroup).setOnCheckedChangeListener { _, checkId ->
            selectClassWay(checkId)
        }
        (this.findViewById(R.id.confirmBtn) as TextView).setOnClickListener {
            // A class way is required; the extra text is copied even when its field is hidden, in
            // which case it holds whatever text was last set.
            if (getClassWay() != null) {
                getItemBean()?.classWay = getClassWay()?.code
                getItemBean()?.classWayMsg = (this.findViewById(R.id.extendEdit) as EditText).text.toString()
                if (getItemBean() != null) {
                    // A null lessonType is sent as an empty string; the check result comes back in
                    // handleMessage as code 12021 or 12022.
                    getBookingPresenter().requestAppointmentCheck(getItemBean()?.lessonType?.toString()?:"", getItemBean()?.startTime, getItemBean()?.endTime, getItemBean()?.teacherId)
                }

            } else {
                IxleriaApp.toast("请选择上课方式！")
            }
        }
    }

    /**
     * checkId is used directly as an index into classWays; a null list leaves classWay null and
     * changes no views.
     */
    fun selectClassWay(checkId: Int) {
        classWay = classWays?.get(checkId)
        if (classWay != null) {
            if (classWay?.courseLiveWay == true) {
                (this.findViewById(R.id.extendEdit) as EditText).visibility = View.GONE
            } else {
                (this.findViewById(R.id.extendEdit) as EditText).visibility = View.VISIBLE
                // Example: code 12 limits the field to 11 digits on a numeric keyboard; any other
                // code allows 30 characters of free text.
                if (classWay?.code != 12) {
                    (this.findViewById(R.id.extendEdit) as EditText).inputType = InputType.TYPE_CLASS_TEXT
                    (this.findViewById(R.id.extendEdit) as EditText).filters = arrayOf<InputFilter>(InputFilter.LengthFilter(30))
                } else {
                    (this.findViewById(R.id.extendEdit) as EditText).inputType = InputType.TYPE_CLASS_NUMBER
                    (this.findViewById(R.id.extendEdit) as EditText).filters = arrayOf<InputFilter>(InputFilter.LengthFilter(11))
                }
                (this.findViewById(R.id.extendEdit) as EditText).setText(classWay?.extendInfo?:"")
                (this.findViewById(R.id.extendEdit) as EditText).hint = "请输入" + (classWay?.name?:"") + "号码"
            }
        }
    }

    /**
     * A dialog is only built while the activity is still alive, because the window it needs is
     * gone once the activity finishes.
     */
    override fun showConfirmResult(isSuccess: Boolean, message: String) {
        if (isDestroyed || isFinishing) {
            return
        }
        val dialog = BaseDialog.Builder(this).setViewId(R.layout.dialog_teacher_appointment)
        if (isSuccess) {
            // For orderType 1 the dialog offers continuing to book or opening the detail page
            // instead of a single button.
            if (itemBean?.orderType == 1) {
                dialog.getView<LinearLayout>(R.id.goOnParent).visibility = View.VISIBLE
                dialog.getView<TextView>(R.id.reSelect).visibility = View.GONE
                //继续选课的地方
                dialog.setChildViewClickListener(R.id.goOn, true, View.OnClickListener {
                    // A fresh item carries only the order number, product id and sourceType (0
                    // when null) into topic selection, with orderType 1.
                    val item = VipSelectItemBean()
                    item.orderType = 1
                    item.orderNo = itemBean?.orderNo
                    item.productId = itemBean?.productId
                    item.sourceType = itemBean?.sourceType?:0
                    SelectTopicActivity.start(this@ConfirmActivity, item)
                })
                dialog.setChildViewClickListener(R.id.intoDetail, true, View.OnClickListener {
                    // sourceType 0 opens the home coaching page and 1 opens the 1v1 page; any
                    // other value starts nothing.
                    if (itemBean?.sourceType == 0) {
                        startActivity(Intent(this@ConfirmActivity, HomeVipCoachActivity::class.java))
                    } else if (itemBean?.sourceType == 1) {
                        startActivity(Intent(this@ConfirmActivity, Vip1v1CoachActivity::class.java))
                    }
                })
            } else {
                dialog.getView<LinearLayout>(R.id.goOnParent).visibility = View.GONE
                dialog.getView<TextView>(R.id.reSelect).visibility = View.VISIBLE
                dialog.getView<TextView>(R.id.reSelect).setText(getResources().getString(R.string.topic_appoint_detail))
                dialog.setChildViewClickListener(R.id.reSelect, true, View.OnClickListener {
                    // Message code 1038 is posted on RxBus before navigating, whichever orderType
                    // follows.
                    val toAdjust = Message.obtain()
                    toAdjust.what = 1038
                    RxBus.getInstance().post(toAdjust)
                    val type = itemBean?.orderType
                    // orderType 2 goes to course adjustment and 3 to make-up courses for
                    // sourceType 0, or to the 1v1 page for sourceType 1; a missing productId is
                    // passed as 0, and any other orderType only posts the message.
                    if (type != null && type == 2) {
                        if (itemBean != null && itemBean!!.sourceType == 0) {
                            AdjustCourseActivity.start(this@ConfirmActivity, itemBean?.orderNo?:"", itemBean?.productId?.toLong() ?: 0, true)
                        } else if (itemBean != null && itemBean!!.sourceType == 1) {
                            startActivity(Intent(this@ConfirmActivity, Vip1v1CoachActivity::class.java))
                        }
                    } else if (type != null && type == 3) {
                        if (itemBean != null && itemBean!!.sourceType == 0) {
                            MakeUpCourseActivity.start(this@ConfirmActivity, itemBean?.orderNo?:"", itemBean?.productId?.toLong() ?: 0, true)
                        } else if (itemBean != null && itemBean!!.sourceType == 1) {
                            startActivity(Intent(this@ConfirmActivity, Vip1v1CoachActivity::class.java))
                        }
                    }
                })
            }
        } else {
            // On failure the single button is relabelled as close and the server message becomes
            // the body text.
            dialog.getView<TextView>(R.id.reSelect).visibility = View.VISIBLE
            dialog.getView<LinearLayout>(R.id.goOnParent).visibility = View.GONE
            // The button only closes the dialog.
            dialog.setChildViewClickListener(R.id.reSelect, true, View.OnClickListener { })
            dialog.getView<TextView>(R.id.reSelect).setText(getResources().getString(R.string.close))
        }
        dialog.getView<ImageView>(R.id.resultIcon).setImageResource(if (isSuccess) R.drawable.appoint_success else R.drawable.appoint_fail)
        dialog.getView<TextView>(R.id.resultText).setText(if (isSuccess) R.string.topic_appoint_success else R.string.topic_appoint_fail)
        // Success uses the fixed success text; failure shows the message from the caller.
        dialog.getView<TextView>(R.id.resultContent).setText(if (isSuccess) getResources().getString(R.string.topic_appoint_success_content) else message)
        dialog.setWidthHeightpx(AppUtils.dpToPx(280f), LinearLayout.LayoutParams.WRAP_CONTENT)
        dialog.builder().show()
    }

    /**
     * Shown when the appointment check fails; its button sends the user back to date selection and
     * expects itemBean to be set.
     */
    fun showAppointFailDialog(message: String) {
        if (isDestroyed || isFinishing) {
            return
        }
        val dialog = BaseDialog.Builder(this).setViewId(R.layout.dialog_teacher_appointment)
        dialog.getView<TextView>(R.id.reSelect).visibility = View.VISIBLE
        dialog.getView<LinearLayout>(R.id.goOnParent).visibility = View.GONE
        dialog.setChildViewClickListener(R.id.reSelect, true, View.OnClickListener { SelectDateActivity.start(this@ConfirmActivity, itemBean!!, topicName?:"") })
        dialog.getView<ImageView>(R.id.resultIcon).setImageResource(R.drawable.appoint_fail)
        dialog.getView<TextView>(R.id.resultText).setText(R.string.topic_appoint_fail)
        dialog.getView<TextView>(R.id.resultContent).setText(message)
        dialog.setWidthHeightpx(AppUtils.dpToPx(280f), LinearLayout.LayoutParams.WRAP_CONTENT)
        dialog.builder().show()
    }

    /**
     * Radios are appended to rgGroup, each with its list index as its id, so selectClassWay can
     * map the checked id back to a ClassWay.
     */
    override fun showClassWayList(classWays: List<ClassWay>?) {
        this.classWays = classWays
        var select = false
        if (classWays != null) {
            for (i in classWays.indices) {
                val radio = RadioButton(this)
                val drawable = ContextCompat.getDrawable(this, R.drawable.vip_confirm_radio)
                // setCompoundDrawables draws with the bounds already set, so the 18dp square must
                // be applied first.
                drawable?.setBounds(Rect(0, 0, AppUtils.dpToPx(18f), AppUtils.dpToPx(18f)))
                // Removing the default button leaves only the custom left drawable as the radio
                // indicator.
                radio.buttonDrawable = null
                radio.setCompoundDrawables(drawable, null, null, null)
                radio.setBackgroundColor(ContextCompat.getColor(this, R.color.transparent))
                val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                params.topMargin = AppUtils.dpToPx(15f)
                radio.setLayoutParams(params)
                radio.setTextColor(ContextCompat.getColor(this, R.color.c_6a6c7c))
                radio.setTextSize(14f)
                radio.setText("  " + classWays[i].name)
                radio.setId(i)
                (this.findViewById(R.id.rgGroup) as RadioGroup).addView(radio)
                // Each live entry is checked and selected in turn, so if several exist the last
                // one ends up as classWay.
                if (classWays[i].courseLiveWay == true) {
                    radio.isChecked = true
                    selectClassWay(i)
                    select = true
                }
            }
        }
        // With no live entry the first way is chosen by default; an empty or null list selects
        // nothing, so confirming only shows the toast.
        if (!select && (classWays?.size?:0) > 0) {
            (this.findViewById(R.id.rgGroup) as RadioGroup).check(0)
            selectClassWay(0)
        }
    }


    override fun toast(str: String?) {
        IxleriaApp.toast(str)
    }

    /**
     * Code 12021 carries a CheckAppointment whose obj true allows submitting itemBean; otherwise,
     * and for 12022 with a plain message, the failure dialog opens; other codes are ignored.
     */
    override fun handleMessage(msg: Message2) {
        when(msg.what){
            12021 ->
                if ((msg.obj as CheckAppointment?)?.obj == true) {
                    orderPresenter.submitConfirm(itemBean!!)
                } else {
                    showAppointFailDialog((msg.obj as CheckAppointment?)?.message?:"")
                }
            12022 ->
                showAppointFailDialog(msg.obj as String? ?: "")
        }
    }

    /**
     * Accessors used by the confirm button's click listener to read the activity's state.
     */
    fun getTopicName(): String? = topicName

    fun getClassWay(): ClassWay? = classWay

    fun getItemBean(): VipSelectItemBean? = itemBean

    fun getBookingPresenter(): AppointmentCheckPresenter =bookingPresenter

    /**
     * Returned by getContext, so presenters see this activity as their Context.
     */
    fun getSelf(): ConfirmActivity = this

    companion object Launcher {
        /**
         * The extra keys must match the ones loadIntentData reads; itemBean travels as a
         * Serializable extra, matching getSerializableExtra on the reading side.
         */
        fun launch(act: Activity, itemBean: VipSelectItemBean, topicName: String, timeStr: String) {
            val intent = Intent(act, ConfirmActivity::class.java)
            intent.putExtra("itemBean", itemBean)
            intent.putExtra("topicName", topicName)
            intent.putExtra("timeStr", timeStr)
            act.startActivity(intent)
        }
    }
}
