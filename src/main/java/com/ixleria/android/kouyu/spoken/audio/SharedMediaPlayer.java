/*
 * Holds one MediaPlayer for the whole process, shared by every MediaAudioTask. getPlayer builds a
 * new player on demand after release has freed the previous one, so it never returns null.
 */
package com.ixleria.android.kouyu.spoken.audio;

import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;

public class SharedMediaPlayer {
    private MediaPlayer player;

    private SharedMediaPlayer() {
        createPlayer();
    }

    private void createPlayer() {
        player = new MediaPlayer();
        // On API 24 and above the media usage and music content type are set through
        // AudioAttributes; older versions use the music stream type.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            player.setAudioAttributes(new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .build());
        } else {
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        }
    }

    public static SharedMediaPlayer getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public synchronized MediaPlayer getPlayer() {
        // Null only after release; the new player is configured the same way as the first.
        if (player == null) {
            createPlayer();
        }
        return player;
    }

    /**
     * The replacement player carries none of the old listeners, and start installs them again.
     */
    public void release() {
        if (player != null) {
            if (player.isPlaying()) {
                player.stop();
            }
            player.release();
            player = null;
        }
    }

    private static final class InstanceHolder {
        private static final SharedMediaPlayer INSTANCE = new SharedMediaPlayer();
    }
}
