/*
 * Lazily formats a shared-video log message from the user id and the carried media data's
 * toString.
 */
package cn.galsalor.classinsdk.classroom.animation

import cn.galsalor.protocol.model.CrMediaAudioData

internal class ShareVideoLog(
    private val userId: Long,
    private val shareVideoData: CrMediaAudioData
)  : () -> String{
    override fun invoke(): String {
        return  "received user $userId share video data $shareVideoData"
    }

}
