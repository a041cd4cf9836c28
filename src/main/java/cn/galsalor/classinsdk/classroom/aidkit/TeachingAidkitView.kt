package cn.galsalor.classinsdk.classroom.aidkit

import android.app.Activity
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
