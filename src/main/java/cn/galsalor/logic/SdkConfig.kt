/*
 * Mutable global SDK settings; the server address and token stay null until assigned.
 */
package cn.galsalor.logic

import cn.galsalor.protocol.model.IpAddress

object SdkConfig {
    var version: String = "1.1.0.11"
    var ipAddress: IpAddress? = null
    var token: String? = null
    var sdkName = "Example Toolkit"
}
