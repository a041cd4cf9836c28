/*
 * Logs each connection state change, then on the main dispatcher passes it to every registered
 * state processor in order, and disconnects the engine afterwards for EXCEPT or NO_NETWORK.
 */
package app.obvotix

import cn.galsalor.classin.logger.Logging
import cn.galsalor.obvotix.mina.protocol.ConnectState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class ConnectStateListener(private val engine: ObvoTixManager) : (ConnectState) -> Unit {

    override fun invoke(state: ConnectState) {
        onConnectStateChanged(state)
    }

    fun onConnectStateChanged(state: ConnectState) {
        Logging.info(engine.logger) { "ObvoTixEngine ${engine.tag} Connect State Changed => $state" }
        // The launch returns at once, so this method finishes before any processor sees the state,
        // and the processor list is read only when the coroutine runs.
        GlobalScope.launch(Dispatchers.Main) {
            for (processor in engine.stateProcessors) {
                // Exceptions here are caught and logged, so the later processors and the
                // disconnect still run.
                try {
                    processor.accept(engine, state)
                } catch (e: Exception) {
                    Logging.info(engine.logger) { "ObvoTixEngine ${engine.tag} state processor failed on $state: $e" }
                }
            }
            // A failed connection tears the engine down
            if (state == ConnectState.EXCEPT || state == ConnectState.NO_NETWORK) {
                engine.disconnect()
            }
        }
    }
}
