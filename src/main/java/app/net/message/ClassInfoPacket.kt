/*
 * Decodes two long ids, then one ClassInfo record from the rest of the buffer.
 */
package app.net.message

import cn.galsalor.obvotix.mina.protocol.MinaBody
import cn.galsalor.protocol.model.ClassInfo
import java.nio.ByteBuffer

class ClassInfoPacket : MinaBody() {
    private var cid: Long = 0
    private var sid: Long = 0
    lateinit var classInfo: ClassInfo

    override fun decode(buffer: ByteBuffer) {
        // The 16 id bytes are read first, so ClassInfo parsing starts at its own fields.
        cid = buffer.getLong()
        sid = buffer.getLong()
        classInfo = ClassInfo.fromByteBuffer(buffer)
    }
}
