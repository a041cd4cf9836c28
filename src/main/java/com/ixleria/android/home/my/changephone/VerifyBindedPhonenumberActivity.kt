/*
 * Reuses the phone-verification screen from the password flow to verify the currently bound number
 * before it is changed. It retitles the screen and requests a code for bindingMobile. It hands
 * over to SendEdCodeActivity, with send type 4 and request code 10016, when a countdown restarts
 * or when the server answers with error 9772. The remaining lifecycle and key overrides wrap the
 * inherited behaviour with NBS agent calls.
 */
package com.ixleria.android.home.my.changephone

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import com.growingio.android.sdk.autoburry.VdsAgent
import com.growingio.android.sdk.instrumentation.Instrumented
import com.ixleria.android.BaseApplication
import com.ixleria.android.R
import com.ixleria.android.home.my.changepwd.VerifyPhoneNumberActivity
import com.ixleria.android.ucenter.login.SendEdCodeActivity
import com.ixleria.android.utils.AppPreferences
import com.ixleria.android.utils.CallPhoneUtil
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.tencent.mars.xlog.TrackEventHelper
import net.ixleria.lib.net.IxleriaException
import java.io.Serializable

@NBSInstrumented
class VerifyBindedPhonenumberActivity : VerifyPhoneNumberActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        NBSTraceEngine.startTracing(javaClass.name)
        super.onCreate(savedInstanceState)

        // Only the title and description differ from the inherited layout.
        findViewById<TextView>(R.id.mVerifyPhonenumber).text = getString(R.string.change_binded_phonenumber)
        findViewById<TextView>(R.id.mVerifyPhoneDesc).text = getString(R.string.change_binded_phonenumber_desc)
        NBSAppInstrumentation.activityCreateEndIns()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Writes the verify-code preference with arguments 1 and 4 when the screen goes away;
        // onClick reads the value for 4 again.
        AppPreferences.setVerifyCodeValue(1, 4)
    }

    /**
     * Opens the code-entry screen instead of counting down here, passing the number, the chosen
     * country and send type 4.
     */
    override fun restartCountdown() {
        val intent = Intent(this, SendEdCodeActivity::class.java)
        intent.putExtra("phone", bindingMobile)
        intent.putExtra("mChooseCountry", mChooseCountry as Serializable)
        intent.putExtra("send_code_type", 4)
        startActivityForResult(intent, 10016)
    }

    @Instrumented
    override fun onClick(view: View?) {
        NBSActionInstrumentation.onClickEventEnter(view, this)
        TrackEventHelper.trackOnClick(view)
        VdsAgent.onClick(this, view)
        when (view?.id) {
            com.ixleria.android.cg.R.id.mGetVerificationCode -> {
                // Only the "86" country code uses the stored value for 4. Any other code always
                // sends 1.
                if ("86" == mChooseCountry.countryCode) {
                    presenter.sendCode(bindingMobile, mChooseCountry, AppPreferences.getVerifyCodeValue(4))
                } else {
                    presenter.sendCode(bindingMobile, mChooseCountry, 1)
                }
            }
            // Sends no request and only shows the dialog for an unusable number.
            com.ixleria.android.cg.R.id.mUnavailablePhoneNumber -> CallPhoneUtil.showPhoneUnusableDialog(this)
        }
        NBSActionInstrumentation.onClickEventExit()
    }

    /**
     * Replaces the inherited error handling. The server code decides between the code-entry
     * screen, an inline message and the application-wide handler.
     */
    override fun onRequestError(e: IxleriaException) {
        when (e.errorCode) {
            9772 -> {
                val intent = Intent(this, SendEdCodeActivity::class.java)
                intent.putExtra("phone", bindingMobile)
                intent.putExtra("mChooseCountry", mChooseCountry as Serializable)
                // The code-entry screen receives this marker only on the 9772 path, not from
                // restartCountdown.
                intent.putExtra("whereFrom", "verify_phonenumber_activity")
                intent.putExtra("send_code_type", 4)
                try {
                    // The error message is expected to hold a second count. For example, "60"
                    // passes seconds = 60. Non-numeric text is printed and the screen opens
                    // without a seconds extra.
                    val seconds = e.errorMessage.toInt()
                    intent.putExtra("seconds", seconds)
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
                startActivityForResult(intent, 10016)
            }
            // These two codes show their server message directly on this screen.
            9773, 9774 -> showError(e.errorMessage)
            else -> BaseApplication.dealWithException(e)
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // The overrides from here on add NBS agent markers around the superclass call. Begin
        // markers come before super and end markers after it.
        NBSActionInstrumentation.onKeyDownAction(keyCode, javaClass.name)
        return super.onKeyDown(keyCode, event)
    }

    override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(javaClass.name)
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()
    }

    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(javaClass.name)
        super.onResume()
        NBSAppInstrumentation.activityResumeEndIns()
    }

    override fun onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(javaClass.name)
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns()
    }

    override fun onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(javaClass.name)
        super.onStop()
    }

}
