/*
 * Plays one audio address at a time through MediaPlayer. Player releases any earlier player, then
 * prepares the new one asynchronously and starts it once it is prepared. pause and goon switch the
 * paused flag that isPause reports, and stop releases the player and clears that flag.
 */
package com.dramevel.koo_main.media;

import android.media.AudioManager;
import android.media.MediaPlayer;

/**
 * Plays the music the teacher shares (an address), with pause, resume and stop.
 */
public class AudioPlayer {
    private MediaPlayer player;
    private boolean paused;

    /**
     * stop() runs first so a new address never plays over the old one; setup errors are only
     * printed, so the caller gets no failure signal.
     */
    public void Player(String url) {
        stop();
        try {
            player = new MediaPlayer();
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            player.setDataSource(url);
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                }
            });
            player.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isPlay() {
        return player != null && player.isPlaying();
    }

    public boolean isPause() {
        return paused;
    }

    public void pause() {
        // Only a player that is actually playing is paused, so a call while it is still preparing
        // does nothing and paused stays false.
        if (isPlay()) {
            player.pause();
            paused = true;
        }
    }

    public void goon() {
        // isPlay is false while paused, so resuming depends on the flag rather than on the
        // player's state.
        if (player != null && paused) {
            player.start();
            paused = false;
        }
    }

    public void stop() {
        if (player != null) {
            player.release();
            player = null;
        }
        paused = false;
    }
}
