// Stand-in for ijkplayer's IMediaPlayer (tv.danmaku.ijk.media.player, not served), needed by the IjkVideoView
// stand-in: the player calls and listener types the classroom's audio document uses.
package tv.danmaku.ijk.media.player;

public interface IMediaPlayer {
    void pause();

    void seekTo(long msec);

    void setVolume(float leftVolume, float rightVolume);

    float getSpeed();

    void setSpeed(float speed);

    interface OnPreparedListener {
        void onPrepared(IMediaPlayer mp);
    }

    interface OnCompletionListener {
        void onCompletion(IMediaPlayer mp);
    }

    interface OnErrorListener {
        boolean onError(IMediaPlayer mp, int what, int extra);
    }

    interface OnInfoListener {
        boolean onInfo(IMediaPlayer mp, int what, int extra);
    }
}
