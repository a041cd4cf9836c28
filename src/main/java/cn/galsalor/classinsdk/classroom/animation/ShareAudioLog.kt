/*
 * Lazily formats a shared-audio log message from the user id and the carried media data's
 * toString.
 */
package cn.galsalor.classinsdk.classroom.animation

import cn.galsalor.protocol.model.CrMediaVideoData

internal class ShareAudioLog(
    private val userId: Long,
    private val shareAudioData: CrMediaVideoData
)  : () -> String{
    override fun invoke(): String {
        return  "received user $userId share audio data $shareAudioData"
    }

}
