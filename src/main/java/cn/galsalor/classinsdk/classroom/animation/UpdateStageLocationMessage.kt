package cn.galsalor.classinsdk.classroom.animation

/**
 * Private singleton function that returns a fixed message text.
 */
private object UpdateStageLocationMessage : () -> String {
    override fun invoke(): String {
        return "update stage location"
    }
}
