/*
 * Delegates the whole body to CrDefaultSettingInfo.fromByteBuffer and keeps the result in
 * settingInfo.
 */
package app.net.message

import cn.galsalor.obvotix.mina.protocol.MinaBody
import cn.galsalor.protocol.model.CrDefaultSettingInfo
import java.nio.ByteBuffer

class DefaultSettingPacket : MinaBody() {

    lateinit var settingInfo: CrDefaultSettingInfo

    override fun decode(bb: ByteBuffer) {
        settingInfo = CrDefaultSettingInfo.fromByteBuffer(bb)
    }
}
