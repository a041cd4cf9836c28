/*
 * Asks the panel's member listener to award a member, passing the member's uid and an award count
 * one above the current one.
 */
package cn.galsalor.classinsdk.classroom.control

import android.view.View
import cn.galsalor.classinsdk.classroom.model.CrMerberEx
import cn.galsalor.classinsdk.classroom.model.isOnStage
import com.growingio.android.sdk.autoburry.VdsAgent
import com.growingio.android.sdk.instrumentation.Instrumented
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented

@NBSInstrumented
internal class AwardClickListener(
    private val panel: InteractionPanel,
    private val member: CrMerberEx
) : View.OnClickListener {

    @Instrumented
    override fun onClick(view: View) {
        NBSActionInstrumentation.onClickEventEnter(view, this)
        VdsAgent.onClick(this, view)
        // The click does nothing unless a listener exists and the member is on stage and online,
        // where online must equal exactly 1.
        if (panel.memberListener == null ||
            !member.info.isOnStage() ||
            member.info.online.toInt() != 1
        ) {
            NBSActionInstrumentation.onClickEventExit();
            return
        }
        // Example: an awardNum of 3 sends 4.
        panel.memberListener!!.onAwardClick(view, member.info.uid, member.awardNum + 1)
        NBSActionInstrumentation.onClickEventExit();
    }
}
