/*
 * Chooses the MINA connector for an engine's socket type: TCP gets a socket connector and any
 * other type gets a datagram connector.
 */
package app.obvotix

import cn.galsalor.obvotix.mina.protocol.SocketType
import java.nio.channels.Channel
import org.apache.mina.core.polling.AbstractPollingIoConnector
import org.apache.mina.transport.socket.nio.NioDatagramConnector
import org.apache.mina.transport.socket.nio.NioSession
import org.apache.mina.transport.socket.nio.NioSocketConnector

class ConnectorFactory(val engine: ObvoTixManager) : () -> AbstractPollingIoConnector<NioSession, out Channel> {
    override fun invoke(): AbstractPollingIoConnector<NioSession, out Channel> {
        // Each invocation builds a new connector from the engine's socket type at call time.
        return if (engine.socketType == SocketType.TCP) {
            NioSocketConnector()
        } else {
            NioDatagramConnector()
        }
    }
}
