/*
 * Encodes a MoleFootPath as a type byte, the cid/courseId/sid header, a path count and each floor
 * path with its footprints. length() sizes the buffer that toBytes() fills, so both must walk the
 * same fields.
 */
package app.net.message

import cn.galsalor.obvotix.mina.protocol.PacketData
import cn.galsalor.protocol.model.MoleFootPath
import java.nio.ByteBuffer

class FootPathRequest(private val moleFootPath: MoleFootPath, private val type: Byte) : PacketData() {
    override fun toBytes(): ByteArray {
        val buffer = ByteBuffer.allocate(length())
        buffer.run {
            put(type)
            moleFootPath.run {
                putLong(cid)
                putLong(courseId)
                putLong(sid)
                // footPathNum is written as the model holds it; the loop below emits every entry
                // of footPathList regardless of that count.
                putInt(footPathNum)
                footPathList.forEach { floorPath ->
                    put(floorPath.crumb)
                    // A single zero byte follows the path string; it is the +1 after stringLength
                    // in length().
                    put(stringBytes(floorPath.path))
                    put(0.toByte())
                    putInt(floorPath.footPrintNum)
                    floorPath.footPrintList.forEach { footPrint ->
                        putShort(footPrint.stamp)
                        putInt(footPrint.size)
                        put(footPrint.data)
                    }
                }
            }
        }
        return buffer.array()
    }

    override fun length(): Int {
        // type(1) ,cid(8) , courseId(8) ,sid(8) ,footPathNum(4)
        // crumb(1) ,实际长度(length) |实际长度(1) ,size(4)
        // ts(2) ,size(4) ,data(size)
        var bodySize = 0
        // Example: one path whose stringLength is 3, holding one 10-byte footprint, gives 29 +
        // (1+3+1+4) + (2+4+10) = 54 bytes.
        moleFootPath.run {
            footPathList.forEach { floorPath ->
                bodySize += 1 + stringLength(floorPath.path) + 1 + 4
                floorPath.footPrintList.forEach { footPrint ->
                    bodySize += 2 + 4 + footPrint.data.size
                }
            }
        }
        return 1 + 8 + 8 + 8 + 4 + bodySize
    }
}
