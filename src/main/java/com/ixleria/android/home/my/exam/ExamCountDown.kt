/*
 * Screen that shows the user's study-time cards and an exam countdown date that can be switched on
 * or off. On launch, the screen reads a StudyLengthBean from the intent, draws the cards, attaches
 * an ExamPresenter and builds a date picker that pops up from the bottom. Toggling the switch or
 * picking a date calls presenter.saveExamTime. When the presenter reports the save through
 * showExamTimeSaved, the screen asks it to load the study length again. studyBean and
 * defaultSelectTime are shared between the drawing code, the switch handler and the picker.
 */
package com.ixleria.android.home.my.exam

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.CompoundButton
import android.widget.FrameLayout
import android.widget.TextView

import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.CustomListener
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.TimePickerView
import com.contrarywind.view.WheelView
import com.ixleria.android.BaseActivity
import com.ixleria.android.IxleriaApp
import com.ixleria.android.R
import com.ixleria.android.event.Message2
import com.ixleria.android.ucenter.model.StudyLengthBean
import com.ixleria.android.utils.AppUtils
import com.ixleria.android.utils.DateUtils

import java.util.Calendar
import java.util.Date

import kotlinx.android.synthetic.main.activity_exam_countdown.*

class ExamCountDown : BaseActivity(), View.OnClickListener, CompoundButton.OnCheckedChangeListener, ExamView {

    companion object Launcher{
        /**
         * The bean travels as a Serializable extra under the key "studyBean". onCreate reads it
         * back with a non-null cast, so a missing extra makes the cast throw.
         */
        fun start(context: Context, mStudyBean: StudyLengthBean){
            val intent = Intent(context, ExamCountDown::class.java)
            intent.putExtra("studyBean", mStudyBean)
            context.startActivity(intent)
        }
    }

    private var presenter:ExamPresenter?=null

    override fun getContentViewLayoutID(): Int {
        return R.layout.activity_exam_countdown
    }

    private var studyBean:StudyLengthBean?=null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        commonPperation.setTitle(getString(R.string.countdown_title))

        studyBean = intent.getSerializableExtra("studyBean") as StudyLengthBean

