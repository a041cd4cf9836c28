/*
 * Holds a member's uid and nickname plus two byte-sized identity codes.
 */
package cn.galsalor.protocol.model

data class MemberBasic(
    val uid: Long,
    val nickName: String,
    val identity: Byte,
    val classIdentity: Byte
)
