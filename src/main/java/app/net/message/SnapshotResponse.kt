/*
 * Decodes the ids and a type string. Only when the type equals Snapshot, ignoring case, does it
 * read a length-prefixed UTF-8 number and store it divided by 1000. For any other type, timestamp
 * keeps whatever it held before.
 */
package app.net.message

import cn.galsalor.obvotix.mina.protocol.MinaBody
import java.nio.BufferUnderflowException
import java.nio.ByteBuffer
import java.nio.charset.Charset

class SnapshotResponse : MinaBody() {

    private var cid: Long = 0
    private var courseId: Long = 0
    private var sid: Long = 0
    private var type: String = ""
    var timestamp: String = ""
        private set

    override fun decode(buffer: ByteBuffer) {

        cid = buffer.getLong()
        courseId = buffer.getLong()
        sid = buffer.getLong()
        type = readString(buffer)
        if (type.equals("Snapshot", ignoreCase = true)) {
            val length = buffer.getInt()
            // A negative or oversized length is rejected with BufferUnderflowException before any
            // array is allocated.
            if (length < 0 || length > buffer.remaining()) {
                throw BufferUnderflowException()
            }
            val data = ByteArray(length)
            buffer.get(data)
            timestamp = String(data, Charset.forName("UTF-8"))
            // Integer division truncates, so 12345 becomes 12; text that is not a number makes
            // toLong throw NumberFormatException.
            timestamp = (timestamp.toLong() / 1000).toString()
        }

    }
}
