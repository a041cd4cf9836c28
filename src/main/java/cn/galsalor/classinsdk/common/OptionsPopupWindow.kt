/*
 * Shows a volume seek bar in a popup that drops down from an anchor view, shifted by x and y. The
 * bar starts at the given volume. Every progress change goes to the listener's onVolumeDragged,
 * including changes made by setVolume, which arrive with fromUser false. Releasing a drag sends
 * the final progress to onVolumeChanged. While no listener is set, these calls are skipped.
 */
package cn.galsalor.classinsdk.common

import android.content.Context
import android.view.View
import android.widget.PopupWindow
import android.widget.SeekBar

/**
 * The volume popup the volume keys show: a seek bar at the current volume; dragging reports to the listener.
 */
class OptionsPopupWindow(context: Context, volume: Int, maxVolume: Int) : PopupWindow(context) {
    private val seekBar = SeekBar(context)
    private var listener: SeekListener? = null

    interface SeekListener {
        fun onVolumeChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean)

        fun onVolumeDragged(seekBar: SeekBar, progress: Int, fromUser: Boolean)
    }

    init {
        // The max is at least 1 and never below the starting volume, so the progress set next is
        // not clamped; for example, volume 12 with maxVolume 10 gives max 12.
        seekBar.max = maxOf(volume, maxVolume, 1)
        seekBar.progress = volume
        seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(bar: SeekBar, progress: Int, fromUser: Boolean) {
                listener?.onVolumeDragged(bar, progress, fromUser)
            }

            override fun onStartTrackingTouch(bar: SeekBar) {}

            override fun onStopTrackingTouch(bar: SeekBar) {
                listener?.onVolumeChanged(bar, bar.progress, true)
            }
        })
        contentView = seekBar
        width = 400
        height = 80
        isOutsideTouchable = true
    }

    fun setListener(listener: SeekListener?) {
        this.listener = listener
    }

    fun setVolume(volume: Int) {
        seekBar.progress = volume
    }

    fun showOnAnchor(anchor: View, vertical: Int, horizontal: Int, x: Int, y: Int) {
        showAsDropDown(anchor, x, y)
    }
}
