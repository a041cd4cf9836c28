/*
 * Decodes a check-in reply as a result code, a 16-byte signature, four strings, a counted list of
 * version nodes, a duration, an extra string and an extra length. Everything except the result
 * code is bundled into CheckInReceivedData.
 */
package app.net.message

import cn.galsalor.obvotix.mina.protocol.MinaBody
import cn.galsalor.protocol.model.CheckInReceivedData
import cn.galsalor.protocol.model.VersionNode
import java.nio.ByteBuffer

/**
 * 签到应答
 */
class CheckInResponse : MinaBody() {
    var resultCode: Int = 0
        private set
    lateinit var data: CheckInReceivedData

    /**
     * Each node is two consecutive strings, read in argument order.
     */
    private fun readVersionNode(buffer: ByteBuffer): VersionNode {
        return VersionNode(readString(buffer), readString(buffer))
    }

    override fun decode(buffer: ByteBuffer) {
        resultCode = buffer.getInt()
        val sig = ByteArray(16)
        buffer.get(sig)
        val name = readString(buffer)
        val options = readString(buffer)
        val description = readString(buffer)
        val destination = readString(buffer)
        val version = buffer.getShort()
        // The short read as version is also the node count; a negative value makes the ArrayList
        // constructor throw IllegalArgumentException.
        val VersionNodeList = ArrayList<VersionNode>(version.toInt())
        (0 until version).mapTo(VersionNodeList) { readVersionNode(buffer) }
        val duration = buffer.getInt()
        val extraContent = readString(buffer)
        val extraLength = buffer.getInt()

        data = CheckInReceivedData(sig,
                name,
                options,
                description,
                destination,
                version,
                VersionNodeList,
                duration,
                extraContent,
                extraLength)

    }
}
