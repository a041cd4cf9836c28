/*
 * Shows a user's study-time statistics and lets them set a daily study goal in a bottom dialog.
 * onCreate styles the header, fills the three StudyLengthView tiles with placeholders, builds a
 * picker, attaches itself to a StudyTimePresenter and asks it to load data. The showStudyLength
 * callback fills the screen, keeps the StudyLength in a field and re-syncs the picker with the
 * stored goal. The goal dialog is built on the first tap and reused. A confirmed goal of at least
 * 30 minutes is sent to presenter.saveStudyGoal, and showLoading2 closes the dialog and reloads.
 */
package com.ixleria.android.home.my.study

import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.TextView

import com.ixleria.android.BaseActivity
import com.ixleria.android.IxleriaApp
import com.ixleria.android.R
import com.ixleria.android.home.my.study.adapter.StudyLengthAdapter
import com.ixleria.android.home.my.study.presenter.AchieveManager
import com.ixleria.android.home.my.study.presenter.StudyTimePresenter
import com.ixleria.android.home.my.study.bean.StudyLength
import com.ixleria.android.home.my.studyshare.StudyShareActivity
import com.ixleria.android.ui.dialog.BaseDialog
import com.ixleria.android.utils.QqGroupUtils
import com.ixleria.android.view.StudyLengthView
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine

import java.io.Serializable
import java.util.ArrayList

import cn.qqtheme.framework.picker.a_2

