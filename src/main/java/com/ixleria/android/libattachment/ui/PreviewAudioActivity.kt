/*
 * Audio preview screen built on BasePreviewActivity. After the base onCreate reads the extras, it
 * passes the title and path to the AudioPlayView, replaces the toolbar title with a fixed label,
 * and pauses playback whenever the screen pauses.
 */
package com.ixleria.android.libattachment.ui

import android.os.Bundle

import com.ixleria.android.R

class PreviewAudioActivity : BasePreviewActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        var audio = findViewById<AudioPlayView>(R.id.audioPlayView)
        // A null title or path becomes an empty string before it reaches the player.
        audio.setFileName(title ?: "")
        audio = findViewById<AudioPlayView>(R.id.audioPlayView)
        audio.setPath(path ?: "")
        commonPperation.setTitle("音频预览")
    }

    override fun getContentViewLayoutID(): Int {
        return R.layout.activity_mp3_preview
    }

    override fun onPause() {
        super.onPause()
        val audio = findViewById<AudioPlayView>(R.id.audioPlayView)
        audio.pausePlay()
    }

    override fun cleanup() {

    }
}
