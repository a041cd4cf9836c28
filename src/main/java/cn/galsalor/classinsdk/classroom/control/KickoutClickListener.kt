/*
 * Asks the panel's member listener to toggle a member's kicked-out state, acting only on members
 * whose online value is 1.
 */
package cn.galsalor.classinsdk.classroom.control

import android.view.View
import cn.galsalor.classinsdk.classroom.model.CrMerberEx
import cn.galsalor.classinsdk.classroom.model.isKickout
import com.growingio.android.sdk.autoburry.VdsAgent
import com.growingio.android.sdk.instrumentation.Instrumented
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented

@NBSInstrumented
internal class KickoutClickListener(
    private val panel: InteractionPanel,
    private val member: CrMerberEx
) : View.OnClickListener {

    @Instrumented
    override fun onClick(view: View) {
        NBSActionInstrumentation.onClickEventEnter(view, this)
        VdsAgent.onClick(this, view)
        // Only the online value gates the click, with no stage check. memberListener must be
        // non-null whenever an online member is clicked, since it is read with !!.
        if (member.info.online.toInt() != 1) {
            NBSActionInstrumentation.onClickEventExit();
            return
        }
        // action -1 with a flag that is 1 while the member is not kicked out
        panel.memberListener!!.onItemAction(
            view, member.info.uid, -1,
            if (!member.info.isKickout()) 1.toByte() else 0
        )
        NBSActionInstrumentation.onClickEventExit();
    }
}
