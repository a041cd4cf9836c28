/*
 * Decodes an int flag, then a string read with readString.
 */
package app.net.message

import cn.galsalor.obvotix.mina.protocol.MinaBody
import java.nio.ByteBuffer

class IntStringPacket : MinaBody() {
    var flag: Int = 0
    var text: String = ""
    override fun decode(buffer: ByteBuffer) {
        flag = buffer.getInt()
        text = readString(buffer)
    }
}
