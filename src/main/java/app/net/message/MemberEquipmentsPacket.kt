/*
 * Decodes a fixed header (int id, three longs, a flag byte, a target long) and then a counted list
 * of equipment entries, each built from two longs.
 */
package app.net.message

import cn.galsalor.obvotix.mina.protocol.MinaBody
import cn.galsalor.protocol.model.CrMemberEquipments
import java.nio.BufferUnderflowException
import java.nio.ByteBuffer

class MemberEquipmentsPacket : MinaBody() {

    private var _id: Int = 0
    private var _cid: Long = 0
    private var _courseId: Long = 0
    private var _sid: Long = 0
    private var _flag: Byte = 0
    private var _targetUid: Long = 0
    lateinit var equipments: List<CrMemberEquipments>

    override fun decode(bb: ByteBuffer) {
        _id = bb.int
        _cid = bb.long
        _courseId = bb.long
        _sid = bb.long
        _flag = bb.get()
        _targetUid = bb.long
        val count = bb.int
        // Each entry takes 16 bytes, so a negative count or one the remaining bytes cannot hold
        // fails before allocation; with 40 bytes left, 40 / 16 = 2, so a count of 3 throws.
        if (count < 0 || count > bb.remaining() / 16) {
            throw BufferUnderflowException()
        }
        equipments = Array(count) { CrMemberEquipments(bb.long, bb.long) }.asList()
    }
}
