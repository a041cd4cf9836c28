/*
 * Decodes a record made of an id, a type byte and a payload with a 32-bit length prefix from a
 * ByteBuffer. Instances compare by the payload's contents rather than by array identity.
 */
package cn.galsalor.protocol.model

import java.nio.BufferUnderflowException
import java.nio.ByteBuffer

data class CrMediaAudioData(val cid: Long, val type: Byte,
                        val data: ByteArray){

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as CrMediaAudioData

        if (cid != other.cid) return false
        if (type != other.type) return false
        if (!data.contentEquals(other.data)) return false

        return true
    }

    override fun hashCode(): Int {
        var result = cid.hashCode()
        result = 31 * result + type
        result = 31 * result + data.contentHashCode()
        return result
    }

    companion object {

        fun fromByteBuffer(buffer: ByteBuffer): CrMediaAudioData {
            val cid = buffer.long
            val type = buffer.get()
            val size = buffer.int
            // With 8 bytes remaining, a size of 10 throws here. A size of 0 gives an empty array
            // and skips the read below.
            if (size < 0 || size > buffer.remaining()) {
                throw BufferUnderflowException()
            }
            val data = ByteArray(size)
            if (size > 0){
                buffer.get(data)
            }
            return CrMediaAudioData(cid, type, data)
        }
    }
}
