/*
 * Plain value holder pairing a member's ids with an identity byte, with no parsing logic.
 */
package cn.galsalor.protocol.model

data class CrMemberBasic(
    val cid: Long,
    val courseId: Long,
    val sid: Long,
    val uid: Long,
    val identity: Byte
)
