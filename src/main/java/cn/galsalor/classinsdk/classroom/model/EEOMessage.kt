package cn.galsalor.classinsdk.classroom.model

/**
 * A class chat message: id, sender, course and school, times (ms), kind (0 text, 1 file or image) and
 * status (1 received, 0 created here).
 */
class EEOMessage {
    var messageId = 0L
    var content = ""
    var fromId = 0L
    var courseId = 0L
    var schoolId = 0L
    var updated = 0L
    var created = 0L
    var msgType = 0
    var status = 0
}
