/*
 * Click handler that dismisses the dialog held by the owning DialogHolder, wrapped in the
 * instrumentation enter and exit calls. The holder's dialog must be non-null at click time, since
 * it is read with !!.
 */
package cn.galsalor.classinsdk.classroom.control

import android.view.View
import com.growingio.android.sdk.autoburry.VdsAgent
import com.growingio.android.sdk.instrumentation.Instrumented
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented

@NBSInstrumented
internal class DialogDismissClick(private val owner: DialogHolder) : View.OnClickListener {

    @Instrumented
    override fun onClick(v: View?) {
        NBSActionInstrumentation.onClickEventEnter(v, this)
        VdsAgent.onClick(this, v)
        owner.dialog!!.dismiss()
        NBSActionInstrumentation.onClickEventExit()
    }
}
