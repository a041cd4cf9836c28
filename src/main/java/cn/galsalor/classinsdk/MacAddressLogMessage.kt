package cn.galsalor.classinsdk

import cn.galsalor.logic.SdkConfig

/** Log message with the MAC address of the device. */
internal object MacAddressLogMessage : () -> String {
    /**
     * The value logged is SdkConfig.sdkName.
     */
    override fun invoke(): String =
        "Mac Address ==> ${SdkConfig.sdkName}"
}
