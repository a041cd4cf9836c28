/*
 * Builds the engine init log line from its socket type and tag.
 */
package app.obvotix

class InitLogMessage(private val engine: ObvoTixManager) : () -> String {
    override fun invoke(): String =
        "Init ObvoTixEngine ${engine.socketType} ${engine.tag}"
}
