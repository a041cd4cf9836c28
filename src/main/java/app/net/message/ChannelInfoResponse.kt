/*
 * Decodes a channel reply as cid and sid (8-byte longs), a nickname string, then a 4-byte count,
 * all kept private.
 */
package app.net.message

import cn.galsalor.obvotix.mina.protocol.MinaBody
import java.nio.ByteBuffer

class ChannelInfoResponse : MinaBody() {

    private var cid: Long = 0
    private var sid: Long = 0
    private var nickname: String = ""
    private var count: Int = 0

    override fun decode(buffer: ByteBuffer) {
        cid = buffer.getLong()
        sid = buffer.getLong()
        nickname = readString(buffer)
        count = buffer.getInt()
    }

}
