/*
 * Decodes an acknowledgement whose whole payload is one CrDefaultSettingInfo, read with the
 * one-argument parser call.
 */
package app.net.message

import cn.galsalor.obvotix.mina.protocol.MinaBody
import cn.galsalor.protocol.model.CrDefaultSettingInfo
import java.nio.ByteBuffer

/**
 * CrDefaultSettingAck 的消息体
 *
 */
class CrDefaultSettingAckReceived : MinaBody() {

    lateinit var defaultSetting: CrDefaultSettingInfo
        private set

    override fun decode(buffer: ByteBuffer) {
        defaultSetting = CrDefaultSettingInfo.fromByteBuffer(buffer)
    }
}
