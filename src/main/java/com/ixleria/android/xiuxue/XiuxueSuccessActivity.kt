/*
 * Shows the page after a xiuxue application and reports back to the opening activity through
 * result codes 300 and 301. start() opens it for a result. A 12033 message makes handleMessage
 * choose the code from isProductDropout, post a 1001 message on RxBus and finish. Leaving through
 * the home button or the back key chooses the code from the inherited dropoutStatus. The other
 * lifecycle overrides only wrap the superclass calls with tracing hooks.
 */
package com.ixleria.android.xiuxue

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Message
import android.view.KeyEvent
import android.view.MenuItem

import com.growingio.android.sdk.autoburry.VdsAgent
import com.growingio.android.sdk.instrumentation.Instrumented
import com.ixleria.android.event.Message2
import com.ixleria.android.model.xiuxue.ResumeXiuxueResponse
import com.ixleria.android.utils.rx.RxBus
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine

/**
 * 申请休学成功页
 */

@NBSInstrumented
class XiuxueSuccessActivity : BaseRecoveryXiuxueActivity() {
    companion object Starter {
        /**
         * A null productId is stored as 0L under product_id; codes set later with setResult reach
         * the caller's onActivityResult under requestCode.
         */
        fun start(activity: Activity?, orderNo: String?, productId: Long?, requestCode: Int) {
            val intent = Intent(activity, XiuxueSuccessActivity::class.java)
            val bundle = Bundle()
            bundle.putString("orderNo", orderNo)
            bundle.putLong("product_id", productId ?: 0L)
            intent.putExtras(bundle)
            activity?.startActivityForResult(intent, requestCode)
        }
    }


    override fun handleMessage(msg: Message2?) {
        // The base class sees every message first; only the two resume codes are handled here.
        super.handleMessage(msg)
        when (msg?.what) {
            12033 -> { // 取消休学成功
                toast("取消休学成功")
                val response = msg?.obj as? ResumeXiuxueResponse
                // A missing response, obj or field counts as 1, so a null body gives result 301; a
                // value other than 0 or 1 sets no result before the page finishes.
                val isProductDropout = response?.obj?.isProductDropout?:1 // 产品保持休学判断，1：已休学，0：未休学

                if (isProductDropout == 0) {
                    setResult(300)
                } else if ((response?.obj?.isProductDropout ?: 1) == 1) {
                    setResult(301)
                }

                val uiMsg = Message()
                uiMsg.what = 1001
                RxBus.getInstance().post(uiMsg)
                hideLoading()
                finish()
            }

            12034 -> { // 取消休学失败
                toast("结束休学失败，请稍后再试")
            }

        }
    }

    /**
     * Each return path must call onOptionsItemSelectedExit after the Enter call, so both branches
     * repeat it.
     */
    @Instrumented
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        NBSActionInstrumentation.onOptionsItemSelectedEnter(item, this)
        VdsAgent.onOptionsItemSelected(this, item)
        // The home button behaves like back and reports the item handled even when
        // finishWithResult sets no result.
        if (item.itemId == android.R.id.home) {
            finishWithResult()
            VdsAgent.handleClickResult(true)
            NBSActionInstrumentation.onOptionsItemSelectedExit()
            return true
        }
        val handled = super.onOptionsItemSelected(item)
        VdsAgent.handleClickResult(handled)
        NBSActionInstrumentation.onOptionsItemSelectedExit()
        return handled
    }

    override fun onBackPressed() {
        // The result is set before super.onBackPressed runs, so the code is in place before the
        // activity closes.
        finishWithResult()
        super.onBackPressed()
    }

    private fun finishWithResult() {
        // A null dropoutStatus counts as 1: status 2 gives 300, status 1 or null gives 301, and
        // any other value leaves the result and the activity unchanged.
        if ((dropoutStatus ?: 1) == 2) {
            setResult(300)
            finish()
        } else if ((dropoutStatus ?: 1) == 1) {
            setResult(301)
            finish()
        }
    }
    
    override fun onCreate(savedInstanceState: Bundle?) {
        // Tracing starts before super.onCreate and ends after it, so the recorded span covers the
        // base-class setup.
        NBSTraceEngine.startTracing(this::class.java.name)
        super.onCreate(savedInstanceState)
        NBSAppInstrumentation.activityCreateEndIns()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        NBSActionInstrumentation.onKeyDownAction(keyCode, this::class.java.name)
        return super.onKeyDown(keyCode, event)
    }

    override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this::class.java.name)
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()
    }

    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this::class.java.name)
        super.onResume()
        NBSAppInstrumentation.activityResumeEndIns()
    }

    override fun onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this::class.java.name)
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns()
    }

    override fun onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this::class.java.name)
        super.onStop()
    }
}
