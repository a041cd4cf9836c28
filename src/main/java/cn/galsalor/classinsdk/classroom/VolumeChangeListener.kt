/*
 * Maps two seek-bar callbacks onto the audio helper.
 */
package cn.galsalor.classinsdk.classroom

import android.widget.SeekBar
import cn.galsalor.classinsdk.common.OptionsPopupWindow

class VolumeChangeListener(private val activity: ClassRoomActivity) : OptionsPopupWindow.SeekListener {
    override fun onVolumeChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        // Sets helper mode 3, stores the volume, and mirrors the progress as a float to the
        // document controller.
        activity.audioMngHelper.mode = 3
        activity.audioMngHelper.volume = progress
        activity.documentController?.setProgress(progress.toFloat())
    }

    override fun onVolumeDragged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        // Mode 0 here; the video layout is muted at progress 0 or below and unmuted otherwise.
        activity.audioMngHelper.mode = 0
        activity.audioMngHelper.volume = progress
        if (progress <= 0) {
            activity.videoLayoutManager?.mute()
        } else {
            activity.videoLayoutManager?.unmute()
        }
    }
}
