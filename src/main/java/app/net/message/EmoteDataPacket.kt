/*
 * Decodes the whole body as one CrImEmoteData record through its fromByteBuffer.
 */
package app.net.message

import cn.galsalor.obvotix.mina.protocol.MinaBody
import cn.galsalor.protocol.model.CrImEmoteData
import java.nio.ByteBuffer

class EmoteDataPacket : MinaBody() {
    /**
     * Reading it before decode throws.
     */
    lateinit var data: CrImEmoteData
    override fun decode(buffer: ByteBuffer) {
        data = CrImEmoteData.fromByteBuffer(buffer)
    }
}
