/*
 * Holds one identity entry of two bytes, as read by CrDefaultSettingInfo.fromByteBuffer.
 */
package cn.galsalor.protocol.model

data class CrDefaultSettingIdentity(val identity: Byte, val onlineOnly: Byte)
