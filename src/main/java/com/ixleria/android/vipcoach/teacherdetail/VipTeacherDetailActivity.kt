/*
 * Shows a chosen teacher's photo, name, resume, tags and optional video and audio introductions,
 * then lets the user move on to the confirm screen. launch packs the selection, teacher, topic
 * name and time into the intent, and onCreate reads them back in loadIntentData and fills the
 * views through bindTeacher. A video tap opens WatchVideoActivity, an audio tap toggles the
 * AudioPlayer2 instance, and the studyLengthShare view forwards the stored selection to
 * ConfirmActivity. While audio plays, an Rx interval polls the player each second and pushes a
 * 0–100 progress into the AudioPlayView until stopProgressTimer or onDestroy disposes it.
 */
package com.ixleria.android.vipcoach.teacherdetail

import android.app.Activity
import android.content.Intent
import android.media.MediaPlayer
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.growingio.android.sdk.autoburry.VdsAgent
import com.growingio.android.sdk.instrumentation.Instrumented
import com.ixleria.android.BaseActivity
import com.ixleria.android.IxleriaApp
import com.ixleria.android.R
import com.ixleria.android.im.uikit.business.session.activity.WatchVideoActivity
import com.ixleria.android.kouyu.audio.AudioPlayer2
import com.ixleria.android.model.TeacherBean
import com.ixleria.android.model.vipcoach.VipSelectItemBean
import com.ixleria.android.utils.rx.RxUtils
import com.ixleria.android.view.AudioPlayView
import com.ixleria.android.view.RoundImageView
import com.ixleria.android.vipcoach.comfirm.ConfirmActivity
import com.ixleria.android.vipcoach.live.LiveTextHelper
import com.ixleria.android.vipcoach.teacherdetail.view.TeacherDetailView
import com.ixleria.fastclick.ClickFilter
import com.ixleria.fastclick.FastClick
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.tencent.mars.xlog.TrackEventHelper
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

/**
 * VIP选课老师详情页面
 */
@NBSInstrumented
class VipTeacherDetailActivity : BaseActivity(), TeacherDetailView {

    /**
     * Set from the intent and again by bindTeacher; it stays null when no teacherBean extra was
     * passed, and then nothing is bound.
     */
    private var teacher: TeacherBean? = null

    /**
     * Forwarded unchanged to ConfirmActivity by goConfirm.
     */
    var selectItem: VipSelectItemBean? = null //用于记录用户选择的结果
    /**
     * This and timeStr become an empty string when the extra is missing, and goConfirm passes both
     * on to ConfirmActivity.
     */
    var topicName: String? = null
    var timeStr: String? = null

    /**
     * The live progress ticker; it is replaced on each start and disposed on stop, on pause while
     * playing, and on destroy.
     */
    private var audioTimer: Disposable? = null

    /**
     * initialize does nothing, so the work here is reading and binding the extras, then attaching
     * the click listeners, which read the teacher field only when tapped.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        NBSTraceEngine.startTracing(this.javaClass.name)
        super.onCreate(savedInstanceState)
        initialize()
        loadIntentData()
        setupClickListeners()
        NBSAppInstrumentation.activityCreateEndIns()
    }

    protected override fun getContentViewLayoutID(): Int {
        return R.layout.activity_vip_teacher_detail
    }

    /**
     * This and the other lifecycle overrides down to onStop only wrap the super call with NBS and
     * tracking callbacks and add no screen behaviour.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        NBSActionInstrumentation.onKeyDownAction(keyCode,this.javaClass.getName())
        return super.onKeyDown(keyCode, event)
    }

    override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this.javaClass.getName())
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()
    }

    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.javaClass.getName())
        super.onResume()
        NBSAppInstrumentation.activityResumeEndIns()
    }

    override fun onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this.javaClass.getName())
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns()
    }

    override fun onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.javaClass.getName())
        super.onStop()
    }

    /**
     * The keys must match those written by launch; without a teacherBean extra only the title is
     * set.
     */
    fun loadIntentData() {
        selectItem = intent.getSerializableExtra("itemBean") as VipSelectItemBean?
        teacher = intent.getSerializableExtra("teacherBean") as TeacherBean?
        topicName = intent.getStringExtra("topicName")  ?: ""
        timeStr = intent.getStringExtra("timeStr") ?: ""
        commonPperation.setTitle(getString(R.string.topic_teacher_info_title))

        teacher?.let {
            bindTeacher(it)
        }

    }

