/*
 * Opens a connection through the engine's connector, waits for it to finish, stores the future and
 * session on the engine, and records failure states.
 */
package app.obvotix

import cn.galsalor.obvotix.mina.protocol.ConnectState
import java.net.InetSocketAddress
import kotlinx.coroutines.CoroutineScope

class ConnectCoroutine(val scope: CoroutineScope, private val engine: ObvoTixManager, val host: String, val port: Int) {

    @Suppress("RedundantSuspendModifier")
    suspend fun run() {
        try {
            engine.connectFuture = engine.connector.connect(InetSocketAddress(host, port))
            // This blocks the calling thread, so run never actually suspends.
            engine.connectFuture?.awaitUninterruptibly()
            engine.session = engine.connectFuture?.session
            if (null != engine.session && engine.session?.isConnected == true) {
                // connected
            } else {
                // A finished future without a connected session is marked EXCEPT, while a thrown
                // exception is marked NO_NETWORK instead.
                engine.state = ConnectState.EXCEPT
            }
        } catch (exception: Exception) {
            engine.state = ConnectState.NO_NETWORK
        }
    }
}
