/*
 * Decodes a fixed 50-byte base-info reply into a sequence number and a CRBaseInfo, reading each
 * field strictly in wire order.
 */
package app.net.message

import cn.galsalor.obvotix.mina.protocol.MinaBody
import cn.galsalor.protocol.model.CRBaseInfo
import java.nio.ByteBuffer

class BaseInfoResponse : MinaBody() {

    var sequence: Int = 0
        private set

    lateinit var data: CRBaseInfo
    override fun decode(buffer: ByteBuffer) {
        sequence = buffer.getInt()
        val cid: Long = buffer.getLong()
        val courseId = buffer.getLong()
        val sid: Long = buffer.getLong()
        val uid: Byte = buffer.get()
        // startTime and endTime must still be read so the position moves past them, even though
        // neither reaches CRBaseInfo.
        val startTime = buffer.getInt()
        val endTime = buffer.getInt()
        val duration = buffer.getInt()
        val scale: Int = buffer.getInt()
        val flag: Byte = buffer.get()
        val confuseKey: Int = buffer.getInt()
        data = CRBaseInfo(cid, courseId, sid, uid,
                duration, scale,
                flag,
                confuseKey)
    }

}
