/*
 * Click handler that hands the tapped document and its index to the adapter's
 * DocumentItemListener. It reads adapterPosition at click time, so the index follows the holder's
 * current place in the list. Both the adapter's listener and its items must be set, because both
 * are read with !!.
 */
package cn.galsalor.classinsdk.classroom.control

import android.view.View
import com.growingio.android.sdk.autoburry.VdsAgent
import com.growingio.android.sdk.instrumentation.Instrumented
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented

@NBSInstrumented
internal class DocumentClickListener(private val owner: DocumentSwitchAdapter, private val holder: DocumentSwitchAdapter.DocumentViewHolder) : View.OnClickListener {

    @Instrumented
    override fun onClick(v: View?) {
        NBSActionInstrumentation.onClickEventEnter(v, this)
        VdsAgent.onClick(this, v)
        owner.listener!!.onItemClick(owner.items!![holder.adapterPosition], holder.adapterPosition)
        NBSActionInstrumentation.onClickEventExit()
    }
}
