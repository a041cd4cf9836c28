/*
 * Pairs a user's numeric uid with a nickname string.
 */
package cn.galsalor.protocol.model

/**
 * Equality and hashing compare both uid and nickName.
 */
data class UserBasic(
    val uid: Long,
    val nickName: String
)
