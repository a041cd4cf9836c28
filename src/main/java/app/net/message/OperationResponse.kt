/*
 * Decodes an operation reply as a 4-byte code, a CrBaseOperation read by its own decoder, and a
 * trailing 4-byte extra value.
 */
package app.net.message

import cn.galsalor.obvotix.mina.protocol.MinaBody
import cn.galsalor.protocol.model.CrBaseOperation
import java.nio.ByteBuffer

class OperationResponse : MinaBody() {
    private var code: Int = 0
    lateinit var operation: CrBaseOperation
    private var extra: Int = 0

    override fun decode(buffer: ByteBuffer) {
        code = buffer.getInt()
        operation = CrBaseOperation.fromByteBuffer(buffer)
        extra = buffer.getInt()

    }

}
