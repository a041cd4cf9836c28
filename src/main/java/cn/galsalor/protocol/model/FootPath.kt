/*
 * Decodes a path record from a ByteBuffer: a string read through BufferStringReader.codec, an Int
 * count, then that many FootPrint entries read one after another. The crumb never comes from the
 * buffer; the caller supplies it, and it defaults to 0xFF.
 */
package cn.galsalor.protocol.model

import app.factory.BufferStringReader
import java.nio.BufferUnderflowException
import java.nio.ByteBuffer

data class FootPath(val path: String,
                    val footPrintNum: Int,
                    val footPrintList: List<FootPrint>,
                    val crumb: Byte = 0xFF.toByte()) {
    companion object {
        // Each FootPrint carries at least a 2-byte stamp and a 4-byte size
        private const val MIN_FOOT_PRINT_BYTES = 6

        fun fromByteBuffer(byteBuffer: ByteBuffer, crumb: Byte = 0xFF.toByte()): FootPath {
            val path = BufferStringReader.codec.readString(byteBuffer)
            val num = byteBuffer.int
            // Rejects negative counts, and counts too large to fit in the remaining bytes, before
            // anything is allocated; with 20 bytes left, at most 3 prints pass.
            if (num < 0 || num > byteBuffer.remaining() / MIN_FOOT_PRINT_BYTES) {
                throw BufferUnderflowException()
            }
            val footPrintList = Array(num, { FootPrint.fromByteBuffer(byteBuffer) }).asList()
            return FootPath(path, num, footPrintList, crumb = crumb)
        }
    }
}
