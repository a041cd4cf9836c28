/*
 * Decodes a CrDefaultSettingInfo preceded by a 4-byte session id.
 */
package app.net.message

import cn.galsalor.obvotix.mina.protocol.MinaBody
import cn.galsalor.protocol.model.CrDefaultSettingInfo
import java.nio.ByteBuffer

/**
 * CrDefaultSettingWithId 的消息体
 *
 */
class CrDefaultSettingWithIdReceived : MinaBody() {

    lateinit var defaultSetting: CrDefaultSettingInfo
        private set
    private var sessionId = 0

    override fun decode(buffer: ByteBuffer) {
        // The int is consumed first so the setting parser starts at its own first byte; the id
        // stays private.
        sessionId = buffer.int
        defaultSetting = CrDefaultSettingInfo.fromByteBuffer(buffer)
    }
}
