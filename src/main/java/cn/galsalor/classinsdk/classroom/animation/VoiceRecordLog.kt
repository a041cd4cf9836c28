/*
 * Singleton supplier of the fixed log message for starting voice recording.
 */
package cn.galsalor.classinsdk.classroom.animation

internal object VoiceRecordLog : () -> String{
    override fun invoke(): String {
        return  "start voice record"
    }
}
