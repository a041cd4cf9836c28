/*
 * Reads a leading int id, which stays private, then parses the remaining bytes with
 * CrBaseOperation.fromByteBuffer.
 */
package app.net.message

import cn.galsalor.obvotix.mina.protocol.MinaBody
import cn.galsalor.protocol.model.CrBaseOperation
import java.nio.ByteBuffer

class OperationIdReplyPacket : MinaBody() {

    private var _id: Int = 0
    lateinit var operation: CrBaseOperation

    override fun decode(bb: ByteBuffer) {
        _id = bb.int
        operation = CrBaseOperation.fromByteBuffer(bb)
    }
}
