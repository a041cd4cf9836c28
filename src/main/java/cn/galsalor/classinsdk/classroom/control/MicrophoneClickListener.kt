/*
 * Asks the panel's member listener to toggle a member's microphone, acting only on members that
 * are on stage, online and allowed to use the microphone.
 */
package cn.galsalor.classinsdk.classroom.control

import android.view.View
import cn.galsalor.classinsdk.classroom.model.CrMerberEx
import cn.galsalor.classinsdk.classroom.model.isEnableMicrophone
import cn.galsalor.classinsdk.classroom.model.isMute
import cn.galsalor.classinsdk.classroom.model.isOnStage
import com.growingio.android.sdk.autoburry.VdsAgent
import com.growingio.android.sdk.instrumentation.Instrumented
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented

@NBSInstrumented
internal class MicrophoneClickListener(
    private val panel: InteractionPanel,
    private val member: CrMerberEx
) : View.OnClickListener {

    @Instrumented
    override fun onClick(view: View) {
        NBSActionInstrumentation.onClickEventEnter(view, this)
        VdsAgent.onClick(this, view)
        // All four conditions must hold, and any failure returns after closing the instrumentation
        // call without sending anything. Example: an on-stage member with microphone enabled and
        // online 1 passes, while the same member with online 0 is ignored.
        if (panel.memberListener == null || !member.info.isOnStage() ||
            member.info.online.toInt() != 1 || !member.info.isEnableMicrophone()
        ) {
            NBSActionInstrumentation.onClickEventExit();
            return
        }
        // action 2 with a flag that is 1 while the member is not muted
        panel.memberListener!!.onItemAction(
            view, member.info.uid, 2,
            if (!member.info.isMute()) 1.toByte() else 0
        )
        NBSActionInstrumentation.onClickEventExit();
    }
}
