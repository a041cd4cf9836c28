package cn.galsalor.classinsdk

/**
 * Log text: Media server UDP connected.
 */
internal class UdpConnectLog private constructor() : () -> String {
    override fun invoke(): String = "Media server UDP connected"

    companion object {
        val instance = UdpConnectLog()
    }
}
