/*
 * Decodes a palette record from a ByteBuffer: a string, a long, a short, an int length, then that
 * many raw bytes. Equality and hashing compare the byte array by content.
 */
package cn.galsalor.protocol.model

import app.factory.BufferStringReader
import java.nio.BufferUnderflowException
import java.nio.ByteBuffer

data class Palette(val color: String, val boundUid: Long, val stamp: Short, val size: Int, val data: ByteArray) {

    companion object {
        /**
         * Fields are read in this fixed order from the buffer's current position, and each read
         * advances it.
         */
        fun fromByteBuffer(buffer: ByteBuffer): Palette {
            val color = BufferStringReader.read(buffer)
            val boundUid = buffer.long
            val stamp = buffer.short
            val size = buffer.int
            // The declared length is checked before allocating. For example, a size of 10 with 4
            // bytes remaining throws.
            if (size < 0 || size > buffer.remaining()) {
                throw BufferUnderflowException()
            }
            val data = ByteArray(size)
            buffer.get(data)
            return Palette(color, boundUid, stamp, size, data)
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as Palette

        if (color != other.color) return false
        if (boundUid != other.boundUid) return false
        if (stamp != other.stamp) return false
        if (size != other.size) return false
        // Arrays use identity for equals, so content comparison is needed here.
        if (!data.contentEquals(other.data)) return false

        return true
    }

    override fun hashCode(): Int {
        var result = color.hashCode()
        result = 31 * result + boundUid.hashCode()
        // The Short stamp is widened to Int before it is added.
        result = 31 * result + stamp
        result = 31 * result + size
        result = 31 * result + data.contentHashCode()
        return result
    }
}
