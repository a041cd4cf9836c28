/*
 * Wraps a list of CdnNode entries as one value.
 */
package cn.galsalor.protocol.model

data class CdnNodeList(
    val value: List<CdnNode>
)
