/*
 * Singleton supplier of the fixed camera-preview log message.
 */
package cn.galsalor.classinsdk.classroom.animation

internal object OpenCameraPreviewLog : () -> String{
    override fun invoke(): String {
        return "open camera preview"
    }
}