        // initViews runs before initListeners. Because the listener is not yet attached, the
        // setChecked call inside showStudyLength does not fire onCheckedChanged and does not save
        // anything.
        initViews()
        initListeners()
        initPresenter()
        // The picker is built once here. Its starting date is whatever defaultSelectTime holds
        // after initViews has run.
        showTimePicker()
    }

    fun initListeners() {
        djsContainer.setOnClickListener(this)
        showDjsSwitch.setAnimationDuration(260)
        showDjsSwitch.setOnCheckedChangeListener(this)
    }

    fun initPresenter() {
        presenter = ExamPresenter()
        presenter?.attachView(this)
    }

    fun initViews() {
        myToday.setTitle(R.string.my_title_today_learn)
        myAllDay.setTitle(R.string.my_title_all_learn)
        showStudyLength(studyBean)
    }

    // This is the picker's starting date. showStudyLength overwrites it from a saved examTime, and
    // the switch handler overwrites it with a default.
    private var defaultSelectTime: Calendar = Calendar.getInstance()
    private var	timePicker: TimePickerView? = null

    private fun showTimePicker() {
        val startDate: Calendar = Calendar.getInstance()
        val endDate: Calendar = Calendar.getInstance()

        // This is captured before startDate is moved back to January 1, so it holds today's ISO
        // date for the check in the select callback.
        val formatCurrentDate: String = formatDate(startDate.time)

        val year: Int = startDate.get(Calendar.YEAR)

        //可以选择的时间  -  当前时间的后两年
        endDate.set(year + 2, Calendar.DECEMBER, 31)
        // The selectable range runs from January 1 of this year to December 31 two years later.
        // For example, in year Y it runs from Y-01-01 to (Y+2)-12-31.
        startDate.set(Calendar.YEAR, year)
        startDate.set(Calendar.MONTH, Calendar.JANUARY)
        startDate.set(Calendar.DAY_OF_MONTH, 1)

        timePicker = TimePickerBuilder(this,
				OnTimeSelectListener { date, v -> //选中事件回调
					if(!AppUtils.isNetworkAvailable()){
						IxleriaApp.toast(getString(R.string.net_error))
					}else {
						// A positive compareDates result for (today, chosen date) shows the
						// warning toast and saves nothing.
						if(DateUtils.compareDates(formatCurrentDate,formatDate(date)) > 0){
							IxleriaApp.toast(R.string.dayly_course_select_time_warn)
						}else{
							// Flag 1 turns the countdown on, and the chosen date goes to the
							// presenter as epoch milliseconds in decimal text.
							presenter?.saveExamTime(1, date.time.toString())
						}
					}
					// The picker is dismissed after every outcome: no network, warning, or save.
					timePicker?.dismiss()
				})
				.setLayoutRes(R.layout.pickerview_custom_lunar, object : CustomListener {
					override fun customLayout(v: View) {

						val ivCancel = v.findViewById<TextView>(R.id.iv_cancel)

						//确定
						val tvSubmit = v.findViewById<TextView>(R.id.tv_finish)
						tvSubmit.setOnClickListener {
							// returnData passes the wheels' current date to the
							// OnTimeSelectListener above, so the date is validated and saved only
							// through that listener.
							timePicker?.returnData()
						}
						ivCancel.setOnClickListener {
							timePicker?.dismiss()
						}
					}
				})
				.setDate(defaultSelectTime)
				.setRangDate(startDate, endDate)//起始终止年月日设定
				.setType(booleanArrayOf(true, true, true, false, false, false))
				.setDividerType(WheelView.DividerType.FILL)
				.setDividerColor(0xFFF3F5F8.toInt())
				.setTextColorCenter(0xFF4B4B5B.toInt())
				.setLineSpacingMultiplier(3f)
				.setTextColorOut(0xFF4B4B5B.toInt())
				.isDialog(true)
				.build()

        //底部弹出
        val dialog: Dialog = timePicker?.getDialog() ?: return
        val params = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM)
        params.leftMargin = 0
        params.rightMargin = 0
        timePicker?.getDialogContainerLayout()?.layoutParams = params
        val dialogWindow: Window? = dialog.window
        if (dialogWindow != null) {
            dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim) //修改动画样式
            dialogWindow.setGravity(Gravity.BOTTOM) //改成Bottom,底部显示
        }

    }

    private fun formatDate(date: Date): String {
        return DateUtils.formatIsoDate(date.time)
    }

    override fun onClick(view: View?) {
        when(view?.id){
            com.ixleria.android.cg.R.id.djsContainer ->{
                timePicker?.let {
                    // The picker opens only if it is not already showing, so repeated taps do not
                    // open it twice.
                    if(!it.isShowing()){
                        it.show()
                    }
                }
            }
        }
    }

    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        if(buttonView?.id == com.ixleria.android.cg.R.id.showDjsSwitch){

            if(isChecked){

                val now = System.currentTimeMillis()
                val currentDate: Calendar = Calendar.getInstance()
                currentDate.setTimeInMillis(now)
                // The default is one year from now. For example, a switch turned on at noon on
                // March 5 of year Y gives noon on March 5 of year Y+1.
                currentDate.add(Calendar.YEAR,1)

                defaultSelectTime = currentDate

                // A missing or zero examTime means no date has been saved yet, so the one-year
                // default is saved. Otherwise the saved time seeds the picker and is sent again.
                if(studyBean?.obj?.examTime ==null  || studyBean?.obj?.examTime == 0L){
                    presenter?.saveExamTime(1,currentDate.timeInMillis.toString())
                }else{
                    val selectTime = studyBean?.obj?.examTime ?: 0
                    defaultSelectTime.setTimeInMillis(selectTime)
                    presenter?.saveExamTime(1,selectTime.toString())
                }

            }else{
                // Turning the switch off sends flag 0 with an empty time.
                presenter?.saveExamTime(0,"")
            }

        }
    }

    // i is a View visibility constant applied to both the divider line and the date row.
    fun setDjsVisibility(i: Int) {
        djsLine.visibility = i
        djsContainer.visibility = i
    }

    override fun showError() {
        // Redraws from the last bean that was stored, so a failed reload leaves the screen as it
        // was.
        showStudyLength(studyBean)
    }

    override fun showStudyLength(bean: StudyLengthBean?) {

        if(bean != null){

            myToday.setLength(bean.obj?.studyTime ?: "", bean.obj?.studyTimeDesc ?: "")
            // If getObj() is null, the total-days card shows an empty value.
            myAllDay.setLength(bean.obj?.studyDays?.toString() ?: "", getString(R.string.my_danwei_day))

            // The bean is kept so that showError and the switch handler work from the latest data.
            studyBean = bean
        }

        // The countdown appears only when displayExamDays is exactly true, so a null flag or a
        // null obj hides it.
        if(bean !=null && bean.obj?.displayExamDays == true){
            // Once listeners are attached, a state change here fires onCheckedChanged and, with
            // it, another saveExamTime call.
            showDjsSwitch.setChecked(true)

            setDjsVisibility(View.VISIBLE)

            if(bean.obj?.examTime == null){
                djsTime.setText("")
            }else{
                val dateLong = bean.obj!!.examTime
                // A saved exam time also becomes the picker's starting date.
                defaultSelectTime.setTimeInMillis(dateLong)
                djsTime.setText(DateUtils.formatChineseDate(bean.obj?.examTime ?:  0) + getString(R.string.my_djs_end_str))
            }

            myDistance?.visibility = View.VISIBLE
            myDistance?.setTitle(R.string.my_title_distance_exam)
            myDistance?.setLength((bean.obj?.examDays).toString(), getString(R.string.my_danwei_day))

        }else{
            showDjsSwitch.setChecked(false)
            setDjsVisibility(View.GONE)
            myDistance?.visibility = View.GONE
        }
    }

    override fun showExamTimeSaved() {
        // After a save, the study length is reloaded so the cards and countdown match what the
        // server stored.
        presenter?.loadStudyLength()
    }

    override fun toast(str: String?) {

    }

    fun self(): ExamCountDown {
        return this
    }

    override fun getContext(): Context {
        // The presenter gets the activity itself as its Context.
        return self()
    }

    override fun handleMessage(message: Message2?) {

    }
}
