/*
 * Decodes a flag, one ignored byte, a 4-byte address and a 2-byte port into IpAddress, adding the
 * text form from BufferStringReader.intToIp.
 */
package app.net.message

import app.factory.BufferStringReader
import cn.galsalor.obvotix.mina.protocol.MinaBody
import cn.galsalor.protocol.model.IpAddress
import java.nio.ByteBuffer

class IpAddressPacket : MinaBody() {
    private var flag: Int = 0
    lateinit var data: IpAddress
    override fun decode(buffer: ByteBuffer) {
        flag = buffer.getInt()
        buffer.get() // 跳过1字节
        val longIpAddress = buffer.getInt()
        val port = buffer.getShort()
        // The raw int is kept next to its converted text, and the port stays the Short read from
        // the wire.
        data = IpAddress(longIpAddress, BufferStringReader.intToIp(longIpAddress), port)
    }
}
