/*
 * Builds the disconnect log line on demand from the engine's tag.
 */
package app.obvotix

class DisconnectLogMessage(private val engine: ObvoTixManager) : () -> String {
    override fun invoke(): String =
        "ObvoTixEngine ${engine.tag} Disconnect"
}
