package cn.galsalor.classinsdk.classroom.model

/**
 * One student's evaluation after class: awards, stars and the teacher's text, and whether the student was online.
 */
class StudentComment(var studentUid: Long = 0) {
    var userNick: String? = null
    var awardNum: Int = 0
    var starNum: Int = 0
    var comment: String? = null
    var online: Byte = 0
    var isChecked = false
}
