/*
 * Decodes a class info body: a revision int, two longs, a ClassInfo read by its own parser, then a
 * trailing order int.
 */
package app.net.message

import cn.galsalor.obvotix.mina.protocol.MinaBody
import cn.galsalor.protocol.model.ClassInfo
import java.nio.ByteBuffer

/**
 * ClassInfo 的消息体
 *
 */
class ClassInfoReceived : MinaBody() {

    lateinit var classInfo: ClassInfo
        private set

    private var revision = 0
    private var loginId = 0L
    private var operation = 0L
    private var orderId = 0

    /**
     * Reads follow wire order; orderId is read only after ClassInfo.fromByteBuffer has advanced
     * the buffer past its record.
     */
    override fun decode(buffer: ByteBuffer) {
        revision = buffer.int
        loginId = buffer.long
        operation = buffer.long
        classInfo = ClassInfo.fromByteBuffer(buffer)
        orderId = buffer.int
    }
}
