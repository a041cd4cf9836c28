/*
 * Handles taps on the empty-data prompt: it only reports the tap to the NBS, TrackEventHelper and
 * VdsAgent tracking and does nothing else. Because it is an object, one shared instance serves
 * every prompt that uses it.
 */
package com.ixleria.android.chuguoxb.courseschedule.ui.fragment

import android.view.View
import com.growingio.android.sdk.autoburry.VdsAgent
import com.growingio.android.sdk.instrumentation.Instrumented
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.tencent.mars.xlog.TrackEventHelper

@NBSInstrumented
internal object EmptyClickListener : View.OnClickListener {
    @Instrumented
    override fun onClick(v: View) {
        NBSActionInstrumentation.onClickEventEnter(v, this)
        TrackEventHelper.trackOnClick(v)
        VdsAgent.onClick(this, v)
        // 空数据提示被点击时不做处理
        NBSActionInstrumentation.onClickEventExit()
    }
}
