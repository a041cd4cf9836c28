/*
 * Decodes a default-setting message in wire order: three longs and an operation byte, then a
 * byte-counted list of identity pairs, then an int-counted list of users. Each count is checked
 * against the remaining bytes before its list is built.
 */
package cn.galsalor.protocol.model

import java.nio.BufferUnderflowException
import java.nio.ByteBuffer

data class CrDefaultSettingInfo(
    val cid: Long, val courseId: Long, val sid: Long, val operation: Byte,
    val identitySetList: List<CrDefaultSettingIdentity>,
    val affectedUserList: List<CrDefaultSettingUser>
){
    companion object {
        /**
         * [extend] 是否扩展解析
         */
        fun fromByteBuffer(buffer: ByteBuffer, extend: Boolean = false): CrDefaultSettingInfo {
            val cid = buffer.long
            val courseId = buffer.long
            val sid = buffer.long
            val operation = buffer.get()
            // The count byte is signed, so values above 127 come out negative and checkCount
            // rejects them.
            val identityCount = buffer.get().toInt()
            checkCount(buffer, identityCount, 2)
            val identitySetList = Array(identityCount) {
                CrDefaultSettingIdentity(buffer.get(), buffer.get())
            }.asList()
            val userCount = buffer.int
            // Extended users take two longs plus an int, 20 bytes; otherwise 16 bytes, and
            // stageTime stays 0.
            checkCount(buffer, userCount, if (extend) 20 else 16)
            val affectedUserList = Array(userCount) {
                CrDefaultSettingUser(buffer.long, buffer.long, if (extend) buffer.int else 0)
            }.asList()
            return CrDefaultSettingInfo(
                cid, courseId, sid, operation, identitySetList, affectedUserList
            )
        }

        private fun checkCount(buffer: ByteBuffer, count: Int, elementSize: Int) {
            // Dividing instead of multiplying avoids Int overflow; 50 bytes left at 16 per user
            // allows at most 3.
            if (count < 0 || count > buffer.remaining() / elementSize) {
                throw BufferUnderflowException()
            }
        }
    }
}
