/*
 * Decodes the older check-in layout and maps it onto the same CheckInReceivedData as the newer
 * reply. Here the version nodes follow description directly, and destination comes after duration.
 */
package app.net.message

import cn.galsalor.obvotix.mina.protocol.MinaBody
import cn.galsalor.protocol.model.CheckInReceivedData
import cn.galsalor.protocol.model.VersionNode
import java.nio.ByteBuffer

@Deprecated("过时的东西 坑啊")
class LegacyCheckInResponse : MinaBody() {
    var resultCode: Int = 0
        private set
    lateinit var data: CheckInReceivedData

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
        val version = buffer.getShort()
        val VersionNodeList = ArrayList<VersionNode>(version.toInt())
        (0 until version).mapTo(VersionNodeList) { readVersionNode(buffer) }
        val duration = buffer.getInt()
        // The string read here and the int read as scheme go into the slots that CheckInResponse
        // fills with extraContent and extraLength. The destination slot is passed a literal
        // instead.
        val destination = readString(buffer)
        val scheme = buffer.getInt()
        data = CheckInReceivedData(sig,
                name,
                options,
                description,
                "",
                version,
                VersionNodeList,
                duration,
                destination,
                scheme)


    }
}