@NBSInstrumented
class StudyLengthActity : BaseActivity(), StudyLengthView2 {
    /**
     * Loaded once in onCreate from the bundled font and applied to the large study-time number.
     */
    private var dinTypeface: Typeface? = null
    /**
     * Replaced by a new instance on every initPicker call, so views taken from an older instance
     * stay in their container until removed.
     */
    var picker:a_2? = null
        private set
    val presenter = StudyTimePresenter()
    var dialogBuilder = BaseDialog.Builder(this)
        private set
    /**
     * Null until the first tap on setTarget; after that the same dialog is shown again each time.
     */
    var dialog:BaseDialog ? = null
    /**
     * Remembers the container that holds the current picker view, so the next opening can clear it
     * before adding the new one.
     */
    var pickerContainer:LinearLayout? = null
    /**
     * The last loaded data; it stays null until showStudyLength runs, and the share button checks
     * for that.
     */
    var studyLength: StudyLength ? = null
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        NBSTraceEngine.startTracing(this.javaClass.name)
        super.onCreate(savedInstanceState)
        mImmersionBar.barColor(R.color.white).init()
        findViewById<TextView>(R.id.studyLengthTitle).setText(R.string.studylength_title)
        dinTypeface = Typeface.createFromAsset(this.assets, "fonts/DIN-Bold.otf")
        val studyLengthText = findViewById<TextView>(R.id.studyLength)
        studyLengthText.setTypeface(dinTypeface)
        initStudyViews()
        initPresenter()
        initClickListeners()
        // Failures while loading or showing achievements are printed and swallowed, so the rest of
        // screen creation still finishes.
        try {
            AchieveManager.loadAchieve { it ->
                AchieveManager.showAchieveDialog(
                        this@StudyLengthActity,
                        it
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        NBSAppInstrumentation.activityCreateEndIns()
    }

    override fun onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this.javaClass.name)
        super.onStart()
        // When QqGroupUtils asks for it, the activity relaunches itself with CLEAR_TOP instead of
        // stacking a second copy.
        if(QqGroupUtils.shouldRestartActivity(this)){
            this.startActivity(Intent(this, StudyLengthActity::class.java).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
        }
        NBSAppInstrumentation.activityStartEndIns()
    }

    fun initStudyViews(){
        findViewById<TextView>(R.id.studyLength)?.typeface = dinTypeface

        findViewById<StudyLengthView>(R.id.allStudy).setTitle(R.string.studylength_seven_learn, ContextCompat.getColor(this, R.color.white))
        findViewById<StudyLengthView>(R.id.allLogin).setTitle(R.string.my_title_all_login, ContextCompat.getColor(this, R.color.white))
        findViewById<StudyLengthView>(R.id.distance).setTitle(R.string.my_title_distance_exam, ContextCompat.getColor(this, R.color.white))

        // The "--" placeholders stay until data arrive. The allStudy unit is left blank because
        // its unit text comes from periodStudyTimeDesc in the data.
        findViewById<StudyLengthView>(R.id.allStudy).setLeng("--", ContextCompat.getColor(this, R.color.white))
        findViewById<StudyLengthView>(R.id.allLogin).setLeng("--", ContextCompat.getColor(this, R.color.white))
        findViewById<StudyLengthView>(R.id.distance).setLeng("--", ContextCompat.getColor(this, R.color.white))

        findViewById<StudyLengthView>(R.id.allStudy).setDanwei("", ContextCompat.getColor(this, R.color.white))
        findViewById<StudyLengthView>(R.id.allLogin).setDanwei(getString(R.string.day), ContextCompat.getColor(this, R.color.white))
        findViewById<StudyLengthView>(R.id.distance).setDanwei(getString(R.string.day), ContextCompat.getColor(this, R.color.white))

        val layout = LinearLayoutManager(this)
        layout.orientation = LinearLayoutManager.HORIZONTAL
        findViewById<RecyclerView>(R.id.studyLengthList).layoutManager = layout

        // The picker is built here so it exists even if the data never load.
        initPicker()
    }

    fun initPresenter(){
        // The view is attached before loading so the presenter has a view to report to.
        presenter.attachView(this)
        presenter.loadStudyLength()
    }

    fun initClickListeners(){
        findViewById<LinearLayout>(R.id.setTarget).setOnClickListener {
            if(dialog == null){
                dialogBuilder.setViewId(R.layout.dialog_set_study_target)
                        .setGravity(Gravity.BOTTOM).isOnTouchCanceled(true)
                        .setWidthHeightpx(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT).
                        setAnimation(R.style.Bottom_Top_aniamtion)
                        .setChildViewClickListener(R.id.setTimeClose,true,View.OnClickListener {
                        })
                        .setChildViewClickListener(R.id.setTimeConfirm,false,View.OnClickListener {
                            // The first picker value counts as hours and the second as minutes.
                            // For example, 1 and 15 give 75 and pass, while 0 and 25 give 25 and
                            // only show the at-least-30 toast, leaving the dialog open.
                            var totoalTime: Int = (picker?.a()?.toInt() ?: 0) * 60 + (picker?.b()?.toInt() ?: 0)
                            if(totoalTime < 30){
                                IxleriaApp.toast(getString(R.string.studylength_atleast30))
                            }else{
                                // The same sum is recomputed for the save, together with the
                                // notify switch state.
                                presenter.saveStudyGoal((picker?.a()?.toInt() ?: 0) * 60 + (picker?.b()?.toInt() ?: 0),dialogBuilder.getView<Switch>(R.id.isNotifyMe).isChecked)
                                dialog?.dismiss()
                            }

                        })
                // builder() runs only once; later taps reuse the dialog and the views held by
                // dialogBuilder.
                dialog = dialogBuilder.builder()
            }
            // Rebuilds the picker from the current goal, so edits that were cancelled earlier do
            // not carry over.
            syncPickerWithGoal()
            // The previous picker view must be detached from the old container before the new
            // picker's view is added.
            pickerContainer?.removeAllViews()
            pickerContainer = dialogBuilder.getView(R.id.timePicker)
            pickerContainer?.addView(picker?.d())

            // The switch is checked only when noticeStatus is exactly 1; a missing goal or status
            // leaves it unchecked.
            dialogBuilder.getView<Switch>(R.id.isNotifyMe)?.isChecked = ((studyLength?.userStudyGoal)?.noticeStatus ?: 0) == 1
            dialog?.show()
        }

        findViewById<Button>(R.id.studyLengthShare).setOnClickListener {
            // Without loaded data there is nothing to share, so the tap triggers a fresh load
            // instead.
            if (studyLength != null) {
                val intent = Intent(this@StudyLengthActity, StudyShareActivity::class.java)
                intent.putExtra("data", studyLength!! as Serializable)
                startActivity(intent)
                overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out)
            }else{
                IxleriaApp.toast(getString(R.string.studylength_datanull))
                presenter.loadStudyLength()
            }
        }

        findViewById<FrameLayout>(R.id.studyLengthBack).setOnClickListener {
            finish()
        }
    }

