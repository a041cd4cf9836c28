/*
 * Immutable holder of three ids, an identify byte, timing ints and a kick-out byte.
 */
package cn.galsalor.protocol.model

data class CRBaseInfo(
    val cid: Long,
    val courseId: Long,
    val sid: Long,
    val identify: Byte,
    val startTime: Int,
    val enterAheadTime: Int,
    val isKickedOut: Byte,
    val allowEnterTime: Int
)
