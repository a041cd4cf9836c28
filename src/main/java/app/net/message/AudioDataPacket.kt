/*
 * Decodes an incoming audio payload by passing the whole buffer to
 * CrMediaAudioData.fromByteBuffer.
 */
package app.net.message

import cn.galsalor.obvotix.mina.protocol.MinaBody
import cn.galsalor.protocol.model.CrMediaAudioData
import java.nio.ByteBuffer

class AudioDataPacket : MinaBody() {
    /**
     * Unset until decode runs, and reading it earlier throws.
     */
    lateinit var data: CrMediaAudioData
    override fun decode(buffer: ByteBuffer) {
        data = CrMediaAudioData.fromByteBuffer(buffer)
    }
}
