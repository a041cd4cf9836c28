/*
 * Builds the messageSent log line, naming the manager's tag.
 */
package app.obvotix.session

internal class MessageSentMessage(private val handler: ObvoTixHandler):()->String {
    override fun invoke(): String {
        return "Engine ${handler.obvoTixManager.tag} messageSent"
    }
}
