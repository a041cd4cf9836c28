/*
 * Wraps the shared AudioPlayer for one audio file, keyed by path plus flag, and turns its
 * callbacks into OnAudioListener calls with percentage progress. The constructor fills in a
 * missing length by opening the file with MediaPlayer. It then builds one IPlayerListener that is
 * handed to the player on every start. Seek methods turn percentages or offsets into positions and
 * all go through playPos, which pauses instead when the same file is already playing.
 */
package com.ixleria.android.im.expand.homework.audio

import android.media.MediaPlayer
import com.ixleria.xrichtext.AudioEntity
import java.io.IOException

class AudioPlayerHelper(val path: String, val flag: String, var length: Int, val listener: OnAudioListener) {

    /**
     * Last position reported by the player. playOffSet adds offsets to it, and it resets to 0 on
     * completion.
     */
    var current = 0
    val mPlayer: AudioPlayer = AudioPlayer.getInstance()
    val mListener: IPlayerListener

    init {
        if (length == 0) {
            length = getAudioLength(path)
        }

        mListener = object : IPlayerListener {
            override fun onPreparing(filePath: String?) {
                listener.onPreparing()
            }

            override fun onProgress(progress: Int) {
                current = progress
                // Example: length 200000 and progress 50000 give 25. A length of 0 reports 0
                // instead of dividing by zero.
                listener.onProgress(if (length > 0) (current.toFloat() * 100 / length).toInt() else 0)
                listener.onProgressPos(progress)
            }

            override fun onPrepared(filePath: String?) {
                listener.onPrepared()
            }

            override fun onPause(filePath: String?) {
                listener.onPause()
            }

            override fun onPlay(filePath: String?) {
                listener.onPlay()
            }

            override fun onError(filePath: String?, what: Int, extra: Int) {
                listener.onError()
            }

            override fun onStopped(filePath: String?) {
                listener.onPause()
            }

            override fun onComplete(filePath: String?) {
                current = 0
                listener.onComplete()
            }
        }

    }

    /**
     * prepare() blocks the caller. Failures are only printed, and the length is then reported
     * as 0.
     */
    private fun getAudioLength(path: String): Int {
        val mp = MediaPlayer()
        var prepared = false
        try {
            mp.setDataSource(path)
            mp.prepare()
            prepared = true
        } catch (e: IOException) {
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // MediaPlayer.duration is in milliseconds. The player is released whether or not prepare
        // succeeded.
        val d = if (prepared) mp.duration else 0
        mp.release()
        return d
    }

    fun playByPercent(progress: Int) {
        // Example: 25 percent of length 200000 seeks to 50000.
        playPos(progress * length / 100, true)
    }

    fun play() {
        playPos(0, false)
    }

    fun playPos(pos: Int, fromSeek: Boolean) {
        // Without a seek, a call while the same path and flag are playing pauses instead, so
        // play() works as a toggle.
        if (mPlayer.isPlaying(path, flag) && !fromSeek) {
            mPlayer.pausePlay(path, flag)
        } else {
            mPlayer.startPlay(AudioEntity(path, length), mListener, flag, pos, fromSeek)
        }
    }

    fun playOffSet(offSet: Int, fromSeek: Boolean) {
        var pos = if (fromSeek) {
            // Clamps the target: at or past the end it becomes length, and below 1 it becomes 0.
            // For example, current 3000 minus 5000 goes to 0.
            if (current + offSet >= length) {
                length
            } else if (1 <= current + offSet && length > current + offSet) {
                current + offSet
            } else {
                0
            }
        } else {
            0
        }
        playPos(pos, fromSeek)
    }

    fun pausePlay() {
        if (mPlayer.isPlaying(path, flag)) {
            mPlayer.pausePlay(path, flag)
        }
    }

    fun stopPlay() {
        mPlayer.pausePlay()
        mPlayer.removeIPlayerListener(flag)
    }
}
