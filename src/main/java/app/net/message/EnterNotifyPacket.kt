/*
 * Delegates the whole body to CrEnterNotifyData.fromByteBuffer and keeps the result in notifyData.
 */
package app.net.message

import cn.galsalor.obvotix.mina.protocol.MinaBody
import cn.galsalor.protocol.model.CrEnterNotifyData
import java.nio.ByteBuffer

class EnterNotifyPacket : MinaBody() {

    lateinit var notifyData: CrEnterNotifyData

    override fun decode(bb: ByteBuffer) {
        notifyData = CrEnterNotifyData.fromByteBuffer(bb)
    }
}
