/*
 * Decodes a body made solely of one CrDefaultSettingInfo, using the same one-argument parser call
 * as the ack body.
 */
package app.net.message

import cn.galsalor.obvotix.mina.protocol.MinaBody
import cn.galsalor.protocol.model.CrDefaultSettingInfo
import java.nio.ByteBuffer

/**
 * CrDefaultSetting 的消息体
 *
 */
class CrDefaultSettingReceived : MinaBody() {

    lateinit var defaultSetting: CrDefaultSettingInfo
        private set

    override fun decode(buffer: ByteBuffer) {
        defaultSetting = CrDefaultSettingInfo.fromByteBuffer(buffer)
    }
}
