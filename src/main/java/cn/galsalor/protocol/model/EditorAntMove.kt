/*
 * Decodes an editor action message made of three 8-byte ids, a cave string, a 4-byte count and
 * that many action strings, in the buffer's current byte order.
 */
package cn.galsalor.protocol.model

import app.factory.BufferStringReader
import java.nio.ByteBuffer

data class EditorAntMove(
    val cid: Long,
    val      courseId: Long,                // 课程id
    val            sid: Long,
    val           cave: String,
    val     actionList: List<String>         // 课件操作序列
) {
    /*
    cid              8 bytes             教室id
    courseId         8 bytes             课程id
    sid              8 bytes
    cave             带长度前缀的字符串
    size             4 bytes             数组长度
    action           带长度前缀的字符串，共 size 个
     */
    companion object {
        fun fromByteBuffer(buffer: ByteBuffer): EditorAntMove {
            val cid = buffer.getLong()
            val courseId = buffer.getLong()
            val sid = buffer.getLong()
            val cave = BufferStringReader.readString(buffer)
            val size = buffer.getInt()
            // Bounding count by remaining bytes rejects negative or plainly oversized counts
            // before allocation. For example, 1000 with 50 bytes left throws
            // IllegalArgumentException.
            require(size >= 0 && size <= buffer.remaining()) { "invalid action count: $size" }
            return EditorAntMove(
                cid = cid,
                courseId = courseId,
                sid = sid,
                cave = cave,
                actionList = Array(size) { BufferStringReader.readString(buffer) }.asList()
            )
        }
    }
}
