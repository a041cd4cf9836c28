package cn.galsalor.classinsdk

/**
 * Log text: Media server TCP connected.
 */
internal class TcpConnectLog private constructor() : () -> String {
    override fun invoke(): String = "Media server TCP connected"

    companion object {
        val instance = TcpConnectLog()
    }
}
