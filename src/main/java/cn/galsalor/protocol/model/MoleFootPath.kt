/*
 * Decodes a counted list of foot paths for one cid, course and sid from a ByteBuffer. Each entry
 * begins with a tag byte, which is passed along with the buffer to FootPath.fromByteBuffer.
 */
package cn.galsalor.protocol.model

import java.nio.BufferUnderflowException
import java.nio.ByteBuffer

data class MoleFootPath(
    val cid: Long,
    val courseId: Long,
    val sid: Long,
    val footPathNum: Int,
    val footPathList: List<FootPath>
) {

    companion object {

        fun fromByteBuffer(buffer: ByteBuffer): MoleFootPath {
            val cid = buffer.long
            val courseId = buffer.long
            val sid = buffer.long
            val footPathNum = buffer.int
            // The count is bounded by one byte per entry, the tag byte, so a negative count or one
            // above the remaining bytes throws before any entry is read.
            if (footPathNum < 0 || footPathNum > buffer.remaining()) {
                throw BufferUnderflowException()
            }
            val fs = Array(footPathNum) {
                val dataTag = buffer.get()
                FootPath.fromByteBuffer(buffer, dataTag)
            }
            return MoleFootPath(
                cid,
                courseId,
                sid,
                footPathNum,
                fs.asList()
            )
        }
    }
}
