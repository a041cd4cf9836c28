/*
 * Carries close notification identifiers, a prelect result byte and reason.
 */
package cn.galsalor.protocol.model

data class CrCloseNotifyData(
    val cid:Long,
    val courseId:Long,
    val sid:Long,
    val prelectResult:Byte,
    val reason:String
)