    fun setupClickListeners() {
        findViewById<RelativeLayout>(R.id.videoBriefContainer).setOnClickListener(object : View.OnClickListener {
            @Instrumented
            override fun onClick(view: View?) {
                NBSActionInstrumentation.onClickEventEnter(view, this)
                TrackEventHelper.trackOnClick(view)
                VdsAgent.onClick(this, view)
                // TextUtils.isEmpty is true for a null teacher as well as for a null or empty
                // link, so the else branch runs only with a non-empty videoIntroduction.
                if (TextUtils.isEmpty(teacher?.videoIntroduction)) {
                    showToast("该老师暂无视频介绍")
                } else {
                    playVideo(teacher!!.videoIntroduction)

                    // Disposes the progress ticker and pauses the audio so it does not keep
                    // playing behind the video screen.
                    stopProgressTimer()
                }
                NBSActionInstrumentation.onClickEventExit()
            }
        })

        findViewById<AudioPlayView>(R.id.audioIntro).setOnClickListener(object : View.OnClickListener {
            @Instrumented
            override fun onClick(view: View?) {
                NBSActionInstrumentation.onClickEventEnter(view, this)
                TrackEventHelper.trackOnClick(view)
                VdsAgent.onClick(this, view)
                if (TextUtils.isEmpty(teacher?.audioIntroduction)) {
                    showToast("该老师暂无音频介绍")
                } else {
                    // The same view toggles playback: a tap while audio plays pauses it, and
                    // otherwise the remote audio is prepared and started.
                    playAudioIntro()
                }
                NBSActionInstrumentation.onClickEventExit()
            }
        })

        findViewById<TextView>(R.id.studyLengthShare).setOnClickListener(object : View.OnClickListener {
            @Instrumented
            override fun onClick(view: View?) {
                NBSActionInstrumentation.onClickEventEnter(view, this)
                TrackEventHelper.trackOnClick(view)
                VdsAgent.onClick(this, view)
                goConfirm()
                NBSActionInstrumentation.onClickEventExit()
            }
        })
    }

