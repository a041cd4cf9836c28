/*
 * Rolls the dice on click, but only while the dice title view is present and a change listener
 * exists.
 */
package cn.galsalor.classinsdk.classroom.aidkit

import android.view.View
import cn.galsalor.classinsdk.R
import com.growingio.android.sdk.autoburry.VdsAgent
import com.growingio.android.sdk.instrumentation.Instrumented
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import java.util.Random

@NBSInstrumented
internal class RollDiceClickListener(private val aidkit: TeachingAidkitView) : View.OnClickListener {

    @Instrumented
    override fun onClick(view: View) {
        NBSActionInstrumentation.onClickEventEnter(view, this)
        VdsAgent.onClick(this, view)
        if (aidkit.hasChildView(R.id.rl_title_dice) && aidkit.changeListener != null) {
            // nextInt(6) gives 0 to 5, so the roll is 1 to 6. The same value is sent to the
            // listener and then shown in the page with a single-argument call.
            val randomValue = Random().nextInt(6) + 1
            aidkit.dice!!.points = randomValue
            aidkit.changeListener!!.sendDice(aidkit.dice)
            aidkit.diceWebView.evaluateJavascript("myDicBox.diceBoxNumber($randomValue)", null)
        }
        NBSActionInstrumentation.onClickEventExit();
    }
}
