/*
 * Lazily formats a log message from the screen-share model's string representation.
 */
package cn.galsalor.classinsdk.classroom.animation

import cn.galsalor.classinsdk.classroom.model.ScreenShare

internal class ScreenShareLog(private val screenShare: ScreenShare) : () -> String{
    override fun invoke(): String {
        return "screen shared data -> $screenShare"
    }

}
