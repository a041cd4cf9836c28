package cn.galsalor.classinsdk.classroom.model

import java.nio.ByteBuffer

/**
 * The "ChangeTheme" palette: a version byte, the background image's file name and its bytes (each with its size).
 */
class ThemeInfo {
    var version: Byte = 0
    var fileNameSize = 0
    var fileName: String = ""
    var bgImageDataSize = 0
    var bgImageData: ByteArray = ByteArray(0)

    fun decode(data: ByteArray) {
        val buffer = ByteBuffer.wrap(data)
        version = buffer.get()
        fileNameSize = buffer.int
        fileName = String(ByteArray(fileNameSize).also { buffer.get(it) }, Charsets.UTF_8)
        bgImageDataSize = buffer.int
        bgImageData = ByteArray(bgImageDataSize).also { buffer.get(it) }
    }

    fun encode(): ByteArray {
        val name = fileName.toByteArray(Charsets.UTF_8)
        return ByteBuffer.allocate(1 + 4 + name.size + 4 + bgImageData.size)
            .put(version).putInt(name.size).put(name).putInt(bgImageData.size).put(bgImageData).array()
    }
}
