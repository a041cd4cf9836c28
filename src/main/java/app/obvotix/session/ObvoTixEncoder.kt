/*
 * Turns outgoing messages into wire bytes. A DataPacket becomes its encoded header, then its body
 * encrypted in place, then the footer flag. A plain ByteArray gets only the footer appended. Null
 * or any other type writes nothing. Each buffer is flipped, written and flushed before the next
 * message.
 */
package app.obvotix.session

import app.obvotix.ProtocolConfig
import cn.galsalor.classin.eosecurity.Security
import cn.galsalor.obvotix.mina.protocol.DataPacket
import org.apache.mina.core.buffer.IoBuffer
import org.apache.mina.core.session.IoSession
import org.apache.mina.filter.codec.ProtocolEncoderAdapter
import org.apache.mina.filter.codec.ProtocolEncoderOutput

internal class ObvoTixEncoder : ProtocolEncoderAdapter() {

    override fun encode(session: IoSession?, message: Any?, output: ProtocolEncoderOutput?) {
        message?.let {
            if (message is DataPacket) {
                // Sized from length(); autoExpand lets the buffer grow if header, body and footer
                // turn out larger.
                val buffer = IoBuffer.allocate(message.length())
                buffer.isAutoExpand = true
                buffer.put(message.header.encode())
                message.body.let { body ->
                    val loadArray: ByteArray = body.toBytes()
                    if (message.header.messageType.toInt() == -1) {
//                        uses the private key to encrypt
                        Security.getInstance().Encrypt(loadArray, body.length(), ProtocolConfig.privateKey, 2)
                    } else {
//                        uses the public key selected by messageType to encrypt
                        Security.getInstance().EncryptByPubKey(loadArray, body.length(), message.header.messageType.toShort(), 2)
                    }
                    buffer.put(loadArray)
                    buffer.put(ProtocolConfig.configuration.protocolFlag.footFlag)
                }
                // flip sets the limit to the bytes written and rewinds, so the output sends
                // exactly the frame.
                buffer.flip()
                output?.write(buffer)
                output?.flush()
                buffer.free()
            } else if (message is ByteArray) {
                // size + 1 leaves room for a one-byte footer; autoExpand covers anything larger.
                val buffer = IoBuffer.allocate(message.size + 1)
                buffer.isAutoExpand = true
                buffer.put(message)
                buffer.put(ProtocolConfig.configuration.protocolFlag.footFlag)

                buffer.flip()
                output?.write(buffer)
                output?.flush()
                buffer.free()
            }
        }
    }
}
