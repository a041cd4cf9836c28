/*
 * Holds one stamped chunk of bytes, decoded as a Short stamp, an Int length and that many data
 * bytes, in the buffer's current byte order.
 */
package cn.galsalor.protocol.model

import java.nio.BufferUnderflowException
import java.nio.ByteBuffer

data class FootPrint(val stamp: Short,
                     val size: Int,
                     val data: ByteArray) {

    /**
     * Overridden so that data is compared by content, because ByteArray equality compares
     * references; hashCode below folds in the same three fields.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as FootPrint

        if (stamp != other.stamp) return false
        if (size != other.size) return false
        if (!data.contentEquals(other.data)) return false

        return true
    }

    override fun hashCode(): Int {
        var result = stamp.toInt()
        result = 31 * result + size
        result = 31 * result + data.contentHashCode()
        return result
    }

    companion object {
        fun fromByteBuffer(byteBuffer: ByteBuffer): FootPrint {
            val stamp = byteBuffer.short
            val dataSize = byteBuffer.int
            // A negative length, or one above the bytes left, throws before the array is
            // allocated.
            if (dataSize < 0 || dataSize > byteBuffer.remaining()) {
                throw BufferUnderflowException()
            }
            val data = ByteArray(dataSize)
            byteBuffer.get(data)
            return FootPrint(stamp, dataSize, data)
        }
    }
}
