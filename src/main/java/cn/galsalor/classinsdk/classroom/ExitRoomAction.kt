/*
 * Wraps a call to exitRoom with argument 0 so it can be passed as a no-argument callback.
 */
package cn.galsalor.classinsdk.classroom

/**
 * 调用 [ClassRoomActivity.exitRoom] 的无参回调。
 */
internal class ExitRoomAction(private val activity: ClassRoomActivity) : () -> Unit {
    override fun invoke() {
        activity.exitRoom(0)
    }
}
