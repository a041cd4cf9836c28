/*
 * Decodes a class-list reply: a 29-byte header (mode, cid, sid, count, level, list size), then
 * that many ClassInfo records read back to back.
 */
package app.net.message

import cn.galsalor.obvotix.mina.protocol.MinaBody
import cn.galsalor.protocol.model.ClassInfo
import java.nio.BufferUnderflowException
import java.nio.ByteBuffer

class ClassInfoListPacket : MinaBody() {
    private var mode: Int = 0
    private var cid: Long = 0
    private var sid: Long = 0
    private var count: Int = 0
    private var level: Byte = 0
    lateinit var classList: List<ClassInfo>

    override fun decode(buffer: ByteBuffer) {
        mode = buffer.getInt()
        cid = buffer.getLong()
        sid = buffer.getLong()
        count = buffer.getInt()
        level = buffer.get()
        val size = buffer.getInt()
        // A negative size, or one above the bytes left, throws before the array is allocated.
        if (size < 0 || size > buffer.remaining()) {
            throw BufferUnderflowException()
        }
        // Each fromByteBuffer call must leave the position at the start of the next record.
        classList = Array(size) {
            ClassInfo.fromByteBuffer(buffer)
        }.asList()

    }
}
