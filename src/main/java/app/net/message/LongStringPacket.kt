/*
 * Decodes a long id, then a string, into private fields that have no accessors.
 */
package app.net.message

import cn.galsalor.obvotix.mina.protocol.MinaBody
import java.nio.ByteBuffer

class LongStringPacket : MinaBody() {
    private var resourceId: Long = 0
    private var label: String = ""

    override fun decode(buffer: ByteBuffer) {
        resourceId = buffer.getLong()
        label = readString(buffer)
    }
}
