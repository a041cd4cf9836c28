/*
 * Pairs a CdnNodeList under www with an integer version.
 */
package cn.galsalor.protocol.model

data class CdnInfo(
    val www: CdnNodeList,
    val version: Int
)
