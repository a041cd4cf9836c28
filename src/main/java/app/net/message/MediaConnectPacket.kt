/*
 * Decodes an int flag, then hands the rest of the buffer to CrMediaConnectData.fromByteBuffer.
 */
package app.net.message

import cn.galsalor.obvotix.mina.protocol.MinaBody
import cn.galsalor.protocol.model.CrMediaConnectData
import java.nio.ByteBuffer

class MediaConnectPacket : MinaBody() {
    var flag: Int = 0
    lateinit var data: CrMediaConnectData
    override fun decode(buffer: ByteBuffer) {
        flag = buffer.getInt()
        // The flag is read first, so the record parse starts at its own fields.
        data = CrMediaConnectData.fromByteBuffer(buffer)
    }
}
