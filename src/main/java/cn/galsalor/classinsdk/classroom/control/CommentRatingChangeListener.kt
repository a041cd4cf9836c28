package cn.galsalor.classinsdk.classroom.control

import cn.galsalor.classinsdk.classroom.model.StudentComment
import cn.galsalor.classinsdk.classroom.widget.RatingBar

/**
 * A row's stars go into its student's comment.
 */
class CommentRatingChangeListener(private val comment: StudentComment) : RatingBar.OnRatingChangeListener {
    override fun onRatingChange(rating: Float) {
        comment.starNum = rating.toInt()
    }
}
