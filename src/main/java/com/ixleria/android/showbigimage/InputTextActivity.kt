/*
 * Lets the user edit a piece of text, prefilled from the "image_title" intent extra, and hands it
 * back to the calling activity. onCreate fills and focuses the input field and forces the soft
 * keyboard open. Both buttons route to onClick: save returns the text under "input_text" with
 * RESULT_OK, and close finishes without a result. The lifecycle and input callbacks are wrapped in
 * tracing and analytics calls placed around their super calls.
 */
package com.ixleria.android.showbigimage

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager

import com.growingio.android.sdk.autoburry.VdsAgent
import com.growingio.android.sdk.instrumentation.Instrumented
import com.ixleria.android.BaseActivity
import com.ixleria.android.R
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.tencent.mars.xlog.TrackEventHelper
import kotlinx.android.synthetic.main.activity_input_text.*

@NBSInstrumented
class InputTextActivity : BaseActivity() {

    private var imageTitle: String? = null


    override fun getContentViewLayoutID(): Int {
        return R.layout.activity_input_text
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        // Tracing begins before super.onCreate and closes with activityCreateEndIns at the end, so
        // all of the setup runs inside the trace.
        NBSTraceEngine.startTracing(javaClass.name)
        super.onCreate(savedInstanceState)
        // This is null when the caller sent no title, and the field then starts empty.
        imageTitle = intent.getStringExtra("image_title")

        mEditInput.setText(imageTitle)

        mEditInput.setFocusable(true)
        mEditInput.setFocusableInTouchMode(true)
        // Focus lands on the input so the keyboard opened below types into it.
        mEditInput.requestFocus()

        // show the keyboard right away
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)

        mCloseView.setOnClickListener(this)
        mSaveBtn.setOnClickListener(this)

        NBSAppInstrumentation.activityCreateEndIns()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        NBSActionInstrumentation.onKeyDownAction(keyCode, javaClass.name)
        return super.onKeyDown(keyCode, event)
    }

    @Instrumented
    override fun onClick(v: View?) {
        NBSActionInstrumentation.onClickEventEnter(v, this)
        TrackEventHelper.trackOnClick(v);
        VdsAgent.onClick(this, v)
        // A null view matches no branch, so only the exit hook runs.
        when (v?.id) {
            com.ixleria.android.cg.R.id.mCloseView -> {
                // Finishing without setResult leaves the caller with RESULT_CANCELED and no data.
                this.finish()
            }
            com.ixleria.android.cg.R.id.mSaveBtn -> {
                var intent = Intent()
                // The text is read at save time and may be empty.
                intent.putExtra("input_text", mEditInput.text.toString())
                setResult(Activity.RESULT_OK, intent)
                this.finish()
            }
        }
        NBSActionInstrumentation.onClickEventExit()
    }

    override fun onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(javaClass.name)
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns()
    }


    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(javaClass.name);
        super.onResume()
        NBSAppInstrumentation.activityResumeEndIns()
    }

    override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(javaClass.name)
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()
    }

    override fun onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(javaClass.name)
        super.onStop()

    }
}
