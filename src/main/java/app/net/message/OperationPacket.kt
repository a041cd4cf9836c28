/*
 * Decodes a CrBaseOperation record, then an int sequence number at the end.
 */
package app.net.message

import cn.galsalor.obvotix.mina.protocol.MinaBody
import cn.galsalor.protocol.model.CrBaseOperation
import java.nio.ByteBuffer

class OperationPacket : MinaBody() {
    lateinit var operation: CrBaseOperation
    var sequence: Int = 0

    override fun decode(buffer: ByteBuffer) {
        operation = CrBaseOperation.fromByteBuffer(buffer)
        // This is read after the operation, so fromByteBuffer must stop exactly where the
        // operation ends.
        sequence = buffer.getInt()
    }
}
