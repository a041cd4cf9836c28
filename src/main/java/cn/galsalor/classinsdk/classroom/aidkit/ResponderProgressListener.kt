/*
 * Forwards the responder tool's round progress bar events to the teaching aid. A submitted cost is
 * wrapped with the user id in a ResponderStudentAnswer and sent, tool start sends an operate
 * message, and touches go to aidkit.onTouch.
 */
package cn.galsalor.classinsdk.classroom.aidkit

import android.view.MotionEvent
import android.view.View
import cn.galsalor.classinsdk.classroom.model.ResponderStudentAnswer
import cn.galsalor.classinsdk.classroom.widget.RoundProgressBar

internal class ResponderProgressListener(private val aidkit: TeachingAidkitView) : RoundProgressBar.ProgressListener {
    override fun submitCost(cost: Int) {
        if (aidkit.changeListener != null) {
            val info = ResponderStudentAnswer().apply {
                this.cost = cost
                userId = aidkit.userId
            }
            aidkit.changeListener?.sendResponderAnswer(info)
        }
    }

    override fun onToolStart() {
        aidkit.changeListener?.sendOperate("standaloneResponderToolglobalData")
    }

    override fun dispatchTouch(v: View, event: MotionEvent) {
        aidkit.onTouch(v, event)
    }
}
