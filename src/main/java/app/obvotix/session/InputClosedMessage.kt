/*
 * Builds the inputClosed log line, naming the manager's tag.
 */
package app.obvotix.session

internal class InputClosedMessage(private val handler: ObvoTixHandler):()->String {
    override fun invoke(): String {
        return "Engine ${handler.obvoTixManager.tag} inputClosed"
    }
}
