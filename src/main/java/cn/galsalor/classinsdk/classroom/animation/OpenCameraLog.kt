/*
 * Lazily formats a log message naming the camera id being opened.
 */
package cn.galsalor.classinsdk.classroom.animation

internal class OpenCameraLog(private val cameraId : Int) : () -> String{
    override fun invoke(): String {
        return "open camera of $cameraId"
    }
}
