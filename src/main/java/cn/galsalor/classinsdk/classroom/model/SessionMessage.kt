package cn.galsalor.classinsdk.classroom.model

/**
 * A chat message shown in the session window.
 */
class SessionMessage(val message: EEOMessage) : AbsMessage() {
    override val senderId: Long
        get() = message.fromId
    override val text: String
        get() = message.content
}
