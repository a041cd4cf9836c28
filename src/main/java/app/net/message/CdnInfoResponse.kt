/*
 * Decodes a status code followed by a JSON string, then parses that string with Gson into a
 * CdnInfo.
 */
package app.net.message

import cn.galsalor.obvotix.mina.protocol.MinaBody
import cn.galsalor.protocol.model.CdnInfo
import com.github.salomonbrys.kotson.fromJson
import com.google.gson.Gson
import java.nio.ByteBuffer

class CdnInfoResponse : MinaBody() {
    var status: Int = 0
        private set
    private var cdnInfoJson: String? = null
    var cdnInfo: CdnInfo? = null
        private set

    override fun decode(buffer: ByteBuffer) {
        status = buffer.getInt()
        cdnInfoJson = readString(buffer)
        cdnInfoJson?.let {
            val gson = Gson()
            // Kotson's reified fromJson supplies the type token; malformed JSON makes Gson throw
            // out of decode.
            cdnInfo = gson.fromJson<CdnInfo>(it)
        }
    }
}
