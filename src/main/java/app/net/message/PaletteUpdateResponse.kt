package app.net.message

import cn.galsalor.obvotix.mina.protocol.MinaBody
import cn.galsalor.protocol.model.FootPath
import cn.galsalor.protocol.model.Palette
import java.nio.ByteBuffer

/**
 * One frame of the room's history (0x04040066), sent after entering: the palettes and foot paths the room holds.
 * The last frame has frameIndex == frameCount - 1.
 */
class PaletteUpdateResponse : MinaBody() {
    lateinit var data: HistoryFrame

    class HistoryFrame(
        val cid: Long, val courseId: Long, val sid: Long, val frameIndex: Int, val frameCount: Int,
        val paletteList: List<Palette>, val footPathList: List<FootPath>
    )

    override fun decode(buffer: ByteBuffer) {
        val cid = buffer.long
        val courseId = buffer.long
        val sid = buffer.long
        val frameIndex = buffer.int
        val frameCount = buffer.int
        val palettes = List(buffer.int) { Palette.fromByteBuffer(buffer) }
        val footPaths = List(buffer.int) { FootPath.fromByteBuffer(buffer, buffer.get()) }
        data = HistoryFrame(cid, courseId, sid, frameIndex, frameCount, palettes, footPaths)
    }
}
