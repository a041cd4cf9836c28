/*
 * Builds the messageReceived log line, naming the manager's tag.
 */
package app.obvotix.session

internal class MessageReceivedMessage(private val handler: ObvoTixHandler):()->String {
    override fun invoke(): String {
        return "Engine ${handler.obvoTixManager.tag} messageReceived"
    }
}
