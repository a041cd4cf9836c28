/*
 * Decodes an int flag, then a server name string.
 */
package app.net.message

import cn.galsalor.obvotix.mina.protocol.MinaBody
import java.nio.ByteBuffer

class ServerNamePacket : MinaBody() {
    var flag: Int = 0
    /**
     * Reading it before decode throws.
     */
    lateinit var serverName: String
    override fun decode(buffer: ByteBuffer) {
        flag = buffer.getInt()
        serverName = readString(buffer)
    }
}
