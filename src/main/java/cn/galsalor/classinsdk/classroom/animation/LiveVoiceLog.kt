/*
 * Lazily formats a live-voice log message from the user id and the audio data's toString.
 */
package cn.galsalor.classinsdk.classroom.animation

import cn.galsalor.protocol.model.CrMediaAudioData

internal class LiveVoiceLog(
    private val userId: Long,
    private val voiceData: CrMediaAudioData
) : () -> String {
    override fun invoke(): String {
        return "received user $userId live voice data $voiceData"
    }
}
