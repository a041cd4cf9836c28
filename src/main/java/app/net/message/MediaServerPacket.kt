/*
 * Decodes an int flag, then a MediaServerInfo record from the remaining bytes.
 */
package app.net.message

import cn.galsalor.obvotix.mina.protocol.MinaBody
import cn.galsalor.protocol.model.MediaServerInfo
import java.nio.ByteBuffer

class MediaServerPacket : MinaBody() {
    var flag: Int = 0
    /**
     * Reading it before decode throws.
     */
    lateinit var data: MediaServerInfo
    override fun decode(buffer: ByteBuffer) {
        flag = buffer.getInt()
        data = MediaServerInfo.fromByteBuffer(buffer)
    }
}
