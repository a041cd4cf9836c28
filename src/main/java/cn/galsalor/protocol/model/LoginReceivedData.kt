/*
 * Holds a login reply's user id, server time and last login time.
 */
package cn.galsalor.protocol.model

data class LoginReceivedData(
    val uid: Long,
    val serverTime: Int,
    val lastLoginTime: Int
)
