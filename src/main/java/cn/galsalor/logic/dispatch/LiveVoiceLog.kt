/*
 * Builds a live voice send log line holding the audio data, but only when invoked.
 */
package cn.galsalor.logic.dispatch

import cn.galsalor.protocol.model.CrMediaAudioData

internal class LiveVoiceLog (private val data: CrMediaAudioData) : () -> String {
    override fun invoke(): String {
        return "===> send live voice $data"
    }
}
