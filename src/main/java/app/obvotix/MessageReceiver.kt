/*
 * Receives decoded payload packets, logs the command id and processor count, then on the main
 * dispatcher gives the header and body to every packet processor in order, logging any processor
 * that throws and carrying on with the rest.
 */
package app.obvotix

import cn.galsalor.classin.logger.Logging
import cn.galsalor.obvotix.mina.protocol.PayloadPacket
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class MessageReceiver(private val engine: ObvoTixManager) : (PayloadPacket) -> Unit {

    override fun invoke(vo: PayloadPacket) {
        onMessageReceived(vo)
    }

    /**
     * Logs the received packet and hands it to every packet processor on the main dispatcher.
     */
    fun onMessageReceived(vo: PayloadPacket) {
        // The size logged is taken now, but the coroutine below reads the processor list again
        // when it runs.
        Logging.info(engine.logger) {
            "${engine.tag} Processor size:${engine.packetProcessors.size} , Received new message about command  0x0${Integer.toHexString(vo.header.commandId)}"
        }
        // The launch returns at once, so processors handle the packet after onMessageReceived has
        // returned.
        GlobalScope.launch(Dispatchers.Main) {
            for (processor in engine.packetProcessors) {
                try {
                    processor.accept(engine, vo.header, vo.body)
                } catch (exception: Exception) {
                    Logging.error(engine.logger) { "${engine.tag} processor handle exception ${exception.message}" }
                }
            }
        }
    }
}
