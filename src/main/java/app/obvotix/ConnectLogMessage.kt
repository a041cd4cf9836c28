/*
 * Builds the connecting log line lazily, reading the engine's tag when invoked.
 */
package app.obvotix

class ConnectLogMessage(private val engine: ObvoTixManager, private val host: String, private val port: Int) : () -> String {
    override fun invoke(): String =
        "ObvoTixEngine ${engine.tag} connecting $host $port"
}
