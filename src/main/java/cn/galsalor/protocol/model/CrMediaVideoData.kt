/*
 * Decodes one video fragment record from a ByteBuffer into an immutable data class. The cid, type
 * and dataSize are read in the buffer's incoming byte order, and the rest of the header is read
 * little-endian. The first fragment (index 0) spends one body byte on fps. equals and hashCode are
 * overridden so that two records with the same payload bytes compare equal.
 */
package cn.galsalor.protocol.model

import java.nio.ByteBuffer
import java.nio.ByteOrder

data class CrMediaVideoData(
    val cid: Long,
    val type: Byte,
    val dataSize: Int,
    val sequence: Int,
    val count: Short,
    val index: Short,
    val bodyMaxSize: Short,
    val bodySize: Short,
    val fps: Byte,
    val data: ByteArray
) {
    /**
     * Compares data with contentEquals because the generated data-class equals would compare
     * arrays by reference, so two separately decoded equal fragments would differ.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as CrMediaVideoData

        if (cid != other.cid) return false
        if (type != other.type) return false
        if (dataSize != other.dataSize) return false
        if (sequence != other.sequence) return false
        if (count != other.count) return false
        if (index != other.index) return false
        if (bodyMaxSize != other.bodyMaxSize) return false
        if (bodySize != other.bodySize) return false
        if (fps != other.fps) return false
        if (!data.contentEquals(other.data)) return false

        return true
    }

    /**
     * Mirrors equals field by field, using contentHashCode for data so equal records hash equally.
     */
    override fun hashCode(): Int {
        var result = cid.hashCode()
        result = 31 * result + type.hashCode()
        result = 31 * result + dataSize
        result = 31 * result + sequence
        result = 31 * result + count
        result = 31 * result + index
        result = 31 * result + bodyMaxSize
        result = 31 * result + bodySize
        result = 31 * result + fps
        result = 31 * result + data.contentHashCode()
        return result
    }

    companion object {
        fun fromByteBuffer(buffer: ByteBuffer): CrMediaVideoData {
            val cid = buffer.getLong()
            val type = buffer.get()
            val dataSize = buffer.getInt()
            // the remaining header fields are little-endian
            buffer.order(ByteOrder.LITTLE_ENDIAN)
            // The order change stays on the caller's buffer after return, so any later reads from
            // that buffer are little-endian too.
            val sequence = buffer.getInt()
            val count = buffer.getShort()
            val index = buffer.getShort()
            val bodyMaxSize = buffer.getShort()
            var bodySize = buffer.getShort()
            var fps = 0.toByte()
            // the first fragment carries the fps byte as part of its body
            if (index == 0.toShort()) {
                // Example: index 0 with bodySize 101 reads one fps byte and then 100 data bytes,
                // and the stored bodySize is the reduced 100.
                bodySize--
                fps = buffer.get()
            }
            val data: ByteArray
            // A bodySize that is negative or above bodyMaxSize gives an empty array and reads no
            // body, though the header and any fps byte were already consumed. For example, 0 on
            // index 0 becomes -1. If fewer bytes remain than bodySize, buffer.get throws
            // BufferUnderflowException.
            if (bodySize >= 0 && bodySize <= bodyMaxSize) {
                data = ByteArray(bodySize.toInt())
                buffer.get(data)
            } else {
                data = ByteArray(0)
            }
            return CrMediaVideoData(
                cid,
                type,
                dataSize,
                sequence,
                count,
                index,
                bodyMaxSize,
                bodySize,
                fps,
                data
            )
        }
    }

}
