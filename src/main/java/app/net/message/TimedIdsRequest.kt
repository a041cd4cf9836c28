/*
 * Encodes cid, sid and a type, then each id as an int, with no count written before the ids.
 */
package app.net.message

import cn.galsalor.obvotix.mina.protocol.PacketData
import java.nio.ByteBuffer

class TimedIdsRequest(private val cid: Long, private val sid: Long, private val type: Int, private val ids: IntArray?) : PacketData() {

    override fun encode(): ByteArray {
        return ByteBuffer.allocate(length()).apply {
            putLong(cid)
            putLong(sid)
            putInt(type)
            // A null array writes nothing after the type.
            ids?.forEach { id ->
                putInt(id)
            }
        }.array()!!
    }

    /**
     * Three ids give 20+12 = 32 bytes, and null ids give 20.
     */
    override fun length(): Int = 8 + 8 + 4 + (ids?.size ?: 0) * 4
}
