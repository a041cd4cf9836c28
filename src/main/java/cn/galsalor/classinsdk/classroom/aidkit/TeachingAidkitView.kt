package cn.galsalor.classinsdk.classroom.aidkit

import android.app.Activity
import android.content.Context
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Chronometer
import android.widget.TextView
import cn.galsalor.classinsdk.R
import cn.galsalor.classinsdk.classroom.commonview.EOWebView
import cn.galsalor.classinsdk.classroom.control.AnswerSelectAdapter
import cn.galsalor.classinsdk.classroom.model.AnswerSelect
import android.widget.FrameLayout
import cn.galsalor.classinsdk.classroom.model.ResponderGlobalData
import cn.galsalor.classinsdk.classroom.model.ResponderStudentAnswer
import cn.galsalor.classinsdk.classroom.model.SelectorToolGlobalDataInfo
import cn.galsalor.classinsdk.classroom.model.SelectorToolStudentAnswerInfo
import cn.galsalor.classinsdk.classroom.model.TeachingAidkitClock
import cn.galsalor.classinsdk.classroom.model.TeachingAidkitDice
import cn.galsalor.protocol.model.Palette

/**
 * The teaching aids (clock, dice, selector, responder) the teacher opens; the state the room sends is kept and
 * what the student does goes to the change listener. Rendering is a plain stand-in.
 */
class TeachingAidkitView(
    private val activity: Activity,
    private val toolsArea: FrameLayout,
    private val drawArea: FrameLayout,
    private val layoutSizes: IntArray,
    private val identity: Byte,
    val userId: Long
) {
    var changeListener: AidkitChangeListener? = null
        private set
    var clock: TeachingAidkitClock? = null
        private set
    var dice: TeachingAidkitDice? = null
        private set
    var selectorTool: Palette? = null
        private set
    var responderTool: Palette? = null
        private set
    var boardAuthorized = false
        private set

    /** The tool UI: the dragged view, the tools' layouts and pages, the selector's answer bar and timer. */
    val context: Context
        get() = activity
    lateinit var dragView: View
    var scale = 1f
    var diceLayout: View? = null
    var clockLayout: View? = null
    lateinit var diceWebView: EOWebView
    var clockWebView: EOWebView? = null
    var clockTime = 0
    var selectorInfo: SelectorToolGlobalDataInfo? = null
    var responderData: ResponderGlobalData? = null
    var answerButton: TextView? = null
    var answerAdapter: AnswerSelectAdapter? = null
    val studentAnswer = SelectorToolStudentAnswerInfo()
    var state = 0
    var timer: Chronometer? = null
    var duration = 0L
    var startTime = 0

    /** Where a dragged tool goes: on top of its parent while dragged, its bounds, its drop and its z order. */
    interface AidkitPositionCallback {
        fun attachToParent(left: Int, top: Int, right: Int, bottom: Int, parents: ViewGroup)
        fun resize(left: Int, top: Int, right: Int, bottom: Int)
        fun onDragEnd(view: View?, left: Int, top: Int, right: Int, bottom: Int, shouldSync: Boolean, target: Any?, parents: ViewGroup)
        fun changeZ(target: Any?, zIndex: Int)
    }

    fun applyLayout(params: FrameLayout.LayoutParams, left: Int, top: Int, right: Int, bottom: Int) {
        params.leftMargin = left
        params.topMargin = top
        params.width = right - left
        params.height = bottom - top
        dragView.layoutParams = params
    }

    /** The dropped tool keeps its size at its new place. */
    fun notifyDragged(oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int, left: Int, top: Int, view: View) {
        view.layout(left, top, left + oldRight - oldLeft, top + oldBottom - oldTop)
    }

    fun hasChildView(id: Int): Boolean = toolsArea.findViewById<View>(id) != null

    /** A touch on the responder's progress brings the tool to the front. */
    fun onTouch(v: View, event: MotionEvent) {
        if (event.action == MotionEvent.ACTION_DOWN) v.bringToFront()
    }

    /** The options changed: the answer can be submitted. */
    fun markAnswer(selects: List<AnswerSelect>) {
        answerButton?.text = context.getString(R.string.class_room_grip_answer_submit)
    }

    /** The answer given: the bar shows it as "my answer" with its letters. */
    fun sendAnswer(answer: SelectorToolStudentAnswerInfo) {
        answerButton?.text = context.getString(R.string.class_room_grip_answer_my) + String(answer.answer, Charsets.US_ASCII)
    }

    interface AidkitChangeListener {
        fun sendSelectorAnswer(answerInfo: SelectorToolStudentAnswerInfo)
        fun sendResponderAnswer(data: ResponderStudentAnswer)
        fun sendOperate(operate: String)
        fun sendDice(dice: TeachingAidkitDice?)
        fun sendClock(clock: TeachingAidkitClock?)
        fun sendSelectorGlobalData(info: SelectorToolGlobalDataInfo?)
        fun sendResponderGlobalData(responderGlobalData: ResponderGlobalData?)
    }

    fun setListener(listener: AidkitChangeListener?) {
        changeListener = listener
    }

    fun showClock(clock: TeachingAidkitClock) {
        this.clock = clock
    }

    fun hideClock() {
        clock = null
    }

    fun showDice(dice: TeachingAidkitDice) {
        this.dice = dice
    }

    fun hideDice() {
        dice = null
    }

    fun onSelectorTool(palette: Palette) {
        selectorTool = if (palette.size > 0) palette else null
    }

    fun onResponderTool(palette: Palette) {
        responderTool = if (palette.size > 0) palette else null
    }

    fun setBoardAuthorized(enable: Boolean) {
        boardAuthorized = enable
    }
}
