/*
 * Closes a ChatInputPanel when the view is clicked. The panel.close() call sits between the two
 * analytics agents' enter and exit hooks, so the click is recorded around it.
 */
package cn.galsalor.classinsdk.classroom.clouddisk;

import android.view.View;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
class CloseClickListener implements View.OnClickListener
{
    final ChatInputPanel panel;

    CloseClickListener(ChatInputPanel panel)
    {
        this.panel = panel;
    }

    @Override
    @Instrumented
    public void onClick(View view)
    {
        // This enter hook is paired with the exit hook after close(). Any new click work belongs
        // between the two.
        NBSActionInstrumentation.onClickEventEnter(view,this);
        VdsAgent.onClick(this, view);
        panel.close();
        NBSActionInstrumentation.onClickEventExit();
    }
}
