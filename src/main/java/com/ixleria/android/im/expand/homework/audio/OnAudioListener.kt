/*
 * Callback base for AudioPlayerHelper with empty defaults, so subclasses override only the events
 * they need. onProgress gets a percentage and onProgressPos a raw position.
 */
package com.ixleria.android.im.expand.homework.audio

abstract class OnAudioListener {
    open fun onPreparing() {

    }

    open fun onProgress(progress: Int) {

    }

    open fun onProgressPos(pos: Int) {

    }

    open fun onPrepared() {

    }

    open fun onPause() {

    }

    open fun onPlay() {

    }

    open fun onError() {

    }

    open fun onComplete() {

    }

    open fun updateTime(current: Int, allTime: Int) {}

    open fun updateTime(current: String, allTime: String) {}
}
