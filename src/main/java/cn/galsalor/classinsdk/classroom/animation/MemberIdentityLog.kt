/*
 * Lazily logs a member's identity change, printing the identity as its byte value.
 */
package cn.galsalor.classinsdk.classroom.animation

internal class MemberIdentityLog (
    private val userId : Long,
    private val identity : Byte) : () -> String {
    override fun invoke(): String {
        return "member $userId identity changed to $identity"
    }

}
