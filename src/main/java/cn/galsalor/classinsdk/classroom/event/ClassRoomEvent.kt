package cn.galsalor.classinsdk.classroom.event

/**
 * Posted on EventBus when the session ends from outside the classroom screen.
 */
enum class ClassRoomEvent {
    LOGIN_KICK_OUT, MSG_SERVER_INTERRUPT
}
