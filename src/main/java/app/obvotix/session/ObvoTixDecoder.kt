/*
 * Cuts the accumulated byte stream into frames, each being a fixed header, an encrypted payload of
 * header.payloadLength bytes and one footer byte. It decrypts the payload, builds the body from
 * the factory registered for the commandId, and emits an ObvoTixReceivedVo for the handler.
 * CumulativeProtocolDecoder keeps unread bytes and calls doDecode again while it returns true.
 */
package app.obvotix.session

import app.engine.EngineFactory
import app.obvotix.ProtocolConfig
import cn.galsalor.classin.eosecurity.Security
import cn.galsalor.obvotix.mina.protocol.ObvoTixReceivedVo
import cn.galsalor.obvotix.mina.protocol.EmptyPayload
import cn.galsalor.obvotix.mina.protocol.MinaBody
import cn.galsalor.obvotix.mina.protocol.PacketHeader
import java.nio.ByteBuffer
import org.apache.mina.core.buffer.IoBuffer
import org.apache.mina.core.session.IoSession
import org.apache.mina.filter.codec.CumulativeProtocolDecoder
import org.apache.mina.filter.codec.ProtocolDecoderOutput

internal class ObvoTixDecoder : CumulativeProtocolDecoder() {
    override fun doDecode(session: IoSession, input: IoBuffer, output: ProtocolDecoderOutput): Boolean {
        if (input.remaining() < 40) {
            return false;
        }

        // The mark lets a half-arrived frame be rewound with reset, so the next call sees it from
        // the header start.
        input.mark()
        if (input.remaining() < 41) {
            input.reset()
            return false;
        }

        val header: PacketHeader = PacketHeader.FACTORY.createDefault()
        header.decode(input)
        var body: MinaBody = EmptyPayload

        // Example: payloadLength 100 needs at least 101 bytes after the header, 100 for the
        // payload and 1 for the footer; with fewer the buffer is rewound and more data awaited.
        if (header.payloadLength > 0) {
            //至少一个结束符
            if (input.remaining().toLong() < (header.payloadLength.toLong() + 1)) {
                input.reset()
                return false
            }

            val data = ByteArray(header.payloadLength)
            input.get(data)
            // messageType -1 selects the private key, and any other value picks a public key by
            // number; ObvoTixEncoder makes the same choice.
            if (header.messageType.toInt() == -1) {
                //用私钥解密
                Security.getInstance().Decrypt(data, header.payloadLength, ProtocolConfig.privateKey, 2)
            } else {
                //用 messageType 对应的公钥解密
                Security.getInstance().DecryptByPubKey(data, header.payloadLength, header.messageType.toShort(), 2)
            }

            // With no factory for the commandId, the body stays EmptyPayload; the payload bytes
            // are already consumed and are dropped.
            val factory = EngineFactory.findFactory(header.commandId)
            if (factory != null) {
                body = factory()
                val playerLoad = ByteBuffer.wrap(data)
                body.decode(playerLoad)
            }
        }

        // Consumes the footer byte; its value is not checked.
        input.get()

        output.write(ObvoTixReceivedVo(header, body))

        // True with bytes left makes MINA call doDecode for the next frame at once; false leaves
        // the loop until more data arrives.
        if (input.remaining() > 0) {
            input.mark()
            //decode again
            return true
        }
        return false

    }
}
