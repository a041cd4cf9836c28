package cn.galsalor.classinsdk.classroom

import android.widget.SeekBar
import cn.galsalor.classinsdk.widget.VolumePopupWindow

class VolumeChangeListener(private val activity: ClassRoomActivity) : VolumePopupWindow.SeekListener {
    /**
     * Sets audio mode 3 and passes the same progress, as a float, to the document controller.
     */
    override fun onVolumeChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        activity.audioHelper.mode = 3
        activity.audioHelper.volume = progress
        activity.documentController?.setProgress(progress.toFloat())
    }

    override fun onVolumeDragged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        activity.audioHelper.mode = 0
        activity.audioHelper.volume = progress
        // Progress of zero or below mutes the stage voice, and anything above zero unmutes it.
        if (progress <= 0) {
            activity.stageVoice?.mute()
        } else {
            activity.stageVoice?.unmute()
        }
    }
}
