/*
 * Keeps one-shot callbacks keyed by command id and, as a packet filter, runs the matching one when
 * a packet with that id passes through.
 */
package cn.galsalor.logic.events

import app.obvotix.ObvoTixManager
import cn.galsalor.classin.logger.DuckLogger
import cn.galsalor.classin.logger.Logging
import cn.galsalor.obvotix.mina.protocol.MinaBody
import cn.galsalor.obvotix.mina.protocol.PacketFilter
import cn.galsalor.obvotix.mina.protocol.PacketHeader

object CallbackRegistry: PacketFilter {

    private val logger: DuckLogger = Logging.DuckLogger(CallbackRegistry::class.java)
    /**
     * Registering again for an id replaces the earlier callback, so only the last one runs.
     */
    private val callbacks = HashMap<Int, Function2<PacketHeader, MinaBody, Unit>>()

    // A registered callback runs once for its command id and is then dropped; the packet is never consumed.
    override fun accept(engine: ObvoTixManager, header: PacketHeader, body: MinaBody): Boolean {
        val callback = callbacks[header.commandId]
        if (callback != null) {
            Logging.info(logger) { "Invoke Callback 0x0" + Integer.toHexString(header.commandId) }
            callback.invoke(header, body)
            // Removal comes after invoke, so a callback that re-registers its own id is dropped
            // here, and one that throws stays registered.
            callbacks.remove(header.commandId)
        }
        return false
    }

    fun registerCallback(commandId: Int, callback: Function2<PacketHeader, MinaBody, Unit>) {
        callbacks[commandId] = callback
    }
}
