package app.factory

import cn.galsalor.obvotix.mina.protocol.StringCodec
import java.io.File
import java.nio.ByteBuffer

/**
 * Shared helpers of the message bodies: zero-terminated UTF-8 strings, IPv4 ints, flag bits.
 */
class BufferStringReader private constructor() : StringCodec() {

    companion object {
        private val reader = BufferStringReader()
        val codec get() = this
        val flags get() = this

        fun readString(buffer: ByteBuffer): String = reader.readCString(buffer)

        fun read(buffer: ByteBuffer): String = reader.readCString(buffer)

        /** An IPv4 address as an int in network order, e.g. 0x7F000001 -> "127.0.0.1". */
        fun intToIp(ip: Int): String =
            "${ip ushr 24 and 0xFF}.${ip ushr 16 and 0xFF}.${ip ushr 8 and 0xFF}.${ip and 0xFF}"

        fun read(ip: Int): String = intToIp(ip)

        fun lengthOf(text: String): Int = reader.utf8Length(text)

        fun readBytes(filePath: String): ByteArray? {
            val file = File(filePath)
            return if (file.isFile) file.readBytes() else null
        }

        /** Bit 1 is the lowest (0x01), as the member flags count them: 1 board, 2 stage (0x02), 3 mute (0x04). */
        fun setBit(value: Long, bit: Int, set: Boolean): Long =
            if (set) value or (1L shl (bit - 1)) else value and (1L shl (bit - 1)).inv()

        fun withFlag(value: Long, bit: Int, set: Boolean): Long = setBit(value, bit, set)
    }
}
