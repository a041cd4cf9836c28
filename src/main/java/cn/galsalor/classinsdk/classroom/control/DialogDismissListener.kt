/*
 * View click handler that dismisses the owning DialogHolder's dialog between the instrumentation
 * enter and exit calls. It requires that dialog to be set before any click, since !! throws
 * otherwise.
 */
package cn.galsalor.classinsdk.classroom.control

import android.view.View
import com.growingio.android.sdk.autoburry.VdsAgent
import com.growingio.android.sdk.instrumentation.Instrumented
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented

@NBSInstrumented
internal class DialogDismissListener(private val owner: DialogHolder) : View.OnClickListener {

    @Instrumented
    override fun onClick(v: View?) {
        NBSActionInstrumentation.onClickEventEnter(v, this)
        VdsAgent.onClick(this, v)
        owner.dialog!!.dismiss()
        NBSActionInstrumentation.onClickEventExit()
    }
}
