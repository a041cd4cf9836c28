/*
 * Decodes the whole body as one CrImTextData record through its fromByteBuffer.
 */
package app.net.message

import cn.galsalor.obvotix.mina.protocol.MinaBody
import cn.galsalor.protocol.model.CrImTextData
import java.nio.ByteBuffer

class TextDataPacket : MinaBody() {
    /**
     * Reading it before decode throws.
     */
    lateinit var data: CrImTextData

    override fun decode(buffer: ByteBuffer) {
        data = CrImTextData.fromByteBuffer(buffer)
    }
}
