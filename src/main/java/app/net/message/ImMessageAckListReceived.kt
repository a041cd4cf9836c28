/*
 * Decodes acknowledgements: a short count followed by that many ImMessageAck records.
 */
package app.net.message

import cn.galsalor.obvotix.mina.protocol.MinaBody
import cn.galsalor.protocol.model.ImMessageAck
import java.nio.BufferUnderflowException
import java.nio.ByteBuffer

/**
 * ImMessageAckList 的消息体
 *
 */
class ImMessageAckListReceived : MinaBody() {

    lateinit var ackList: List<ImMessageAck>
        private set

    override fun decode(buffer: ByteBuffer) {
        val count = buffer.short.toInt()
        // Rejects negative counts and counts above the remaining bytes, taking each record as at
        // least one byte, so a corrupt count cannot size a huge array.
        if (count < 0 || count > buffer.remaining()) {
            throw BufferUnderflowException()
        }
        ackList = Array(count) {
            ImMessageAck.fromByteBuffer(buffer)
        }.asList()
    }
}
