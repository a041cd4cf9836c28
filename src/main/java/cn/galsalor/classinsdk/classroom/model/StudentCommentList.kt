package cn.galsalor.classinsdk.classroom.model

/**
 * The evaluations already given in a lesson, by student uid.
 */
class StudentCommentList {
    val dataList: Map<String, StudentComment>? = null
}
