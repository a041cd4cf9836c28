/*
 * Reverses the usual order: it parses a CrBaseOperation first and reads the int id from the bytes
 * after it.
 */
package app.net.message

import cn.galsalor.obvotix.mina.protocol.MinaBody
import cn.galsalor.protocol.model.CrBaseOperation
import java.nio.ByteBuffer

class OperationIdFlagPacket : MinaBody() {

    lateinit var operation: CrBaseOperation
    private var id: Int = 0

    override fun decode(bb: ByteBuffer) {
        operation = CrBaseOperation.fromByteBuffer(bb)
        id = bb.int
    }
}
