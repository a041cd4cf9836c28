/*
 * Lazily formats a log message naming the member uid who quit the classroom.
 */
package cn.galsalor.classinsdk.classroom.animation

import app.net.message.CrMemberBasicReceived

internal class UserQuitLog(private val userSession: CrMemberBasicReceived) : () -> String {
    override fun invoke(): String {
        return "user ${userSession.member.uid} quit classroom"
    }
}
