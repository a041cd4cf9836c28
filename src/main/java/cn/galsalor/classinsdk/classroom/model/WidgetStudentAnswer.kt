package cn.galsalor.classinsdk.classroom.model

import cn.galsalor.classinsdk.classroom.util.StringBytes
import java.nio.ByteBuffer

/**
 * A "shareWidget<id>" palette: a student's answer in a shared widget, an edu page address.
 */
class WidgetStudentAnswer {
    var widgetId = ""
    var edu: EOEdu = EOEdu()

    /** An edu page: its address and which of the user's uid, nickname and identity it asks for. */
    class EOEdu(
        var url: String = "",
        var isUid: Boolean = false,
        var isNickname: Boolean = false,
        var isIdentity: Boolean = false,
        var isClassin_authority: Boolean = false
    )

    fun decode(data: ByteArray) {
        val buffer = ByteBuffer.wrap(data)
        widgetId = StringBytes.readString(buffer, buffer.int)
        edu = EOEdu(StringBytes.readString(buffer, buffer.int))
    }
}
