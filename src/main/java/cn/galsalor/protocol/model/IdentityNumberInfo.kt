/*
 * Pairs an identity byte with a user number as a value.
 */
package cn.galsalor.protocol.model

data class IdentityNumberInfo(val identity: Byte, val userNumber: Int)
