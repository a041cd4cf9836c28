/*
 * Provides one shared MediaPlayer buffering listener that ignores every progress update, as passed
 * to AudioPlayer2 for the audio introduction.
 */
package com.ixleria.android.vipcoach.teacherdetail

import android.media.MediaPlayer

internal object NoopBufferingListener : MediaPlayer.OnBufferingUpdateListener {
    public override fun onBufferingUpdate(player: MediaPlayer?, progress: Int) {
    }
}
