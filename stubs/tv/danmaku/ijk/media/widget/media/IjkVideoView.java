// Stand-in for ijkplayer's IjkVideoView (tv.danmaku.ijk.media.widget.media, not served). Plain: it plays the stream
// with the platform MediaPlayer and draws no picture, which is all the classroom's audio document needs.
package tv.danmaku.ijk.media.widget.media;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.io.IOException;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class IjkVideoView extends FrameLayout {
    private Player player;
    private IMediaPlayer.OnPreparedListener onPrepared;
    private IMediaPlayer.OnCompletionListener onCompletion;
    private IMediaPlayer.OnErrorListener onError;
    private IMediaPlayer.OnInfoListener onInfo;

    public IjkVideoView(Context context) {
        super(context);
    }

    public IjkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener listener) {
        onPrepared = listener;
    }

    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener listener) {
        onCompletion = listener;
    }

    public void setOnErrorListener(IMediaPlayer.OnErrorListener listener) {
        onError = listener;
    }

    public void setOnInfoListener(IMediaPlayer.OnInfoListener listener) {
        onInfo = listener;
    }

    /** Nothing is drawn, so the aspect ratio has nothing to shape. */
    public void changeAspectRaito(int aspectRatio) {
    }

    public void setVideoURI(Uri uri) {
        release(true);
        final Player created = new Player();
        player = created;
        created.media.setOnPreparedListener(mp -> {
            created.prepared = true;
            if (onPrepared != null) {
                onPrepared.onPrepared(created);
            }
        });
        created.media.setOnCompletionListener(mp -> {
            if (onCompletion != null) {
                onCompletion.onCompletion(created);
            }
        });
        created.media.setOnErrorListener((mp, what, extra) -> onError != null && onError.onError(created, what, extra));
        created.media.setOnInfoListener((mp, what, extra) -> onInfo != null && onInfo.onInfo(created, what, extra));
        try {
            created.media.setDataSource(getContext(), uri);
            created.media.prepareAsync();
        } catch (IOException e) {
            if (onError != null) {
                onError.onError(created, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
            }
        }
    }

    /** The player of the current stream, or null before setVideoURI. */
    public IMediaPlayer getMediaPlayer() {
        return player;
    }

    /**
     * A start before the stream is prepared is dropped here. IjkVideoView instead records it as
     * the target state and starts playback once preparation completes.
     */
    public void start() {
        if (player != null && player.prepared) {
            player.media.start();
        }
    }

    public void pause() {
        if (player != null) {
            player.pause();
        }
    }

    public boolean isPlaying() {
        return player != null && player.prepared && player.media.isPlaying();
    }

    /**
     * A seek before preparation is dropped, because Player.seekTo checks prepared. IjkVideoView
     * keeps the position and seeks to it once prepared.
     */
    public void seekTo(int msec) {
        if (player != null) {
            player.seekTo(msec);
        }
    }

    public int getDuration() {
        return player != null && player.prepared ? player.media.getDuration() : -1;
    }

    public int getCurrentPosition() {
        return player != null && player.prepared ? player.media.getCurrentPosition() : 0;
    }

    public void stopPlayback() {
        // This only stops the platform player and keeps it, so it stays the current player until
        // release or the next setVideoURI. IjkVideoView's stopPlayback also releases the player
        // and drops it.
        if (player != null && player.prepared) {
            player.media.stop();
        }
    }

    public void release(boolean clearTargetState) {
        if (player != null) {
            player.media.release();
            player = null;
        }
    }

    /** The platform MediaPlayer seen through ijkplayer's interface. */
    private static class Player implements IMediaPlayer {
        final MediaPlayer media = new MediaPlayer();
        boolean prepared;
        float speed = 1f;

        @Override
        public void pause() {
            if (prepared && media.isPlaying()) {
                media.pause();
            }
        }

        @Override
        public void seekTo(long msec) {
            if (prepared) {
                media.seekTo((int) msec);
            }
        }

        @Override
        public void setVolume(float leftVolume, float rightVolume) {
            media.setVolume(leftVolume, rightVolume);
        }

        @Override
        public float getSpeed() {
            return speed;
        }

        @Override
        public void setSpeed(float speed) {
            this.speed = speed;
            if (prepared) {
                boolean playing = media.isPlaying();
                media.setPlaybackParams(new PlaybackParams().setSpeed(speed));
                if (!playing) {
                    media.pause();
                }
            }
        }
    }
}
