/*
 * Decodes one text message record from a ByteBuffer into a value object whose equality also
 * compares the trailing appended bytes by content. fromByteBuffer reads fixed-width ids and a
 * time, then two strings through BufferStringReader, then a sequence number, and finally a
 * length-prefixed appended block. The buffer position advances with each read, and a truncated
 * buffer or a bad length throws BufferUnderflowException.
 */
package cn.galsalor.protocol.model

import app.factory.BufferStringReader
import java.nio.BufferUnderflowException
import java.nio.ByteBuffer

data class CrImTextData(val cid: Long,
                        val courseId: Long,
                        val sid: Long,
                        val sentTime: Int,
                        val option: String,
                        val message: String,
                        val sequence: Long,
                        val appendData: ByteArray = ByteArray(0)) {

    /**
     * appendData is the only array field, so it alone needs contentEquals; every other field uses
     * its normal equality.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as CrImTextData

        if (cid != other.cid) return false
        if (courseId != other.courseId) return false
        if (sid != other.sid) return false
        if (sentTime != other.sentTime) return false
        if (option != other.option) return false
        if (message != other.message) return false
        if (sequence != other.sequence) return false
        if (!appendData.contentEquals(other.appendData)) return false

        return true
    }

    override fun hashCode(): Int {
        var result = cid.hashCode()
        result = 31 * result + courseId.hashCode()
        result = 31 * result + sid.hashCode()
        result = 31 * result + sentTime
        result = 31 * result + option.hashCode()
        result = 31 * result + message.hashCode()
        result = 31 * result + sequence.hashCode()
        result = 31 * result + appendData.contentHashCode()
        return result
    }

    companion object {

        fun fromByteBuffer(buffer: ByteBuffer): CrImTextData {
            val cid = buffer.long
            val courseId = buffer.long
            val sid = buffer.long
            val sentTime = buffer.int
            // option and message are read one after the other, so each string read must leave the
            // buffer at the first byte of the next field.
            val option = BufferStringReader.readString(buffer)
            val message = BufferStringReader.readString(buffer)
            val sequence = buffer.long
            val appendSize = buffer.int
            // Rejecting a negative or oversized count here avoids a NegativeArraySizeException or
            // an allocation larger than the buffer could fill.
            if (appendSize < 0 || appendSize > buffer.remaining()) {
                throw BufferUnderflowException()
            }
            val appendData = ByteArray(appendSize)
            buffer.get(appendData)
            return CrImTextData(cid, courseId, sid, sentTime, option, message, sequence, appendData)
        }
    }
}
