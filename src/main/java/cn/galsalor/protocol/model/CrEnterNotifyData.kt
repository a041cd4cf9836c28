/*
 * Decodes an enter-notification message field by field in wire order: four longs, an identity
 * byte, two skipped ints, then settings, two times, equipments, two strings and a client type.
 * Each relative read advances the buffer's position, and a short buffer throws
 * BufferUnderflowException.
 */
package cn.galsalor.protocol.model

import app.factory.BufferStringReader
import java.nio.ByteBuffer

/**
 * 用户进入课堂通知数据
 */
data class CrEnterNotifyData(
    val cid: Long, val courseId: Long, val sid: Long, val uid: Long,
    val identity: Byte, val userSettings: Long, val allowEnterTime: Int,
    val stageTime: Int, val equipments: Long,
    val nickname: String, val mobile: String,
    val clientType: Int){
    companion object {
        fun fromByteBuffer(buffer: ByteBuffer): CrEnterNotifyData = with(buffer) {
            val cid = long
            val courseId = long
            val sid = long
            val uid = long
            val identity = get()
            // two int fields that are read but not kept
            getInt()
            getInt()
            // Arguments run in the order written, which matches the wire order, so reordering them
            // would misread the buffer.
            CrEnterNotifyData(
                cid = cid, courseId = courseId, sid = sid, uid = uid, identity = identity,
                userSettings = long, allowEnterTime = int, stageTime = int,
                equipments = long, nickname = BufferStringReader.readString(buffer),
                mobile = BufferStringReader.readString(buffer), clientType = int)
        }
    }
}
