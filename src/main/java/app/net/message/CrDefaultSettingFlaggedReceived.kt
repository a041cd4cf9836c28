/*
 * Decodes a body holding only a CrDefaultSettingInfo.
 */
package app.net.message

import cn.galsalor.obvotix.mina.protocol.MinaBody
import cn.galsalor.protocol.model.CrDefaultSettingInfo
import java.nio.ByteBuffer

/**
 * CrDefaultSettingFlagged 的消息体
 *
 */
class CrDefaultSettingFlaggedReceived : MinaBody() {

    lateinit var defaultSetting: CrDefaultSettingInfo
        private set

    override fun decode(buffer: ByteBuffer) {
        // Passing true is what separates this body from the ack and plain variants, which use the
        // one-argument call.
        defaultSetting = CrDefaultSettingInfo.fromByteBuffer(buffer, true)
    }
}
