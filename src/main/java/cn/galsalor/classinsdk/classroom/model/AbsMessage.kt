package cn.galsalor.classinsdk.classroom.model

/**
 * A row of the class chat: who sent it and the text it shows.
 */
abstract class AbsMessage {
    abstract val senderId: Long
    abstract val text: String
}
