/*
 * Encodes a single long as an 8-byte body.
 */
package app.net.message

import cn.galsalor.obvotix.mina.protocol.PacketData
import java.nio.ByteBuffer

class SingleLongRequest(private val value: Long) : PacketData() {

    override fun encode(): ByteArray {
        // A newly allocated ByteBuffer is big-endian, so the value goes out with the most
        // significant byte first.
        val db = ByteBuffer.allocate(length())
        db.putLong(value)
        return db.array()
    }

    override fun length(): Int = 8
}
