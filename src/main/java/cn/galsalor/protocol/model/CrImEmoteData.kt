/*
 * Decodes one emote message record from a ByteBuffer into a value object whose equality covers the
 * contents of its byte arrays. fromByteBuffer reads the fields in wire order from the buffer's
 * current position and advances that position. The caller must therefore place the buffer at the
 * start of the record. A truncated buffer or an inconsistent length ends in a
 * BufferUnderflowException.
 */
package cn.galsalor.protocol.model

import app.factory.BufferStringReader
import java.nio.BufferUnderflowException
import java.nio.ByteBuffer

data class CrImEmoteData(val cid: Long,
                         val courseId: Long,
                         val sid: Long,
                         val sentTime: Int,
                         val emoteType: Byte,
                         val fileName: String,
                         val data: ByteArray,
                         val sequence: Long,
                         val appendData: ByteArray = ByteArray(0)) {

    /**
     * The generated data class equality compares arrays by reference, so this override compares
     * data and appendData element by element. Two decodes of the same bytes are then equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as CrImEmoteData

        if (cid != other.cid) return false
        if (courseId != other.courseId) return false
        if (sid != other.sid) return false
        if (sentTime != other.sentTime) return false
        if (emoteType != other.emoteType) return false
        if (fileName != other.fileName) return false
        if (!data.contentEquals(other.data)) return false
        if (sequence != other.sequence) return false
        if (!appendData.contentEquals(other.appendData)) return false

        return true
    }

    /**
     * Combines every field with the usual multiply-by-31 scheme and uses content hashes for the
     * arrays, so the result agrees with equals.
     */
    override fun hashCode(): Int {
        var result = cid.hashCode()
        result = 31 * result + courseId.hashCode()
        result = 31 * result + sid.hashCode()
        result = 31 * result + sentTime
        result = 31 * result + emoteType
        result = 31 * result + fileName.hashCode()
        result = 31 * result + data.contentHashCode()
        result = 31 * result + sequence.hashCode()
        result = 31 * result + appendData.contentHashCode()
        return result
    }

    companion object {
        fun fromByteBuffer(buffer: ByteBuffer): CrImEmoteData {
            val cid = buffer.long
            val courseId = buffer.long
            val sid = buffer.long
            val sentTime = buffer.int
            val emoteType = buffer.get()

            val nameSize = buffer.int
            val fileName = BufferStringReader.readString(buffer)

            // the sized block holds the file name string followed by the emote data
            val dataSize = nameSize - BufferStringReader.lengthOf(fileName) - 1
            // The data length is computed, not read: a nameSize of 20 and a name measured at 7
            // give 20 - 7 - 1 = 12 bytes. A negative result, or one larger than the bytes
            // remaining, throws here before any array is allocated.
            if (dataSize < 0 || dataSize > buffer.remaining()) {
                throw BufferUnderflowException()
            }
            val data = ByteArray(dataSize)
            buffer.get(data)

            val sequence = buffer.long

            val appendSize = buffer.int
            // A zero count yields an empty appendData. A negative count, or one larger than what
            // remains, throws instead of causing a NegativeArraySizeException or an oversized
            // allocation.
            if (appendSize < 0 || appendSize > buffer.remaining()) {
                throw BufferUnderflowException()
            }
            val appendData = ByteArray(appendSize)
            buffer.get(appendData)
            return CrImEmoteData(cid, courseId, sid, sentTime, emoteType, fileName, data, sequence,
                    appendData)
        }
    }
}
