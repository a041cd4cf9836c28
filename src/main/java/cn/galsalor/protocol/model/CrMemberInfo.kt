/*
 * Decodes one member record from a ByteBuffer in the buffer's current byte order. It reads
 * fixed-width fields first, then two strings through BufferStringReader. The result is a data
 * class in which every field except uid can be reassigned after decoding.
 */
package cn.galsalor.protocol.model

import app.factory.BufferStringReader
import java.nio.ByteBuffer

data class CrMemberInfo(
    val uid: Long,
    var online: Byte,
    var identity: Byte,
    var userSettings: Long,       // byte[8]     用户设置
    var allowEnterTime: Int,      // 进入教室时间
    var stageTime: Int,           // 上台时间
    var equipments: Long,         // byte[8]     当前硬件数据
    var nickname: String,
    var mobile: String
) {
    companion object {
        /**
         * Consumes 42 bytes of fixed fields plus two strings, leaving the position just past the
         * record so records can be read back to back.
         */
        fun fromByteBuffer(buffer: ByteBuffer): CrMemberInfo {
            val uid = buffer.long
            val online = buffer.get()
            val identity = buffer.get()
            // two 4-byte fields that are read and skipped
            buffer.getInt()
            buffer.getInt()
            val userSettings = buffer.long
            val allowEnterTime = buffer.int
            val stageTime = buffer.int
            val equipments = buffer.long
            // Field order is the wire order, so the nickname string must be read before mobile.
            val nickname = BufferStringReader.readString(buffer)
            val mobile = BufferStringReader.readString(buffer)
            return CrMemberInfo(
                uid = uid,
                online = online,
                identity = identity,
                userSettings = userSettings,
                allowEnterTime = allowEnterTime,
                stageTime = stageTime,
                equipments = equipments,
                nickname = nickname,
                mobile = mobile
            )
        }
    }
}
