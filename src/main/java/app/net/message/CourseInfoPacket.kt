/*
 * Reads a leading int id, which stays private, then lets CourseInfo.fromByteBuffer parse the
 * remaining bytes.
 */
package app.net.message

import cn.galsalor.obvotix.mina.protocol.MinaBody
import cn.galsalor.protocol.model.CourseInfo
import java.nio.ByteBuffer

class CourseInfoPacket : MinaBody() {

    private var _id: Int = 0
    lateinit var courseInfo: CourseInfo

    override fun decode(bb: ByteBuffer) {
        _id = bb.int
        courseInfo = CourseInfo.fromByteBuffer(bb)
    }
}
