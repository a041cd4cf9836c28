/*
 * Reads a socket-type byte and a flag byte into private fields.
 */
package app.net.message

import cn.galsalor.obvotix.mina.protocol.MinaBody
import cn.galsalor.obvotix.mina.protocol.SocketType
import java.nio.ByteBuffer

class SocketTypePacket : MinaBody() {

    private var _socketType: SocketType = SocketType.TCP
    private var _flag: Byte = 0

    override fun decode(bb: ByteBuffer) {
        // Only the byte value 1 maps to TCP; 0 and every other value map to UDP.
        _socketType = if (bb.get().toInt() == 1) SocketType.TCP else SocketType.UDP
        _flag = bb.get()
    }
}
