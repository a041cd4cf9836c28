/*
 * Wraps one platform MediaPlayer for the room's stream: setDataSource resets it and sets the url,
 * prepareAsync starts preparation, and the caller starts, seeks and stops once its prepared
 * listener has fired. A preparing flag is raised by prepareAsync and lowered by the prepared
 * callback, the error callback or stop, so callers can tell whether a preparation is still
 * pending. Each listener setter wraps the caller's listener in a platform one that hands back this
 * wrapper instead of the inner player, and stop also fires the stop-complete listener.
 */
package com.talrebex.jmedia;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Build;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * The room's stream player, over the platform MediaPlayer: set the stream, prepare, play, seek
 * and stop, with the usual player events and one when a stop has completed.
 */
public class JMediaPlayer {
    private final Context context;
    private final MediaPlayer player = new MediaPlayer();
    /**
     * True from prepareAsync until preparation succeeds or fails, or until stop is called.
     */
    private boolean preparing;
    private int delayTime;
    private OnStopCompleteListener onStopCompleteListener;

    public interface OnPreparedListener {
        void onPrepared(JMediaPlayer mp);
    }

    public interface OnSeekCompleteListener {
        void onSeekComplete(JMediaPlayer mp);
    }

    public interface OnCompletionListener {
        void onCompletion(JMediaPlayer mp);
    }

    public interface OnErrorListener {
        boolean onError(JMediaPlayer mp, int what, int extra);
    }

    public interface OnInfoListener {
        boolean onInfo(JMediaPlayer mp, int what, int extra);
    }

    public interface OnStopCompleteListener {
        void onStopComplete();
    }

    public JMediaPlayer(Context context) {
        this.context = context;
    }

    public void setDisplay(SurfaceHolder holder) {
        player.setDisplay(holder);
    }

    public void setDataSource(String url) throws IOException {
        // Resetting first returns the player to its idle state, the only state in which
        // setDataSource is accepted, so a new url can be set after earlier playback.
        player.reset();
        player.setDataSource(url);
    }

    /** 0 for live streams (no added latency), 1 for recorded ones. */
    public void isDlayTime(int delayTime) {
        this.delayTime = delayTime;
    }

    public void prepareAsync() {
        preparing = true;
        player.prepareAsync();
    }

    public boolean isPreparing() {
        return preparing;
    }

    public void start() {
        player.start();
    }

    public void stop() {
        preparing = false;
        player.stop();
        // Runs synchronously on the caller's thread right after the platform stop; with no
        // listener set, stop only stops.
        if (onStopCompleteListener != null) {
            onStopCompleteListener.onStopComplete();
        }
    }

    public void seekTo(long msec) {
        // The platform call takes milliseconds as an int, so the long is narrowed.
        player.seekTo((int) msec);
    }

    public boolean isPlaying() {
        return player.isPlaying();
    }

    public int getVideoWidth() {
        return player.getVideoWidth();
    }

    public int getVideoHeight() {
        return player.getVideoHeight();
    }

    public void setPlaybackSpeed(float speed) {
        // PlaybackParams exist from API 23 (M); on older systems the speed is left as it is.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            player.setPlaybackParams(new PlaybackParams().setSpeed(speed));
        }
    }

    public void setOnPreparedListener(final OnPreparedListener listener) {
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Cleared before the caller's listener runs, so isPreparing already reads false
                // inside it.
                preparing = false;
                listener.onPrepared(JMediaPlayer.this);
            }
        });
    }

    public void setOnSeekCompleteListener(final OnSeekCompleteListener listener) {
        player.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(MediaPlayer mp) {
                listener.onSeekComplete(JMediaPlayer.this);
            }
        });
    }

    public void setOnCompletionListener(final OnCompletionListener listener) {
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                listener.onCompletion(JMediaPlayer.this);
            }
        });
    }

    public void setOnErrorListener(final OnErrorListener listener) {
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                preparing = false;
                // The caller's return value goes back to the platform: true marks the error
                // handled, false lets the platform also call the completion listener.
                return listener.onError(JMediaPlayer.this, what, extra);
            }
        });
    }

    public void setOnInfoListener(final OnInfoListener listener) {
        player.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                return listener.onInfo(JMediaPlayer.this, what, extra);
            }
        });
    }

    public void setOnStopCompleteListener(OnStopCompleteListener listener) {
        this.onStopCompleteListener = listener;
    }
}
