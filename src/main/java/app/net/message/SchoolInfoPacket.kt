/*
 * Decodes the whole body as one SchoolInfo record.
 */
package app.net.message

import cn.galsalor.obvotix.mina.protocol.MinaBody
import cn.galsalor.protocol.model.SchoolInfo
import java.nio.ByteBuffer

class SchoolInfoPacket : MinaBody() {
    /**
     * Null until decode runs, and only this class can set it.
     */
    var schoolInfo: SchoolInfo? = null
        private set

    override fun decode(buffer: ByteBuffer) {
        schoolInfo = SchoolInfo.fromByteBuffer(buffer)
    }
}
