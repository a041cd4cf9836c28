package cn.galsalor.classinsdk.classroom.model

import cn.galsalor.classinsdk.classroom.util.StringBytes
import java.nio.ByteBuffer

/**
 * A "shareWidget<id>" palette: a student's answer in a shared widget, an edu page address.
 */
class WidgetStudentAnswer {
    var widgetId = ""
    var edu: EOEdu = EOEdu()

    class EOEdu(var url: String = "")

    fun decode(data: ByteArray) {
        val buffer = ByteBuffer.wrap(data)
        widgetId = StringBytes.readString(buffer, buffer.int)
        edu = EOEdu(StringBytes.readString(buffer, buffer.int))
    }
}
