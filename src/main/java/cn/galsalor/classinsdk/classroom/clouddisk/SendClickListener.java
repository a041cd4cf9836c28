/*
 * Send button handler for ChatInputPanel. Only when the trimmed input is non-empty and the raw
 * text is at most 2048 characters does it pass the text to the panel's listener, clear the input,
 * hide the keyboard and close the panel.
 */
package cn.galsalor.classinsdk.classroom.clouddisk;

import android.text.TextUtils;
import android.view.View;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
class SendClickListener implements View.OnClickListener
{
    final ChatInputPanel panel;

    SendClickListener(ChatInputPanel panel)
    {
        this.panel = panel;
    }

    @Override
    @Instrumented
    public void onClick(View view)
    {
        NBSActionInstrumentation.onClickEventEnter(view,this);
        VdsAgent.onClick(this, view);
        // The emptiness check trims but the length check does not. "   " is rejected as empty, and
        // 2040 characters plus 10 trailing spaces (2050) are rejected as too long.
        if (!TextUtils.isEmpty(panel.input.getText().toString().trim())
                && panel.input.getText().length() <= 2048)
        {
            if (panel.listener != null)
            {
                // The untrimmed text is sent with type 1. The input is cleared only when a
                // listener exists, but the keyboard is hidden and the panel closed either way.
                panel.listener.onSend(
                        1,
                        panel.input.getText().toString());
                panel.clearInput();
            }
            panel.hideKeyboard();
            panel.close();
            NBSActionInstrumentation.onClickEventExit();
        }
        else
        {
            // The exit hook runs on both branches so every enter hook is matched.
            NBSActionInstrumentation.onClickEventExit();
        }
    }
}
