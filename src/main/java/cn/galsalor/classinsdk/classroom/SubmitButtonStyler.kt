/*
 * Recolors the submit button whenever a comment's check state changes.
 */
package cn.galsalor.classinsdk.classroom

import android.support.v4.content.ContextCompat
import cn.galsalor.classinsdk.R
import cn.galsalor.classinsdk.classroom.control.StudentCommentAdapter

class SubmitButtonStyler(private val activity: EvaluateActivity) : StudentCommentAdapter.CommentCheckListener {
    override fun onCheckChanged(isAllChecked: Boolean) {
        // Goes by activity.hasMultipleChecked(), not the isAllChecked argument; green when it
        // returns true, gray otherwise.
        if (activity.hasMultipleChecked()) {
            // Below JELLY_BEAN the background is left unchanged.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                activity.beatButton!!.background = ContextCompat.getDrawable(activity.applicationContext, R.drawable.btn_green_solid_bg)
            }
        } else {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                activity.beatButton!!.background = ContextCompat.getDrawable(activity.applicationContext, R.drawable.btn_gray_solid_bg)
            }
        }
    }
}
