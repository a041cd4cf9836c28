package cn.galsalor.classinsdk.classroom.control

import android.widget.CompoundButton
import cn.galsalor.classinsdk.classroom.model.StudentComment

/**
 * A row's check box marks its student for the next evaluation.
 */
class CommentCheckedChangeListener(private val adapter: StudentCommentAdapter, private val comment: StudentComment) :
    CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(button: CompoundButton, checked: Boolean) {
        comment.isChecked = checked
    }
}
