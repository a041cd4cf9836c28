package cn.galsalor.protocol.model

/**
 * One entry of the check-in answer's version list: two strings as sent.
 */
data class VersionNode(val name: String, val value: String)
