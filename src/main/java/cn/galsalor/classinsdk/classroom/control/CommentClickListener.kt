/*
 * Each tap flips the checked state of one row's student comment and redraws the whole list so its
 * check box shows the change.
 */
package cn.galsalor.classinsdk.classroom.control

import android.view.View
import cn.galsalor.classinsdk.classroom.model.StudentComment

/**
 * Tapping a row's comment selects that student alone.
 */
class CommentClickListener(private val adapter: StudentCommentAdapter, private val comment: StudentComment) : View.OnClickListener {
    override fun onClick(view: View) {
        comment.isChecked = !comment.isChecked
        adapter.notifyDataSetChanged()
    }
}