    override fun showStudyLength(data:StudyLength) {
        studyLength = data

        findViewById<TextView>(R.id.topTitle).text = data.title
        findViewById<TextView>(R.id.studyLength).text = data.studyTime.toString()
        findViewById<TextView>(R.id.studyLengthDanwei).text = data.studyTimeDesc

        // The exam countdown tile is hidden entirely when displayExamDays is false, rather than
        // showing a stale value.
        if(data.displayExamDays){
            findViewById<StudyLengthView>(R.id.distance).visibility = View.VISIBLE
            findViewById<StudyLengthView>(R.id.distance).setLeng(data.examDays.toString(),ContextCompat.getColor(this@StudyLengthActity, R.color.white))
            findViewById<StudyLengthView>(R.id.distance).setDanwei(getString(R.string.day), ContextCompat.getColor(this@StudyLengthActity, R.color.white))
        }else{
            findViewById<StudyLengthView>(R.id.distance).visibility = View.GONE
        }

        if(data.isCompleteToday){
            findViewById<ImageView>(R.id.todayOver).visibility = View.VISIBLE
        }else{
            findViewById<ImageView>(R.id.todayOver).visibility = View.GONE
        }

        findViewById<TextView>(R.id.studyRank).text = data.rankingText

        findViewById<StudyLengthView>(R.id.allStudy).setLeng(data.periodStudyTime.toString(), ContextCompat.getColor(this@StudyLengthActity, R.color.white))
        findViewById<StudyLengthView>(R.id.allLogin).setLeng(data.loginDays.toString(), ContextCompat.getColor(this@StudyLengthActity, R.color.white))

        findViewById<StudyLengthView>(R.id.allStudy).setDanwei(data.periodStudyTimeDesc, ContextCompat.getColor(this@StudyLengthActity, R.color.white))
        findViewById<StudyLengthView>(R.id.allLogin).setDanwei(getString(R.string.day), ContextCompat.getColor(this@StudyLengthActity, R.color.white))

        findViewById<TextView>(R.id.catchphrase).text = data.catchphrase
        // For a planned period, a positive complete count shows that count; otherwise, and
        // whenever statistics are null, the trend text is shown.
        if(data.statistics?.isPlaned ?: false){
            if((data.statistics?.complete ?: 0) > 0){
                findViewById<TextView>(R.id.overDay).text = getString(R.string.studylength_overday,data.statistics?.complete ?: 0)
            }else{
                findViewById<TextView>(R.id.overDay).text = getString(R.string.studylength_time_trend)
            }
        }else{
            // For an unplanned period, the text combines complete, goal and timeUnitDesc, such as
            // 3 of 5 in one unit.
            if((data.statistics?.complete ?: 0) > 0){
                findViewById<TextView>(R.id.overDay).text = getString(R.string.studylength_over_one,data.statistics?.complete,data.statistics?.goal,data.statistics?.timeUnitDesc)
            }else{
                findViewById<TextView>(R.id.overDay).text = getString(R.string.studylength_time_trend)
            }
        }
        // The adapter is replaced only when items exist, so a null list leaves the previous
        // adapter in place.
        if(data.statistics?.items != null){
            findViewById<RecyclerView>(R.id.studyLengthList).adapter = StudyLengthAdapter(this, data.statistics?.items)
        }
        // Keeps the picker in step with a goal that may have changed after a save and reload.
        syncPickerWithGoal()
    }

    // Rebuilds the picker and selects the hour and 5-minute step of the current goal
    private fun syncPickerWithGoal() {
        initPicker()
        val g = studyLength?.userStudyGoal
        // A goal of 95 minutes gives h = 1 and m = 35 / 5 = 7. The hour list from initPicker has
        // 24 entries, 0 to 23.
        var h = if (g != null) g.goalStudyTime / 60 else 0
        if(h < 0 || h > 23){
            h = 0
        }
        // A negative goal such as -10 gives m = -2, because Kotlin's % keeps the sign, so m is
        // reset to 0 below.
        var m = if (g != null) (g.goalStudyTime % 60) / 5 else 0
        if(m < 0 || m > 12){
            m = 0
        }
        picker?.a(h,m)
    }

    private fun initPicker() {
        // Builds 24 hour labels, "0" to "23", and 12 minute labels in steps of five, "0" to "55".
        val h = ArrayList<String>()
        for(i in 0..23){
            h.add(i.toString())
        }
        val m = ArrayList<String>()
        var i = 0
        while(i <= 55){
            m.add(i.toString())
            i += 5
        }

        picker = a_2(this, h, m)
        picker?.a(false)
        picker?.b(false)
        // Starts at 0 and 0; syncPickerWithGoal then applies the stored goal.
        picker?.a(0,0)
        picker?.a("    \u5c0f\u65f6      ","    \u5206\u949f")
        picker?.c(Color.parseColor("#2B2D44"))
        picker?.b(16)
        picker?.b(Color.parseColor("#2B2D44"),Color.parseColor("#9C9DA7"))
        picker?.d(2)
        picker?.e(100)
        picker?.c(false)

        picker?.a(10)
        picker?.a(1.0f)

        picker?.a(object:a_2.a_3{
        })
    }

    /**
     * Closes the goal dialog if it is open and requests fresh data so the screen can be refilled.
     */
    override fun showLoading2() {
        dialog?.dismiss()
        presenter.loadStudyLength()
    }

    override fun getContext(): android.content.Context = this

    override fun toast(text: String?) {
        IxleriaApp.toast(text)
    }

    override fun handleMessage(message: com.ixleria.android.event.Message2?) {
    }


    override fun onDestroy() {
        super.onDestroy()
        // Detaches the view after teardown so the presenter stops holding this activity.
        presenter.detachView()
    }

    override fun getContentViewLayoutID(): Int {
        return R.layout.activity_study_length
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        NBSActionInstrumentation.onKeyDownAction(keyCode,this.javaClass.name)
        return super.onKeyDown(keyCode, event)
    }

    override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this.javaClass.name)
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()
    }

    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.javaClass.name)
        super.onResume()
        NBSAppInstrumentation.activityResumeEndIns()
    }

    override fun onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.javaClass.name)
        super.onStop()
    }
}
