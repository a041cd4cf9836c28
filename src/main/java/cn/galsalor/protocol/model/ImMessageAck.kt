/*
 * Decodes an acknowledgement laid out as Int command, Int response code, Long sequence and Int
 * length, a 20-byte header, followed by that many appendix bytes. equals and hashCode are
 * overridden so the appendix counts by content rather than by reference. If fewer than 20 bytes
 * remain, the header reads themselves throw BufferUnderflowException.
 */
package cn.galsalor.protocol.model

import java.nio.BufferUnderflowException
import java.nio.ByteBuffer

data class ImMessageAck(val command: Int,
                        val rspCode: Int,
                        val sequence: Long,
                        val appendix: ByteArray) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as ImMessageAck

        if (command != other.command) return false
        if (rspCode != other.rspCode) return false
        if (sequence != other.sequence) return false
        if (!appendix.contentEquals(other.appendix)) return false

        return true
    }

    override fun hashCode(): Int {
        var result = command
        result = 31 * result + rspCode
        result = 31 * result + sequence.hashCode()
        result = 31 * result + appendix.contentHashCode()
        return result
    }

    companion object {
        fun fromByteBuffer(byteBuffer: ByteBuffer): ImMessageAck {
            val command = byteBuffer.int
            val rspCode = byteBuffer.int
            val sequence = byteBuffer.long
            val bytesSize = byteBuffer.int
            // A negative length, or one above the bytes left, throws before allocation; a length
            // of 3 with 2 bytes left throws, while 0 yields an empty appendix.
            if (bytesSize < 0 || bytesSize > byteBuffer.remaining()) {
                throw BufferUnderflowException()
            }
            val appendix = ByteArray(bytesSize)
            byteBuffer.get(appendix)
            return ImMessageAck(command, rspCode, sequence, appendix)
        }
    }
}
