/*
 * Lazily formats a mute-state log message naming the reply packet's operation target uid.
 */
package cn.galsalor.classinsdk.classroom.animation

import app.net.message.OperationReplyPacket

internal class MuteStateLog (private val muteEvent : OperationReplyPacket) : () -> String{
    override fun invoke(): String {
        return "user ${muteEvent.operation.targetUid} mute state changed"
    }

}
