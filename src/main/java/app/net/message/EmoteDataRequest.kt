/*
 * Encodes an emote message. Three ids, the sent time and a type byte come first. Then a block with
 * a length in front holds the file name, a zero terminator and the data. The sequence and the
 * append bytes, with their length in front, come last.
 */
package app.net.message

import cn.galsalor.obvotix.mina.protocol.PacketData
import cn.galsalor.protocol.model.CrImEmoteData
import java.nio.ByteBuffer

class EmoteDataRequest(private val data: CrImEmoteData) : PacketData() {

    override fun encode(): ByteArray {
        return ByteBuffer.allocate(length()).apply {
            putLong(data.cid)
            putLong(data.courseId)
            putLong(data.sid)
            putInt(data.sentTime)
            put(data.emoteType)
            // The block length counts the name bytes, the terminator and the data: a 5-byte name
            // with 10 data bytes gives 16.
            putInt(getNameEncodeLength(data.fileName)+1+data.data.size)
            put(data.fileName.encodeNameField())
            put(0)
            put(data.data)
            putLong(data.sequence)
            putInt(data.appendData.size)
            if (data.appendData.isNotEmpty()) {
                put(data.appendData)
            }
        }.array()
    }

    /**
     * Must equal what encode writes: with that name and data and no append bytes, the total is 61.
     */
    override fun length(): Int = 8 + 8 + 8 + 4 + 1 + 4 + getNameEncodeLength(data.fileName) + 1 + data.data.size + 8 + 4 + data.appendData.size
}