    /**
     * Each optional section is hidden together with its title when its text is empty and shown
     * otherwise, so binding new data sets visibility both ways.
     */
    override fun bindTeacher(data: TeacherBean) {
        this.teacher = data
        Glide.with(this).load(data.teachePic).error(R.drawable.icon_default_teacher_head).into(findViewById<RoundImageView>(R.id.headImage))


        findViewById<TextView>(R.id.teacherName).text = data.teacherName

        if (TextUtils.isEmpty(data.individualResume)) {
            val teacherIntro = findViewById<TextView>(R.id.teacherIntro)
            teacherIntro.visibility = View.GONE
            VdsAgent.onSetViewVisibility(teacherIntro, View.GONE)
            val teacherIntroTitle = findViewById<TextView>(R.id.teacherIntroTitle)
            teacherIntroTitle.visibility = View.GONE
            VdsAgent.onSetViewVisibility(teacherIntroTitle, View.GONE)
        } else {
            val teacherIntroTitle = findViewById<TextView>(R.id.teacherIntroTitle)
            teacherIntroTitle.visibility = View.VISIBLE
            VdsAgent.onSetViewVisibility(teacherIntroTitle, View.VISIBLE)
            val teacherIntro = findViewById<TextView>(R.id.teacherIntro)
            teacherIntro.visibility = View.VISIBLE
            VdsAgent.onSetViewVisibility(teacherIntro, View.VISIBLE)
            findViewById<TextView>(R.id.teacherIntro).text = data.individualResume
        }

        if (TextUtils.isEmpty(data.videoIntroduction)) {
            val videoBriefContainer = findViewById<RelativeLayout>(R.id.videoBriefContainer)
            videoBriefContainer.visibility = View.GONE
            VdsAgent.onSetViewVisibility(videoBriefContainer, View.GONE)
            val videoIntroTitle = findViewById<TextView>(R.id.videoIntroTitle)
            videoIntroTitle.visibility = View.GONE
            VdsAgent.onSetViewVisibility(videoIntroTitle, View.GONE)
        } else {
            val videoBriefContainer = findViewById<RelativeLayout>(R.id.videoBriefContainer)
            videoBriefContainer.visibility = View.VISIBLE
            VdsAgent.onSetViewVisibility(videoBriefContainer, View.VISIBLE)
            val videoIntroTitle = findViewById<TextView>(R.id.videoIntroTitle)
            videoIntroTitle.visibility = View.VISIBLE
            VdsAgent.onSetViewVisibility(videoIntroTitle, View.VISIBLE)
        }

        // this.teacher was just set to data, so this checks the same bean as the sections above.
        if (TextUtils.isEmpty(teacher?.audioIntroduction)) {
            val audioIntro = findViewById<AudioPlayView>(R.id.audioIntro)
            audioIntro.visibility = View.GONE
            VdsAgent.onSetViewVisibility(audioIntro, View.GONE)
        } else {
            val audioIntro = findViewById<AudioPlayView>(R.id.audioIntro)
            audioIntro.visibility = View.VISIBLE
            VdsAgent.onSetViewVisibility(audioIntro, View.VISIBLE)
        }

        // 最多显示5个标签，且标签总长度不超过20
        var count = 0
        var tags = ""
        teacher?.teacherTag?.let {
            teacher?.teacherTag?.forEach {
                tags += it
                // tags grows with every tag, shown or skipped, so once the running length passes
                // 20 all later tags are dropped. For example, tags of 8, 13 and 2 characters give
                // running lengths 8, 21 and 23, so only the first is shown.
                if (count <= 4 && tags.length <= 20) {
                    val view = LiveTextHelper.createTagView(this, it)
                    findViewById<LinearLayout>(R.id.tagParent).addView(view)
                    count++
                }
            }

        }
    }

    @FastClick
    private fun playVideo(path: String?) {
        // Taps that ClickFilter reports as fast are dropped before any intent is built.
        if (ClickFilter.isFastClick(1000)) {
            return
        }
        val intent = Intent(this, WatchVideoActivity::class.java)
        intent.putExtra("path", path)
        startActivity(intent)
    }

    private fun playAudioIntro() {
        // Runs the toggle through RxUtils.runInBackground, which is why the timer methods post
        // their view work with runOnUiThread.
        RxUtils.runInBackground(object : Runnable {
            override fun run() {
                if (audioPlayer.isPlaying) {
                    stopProgressTimer()
                } else {
                    startProgressTimer()
                }
            }
        })
    }

    @FastClick
    private fun goConfirm() {
        // Same fast-click guard as playVideo; a null topic name or time is sent on as an empty
        // string.
        if (ClickFilter.isFastClick(1000)) {
            return
        }
        ConfirmActivity.launch(this, selectItem!!, topicName?:"", timeStr?:"")
    }

    fun showToast(str: String) {
        IxleriaApp.toast(str)
    }

