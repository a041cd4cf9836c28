/*
 * Holds a process-wide registry of MinaBody builders keyed by integer, builds ObvoTixManager
 * engines, and writes protocol flags and the private key into the shared ProtocolConfig object, so
 * those settings apply to every engine in the process.
 */
package app.engine

import app.obvotix.ObvoTixManager
import app.obvotix.ProtocolConfig
import cn.galsalor.obvotix.mina.protocol.MinaBody
import cn.galsalor.obvotix.mina.protocol.SocketType

object EngineFactory {

    private val factories: HashMap<Int, () -> MinaBody> = hashMapOf()

    /**
     * Registering an existing key replaces the earlier builder.
     */
    fun registerFactory(key: Int, chick: () -> MinaBody) {
        factories[key] = chick
    }

    fun findFactory(key: Int): (() -> MinaBody)? {
        return factories[key]
    }

    fun createEngine(socketType: SocketType = SocketType.TCP, port: Int = 0, tag: String = "Default ObvoTix Engine"): ObvoTixManager {
        return ObvoTixManager(socketType, port, tag)
    }

    fun setProtocolFlag(headFlag0: Byte, headFlag1: Byte, footFlag: Byte) {
        ProtocolConfig.configuration.protocolFlag =
            ProtocolConfig.ProtocolFlag(headFlag0, headFlag1, footFlag)
    }

    fun setPrivateKey(privateKey: ByteArray) {
        ProtocolConfig.privateKey = privateKey
    }
}
