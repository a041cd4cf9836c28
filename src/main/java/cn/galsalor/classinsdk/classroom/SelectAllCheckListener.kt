/*
 * Applies a select-all checkbox state to every student comment, then refreshes the list.
 */
package cn.galsalor.classinsdk.classroom

import android.widget.CompoundButton
import com.growingio.android.sdk.autoburry.VdsAgent
import com.growingio.android.sdk.instrumentation.Instrumented

class SelectAllCheckListener(private val activity: EvaluateActivity) : CompoundButton.OnCheckedChangeListener {
    @Instrumented
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        // Reports the event to the analytics agent before any list change.
        VdsAgent.onCheckedChanged(this, buttonView, isChecked)
        if (activity.studentComments != null) {
            var i = 0
            val size = activity.studentComments!!.size
            while (i < size) {
                activity.studentComments!![i].isChecked = isChecked
                i++
            }

            // The adapter is dereferenced only when comments exist; a null adapter then throws.
            activity.adapter!!.notifyDataSetChanged()
        }
    }
}
