/*
 * Decodes a video chunk by passing the whole buffer to CrMediaVideoData.fromByteBuffer and storing
 * the result in data.
 */
package app.net.message

import cn.galsalor.obvotix.mina.protocol.MinaBody
import cn.galsalor.protocol.model.CrMediaVideoData
import java.nio.ByteBuffer

class VideoDataResponse : MinaBody() {

    lateinit var data:CrMediaVideoData
    override fun decode(buffer: ByteBuffer) {
        data = CrMediaVideoData.fromByteBuffer(buffer)
    }
}
