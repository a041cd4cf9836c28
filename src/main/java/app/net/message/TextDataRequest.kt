/*
 * Encodes a text message. Three ids and the sent time come first, then the option and the message,
 * each encoded and followed by a zero byte. The sequence and the append bytes, with their length
 * in front, come last.
 */
package app.net.message

import cn.galsalor.obvotix.mina.protocol.PacketData
import cn.galsalor.protocol.model.CrImTextData
import java.nio.ByteBuffer

class TextDataRequest(private val data: CrImTextData) : PacketData() {
    override fun encode(): ByteArray {
        return ByteBuffer.allocate(length()).apply {
            putLong(data.cid)
            putLong(data.courseId)
            putLong(data.sid)
            putInt(data.sentTime)
            put(data.option.encodeNameField())
            // This zero byte ends the option field, and length() counts it as the +1 after the
            // option's encoded length.
            put(0)
            put(data.message.encodeNameField())
            put(0)
            putLong(data.sequence)
            putInt(data.appendData.size)
            if (data.appendData.isNotEmpty()) {
                put(data.appendData)
            }
        }.array()
    }

    /**
     * Must equal what encode writes: a 3-byte option, a 7-byte message and 2 append bytes give 54.
     */
    override fun length(): Int = 8 + 8 + 8 + 4 + getNameEncodeLength(data.option) + 1 + getNameEncodeLength(data.message) + 1 + 8 + 4 + data.appendData.size
}
