/*
 * Click handler for one answer option. Between the instrumentation enter and exit calls, it passes
 * the position captured at bind time and the adapter's whole option list to the adapter's
 * listener. It changes no selection itself.
 */
package cn.galsalor.classinsdk.classroom.control

import android.view.View
import com.growingio.android.sdk.autoburry.VdsAgent
import com.growingio.android.sdk.instrumentation.Instrumented
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented

@NBSInstrumented
internal class AnswerClickListener(private val owner: AnswerSelectAdapter, private val position: Int) : View.OnClickListener {

    @Instrumented
    override fun onClick(v: View?) {
        NBSActionInstrumentation.onClickEventEnter(v, this)
        VdsAgent.onClick(this, v)
        // With no listener set, the click is only recorded by the instrumentation.
        if (owner.listener != null) {
            owner.listener!!.onSelectChanged(position, owner.selects)
        }
        NBSActionInstrumentation.onClickEventExit()
    }

}
