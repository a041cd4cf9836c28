/*
 * Decodes an equipment operation from a ByteBuffer: four longs, an operation byte and an
 * equipments long, read in order from the current position.
 */
package cn.galsalor.protocol.model

import java.nio.ByteBuffer

data class CrEquipmentsOperation(
    val cid: Long, val courseId: Long, val sid: Long, val targetUid: Long,
    val operation: Byte, val equipments: Long){
    companion object {
        fun fromByteBuffer(buffer: ByteBuffer): CrEquipmentsOperation = with(buffer) {
            return CrEquipmentsOperation(
                cid = long, courseId = long, sid = long, targetUid = long,
                operation = get(), equipments = long)
        }
    }
}
