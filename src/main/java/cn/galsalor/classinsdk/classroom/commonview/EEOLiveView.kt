package cn.galsalor.classinsdk.classroom.commonview

import android.content.Context
import android.widget.FrameLayout

/**
 * A member's live tile. Video rendering and voice playback are plain stand-ins: the tile keeps the microphone
 * level, and the last video fragment and voice buffer, it is given.
 */
class EEOLiveView(context: Context) : FrameLayout(context) {
    var micLevel = 0f
        private set
    var lastVideo: ByteArray? = null
        private set
    var lastVoice: ByteArray? = null
        private set

    fun showVideo(data: ByteArray) {
        lastVideo = data
    }

    fun playVoice(data: ByteArray) {
        lastVoice = data
    }

    fun setMicVolume(vol: Float) {
        micLevel = vol
    }
}
