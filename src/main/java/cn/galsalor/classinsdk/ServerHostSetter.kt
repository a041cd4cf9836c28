package cn.galsalor.classinsdk

import cn.galsalor.logic.SdkFacade

/** Reconnects the load balancer to the given host and port. */
internal object ServerHostSetter : (String, Int, Boolean) -> Unit {
    /**
     * hasNext is not used. Only host and port are passed on.
     */
    override fun invoke(host: String, port: Int, hasNext: Boolean) {
        SdkFacade.core.reconnectLb(host, port)
    }
}
