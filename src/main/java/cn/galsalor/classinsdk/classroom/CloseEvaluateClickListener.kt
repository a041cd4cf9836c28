/*
 * Handles the evaluation dialog's close icon. It finishes the activity when the dialog was given a
 * comment and otherwise only dismisses the dialog, which matches the cancel button with the
 * condition written the other way round.
 */
package cn.galsalor.classinsdk.classroom

import android.view.View
import com.growingio.android.sdk.autoburry.VdsAgent
import com.growingio.android.sdk.instrumentation.Instrumented
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented

@NBSInstrumented
internal class CloseEvaluateClickListener(val parent: EvaluateDialogInit) : View.OnClickListener {
    @Instrumented
    override fun onClick(v: View?) {
        // The enter and exit instrumentation calls bracket the whole handler body.
        NBSActionInstrumentation.onClickEventEnter(v, this)
        VdsAgent.onClick(this, v)
        val comment = parent.comment
        if (comment != null) {
            parent.activity.finish()
        } else {
            parent.activity.dialog.dismiss()
        }
        NBSActionInstrumentation.onClickEventExit()
    }
}
