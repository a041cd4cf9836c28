/*
 * A single shared instance handles taps on the empty-data prompt, which CourseScheduleActivity
 * passes to PromptView.init. onClick wraps its tracking calls between enter and exit markers and
 * changes no view or state.
 */
package com.ixleria.android.chuguoxb.courseschedule.ui.activity

import android.view.View

import com.growingio.android.sdk.autoburry.VdsAgent
import com.growingio.android.sdk.instrumentation.Instrumented
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.tencent.mars.xlog.TrackEventHelper

/**
 * 空数据提示的点击回调，仅做点击统计，不执行其他操作
 */
@NBSInstrumented
internal object EmptyClickListener : View.OnClickListener {
    @Instrumented
    override fun onClick(v: View?) {
        NBSActionInstrumentation.onClickEventEnter(v, this)
        TrackEventHelper.trackOnClick(v)
        VdsAgent.onClick(this, v)
        NBSActionInstrumentation.onClickEventExit()
    }
}
