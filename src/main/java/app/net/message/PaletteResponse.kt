/*
 * Decodes a palette reply by passing the whole buffer to MolePalette.fromByteBuffer and storing
 * the result in data.
 */
package app.net.message

import cn.galsalor.obvotix.mina.protocol.MinaBody
import cn.galsalor.protocol.model.MolePalette
import java.nio.ByteBuffer

class PaletteResponse : MinaBody() {
    lateinit var data: MolePalette
    override fun decode(buffer: ByteBuffer) {
        data = MolePalette.fromByteBuffer(buffer)
    }
}
