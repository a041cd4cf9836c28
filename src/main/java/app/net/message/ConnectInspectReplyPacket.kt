/*
 * Reads an int and then a long, the order ConnectInspectSendPacket writes them, into a
 * ConnectInspectPacket.
 */
package app.net.message

import cn.galsalor.obvotix.mina.protocol.MinaBody
import cn.galsalor.protocol.model.ConnectInspectPacket
import java.nio.ByteBuffer

class ConnectInspectReplyPacket : MinaBody() {

    lateinit var packet: ConnectInspectPacket

    override fun decode(bb: ByteBuffer) {
        packet = ConnectInspectPacket(bb.int, bb.long)
    }
}
