/*
 * Callback for nextServerOrRetry that opens a core connection to the offered host and port while
 * hasNext is true. When no further pair exists, it sets the load balancer error and makes no
 * connection.
 */
package cn.galsalor.classinsdk

import cn.galsalor.logic.ErrorCode
import cn.galsalor.logic.SdkFacade

internal object LoadBalancerRetryCallback : (String, Int, Boolean) -> Unit {
    private fun String.connectOrReportError(port: Int, hasNext: Boolean) {
        if (hasNext) {
            SdkFacade.core.connectServer(this, port)
        } else {
            SdkFacade.dataDepot.errorState.setData(
                ErrorCode(
                    17040388,
                    "\u6ca1\u6709\u6709\u6548\u7684\u8d1f\u8f7d\u5747\u8861\u670d\u52a1\u5668\u7684IP\u548c\u7aef\u53e3"
                )
            )
        }
    }

    /**
     * hasMore comes straight from nextServerOrRetry, which is always false when nextServer is
     * false.
     */
    override fun invoke(host: String, port: Int, hasMore: Boolean) {
        host.connectOrReportError(port, hasMore)
    }
}
