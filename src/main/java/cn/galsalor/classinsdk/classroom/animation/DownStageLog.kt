/*
 * Lazily formats a log message naming the user going down stage.
 */
package cn.galsalor.classinsdk.classroom.animation

internal class DownStageLog(private val userId : Long) : () -> String{
    override fun invoke(): String {
        return "down stage of $userId"
    }

}
