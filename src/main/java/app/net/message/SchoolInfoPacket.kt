package app.net.message

import cn.galsalor.obvotix.mina.protocol.MinaBody
import cn.galsalor.protocol.model.SchoolInfo
import java.nio.ByteBuffer

class SchoolInfoPacket : MinaBody() {
    override fun decode(buffer: ByteBuffer) {
        SchoolInfo.fromByteBuffer(buffer)
    }
}
