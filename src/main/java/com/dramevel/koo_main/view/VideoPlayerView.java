/*
 * Plays media through a JMediaPlayer that draws to this layout's SurfaceView, and reports loading,
 * success and error to an IVideoPlayerListener. start() hands a request to the player unless the
 * URL is the one already requested. If the player is still preparing, only the newest request is
 * stored in the lastMedia* fields. The prepared, error and stop-complete callbacks call
 * isPreParePlay, which replays the stored request before doing their normal handling. playStatus
 * follows stop, prepare and play, and monitorMedia runs from a successful prepare until the next
 * stop, error or start.
 */
package com.dramevel.koo_main.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.RelativeLayout;

import com.talrebex.jmedia.JMediaPlayer;
import com.dramevel.koo_core.utils.StringUtil2;
import com.dramevel.koo_log.KLog;
import com.dramevel.koo_main.R;
import com.dramevel.koo_main.monitor.MonitorMedia;

public class VideoPlayerView extends RelativeLayout implements SurfaceHolder.Callback {

    private Context mContext;
    private SurfaceView mSurfaceView;
    private JMediaPlayer mediaPlayer;
    /**
     * Seek and speed of the request now preparing; onPrepared applies them once the player has
     * started.
     */
    private long mCurSeek = 0;
    private float mCurSpeed = 1.0f;
    /**
     * A non-null lastMediaName means a request is waiting for the current prepare to finish;
     * lastMediaSeek and lastMediaSpeed belong to it.
     */
    private String lastMediaName = null;
    private long lastMediaSeek = 0;
    private float lastMediaSpeed = 1.0f;
    private IVideoPlayerListener mIVideoPlayerListener;

    private MonitorMedia monitorMedia;

    /**
     * Values for playStatus. They are per-instance final fields, not static.
     */
    public final int PLAY_STATUS_STOP = 0;
    public final int PLAY_STATUS_PREPARE = 1;
    public final int PLAY_STATUS_PLAYING = 2;
    public final int PLAY_STATUS_PAUSE = 3;

    private int playStatus = PLAY_STATUS_STOP;
    private boolean lastHasStream = true;
    /**
     * Passed to the player on each start that reaches setDataSource: 0 for live, 1 otherwise (see
     * isPlayDelayTime).
     */
    private int isDelayTime = 0;
    private Handler mainUIHandler = new Handler(Looper.getMainLooper());

    public VideoPlayerView(Context context) {
        super(context);
        init(context);
    }

    public VideoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public VideoPlayerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public void setIVideoPlayerListener(IVideoPlayerListener listener){
        mIVideoPlayerListener = listener;
    }

    public void init(Context context) {
        mContext = context;
        // The layout must be inflated before findViewById can find the surface view.
        LayoutInflater.from(mContext).inflate(R.layout.view_videoplayer, this);

        mediaPlayer = new JMediaPlayer(mContext);
        mSurfaceView = (SurfaceView) findViewById(R.id.surface_view);
        mSurfaceView.getHolder().addCallback(this);
        monitorMedia = new MonitorMedia();
        monitorMedia.setOnMonitorMediaUpdate(new MonitorMedia.onMonitorMediaUpdate() {
            @Override
            public void onUpdateInfo() {
            }
        });
        initEvent();
    }

    /**
     * URL of the last request handed to the player. stop and onError clear it so the same URL can
     * be started again.
     */
    private String curUrl = null;

    private void initEvent() {
        mediaPlayer.setOnPreparedListener(new JMediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(JMediaPlayer mp) {
                // If a newer request is waiting, it is started instead and this prepared media is
                // not played.
                if (isPreParePlay())
                    return;
                // The player is started first, then speed and the stored seek position are
                // applied.
                playStatus = PLAY_STATUS_PLAYING;
                mediaPlayer.start();
                mediaPlayer.setPlaybackSpeed(mCurSpeed);
                mediaPlayer.seekTo(mCurSeek);
                if (mIVideoPlayerListener != null) {
                    mIVideoPlayerListener.onSuccess();
                }
                monitorMedia.start();
            }
        });

