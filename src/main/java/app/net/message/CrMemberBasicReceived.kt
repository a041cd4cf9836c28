/*
 * Decodes a member record of four longs and one permission byte, 33 bytes, into a CrMemberBasic.
 */
package app.net.message

import cn.galsalor.obvotix.mina.protocol.MinaBody
import cn.galsalor.protocol.model.CrMemberBasic
import java.nio.ByteBuffer

/**
 * CrMemberBasic 的消息体
 *
 */
class CrMemberBasicReceived : MinaBody() {

    lateinit var member: CrMemberBasic
        private set

    override fun decode(buffer: ByteBuffer) {
        // Each read advances the buffer, so the statement order fixes the field order on the wire.
        val cid = buffer.long
        val courseId = buffer.long
        val sessionId = buffer.long
        val targetUid = buffer.long
        val permission = buffer.get()
        member = CrMemberBasic(cid, courseId, sessionId, targetUid, permission)
    }
}
