/*
 * Reads a leading int id, which stays private, then hands the rest of the buffer to
 * ClassRoomInitData.fromByteBuffer.
 */
package app.net.message

import cn.galsalor.obvotix.mina.protocol.MinaBody
import cn.galsalor.protocol.model.ClassRoomInitData
import java.nio.ByteBuffer

class ClassRoomInitPacket : MinaBody() {

    private var _id: Int = 0
    lateinit var initData: ClassRoomInitData

    override fun decode(bb: ByteBuffer) {
        _id = bb.int
        initData = ClassRoomInitData.fromByteBuffer(bb)
    }
}
