/*
 * Supplies the keepalive ping for the connector's KeepAliveFilter: a header-only packet with
 * messageType -1, matching sendHandshake. One header object is reused and mutated for every
 * request. No incoming message is ever classed as a ping or pong and no response is offered, so
 * the filter only sends.
 */
package app.obvotix.session

import app.obvotix.SequenceCounter
import cn.galsalor.classin.logger.DuckLogger
import cn.galsalor.classin.logger.info
import cn.galsalor.obvotix.mina.protocol.PacketHeader
import org.apache.mina.core.session.IoSession
import org.apache.mina.filter.keepalive.KeepAliveMessageFactory

internal class HeartbeatFactory : KeepAliveMessageFactory {

    private val logger = DuckLogger(HeartbeatFactory::class.java)
    private val requestHeader: PacketHeader = PacketHeader.FACTORY.create(17039363, 0).apply {
        messageType = -1
    }

    override fun getRequest(session: IoSession?): Any {
        logger.info(KeepAliveRequestMessage)
        // A fresh SequenceCounter value per ping lets each heartbeat carry its own sequence
        // number.
        requestHeader.sequenceNumber = SequenceCounter.counter.next()
        return requestHeader.encode()
    }

    override fun getResponse(session: IoSession?, request: Any?): Any? {
        return null
    }

    override fun isRequest(session: IoSession?, message: Any?): Boolean {
        return false
    }

    override fun isResponse(session: IoSession?, message: Any?): Boolean {
        return false
    }
}
