/*
 * Shows a recorded stream on a SurfaceView child that this layout adds to itself; the surface
 * callbacks attach the player's display when the surface exists and detach it when it goes. start
 * resets the player, sets the path and prepares asynchronously, reporting onLoading; the prepared
 * callback then seeks to the start position, applies the stored speed and starts playback unless
 * the activity is paused, reporting onSuccess. A prepared flag, set there and cleared by start,
 * stop, releaseAll and errors, gates pausing, speed changes and the size and position queries,
 * which return 0 until preparation has finished.
 */
package com.talrebex.jmedia.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Build;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

/**
 * The replay video player: plays a recorded stream on a surface from a position and at a speed,
 * pauses and resumes around a change of stream, and reports loading, success, buffering, stalls
 * and errors.
 */
public class VideoVodPlayerView extends FrameLayout implements SurfaceHolder.Callback {
    /**
     * Created with the view and never replaced, so after releaseAll this view cannot play again.
     */
    private final MediaPlayer player = new MediaPlayer();
    private IVideoPlayerListener listener;
    private boolean prepared;
    private boolean pauseActivity;
    /**
     * Start position in seconds, kept from start until the prepared callback uses it.
     */
    private long startSeek;
    /**
     * Remembered so that a speed set before preparation finishes is applied once it does.
     */
    private float speed = 1.0f;

    public interface IVideoPlayerListener {
        void onSuccess();

        void onLoading();

        void onError(int code, String msg);

        void onBufferListener(int percent);

        void onStuck();

        void onContinue();
    }

    public VideoVodPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        SurfaceView surface = new SurfaceView(context);
        addView(surface, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        surface.getHolder().addCallback(this);
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Set before setSpeed below, which only applies playback params once prepared is
                // true.
                prepared = true;
                // Seconds to milliseconds: a start of 90 seeks to 90000.
                mp.seekTo((int) startSeek * 1000);
                setSpeed(speed);
                // While the activity is paused the stream stays prepared but does not start; on M
                // and later, where setSpeed has just applied playback params, it is paused
                // explicitly.
                if (!pauseActivity) {
                    mp.start();
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    mp.pause();
                }
                if (listener != null) {
                    listener.onSuccess();
                }
            }
        });
        player.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                if (listener != null) {
                    listener.onBufferListener(percent);
                }
            }
        });
        player.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                if (listener != null && what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                    listener.onStuck();
                } else if (listener != null && what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                    listener.onContinue();
                }
                return false;
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Returning true marks the error handled; the extra code is passed on as the
                // message text.
                prepared = false;
                if (listener != null) {
                    listener.onError(what, String.valueOf(extra));
                }
                return true;
            }
        });
    }

    public void setIVideoPlayerListener(IVideoPlayerListener listener) {
        this.listener = listener;
    }

    /** Plays path from seek (in seconds, as the replay driver counts them) at the given speed. */
    public void start(String path, long seek, float speed) throws Exception {
        // Cleared first so that pause, setSpeed and the queries leave the player alone while the
        // new stream prepares.
        prepared = false;
        startSeek = seek;
        this.speed = speed;
        // Reset returns the player to idle so a new path can be set whatever it was playing; a bad
        // path throws from setDataSource before onLoading is reported.
        player.reset();
        player.setDataSource(path);
        player.prepareAsync();
        if (listener != null) {
            listener.onLoading();
        }
    }

    public void seekToAndStart(long seek) {
        player.seekTo((int) seek * 1000);
        player.start();
    }

    public void setSpeed(float speed) {
        this.speed = speed;
        if (prepared && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            player.setPlaybackParams(new PlaybackParams().setSpeed(speed));
        }
    }

    public void pause() {
        if (prepared && player.isPlaying()) {
            player.pause();
        }
    }

    /**
     * Resets rather than stops, leaving the player idle and ready for the next start.
     */
    public void stop() {
        prepared = false;
        player.reset();
    }

    public void releaseAll() {
        prepared = false;
        player.release();
    }

    /** Pauses while the activity is away; a prepared stream then does not start by itself. */
    public void setPauseActivity(boolean pauseActivity) {
        this.pauseActivity = pauseActivity;
    }

    public void pauseForChange() {
        pause();
    }

    public void startForChange() {
        // Only a prepared stream restarts; one still preparing is left to its prepared callback,
        // which starts it unless the activity is paused.
        if (prepared) {
            player.start();
        }
    }

    public boolean isPlaying() {
        return prepared && player.isPlaying();
    }

    /**
     * False before preparation and for a stream with no picture, whose reported size is 0.
     */
    public boolean hasVideo() {
        return getVideoWidth() != 0 && getVideoHeight() != 0;
    }

    public int getVideoWidth() {
        return prepared ? player.getVideoWidth() : 0;
    }

    public int getVideoHeight() {
        return prepared ? player.getVideoHeight() : 0;
    }

    public long getCurrentPosition() {
        return prepared ? player.getCurrentPosition() : 0;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        player.setDisplay(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Detaches the display as the surface goes, so the player does not draw to a destroyed
        // surface; surfaceCreated attaches the next one.
        player.setDisplay(null);
    }
}
