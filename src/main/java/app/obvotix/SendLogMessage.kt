/*
 * Builds a send log line with the packet's command id in hex and the name of whichever thread
 * invokes it.
 */
package app.obvotix

import cn.galsalor.obvotix.mina.protocol.DataPacket

class SendLogMessage(private val engine: ObvoTixManager, private val message: DataPacket) : () -> String {
    override fun invoke(): String =
        "ObvoTixEngine ${engine.tag} send new message about command 0x0${Integer.toHexString(message.header.commandId)} on ${Thread.currentThread().name}"
}
