/*
 * Decodes a counted list of palettes for one cid, course and sid, reading each entry in order
 * through Palette.fromByteBuffer.
 */
package cn.galsalor.protocol.model

import java.nio.BufferUnderflowException
import java.nio.ByteBuffer

data class MolePalette(
    val cid: Long,
    val courseId: Long,
    val sid: Long,
    val paletteNum: Int,
    val paletteList: List<Palette>
) {
    companion object {
        fun fromByteBuffer(buffer: ByteBuffer): MolePalette {
            val cid = buffer.long
            val courseId = buffer.long
            val sid = buffer.long
            val paletteNum = buffer.int
            // Allows at least one byte per palette, so a count of 5 with only 4 bytes left throws
            // before any palette is read.
            if (paletteNum < 0 || paletteNum > buffer.remaining()) {
                throw BufferUnderflowException()
            }
            val ps = Array(paletteNum) {
                Palette.fromByteBuffer(buffer)
            }
            return MolePalette(cid, courseId, sid, paletteNum, ps.asList())
        }
    }
}
