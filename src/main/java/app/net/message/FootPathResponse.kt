/*
 * Decodes a foot-path reply by handing the whole buffer to MoleFootPath.fromByteBuffer and keeping
 * the result in data.
 */
package app.net.message

import cn.galsalor.obvotix.mina.protocol.MinaBody
import cn.galsalor.protocol.model.MoleFootPath
import java.nio.ByteBuffer

class FootPathResponse : MinaBody() {
    lateinit var data: MoleFootPath
    override fun decode(buffer: ByteBuffer) {
        data = MoleFootPath.fromByteBuffer(buffer)
    }
}
