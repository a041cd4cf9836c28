/*
 * Shows a small audio player widget with a play toggle, skip back and forward buttons, a seek bar,
 * and elapsed and total time labels, all driven by an AudioPlayerHelper. setPath must be called
 * before the buttons do anything, because it creates the helper and wires its callbacks to the
 * views. The touching flag is set while the user drags the seek bar. It keeps progress callbacks
 * from moving the thumb until the drag ends and the seek is made. Detaching from the window stops
 * playback and removes the player listener.
 */
package com.ixleria.android.libattachment.ui

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import com.ixleria.android.R
import com.ixleria.android.im.expand.homework.audio.AudioPlayerHelper
import com.ixleria.android.im.expand.homework.audio.OnAudioListener
import com.ixleria.android.player.ui.helper.PlayTimeFormatter
import com.ixleria.android.view.basewidget.BaseWidget

class AudioPlayView(ctx: Context, attrs: AttributeSet) : BaseWidget(ctx, attrs) {


    var helper: AudioPlayerHelper? = null
    /**
     * Passed to AudioPlayerHelper as the key that, together with the path, identifies this view's
     * playback in the shared player.
     */
    var flag = "preview"

    var mPath: String? = ""
        set(value) {
            field = value
        }

    /**
     * True while the user drags the seek bar. onProgress reads it to skip thumb updates.
     */
    private var touching = false

    fun isTouching(): Boolean {
        return touching
    }

    fun setTouching(touching: Boolean) {
        this.touching = touching
    }

    override fun getLayoutId() = R.layout.view_mp3_play

    override fun initView() {
    }

    override fun initInnerEvent() {
        findViewById<ImageView>(R.id.pre5).setOnClickListener {
            // Offsets are in player position units. Since setPath lets the helper read the length
            // from MediaPlayer.duration, 5000 is five seconds.
            helper?.playOffSet(-5000, true)
        }

        findViewById<ImageView>(R.id.action).setOnClickListener {
            // play() pauses when this file is already playing. Otherwise it asks the player to
            // start at position 0.
            helper?.play()
        }

        findViewById<ImageView>(R.id.add5).setOnClickListener {
            helper?.playOffSet(5000, true)
        }

        findViewById<SeekBar>(R.id.seekBar).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {

            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                touching = true
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                seekBar?.let {
                    // The bar's progress is a percentage, which playByPercent turns into a
                    // position before touching is cleared.
                    helper?.playByPercent(it.progress)
                    touching = false
                }
            }
        })
    }


    fun setFileName(name: String) {
        findViewById<TextView>(R.id.audioTitle).text = name
    }

    fun setPath(path: String) {
        if (!TextUtils.isEmpty(path)) {
            this.mPath = path
        }
        findViewById<TextView>(R.id.curTime).text = "00:00"
        // Passing length 0 makes the helper read the duration from the file synchronously, so
        // allTime below can be filled right after construction.
        helper = AudioPlayerHelper(path, flag, 0, object : OnAudioListener() {
            override fun onPlay() {
                findViewById<ImageView>(R.id.action).setImageResource(R.drawable.preview_icon_audio_pause)
            }

            override fun onPause() {
                findViewById<ImageView>(R.id.action).setImageResource(R.drawable.preview_icon_audio_play)
            }

            override fun onError() {
                if (this@AudioPlayView.findViewById<SeekBar>(R.id.seekBar) != null) {
                    this@AudioPlayView.findViewById<SeekBar>(R.id.seekBar).progress = 0
                }
            }

            override fun onComplete() {
                if (this@AudioPlayView.findViewById<SeekBar>(R.id.seekBar) != null) {
                    this@AudioPlayView.findViewById<TextView>(R.id.curTime).text = "00:00"
                    this@AudioPlayView.findViewById<SeekBar>(R.id.seekBar).progress = 0
                }

                this@AudioPlayView.findViewById<ImageView>(R.id.action).setImageResource(R.drawable.preview_icon_audio_play)
            }


            override fun onProgress(progress: Int) {
                // Skipped while dragging, so the thumb stays where the user holds it.
                if (this@AudioPlayView.findViewById<SeekBar>(R.id.seekBar) != null && !touching) {
                    this@AudioPlayView.findViewById<SeekBar>(R.id.seekBar).progress = progress
                }
            }

            override fun onProgressPos(pos: Int) {
                this@AudioPlayView.findViewById<TextView>(R.id.curTime).text = PlayTimeFormatter.getInstance().formatTime(pos)

            }

        })

        findViewById<TextView>(R.id.allTime).text = PlayTimeFormatter.getInstance().formatTime(helper?.length ?: 0)

    }

    fun pausePlay() {
        helper?.pausePlay()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Stops playback and drops the listener registered under flag, so callbacks no longer
        // reach detached views.
        helper?.stopPlay()
    }

}