    /**
     * Built at construction, before onCreate; its callbacks look up views only when they are
     * invoked, not when the player is created.
     */
    private val audioPlayer: AudioPlayer2 = AudioPlayer2(NoopBufferingListener, object : MediaPlayer.OnPreparedListener {
        override fun onPrepared(mediaPlayer: MediaPlayer?) {
            // Playback begins only once the remote source is prepared, and this also ends the
            // loading indicator shown by startProgressTimer.
            mediaPlayer?.start()
            hideLoading()

            findViewById<AudioPlayView>(R.id.audioIntro).startSpeakAnim()
        }
    }, object : MediaPlayer.OnCompletionListener {
        override fun onCompletion(p0: MediaPlayer?) {
            // Stops only the animation; the progress ticker keeps running until something disposes
            // it.
            findViewById<AudioPlayView>(R.id.audioIntro).stopSpeakAnim()
        }
    }, object : MediaPlayer.OnErrorListener {
        override fun onError(p0: MediaPlayer?, p1: Int, p2: Int): Boolean {
            // prepareRemote may report a failed check from the background thread.
            runOnUiThread { hideLoading() }
            return false
        }
    })

    private fun updateProgress() {
        // Returns early when no player is available yet or its duration is 0, which would
        // otherwise break the division below.
        val player = audioPlayer.player?.get() ?: return
        if (player.getDuration() == 0) return

        // Integer percentage: for example, position 45000 and duration 90000 give 45000*100/90000
        // = 50.
        val progress: Int = player.currentPosition * 100 / player.duration
        // Clamps to 0..100, so a negative result, such as one from a negative duration, shows 0
        // and an overshoot shows 100.
        if (progress <= 0) {
            findViewById<AudioPlayView>(R.id.audioIntro).setProgress(0)
        } else if (progress <= 100) {
            findViewById<AudioPlayView>(R.id.audioIntro).setProgress(progress)
        } else {
            findViewById<AudioPlayView>(R.id.audioIntro).setProgress(100)

        }
    }

    /**
     * Leaving the screen pauses the audio and stops its ticker, but only when audio is actually
     * playing.
     */
    override fun onPause() {
        super.onPause()
        if (audioPlayer.isPlaying) {
            stopProgressTimer()
        }
    }

    override fun onDestroy() {
        // Stops the ticker so no more progress updates are pushed to this activity's views after
        // it is destroyed.
        audioTimer?.dispose()
        super.onDestroy()
    }

    private fun startProgressTimer() {
        // Posted to the UI thread because playAudioIntro calls this from the background;
        // onPrepared or onError hides it again.
        runOnUiThread { showLoading() }
        audioPlayer.prepareRemote(teacher?.audioIntroduction)
        // The first tick comes after one second, and ticks then repeat every second on the main
        // thread to refresh progress. They continue until stopProgressTimer or onDestroy disposes them.
        audioTimer?.dispose()
        audioTimer = Observable.interval(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { tick(it) }
    }

    private fun stopProgressTimer() {
        // The disposed check lets this run without effect on the ticker when none was started or
        // it was already stopped.
        if (audioTimer != null && !audioTimer!!.isDisposed) {
            audioTimer!!.dispose()
        }
        // Posted because playAudioIntro may call this from a background thread.
        runOnUiThread { findViewById<AudioPlayView>(R.id.audioIntro).stopSpeakAnim() }
        audioPlayer.pause()
    }

    private fun tick(aLong: Long) {
        // The tick count is ignored; each tick only refreshes the progress.
        updateProgress()
    }

    fun initialize() {}

    companion object {
        /**
         * Writes the four extras under the keys that loadIntentData reads; both beans go in as
         * Serializable extras, which matches the getSerializableExtra casts there.
         */
        fun launch(act: Activity, itemBean: VipSelectItemBean, teacherBean: TeacherBean, topicName: String, timeStr: String) {
            var intent = Intent(act, VipTeacherDetailActivity::class.java)
            intent.putExtra("itemBean", itemBean)
            intent.putExtra("teacherBean", teacherBean)
            intent.putExtra("topicName", topicName)
            intent.putExtra("timeStr", timeStr)

            act.startActivity(intent)
        }
    }
}
