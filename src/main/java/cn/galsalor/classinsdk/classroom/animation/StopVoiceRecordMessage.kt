package cn.galsalor.classinsdk.classroom.animation

/**
 * Private singleton function that returns a fixed message text.
 */
private object StopVoiceRecordMessage : () -> String {
    override fun invoke(): String {
        return "stop voice record"
    }
}
