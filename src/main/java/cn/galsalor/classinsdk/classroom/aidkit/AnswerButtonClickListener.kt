/*
 * Handles the selector tool's answer button, choosing the action from the button's current label.
 * The repeat label resets the shared studentAnswer to an empty answer, sends it, sets state 0 and
 * records the time elapsed since the question was sent. The submit label sends the selected bytes
 * and sets state 2, and any other label does nothing. Every return path calls onClickEventExit to
 * pair with the enter call.
 */
package cn.galsalor.classinsdk.classroom.aidkit

import android.view.View
import cn.galsalor.classinsdk.R
import cn.galsalor.classinsdk.classroom.util.NetworkTime
import com.growingio.android.sdk.autoburry.VdsAgent
import com.growingio.android.sdk.instrumentation.Instrumented
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented

@NBSInstrumented
internal class AnswerButtonClickListener(private val aidkit: TeachingAidkitView) : View.OnClickListener {

    @Instrumented
    override fun onClick(view: View) {
        NBSActionInstrumentation.onClickEventEnter(view, this)
        VdsAgent.onClick(this, view)
        val s = aidkit.answerButton!!.text.toString()
        if (s == aidkit.context.getString(R.string.class_room_grip_answer_repeat)) {
            // commited stays 1 while the empty answer goes through both sendAnswer and the
            // listener, and it only becomes 2 afterwards.
            aidkit.studentAnswer.commited = 1
            aidkit.answerAdapter!!.clearSelection()
            aidkit.studentAnswer.selectAnswerNum = 0
            aidkit.studentAnswer.recvQTime = aidkit.selectorInfo!!.sentTime.toLong()
            aidkit.studentAnswer.lastComTime = NetworkTime.getInstance().now()
            aidkit.studentAnswer.answer = ByteArray(0)
            aidkit.sendAnswer(aidkit.studentAnswer)
            aidkit.changeListener!!.sendSelectorAnswer(aidkit.studentAnswer)
            aidkit.studentAnswer.commited = 2
            aidkit.state = 0
            if (aidkit.timer != null) {
                aidkit.timer!!.stop()
            }
            // Example: a current time of 5000 and a sentTime of 2000 give a duration of 3000.
            aidkit.duration = NetworkTime.getInstance().now() - aidkit.selectorInfo!!.sentTime
            aidkit.startTime = aidkit.selectorInfo!!.sentTime
            NBSActionInstrumentation.onClickEventExit();
            return
        } else if (s == aidkit.context.getString(R.string.class_room_grip_answer_submit)) {
            // A null adapter, listener or selection leaves the answer untouched and sends nothing.
            if (aidkit.answerAdapter == null || aidkit.changeListener == null) {
                NBSActionInstrumentation.onClickEventExit();
                return
            }
            val selectedSet = aidkit.answerAdapter!!.selectedBytes ?: run {
                // 用户还未选择
                NBSActionInstrumentation.onClickEventExit();
                return
            }
            aidkit.studentAnswer.commited = 2
            aidkit.studentAnswer.answer = selectedSet
            aidkit.studentAnswer.selectAnswerNum = selectedSet.size
            aidkit.studentAnswer.recvQTime = aidkit.selectorInfo!!.sentTime.toLong()
            aidkit.studentAnswer.lastComTime = NetworkTime.getInstance().now()
            // Here the listener is called before aidkit.sendAnswer, the reverse of the repeat
            // branch.
            aidkit.changeListener!!.sendSelectorAnswer(aidkit.studentAnswer)
            aidkit.sendAnswer(aidkit.studentAnswer)
            if (aidkit.timer != null) {
                aidkit.timer!!.stop()
            }
            aidkit.state = 2
        }
        NBSActionInstrumentation.onClickEventExit();
    }
}
