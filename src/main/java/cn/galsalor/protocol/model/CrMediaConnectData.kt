/*
 * Decodes a fixed 29-byte record of three longs, an int and a byte; having no arrays, it keeps the
 * generated equality.
 */
package cn.galsalor.protocol.model

import java.nio.ByteBuffer

data class CrMediaConnectData(val cid: Long,
                              val courseId: Long,
                              val sid: Long,
                              val clientType: Int,
                              val socketType: Byte) {

    companion object {

        fun fromByteBuffer(buffer: ByteBuffer): CrMediaConnectData {
            // Arguments are evaluated left to right, so the reads follow parameter order.
            return CrMediaConnectData(buffer.long, buffer.long, buffer.long, buffer.int,
                    buffer.get())
        }
    }
}
