package cn.galsalor.classinsdk.classroom.commonview

import android.content.Context
import android.widget.FrameLayout

/**
 * A member's live tile. Video rendering is a plain stand-in: the tile keeps the microphone level it is given.
 */
class EEOLiveView(context: Context) : FrameLayout(context) {
    var micLevel = 0f
        private set

    fun setMicVolume(vol: Float) {
        micLevel = vol
    }
}
