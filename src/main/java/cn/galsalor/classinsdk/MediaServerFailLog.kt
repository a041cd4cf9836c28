package cn.galsalor.classinsdk

/**
 * Log text: Media server connect failed.
 */
internal class MediaServerFailLog private constructor() : () -> String {
    override fun invoke(): String = "Media server connect failed"

    companion object {
        val instance = MediaServerFailLog()
    }
}
