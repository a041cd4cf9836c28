/*
 * Reuses the whole phone-change flow of ChangePhonenumberActivity, including validation, country
 * picking and the code request, and only swaps the screen's title and tip texts for the bind-phone
 * wording. The other overrides only report lifecycle and key events to the NBS instrumentation
 * around each super call.
 */
package com.ixleria.android.home.my.changephone

import android.os.Bundle
import android.view.KeyEvent
import com.ixleria.android.R
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import kotlinx.android.synthetic.main.activity_new_phonenumber.*

/**
 * @description 更换绑定手机号新界面
 */
@NBSInstrumented
class ChangePhoneUnbindedActivity : ChangePhonenumberActivity() {

    // The texts are set after super.onCreate, which has already read the extras, bound the
    // listeners and attached the presenter, so only the wording differs from the parent screen.
    override fun onCreate(savedInstanceState: Bundle?) {
        NBSTraceEngine.startTracing(this.javaClass.getName())
        super.onCreate(savedInstanceState)
        login_style_title.text = getString(R.string.my_safe_bind_phone)
        login_style_tip.text = getString(R.string.unbind_input_phonenumber)
        NBSAppInstrumentation.activityCreateEndIns()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        NBSActionInstrumentation.onKeyDownAction(keyCode, this.javaClass.getName())
        return super.onKeyDown(keyCode, event)
    }

    override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this.javaClass.getName())
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()
    }

    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.javaClass.getName())
        super.onResume()
        NBSAppInstrumentation.activityResumeEndIns()
    }

    override fun onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this.javaClass.getName())
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns()
    }

    // Only the stopped state is reported here; unlike onStart and onRestart, no end marker follows
    // the super call.
    override fun onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.javaClass.getName())
        super.onStop()
    }
}
