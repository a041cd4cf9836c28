/*
 * Handles the evaluation dialog's submit button. A rating of zero or less is rejected with a toast
 * and the dialog stays open. Otherwise, a dialog opened without a comment stores the selection
 * through the activity and closes the dialog, while one opened with a comment sends the evaluation
 * request.
 */
package cn.galsalor.classinsdk.classroom

import android.view.View
import android.widget.Toast
import cn.galsalor.classinsdk.R
import cn.galsalor.classinsdk.classroom.widget.RatingBar
import com.growingio.android.sdk.autoburry.VdsAgent
import com.growingio.android.sdk.instrumentation.Instrumented
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented

@NBSInstrumented
internal class SubmitEvaluateClickListener(val parent: EvaluateDialogInit, val view: View) : View.OnClickListener {
    @Instrumented
    override fun onClick(v: View?) {
        NBSActionInstrumentation.onClickEventEnter(v, this)
        VdsAgent.onClick(this, v)
        // Reads the rating from the inflated dialog view held by this listener, not from the
        // activity's ratingBar field.
        val rb = view.findViewById<RatingBar>(R.id.rb_evaluate)!!
        if (rb.rating <= 0) {
            val t = Toast.makeText(parent.activity, parent.activity.getString(R.string.class_evaluate_please_score), Toast.LENGTH_SHORT)
            t.show()
            VdsAgent.showToast(t)
        } else {
            val comment = parent.comment
            if (comment == null) {
                parent.activity.updateSelectedComments()
                parent.activity.dialog.dismiss()
            } else {
                parent.activity.sendEvaluationRequest()
            }
        }
        NBSActionInstrumentation.onClickEventExit()
    }
}
