package cn.galsalor.classinsdk.classroom.drawingview.callback

import cn.galsalor.classinsdk.classroom.model.SendFootPathModel
import cn.galsalor.protocol.model.FootPath
import cn.galsalor.protocol.model.Palette

/**
 * Told what the local user drew, to be sent to the room.
 */
interface DrawingColorListener {
    fun onFootPaths(list: List<FootPath>)

    fun onPalettes(palettes: List<Palette>)

    fun onSendFootPath(sendFootPathModel: SendFootPathModel)
}
