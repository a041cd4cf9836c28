package cn.galsalor.classinsdk.classroom.util

import java.nio.ByteBuffer

/**
 * UTF-8 helpers of the classroom's palettes and models.
 */
object StringBytes {
    @JvmStatic
    fun isEmpty(text: CharSequence?): Boolean = text == null || text.isEmpty()

    @JvmStatic
    fun isBlank(text: CharSequence?): Boolean = text == null || text.isBlank()

    @JvmStatic
    fun toBytes(text: String?): ByteArray = text?.toByteArray(Charsets.UTF_8) ?: ByteArray(0)

    @JvmStatic
    fun byteLength(text: String?): Int = toBytes(text).size

    /** The big-endian int at offset. */
    @JvmStatic
    fun readInt(data: ByteArray, offset: Int): Int = if (data.size < offset + 4) 0 else ByteBuffer.wrap(data, offset, 4).int

    /** length bytes from the buffer's position as UTF-8 (fewer when the buffer holds fewer). */
    @JvmStatic
    fun readString(buffer: ByteBuffer, length: Int): String {
        val bytes = ByteArray(minOf(length, buffer.remaining()))
        buffer.get(bytes)
        return String(bytes, Charsets.UTF_8)
    }

    /** The rest of the buffer as UTF-8. */
    @JvmStatic
    fun readString(buffer: ByteBuffer): String = readString(buffer, buffer.remaining())
}
