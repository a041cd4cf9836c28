/*
 * Lazily formats a log message naming the user going up stage.
 */
package cn.galsalor.classinsdk.classroom.animation

internal class UpStageLog(private val userId : Long) : () -> String{
    override fun invoke(): String {
        return "up stage of $userId"
    }

}
