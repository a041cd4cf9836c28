/*
 * Decodes an equipment operation body: a leading int revision, kept private, followed by a
 * CrEquipmentsOperation.
 */
package app.net.message

import cn.galsalor.obvotix.mina.protocol.MinaBody
import cn.galsalor.protocol.model.CrEquipmentsOperation
import java.nio.ByteBuffer

/**
 * EquipmentsOperation 的消息体
 *
 */
class EquipmentsOperationReceived : MinaBody() {

    lateinit var equipmentsOperation: CrEquipmentsOperation
        private set
    private var revision = 0

    override fun decode(buffer: ByteBuffer) {
        // Consuming the revision first positions the buffer at the start of the operation record.
        revision = buffer.int
        equipmentsOperation = CrEquipmentsOperation.fromByteBuffer(buffer)
    }
}
