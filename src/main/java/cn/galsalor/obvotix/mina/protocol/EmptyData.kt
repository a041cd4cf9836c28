/*
 * Zero-length PacketData singleton whose toBytes returns one shared empty array.
 */
package cn.galsalor.obvotix.mina.protocol

object EmptyData : PacketData() {

    private val EMPTY = ByteArray(0)

    override fun toBytes(): ByteArray {
        return EMPTY
    }

    override fun length(): Int {
        return 0
    }
}
