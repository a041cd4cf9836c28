/*
 * Decodes a close notification into CrCloseNotifyData: three longs, a state byte and a reason
 * string, read in wire order.
 */
package app.net.message

import cn.galsalor.obvotix.mina.protocol.MinaBody
import cn.galsalor.protocol.model.CrCloseNotifyData
import java.nio.ByteBuffer

class CloseNotifyPacket : MinaBody() {
    internal lateinit var data: CrCloseNotifyData
    override fun decode(buffer: ByteBuffer) {
        val cid: Long = buffer.getLong()
        val sid: Long = buffer.getLong()
        val agentId: Long = buffer.getLong()
        val state: Byte = buffer.get()
        // The reason string starts after 25 fixed bytes (8+8+8+1).
        val reason = readString(buffer)
        data = CrCloseNotifyData(cid, sid, agentId, state, reason)
    }
}
