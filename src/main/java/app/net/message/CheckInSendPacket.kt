/*
 * Encodes check-in data into one big-endian array: an int client type, two zero-terminated
 * strings, then the OS flag byte and the strategy byte.
 */
package app.net.message

import cn.galsalor.obvotix.mina.protocol.PacketData
import cn.galsalor.protocol.model.CheckInSendData
import java.nio.ByteBuffer

class CheckInSendPacket(private val data: CheckInSendData) : PacketData() {

    /**
     * The constant 8 covers the 4-byte int, the two terminator bytes and the two trailing bytes;
     * if the total disagrees with what toBytes writes, a put overflows.
     */
    override fun length(): Int = 8 + stringLength(data.clientVersion) + stringLength(data.clientFlag)

    override fun toBytes(): ByteArray {
        val bb = ByteBuffer.allocate(length())
        bb.putInt(data.clientType)
        bb.put(stringBytes(data.clientVersion))
        bb.put(0)  // null terminator after clientVersion
        bb.put(stringBytes(data.clientFlag))
        bb.put(0)  // null terminator after clientFlag
        bb.put(data.clientOSFlag)
        bb.put(data.LBStrategy)
        return bb.array()
    }
}
