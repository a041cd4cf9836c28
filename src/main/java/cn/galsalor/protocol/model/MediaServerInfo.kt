/*
 * Describes a media server for one cid, course and sid: an int server address and a counted list
 * of client ports. fromByteBuffer reads the fields in declaration order from the buffer's current
 * position and advances it. It rejects a port count that is negative or larger than the remaining
 * bytes allow. equals and hashCode are overridden so that two instances with equal port contents
 * compare and hash alike.
 */
package cn.galsalor.protocol.model

import java.nio.BufferUnderflowException
import java.nio.ByteBuffer

data class MediaServerInfo(
    val cid: Long,
    val courseId: Long,
    val sid: Long,
    val serverIP: Int,
    val clientPortNum: Short,
    val clientPortList: ShortArray
) {
    // Port lists are compared by content, not by reference
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as MediaServerInfo

        if (cid != other.cid) return false
        if (courseId != other.courseId) return false
        if (sid != other.sid) return false
        if (serverIP != other.serverIP) return false
        if (clientPortNum != other.clientPortNum) return false
        if (!clientPortList.contentEquals(other.clientPortList)) return false

        return true
    }

    /**
     * Combines the same fields that equals checks, using the port array's content hash so equal
     * objects get equal hashes.
     */
    override fun hashCode(): Int {
        var result = cid.hashCode()
        result = 31 * result + courseId.hashCode()
        result = 31 * result + sid.hashCode()
        result = 31 * result + serverIP
        result = 31 * result + clientPortNum
        result = 31 * result + clientPortList.contentHashCode()
        return result
    }

    companion object {

        fun fromByteBuffer(buffer: ByteBuffer): MediaServerInfo {
            val cid = buffer.long
            val courseId = buffer.long
            val sid = buffer.long
            val serverIP = buffer.int
            val clientPortNum = buffer.short
            // Each port takes two bytes, so a count of 3 needs at least 6 remaining bytes; a count
            // of 4 with 6 left throws before any port is read.
            if (clientPortNum < 0 || clientPortNum.toInt() * 2 > buffer.remaining()) {
                throw BufferUnderflowException()
            }
            val clientPortList = ShortArray(clientPortNum.toInt())
            for (i in 0 until clientPortNum) {
                clientPortList[i.toInt()] = buffer.short
            }
            return MediaServerInfo(
                cid,
                courseId,
                sid,
                serverIP,
                clientPortNum,
                clientPortList
            )
        }
    }

}