        mediaPlayer.setOnSeekCompleteListener(new JMediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(JMediaPlayer mp) {

            }
        });
        mediaPlayer
            .setOnCompletionListener(new JMediaPlayer.OnCompletionListener() {

                @Override
                public void onCompletion(JMediaPlayer mp) {
                }
            });
        mediaPlayer.setOnErrorListener(new JMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(JMediaPlayer mp, int what, int extra) {
                monitorMedia.stop();
                curUrl = null;
                if (isPreParePlay())
                    return false;
                if (mIVideoPlayerListener != null) {
                    mIVideoPlayerListener.onError(what, "error");
                }
                playStatus = PLAY_STATUS_STOP;
                return false;
            }
        });
        mediaPlayer.setOnInfoListener(new JMediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(JMediaPlayer mp, int what, int extra) {
                return false;
            }
        });
        mediaPlayer.setOnStopCompleteListener(new JMediaPlayer.OnStopCompleteListener() {
            @Override
            public void onStopComplete() {
                monitorMedia.stop();
                if (isPreParePlay())
                    return;
            }
        });
    }

    public void setZOrderMediaOverlay(boolean isOverlay){
        if(mSurfaceView == null)
            return;
        mSurfaceView.setZOrderOnTop(isOverlay);
    }

    /**
     * Replays the waiting request, if any, through the three-argument start. Returns true only
     * when that call did not throw, which tells the calling callback to skip its own handling.
     */
    private boolean isPreParePlay() {

        boolean isPre = false;

        if (lastMediaName != null) {
            try {
                start(lastMediaName, lastMediaSeek, lastMediaSpeed);
                // Cleared only after start returns; if start throws, the request stays waiting and
                // false is returned.
                lastMediaName = null;
                isPre = true;
            } catch (Exception e) {
                KLog.error(e.getMessage());
            }
        }
        return isPre;
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceholder, int format, int width, int height) {
        // Both surface callbacks attach the holder, so the player always draws to the current
        // surface.
        mediaPlayer.setDisplay(surfaceholder);
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceholder) {
        mediaPlayer.setDisplay(surfaceholder);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceholder) {
    }

    /**
     * These overloads default seek to 0 and speed to 1.
     */
    public void start(String url) throws Exception {
        if (mediaPlayer == null)
            throw new Exception();
        mCurSpeed = 1.0f;
        this.start(url, 0);
    }

    public void start(String url, long seek) throws Exception {
        mCurSpeed = 1.0f;
        this.start(url, seek, 1f);
    }

    public void start(String url, long seek, float speed) throws Exception {
        // Runs before the duplicate check, so even a repeated URL stops monitoring.
        monitorMedia.stop();
        if (mediaPlayer == null)
            throw new Exception();
        // 如果是重复点击同一媒资则不再进行
        if (!StringUtil2.isEmpty(curUrl) && curUrl.equals(url)) {
            // Repeating the current URL also drops any waiting request.
            lastMediaName = null;
            return;
        }
        // 如果媒资正在准备中，把将要播放的媒资设定进缓存
        // 之后监听媒资内部的播放准备完成的监听器里再根据缓存的媒资进行播放
        if (mediaPlayer.isPreparing()) {
            // Only the newest request is kept; an earlier waiting one is overwritten.
            lastMediaName = url;
            lastMediaSeek = seek;
            lastMediaSpeed = speed;
            if (mIVideoPlayerListener != null) {
                mIVideoPlayerListener.onLoading();
            }
            return;
        }
        mCurSeek = seek;
        mCurSpeed = speed;
        mediaPlayer.setDataSource(url);
        mediaPlayer.isDlayTime(isDelayTime);
        KLog.debug("mediaStart:"+url);
        mediaPlayer.prepareAsync();
        playStatus = PLAY_STATUS_PREPARE;
        if (mIVideoPlayerListener != null) {
            mIVideoPlayerListener.onLoading();
        }
        // Set only after setDataSource and prepareAsync return without throwing, so a failed call
        // leaves the earlier URL in place.
        curUrl = url;
    }

    /**
     * Clearing curUrl and lastMediaName first means the same URL can be started again and no
     * waiting request is replayed later.
     */
    public void stop() {
        curUrl = null;
        lastMediaName = null;
        mediaPlayer.stop();
        playStatus = PLAY_STATUS_STOP;
        monitorMedia.stop();
    }

    public void seekTo(long seek) {
        mediaPlayer.seekTo(seek);
    }

    public void seekToAndStart(long seek){
        mediaPlayer.seekTo(seek);
        mediaPlayer.start();
    }

    public void start() {
        mediaPlayer.start();
    }

    public boolean isPlaying() {
        return mediaPlayer.isPlaying();
    }

    /**
     * True only when both video dimensions are nonzero.
     */
    public boolean hasVideo(){
        return (mediaPlayer.getVideoWidth()!=0&&mediaPlayer.getVideoHeight()!=0);
    }
    public int getVideoWidth(){
        return mediaPlayer.getVideoWidth();
    }

    public int getVideoHeight(){
        return mediaPlayer.getVideoHeight();
    }

    /**
     * The next start call overwrites mCurSpeed with its own speed argument.
     */
    public void setSpeed(float speed){
        if(mediaPlayer != null) {
            mediaPlayer.setPlaybackSpeed(speed);
            mCurSpeed = speed;
        }
    }

    /**
     * Takes effect only on the next start call that reaches setDataSource, not on media that is
     * already playing.
     */
    public void isPlayDelayTime(boolean isLive){
        if(isLive){
            isDelayTime = 0;
        }
        else{
            isDelayTime = 1;
        }
    }

    public interface IVideoPlayerListener {
        void onSuccess();

        void onError(int code, String msg);

        void onLoading();
    }
}
