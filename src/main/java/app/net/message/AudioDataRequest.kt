/*
 * Encodes an audio payload as its id, a type byte and the data bytes with their length in front,
 * in a buffer sized by length().
 */
package app.net.message

import cn.galsalor.obvotix.mina.protocol.PacketData
import cn.galsalor.protocol.model.CrMediaAudioData
import java.nio.ByteBuffer

class AudioDataRequest(private val data: CrMediaAudioData) : PacketData() {

    override fun encode(): ByteArray {
        return ByteBuffer.allocate(length()).apply {
            putLong(data.cid)
            put(data.type)
            putInt(data.data.size)
            put(data.data)
        }.array()
    }

    /**
     * Must match what encode writes: 100 data bytes give 8+1+4+100 = 113.
     */
    override fun length(): Int = 8+1+4+data.data.size
}
