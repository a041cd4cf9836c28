/*
 * Holds one affected user; stageTime is 0 unless it was read in extended mode.
 */
package cn.galsalor.protocol.model

data class CrDefaultSettingUser(val uid: Long, val settings: Long, val stageTime: Int = 0)
