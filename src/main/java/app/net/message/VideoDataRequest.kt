/*
 * Encodes one CrMediaVideoData chunk: cid, type and dataSize in big-endian order, then the rest of
 * the header in little-endian order. An fps byte is added only on the chunk with index 0, followed
 * by the frame bytes.
 */
package app.net.message

import cn.galsalor.obvotix.mina.protocol.PacketData
import cn.galsalor.protocol.model.CrMediaVideoData
import java.nio.ByteBuffer
import java.nio.ByteOrder

class VideoDataRequest(private val data: CrMediaVideoData) : PacketData() {
    override fun toBytes(): ByteArray {
        // From here on, buffer names the message model and data names the output ByteBuffer; the
        // constructor property is shadowed starting on the next line.
        val buffer = data
        val data = ByteBuffer.allocate(length())
        data.run {
            putLong(buffer.cid)
            put(buffer.type)
            putInt(buffer.dataSize)
            order(ByteOrder.LITTLE_ENDIAN)
            putInt(buffer.sequence)
            putShort(buffer.count)
            putShort(buffer.index)
            putShort(buffer.bodyMaxSize)
            putShort(buffer.bodySize)
            if (buffer.index.toInt() == 0) {
                put(buffer.fps)
            }
            put(buffer.data)
        }
        return data.array()
    }

    override fun length(): Int {
        // cid(8),type(1),datasize(4),sequence(4),count(2),index(2),bodymaxSize(2),bodySize(2)
         var fps = 0
        // The header is 25 bytes, or 26 when index is 0, and the frame's data.size is added on
        // top.
        var offset = 8 + 1 + 4 + 4 + 2 + 2 + 2 + 2
        if (data.index.toInt() == 0) {
            offset+=1 // fps(1)
        }
        // frame数据
       fps += data.data.size
        return offset + fps
    }
}
