/*
 * Builds the exceptionCaught log line from the manager's tag and the cause's message.
 */
package app.obvotix.session

internal class ExceptionCaughtMessage(private val handler: ObvoTixHandler, private val cause: Throwable?):()->String {
    override fun invoke(): String {
        return "Engine ${handler.obvoTixManager.tag} exceptionCaught ${cause?.message}"
    }
}
