package app.obvotix.session

/**
 * Log text for a heartbeat request.
 */
internal object KeepAliveRequestMessage : () -> String {
    override fun invoke(): String {
        return "Send keep-alive request"
    }
}
