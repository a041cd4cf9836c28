/*
 * Provides one shared MediaPlayer error listener that does nothing and returns false, reporting
 * each error as not handled.
 */
package com.ixleria.android.vipcoach.teacherdetail

import android.media.MediaPlayer

internal object NoopErrorListener : MediaPlayer.OnErrorListener {
    public override fun onError(player: MediaPlayer?, what: Int, extra: Int): Boolean {
        return false
    }
}
