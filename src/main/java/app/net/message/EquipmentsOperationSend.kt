/*
 * Encodes a CrEquipmentsOperation as four longs, an operation byte, then the equipments long.
 */
package app.net.message

import cn.galsalor.obvotix.mina.protocol.PacketData
import cn.galsalor.protocol.model.CrEquipmentsOperation
import java.nio.ByteBuffer

/**
 * 发送EquipmentsOperation 的消息体
 *
 */
class EquipmentsOperationSend(
    private val crEquipmentsOperation: CrEquipmentsOperation
) : PacketData() {

    /**
     * 41 = four longs (32) + one operation byte + the equipments long (8); adding a field means
     * changing this constant.
     */
    override fun length() = 41

    override fun toBytes() = ByteBuffer.allocate(length()).apply {
        crEquipmentsOperation.run {
            putLong(cid)
            putLong(courseId)
            putLong(sid)
            putLong(targetUid)
            put(operation)
            putLong(equipments)
        }
    }.array()
}
