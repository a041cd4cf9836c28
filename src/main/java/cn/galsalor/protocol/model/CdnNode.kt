/*
 * Immutable name and address pair for one CdnNodeList entry.
 */
package cn.galsalor.protocol.model

data class CdnNode(
    val name: String,
    val address: String
)
