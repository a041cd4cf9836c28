/*
 * Returns one shared decoder and encoder for every session. CumulativeProtocolDecoder keeps its
 * leftover bytes in the session rather than the instance.
 */
package app.obvotix.session

import org.apache.mina.core.session.IoSession
import org.apache.mina.filter.codec.ProtocolCodecFactory
import org.apache.mina.filter.codec.ProtocolDecoder
import org.apache.mina.filter.codec.ProtocolEncoder

internal class ObvoTixCodecFactory : ProtocolCodecFactory {

    private val decoder = ObvoTixDecoder()
    private val encoder = ObvoTixEncoder()

    override fun getDecoder(session: IoSession?): ProtocolDecoder {
        return decoder
    }

    override fun getEncoder(session: IoSession?): ProtocolEncoder {
        return encoder
    }
}
