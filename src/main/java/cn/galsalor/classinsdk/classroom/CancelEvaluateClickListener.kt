/*
 * Handles the evaluation dialog's cancel button. If the dialog was given no comment, it only
 * dismisses the dialog; otherwise it finishes the whole evaluation activity.
 */
package cn.galsalor.classinsdk.classroom

import android.view.View
import com.growingio.android.sdk.autoburry.VdsAgent
import com.growingio.android.sdk.instrumentation.Instrumented
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented

@NBSInstrumented
internal class CancelEvaluateClickListener(val parent: EvaluateDialogInit) : View.OnClickListener {
    @Instrumented
    override fun onClick(v: View?) {
        NBSActionInstrumentation.onClickEventEnter(v, this)
        VdsAgent.onClick(this, v)
        val comment = parent.comment
        // The close icon's listener branches the same way, so cancel and close leave the screen
        // identically.
        if (comment == null) {
            parent.activity.dialog.dismiss()
        } else {
            parent.activity.finish()
        }
        // Closes the instrumentation bracket opened at the top of the handler, on both branches.
        NBSActionInstrumentation.onClickEventExit()
    }
}
