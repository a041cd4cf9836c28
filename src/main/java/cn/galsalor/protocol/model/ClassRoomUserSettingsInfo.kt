/*
 * Immutable per-user classroom settings: a settings long, an auto-speaker byte, and a speaker
 * limit.
 */
package cn.galsalor.protocol.model

data class ClassRoomUserSettingsInfo(
    /** 用户设置信息 */
    val userSettings: Long,
    /** 是否进入教室自动设置成演讲者 */
    val studentAutoSet: Byte,
    /** 最大发言人数 */
    val maxSetNum: Int
)
