/*
 * Encodes a MolePalette as a type byte, the id header, a palette count, and for each palette its
 * zero-terminated color, boundUid, stamp, size and data. length() must agree field for field with
 * toBytes().
 */
package app.net.message

import cn.galsalor.obvotix.mina.protocol.PacketData
import cn.galsalor.protocol.model.MolePalette
import java.nio.ByteBuffer

class PaletteRequest(private val molePalette: MolePalette, private val type: Byte) : PacketData() {
    override fun toBytes(): ByteArray {
        val buffer = ByteBuffer.allocate(length())
        buffer.run {
            put(type)
            molePalette.run {
                putLong(cid)
                putLong(courseId)
                putLong(sid)
                putInt(paletteNum)
                paletteList.forEach { palette ->
                    put(stringBytes(palette.color))
                    put(0.toByte())
                    putLong(palette.boundUid)
                    putShort(palette.stamp)
                    putInt(palette.size)
                    put(palette.data)
                }
            }
        }
        return buffer.array()
    }

    override fun length(): Int {
        // type(1) ,cid(8) , courseId(8), sid(8) ,paletteNum(4)
        // 实际长度(length) ,实际长度(1) ,boundUid(8)，stamp(2) ,size(4) ,data(size)
        var bodySize = 0
        // Example: a color whose stringLength is 7, with 100 data bytes, adds 7+1+8+2+4+100 = 122
        // bytes, giving 29 + 122 = 151 in total.
        molePalette.paletteList.forEach { palette ->
            bodySize += stringLength(palette.color) + 1 + 8 + 2 + 4 + palette.data.size
        }
        return 1 + 8 + 8 + 8 + 4 + bodySize
    }
}
