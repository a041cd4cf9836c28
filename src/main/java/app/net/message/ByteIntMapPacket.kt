/*
 * Decodes an int flag, then a count, then that many byte-key and int-value pairs into a read-only
 * map.
 */
package app.net.message

import cn.galsalor.obvotix.mina.protocol.MinaBody
import java.nio.ByteBuffer

class ByteIntMapPacket : MinaBody() {
    private var flag: Int = 0
    lateinit var valueMap: Map<Byte, Int>
    override fun decode(buffer: ByteBuffer) {
        flag = buffer.getInt()
        val size = buffer.getInt()
        valueMap = with(mutableMapOf<Byte, Int>()) {
            // Each entry takes 5 bytes. A duplicate key keeps the later value, and a count of zero
            // or below gives an empty map.
            for (i in 0 until size) {
                val key: Byte = buffer.get()
                val value: Int = buffer.getInt()
                put(key, value)
            }
            toMap()
        }
    }
}
