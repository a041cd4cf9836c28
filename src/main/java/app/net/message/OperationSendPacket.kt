/*
 * Encodes a CrBaseOperation as four big-endian longs followed by its operation byte.
 */
package app.net.message

import cn.galsalor.obvotix.mina.protocol.PacketData
import cn.galsalor.protocol.model.CrBaseOperation
import java.nio.ByteBuffer

class OperationSendPacket(private val operation: CrBaseOperation) : PacketData() {

    /**
     * 33 bytes: four 8-byte longs (cid, courseId, sid, targetUid) plus one operation byte.
     */
    override fun length(): Int = 33

    override fun toBytes(): ByteArray {
        val bb = ByteBuffer.allocate(length())
        bb.putLong(operation.cid)
        bb.putLong(operation.courseId)
        bb.putLong(operation.sid)
        bb.putLong(operation.targetUid)
        bb.put(operation.operation)
        return bb.array()
    }
}
