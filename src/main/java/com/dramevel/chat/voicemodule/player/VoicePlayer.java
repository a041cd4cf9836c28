/*
 * Holds at most one MediaPlayer: play releases any current one first, then prepares the new file
 * synchronously on the calling thread and starts it. Completion or any error releases it again and
 * calls onComplete.
 */
package com.dramevel.chat.voicemodule.player;

import android.media.MediaPlayer;

import java.io.File;

/**
 * Plays one downloaded voice message at a time from the voice directory.
 */
public class VoicePlayer {
    private final String dir;
    private MediaPlayer player;

    public interface PlayCallback {
        void onStart();

        void onComplete();
    }

    public VoicePlayer(String dir) {
        this.dir = dir;
    }

    public void play(String fileName, final PlayCallback callback) {
        stop();
        File file = new File(fileName);
        // Absolute paths are played as given; other names are resolved inside the voice directory.
        if (!file.isAbsolute()) {
            file = new File(dir, fileName);
        }
        try {
            player = new MediaPlayer();
            player.setDataSource(file.getAbsolutePath());
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    stop();
                    if (callback != null) callback.onComplete();
                }
            });
            player.prepare();
            player.start();
            if (callback != null) callback.onStart();
        } catch (Exception e) {
            e.printStackTrace();
            stop();
            // Failure also ends with onComplete, so callers that reset play state on completion
            // need no separate error path.
            if (callback != null) callback.onComplete();
        }
    }

    public void stop() {
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
