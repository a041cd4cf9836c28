package cn.galsalor.classinsdk.classroom.model

/**
 * The teacher's evaluation of one student.
 */
class TeacherCommment {
    var starNum: Int = 0
    var comment: String? = null
}
