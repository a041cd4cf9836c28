/*
 * Forwards a tap on the view it is attached to to the HandNoticeView listener's onToggleToolbox,
 * between the instrumentation enter and exit hooks. With no listener set, the tap does nothing
 * else.
 */
package cn.galsalor.classinsdk.classroom.animation;

import android.view.View;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 * 挙手事件
 */
@NBSInstrumented
class ToolbarClickListener implements View.OnClickListener {

    final HandNoticeView owner;

    ToolbarClickListener(HandNoticeView handNoticeView) {
        this.owner = handNoticeView;
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        VdsAgent.onClick(this, v);
        if (owner.listener != null) owner.listener.onToggleToolbox();
        NBSActionInstrumentation.onClickEventExit();
    }
}
