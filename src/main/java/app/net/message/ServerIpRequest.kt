/*
 * Encodes the three ids, a 2-byte port, and each server address as a 4-byte int. No count precedes
 * the addresses, so their number is implied only by the total length.
 */
package app.net.message

import cn.galsalor.obvotix.mina.protocol.PacketData
import java.nio.ByteBuffer

class ServerIpRequest(private val cid: Long,
                      private val courseId: Long,
                      private val sid: Long,
                      private val port: Short,
                      private val serverIp: IntArray) : PacketData() {
    override fun toBytes(): ByteArray {
        val buffer = ByteBuffer.allocate(length())
        buffer.run {
            putLong(cid)
            putLong(courseId)
            putLong(sid)
            putShort(port)
            for (ip in serverIp) {
                putInt(ip)
            }
        }
        return buffer.array()
    }

    override fun length(): Int {
        // Two addresses give 8+8+8+2+2*4 = 34 bytes; an empty array gives 26.
        return 8 + 8 + 8 + 2 + serverIp.size * 4
    }
}
