/*
 * Encodes a fixed 37-byte operation: four ids from the CrBaseOperation, its operation byte and a
 * 4-byte count.
 */
package app.net.message

import cn.galsalor.obvotix.mina.protocol.PacketData
import cn.galsalor.protocol.model.CrBaseOperation
import java.nio.ByteBuffer

class OperationRequest(private val operation: CrBaseOperation, private val count: Int) : PacketData() {
    override fun toBytes(): ByteArray {
        val buffer = ByteBuffer.allocate(length())
        buffer.run {
            operation.run {
                putLong(cid)
                putLong(courseId)
                putLong(sid)
                putLong(targetUid)
                // Inside operation.run this name resolves to the model's own member, because the
                // innermost receiver takes precedence over this class's property.
                put(operation)
                putInt(count)
            }
        }
        return buffer.array()
    }

    override fun length(): Int {
        // cid(8) , courseId(8) ,sid(8) ,targetUid(8) , operation(1) ,count(4)
        return 8 + 8 + 8 + 8 + 1 + 4
    }

}
