package cn.galsalor.classinsdk

import cn.galsalor.logic.SdkFacade

/** Reconnects the load balancer to the given host and port. */
internal object ServerHostSetter : (String, Int, Boolean) -> Unit {
    /**
     * isPrimary is not used. Only host and port are passed on.
     */
    override fun invoke(host: String, port: Int, isPrimary: Boolean) {
        SdkFacade.core.reconnectLb(host, port)
    }
}
