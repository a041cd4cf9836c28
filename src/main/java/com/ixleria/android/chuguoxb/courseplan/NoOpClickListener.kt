/*
 * A click listener whose only work is reporting each click to the NBS, TrackEventHelper and
 * VdsAgent hooks, so a view can have a listener that performs no action.
 */
package com.ixleria.android.chuguoxb.courseplan

import android.view.View

import com.growingio.android.sdk.autoburry.VdsAgent
import com.growingio.android.sdk.instrumentation.Instrumented
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.tencent.mars.xlog.TrackEventHelper

@NBSInstrumented
internal class NoOpClickListener : View.OnClickListener {
    @Instrumented
    override fun onClick(v: View?) {
        NBSActionInstrumentation.onClickEventEnter(v, this)
        TrackEventHelper.trackOnClick(v)
        VdsAgent.onClick(this, v)
        NBSActionInstrumentation.onClickEventExit()
    }

    companion object {
        /**
         * One shared instance, used by CoursePlanActivity for its prompt view.
         */
        val instance = NoOpClickListener()
    }
}
