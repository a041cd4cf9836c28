/*
 * Acts as the SDK's single entry point: it exposes the config, a session config, three sender
 * objects and the DataDepot and EngineManager singletons. Each listener method hands its argument
 * to a handler or codec on EngineManager, and registerCallback forwards to CallbackRegistry.
 * Touching any member first runs AppFactory initialisation.
 */
package cn.galsalor.logic

import app.factory.AppFactory

import cn.galsalor.obvotix.mina.protocol.MinaBody
import cn.galsalor.obvotix.mina.protocol.PacketHeader
import cn.galsalor.logic.dispatch.LoginSender
import cn.galsalor.logic.dispatch.MessageSender
import cn.galsalor.logic.dispatch.RoomMessageSender
import cn.galsalor.logic.events.CallbackRegistry
import cn.galsalor.logic.events.EventDispatcher
import cn.galsalor.logic.events.MediaDispatcher
import cn.galsalor.logic.events.ObserverManager
import cn.galsalor.logic.events.ProtocolDispatcher

object SdkFacade {

    /**
     * Runs on first access, before the property initialisers below, because Kotlin runs them in
     * declaration order.
     */
    init {
        AppFactory.instance.init()
    }

    val config = SdkConfig

    val sessionConfig = SessionConfig()

    val eventHub = LoginSender()

    val sessionManager = RoomMessageSender()

    val roomManager = MessageSender()

    /**
     * The getters return the existing singletons; nothing is stored here.
     */
    val dataDepot: DataDepot
        get() = DataDepot

    val core: EngineManager
        get() = EngineManager

    fun addConnectListener(listener: ProtocolDispatcher.ProtocolListener) {
        core.messageHandler.addListener(listener)
    }

    fun addMediaListener(listener: MediaDispatcher.MediaListener) {
        core.mediaHandler.addListener(listener)
    }

    fun removeMediaListener(listener: MediaDispatcher.MediaListener) {
        core.mediaHandler.removeListener(listener)
    }

    /**
     * State listeners are registered through the codec's addEmoteTextListener.
     */
    fun addStateListener(listener: EventDispatcher.StateListener) {
        core.messageCodec.addEmoteTextListener(listener)
    }

    /**
     * Error listeners are registered through the codec's addAckListener.
     */
    fun addErrorListener(listener: EventDispatcher.ErrorListener) {
        core.messageCodec.addAckListener(listener)
    }

    fun addObserver(observer: ObserverManager.ConnectInspectListener) {
        core.qualityHandler.addListener(observer)
    }

    /**
     * Stored under commandId; the callback receives a PacketHeader and a MinaBody.
     */
    fun registerCallback(commandId: Int, callback: Function2<PacketHeader, MinaBody, Unit>) {
        CallbackRegistry.registerCallback(commandId, callback)
    }
}
