/*
 * A single RelativeLayout view that drives an IjkMediaPlayer for video or audio-only sources and
 * stacks its own frame image, pause overlay and delayed loading spinner. Callers use start, pause,
 * pauseAtOnce and stop with times in seconds, which become millisecond targets that are applied at
 * once, through a seek, or by 500 ms polling on the view's Handler. The fields pauseTime,
 * stopTime, startTime and seekPos carry pending targets between these calls and the player
 * callbacks, mainly onPrepared and onSeekComplete. A 10-second timer fires onSyncInstruct on the
 * listener, and the sync methods then correct drift against a remote timestamp. Minimizing shrinks
 * the view to 1×1 pixel rather than removing it, and a paused but idle video can show a still
 * frame taken by MediaMetadataRetriever.
 */
package com.talrebex.jmedia.player;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.talrebex.jmedia.utils.OnSurfaceListener;
import com.talrebex.jmedia.utils.VideoTextureView;
import com.talrebex.jmedia.view.MediaLoadingView;
import com.talrebex.jmedia.view.PauseView;
import com.dramevel.koo_log.KLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import tvgk.danmaku.ijk.media.player.IMediaPlayer;
import tvgk.danmaku.ijk.media.player.IjkMediaPlayer;
import tvgk.danmaku.ijk.media.player.IjkTimedText;

/**
 * Description：多媒体通用播放器，目的统一基座启停，前台，后台暂停，停止
 */
public class MediaPlayerView extends RelativeLayout {

    public static final String TAG = "Media_main";
    /**
     * Set true and false by onInfo as buffering starts and ends; while true, the sync methods seek
     * straight to the remote time instead of checking drift.
     */
    public boolean isStuck = false;
    /**
     * Milliseconds that showLoading waits before making the spinner visible, so a stall shorter
     * than this never shows it.
     */
    public static final int LOADING_INTERVAL = 800; //loading 延迟展示时间
    public MediaPlayerListener mediaPlayerListener; //播放监听
    private MediaLoadingView mediaLoadingView;
    private PauseView pauseView; //暂停时展示的UI
    private ImageView imageView;  //视频暂停时展示的最后一帧画面
    private Context mContext;
    /**
     * Empty means no current source: stop(), completion and releaseMediaPlayer clear it, so the
     * next start with the same address prepares it again instead of only seeking.
     */
    private String url = ""; //资源地址
    private int volume;   //储存音量方便恢复
    private float speed = 1.0f;//记录当前的播放速度，切换画质后、切换视频时保持播放速度不变
    /**
     * Milliseconds; the public start converts its seconds argument with pos * 1000.
     */
    private long seekPos = 0; //Url start 设置position时赋值，在onPrepared中使用，如果==0,则无效
    private AudioManager mAudioManager;
    /**
     * Bound to the looper of the thread that builds the view; every timer runnable and the loading
     * delay are posted here.
     */
    private Handler handler = new Handler(Looper.myLooper());
    //暂停/停止 相关参数
    private long pauseTime = 0; //记录暂停倒计时结束暂停的时间
    /**
     * Target in milliseconds for the stop countdown; 0 means none is pending.
     */
    private long stopTime = 0; // 退出时间
    /**
     * Millisecond target of a seek issued by the same-source start; while above 0, the next
     * onSeekComplete only clears it and does not pause.
     */
    private long startTime = 0;
    /**
     * Tolerance in seconds for pauseAtOnce: 2 gives a 2000 ms window in which the player pauses in
     * place instead of seeking.
     */
    private static final int MAXDIF = 2;
    //尺寸相关
    private boolean isVer = true;  //是否竖版
    private boolean isPlayBack = false; //是否回放
    private boolean isAudio = false; //是否纯音频
    /**
     * While true, start skips building the texture view and prepares without a picture;
     * setBackGround(false) rebuilds it.
     */
    private boolean isBackGround = false;
    private boolean isMinimize; //播放器是否最小化
    private ThumbnailAsyncTask thumbnailAsyncTask;
    //视频播放相关
    private VideoTextureView mTextureView;
    private Surface mSurface;
    /**
     * Null means the next onSurfaceAvailable must keep the new texture and call prepare;
     * start(url, isAudio) nulls it to force that on each source switch.
     */
    private SurfaceTexture mSurfaceTexture;
    private IMediaPlayer mMediaPlayer;
    /**
     * Re-arms itself through countStartDown each time it runs, so after one post it keeps firing
     * on every 10-second boundary until it is removed.
     */
    Runnable startRunnable = new Runnable() { //定时触发同步指令
        @Override
        public void run() {
            countStartDown(); //每10秒执行检测消息
            if (mediaPlayerListener != null) {
                mediaPlayerListener.onSyncInstruct();
            }

        }
    };
    /**
     * Polls every 500 ms against the playback position, a millisecond value, until it passes
     * pauseTime and then pauses in place.
     */
    Runnable pauseRunnable = new Runnable() { //定时检查是否到达暂停时间
        @Override
        public void run() {
            //通过当前时间和设置的暂停时间做对比，来判断是否超过执行暂停时间
            if (getCurrentPosition() > pauseTime) {
                KLog.info("Media_mainpause() countPauseDown 倒计时延时结束");
                pauseInterior();
                handler.removeCallbacks(pauseRunnable);
            } else {
                countPauseDown(); //继续计时
            }
        }
    };
    /**
     * Polls like pauseRunnable but against stopTime, and calls the full stop() once the position
     * passes it.
     */
    Runnable stopRunnable = new Runnable() { //定时检查是否到达停止时间
        @Override
        public void run() {
            if (getCurrentPosition() > stopTime) {
                KLog.info("Media_mainstop() countStopDown 倒计时延时结束");
                stop();
                handler.removeCallbacks(pauseRunnable);
            } else {
                countStopDown(); //继续计时
            }
        }
    };

    /**
     * Runs after prepareAsync; the speed is set again here because prepare() resets the player
     * before each source.
     */
    private IMediaPlayer.OnPreparedListener mOnPreparedListener = new IMediaPlayer.OnPreparedListener() { //快速启动准备完成时候触发此回调
        @Override
        public void onPrepared(IMediaPlayer mp) {
            KLog.info(TAG + "OnPreparedListener{} ---> onPrepared()", KLog.LogLevel.HIGH_LOG);
            showLoading(false);
            ((IjkMediaPlayer) mMediaPlayer).setSpeed(speed);//恢复之前的播放速度
            showPauseView(false);
            // A position from the public start or setBackGround is applied only now that the
            // source is prepared, then cleared so it is used once.
            if (seekPos > 0) { // Url start 设置position
                mp.seekTo(seekPos);
                seekPos = 0;
            }
            // A pause target still set at this point is applied at once, after the seek request
            // above.
            if (pauseTime > 0) { //start初始化时，如果设置了暂停时间，则跟随start执行 暂停操作
                pauseInterior();
            }
            if (mediaPlayerListener != null) {
                mediaPlayerListener.onSuccess();
            }
        }
    };

    /**
     * Clears both countdowns and the address, so a later start with the same address prepares the
     * source again.
     */
    private IMediaPlayer.OnCompletionListener onCompletionListener = new IMediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(IMediaPlayer mp) {
            KLog.info(TAG + "OnCompletionListener{} ---> onCompletion()", KLog.LogLevel.HIGH_LOG);
            showPauseView(true);
            showLoading(false);
            resetPause();
            resetStop();
            url = "";
            if (mediaPlayerListener != null) {
                mediaPlayerListener.onCompletion();
            }
        }
    };

    private IMediaPlayer.OnBufferingUpdateListener mOnBufferingUpdateListener = new IMediaPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(IMediaPlayer mp, int percent) {
            if (mediaPlayerListener != null) {
                mediaPlayerListener.onBufferingUpdate(percent);
            }

        }
    };

    /**
     * Passes the new frame size to the texture view through adaptVideoSize; an audio-only source
     * has no texture view, so nothing happens.
     */
    private IMediaPlayer.OnVideoSizeChangedListener mOnVideoSizeChangedListener = new IMediaPlayer.OnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sar_num, int sar_den) {
            if (mTextureView != null) {
                mTextureView.adaptVideoSize(width, height);

            }
        }
    };

    /**
     * Returns false, so the error is not marked as handled here and the listener is not told.
     */
    private IMediaPlayer.OnErrorListener mOnErrorListener = new IMediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(IMediaPlayer mp, int framework_err, int impl_err) {

            return false;
        }
    };

    /**
     * Returns false for every code; only the two codes below change isStuck and the spinner.
     */
    private IMediaPlayer.OnInfoListener mOnInfoListener = new IMediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(IMediaPlayer mp, int what, int extra) {
            KLog.info("状态 i:" + what, KLog.LogLevel.HIGH_LOG);
            if (what == 701) { //开始缓冲
                isStuck = true;
                showLoading(true);
            } else if (what == 702) { //缓冲结束
                showLoading(false);
                isStuck = false;
            }
            return false;
        }
    };

    private IMediaPlayer.OnTimedTextListener mOnTimedTextListener = new IMediaPlayer.OnTimedTextListener() {
        @Override
        public void onTimedText(IMediaPlayer mp, IjkTimedText text) {

        }
    };

    /**
     * The listener is told first; then a start seek consumes startTime, and only otherwise does a
     * pending pauseTime pause playback at the position just reached.
     */
    private IMediaPlayer.OnSeekCompleteListener onSeekCompleteListener = new IMediaPlayer.OnSeekCompleteListener() {
        @Override
        public void onSeekComplete(IMediaPlayer mp) {
            if (mediaPlayerListener != null) {
                mediaPlayerListener.onSeekComplete();
            }
            KLog.info("Media_mainOnSeekCompleteListener{} ---> onSeekComplete()");
            if (startTime > 0) {
                startTime = 0;
            } else if (pauseTime > 0) { //如果pauseTime不为0，将pauseTime 作为开始播放的参数，seek到pause的位置
                pauseInterior(); //seekTo将音频播放起来了，然后调用此方法将音频pause住。
            }

        }
    };

    /**
     * Posted by showLoading with a delay; it also hides the pause overlay so both are not shown at
     * once.
     */
    Runnable loadingTime = new Runnable() {
        @Override
        public void run() {
            mediaLoadingView.setVisibility(VISIBLE);
            showPauseView(false);
        }
    };

    public MediaPlayerView(@NonNull Context context) {
        this(context, null);
    }

    public MediaPlayerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * All three constructors end here, so the child views, audio focus and player exist before any
     * public call.
     */
    public MediaPlayerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        KLog.info(TAG + "MediaPlayerView 创建");
        mContext = context;
        init();
    }

    /**
     * 初始化
     */
    @RequiresApi(api = Build.VERSION_CODES.FROYO)
    private void init() {
        // Children are added in this order, so the frame image sits below the pause overlay and
        // the overlay below the spinner; the texture view is added later by initTextureView.
        initImageView();
        initPauseView();
        intLoadingView();
        initAudioManager();
        initMediaPlayer();
        setBackgroundColor(Color.BLACK);
    }

    public void intLoadingView() {
        mediaLoadingView = new MediaLoadingView(getContext());
        LayoutParams lp = new LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        // Called before addView; the child's place in the stack comes from the addView order.
        mediaLoadingView.bringToFront(); //LoadingView -- 保证在顶级UI
        mediaLoadingView.setVisibility(View.GONE);
        addView(mediaLoadingView, lp);
    }

    /**
     * 初始化暂停画面的ImageView
     */
    private void initImageView() {
        imageView = new ImageView(getContext());
        imageView.setBackgroundColor(Color.BLACK);
        LayoutParams lp = new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addView(imageView, lp);
        imageView.setVisibility(GONE);
    }

    /**
     * 初始化暂停view
     */
    private void initPauseView() {
        pauseView = new PauseView(getContext());
        LayoutParams lp = new LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(pauseView, lp);
        pauseView.setVisibility(View.GONE);
    }

    /**
     * 初始化 AudioManager 并申请音频焦点
     */
    @RequiresApi(api = Build.VERSION_CODES.FROYO)
    private void initAudioManager() {
        // Focus is asked for only once, with no change listener, so focus loss or gain is not
        // reacted to here.
        if (mAudioManager == null) {
            mAudioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
            if (mAudioManager != null) {
                mAudioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
            }
        }
    }

    /**
     * Creates the player only when none exists; prepare() calls this again after release() has
     * cleared the player.
     */
    private void initMediaPlayer() {
        if (mMediaPlayer == null) {
            mMediaPlayer = new IjkMediaPlayer();
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC); //选择播放类型：跟随媒体音量
            // Options are set before the listeners are attached and before any data source, since
            // setOption applies to the next prepare.
            setIjkMediaPlayerOption();
            setIjkMediaPlayerListener();
        }

    }

    /**
     * Sets ijkplayer format, player and codec options; prepare() sets "soundtouch" again before
     * each prepareAsync.
     */
    private void setIjkMediaPlayerOption() {
        ((IjkMediaPlayer) mMediaPlayer).setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "analyzemaxduration", 100L);
        ((IjkMediaPlayer) mMediaPlayer).setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "analyzeduration", 1L);
        ((IjkMediaPlayer) mMediaPlayer).setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "soundtouch", 1L);
        ((IjkMediaPlayer) mMediaPlayer).setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "flush_packets", 1L);
        ((IjkMediaPlayer) mMediaPlayer).setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "reconnect", 5);
        ((IjkMediaPlayer) mMediaPlayer).setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "framedrop", 1);
        ((IjkMediaPlayer) mMediaPlayer).setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "max-fps", 30);
        ((IjkMediaPlayer) mMediaPlayer).setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "enable-accurate-seek", 1);
        ((IjkMediaPlayer) mMediaPlayer).setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "opensles", 0);
        ((IjkMediaPlayer) mMediaPlayer).setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "overlay-format", IjkMediaPlayer.SDL_FCC_RV32);
        ((IjkMediaPlayer) mMediaPlayer).setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "framedrop", 1);
        ((IjkMediaPlayer) mMediaPlayer).setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "start-on-prepared", 0);
        ((IjkMediaPlayer) mMediaPlayer).setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "http-detect-range-support", 0);
        ((IjkMediaPlayer) mMediaPlayer).setOption(IjkMediaPlayer.OPT_CATEGORY_CODEC, "skip_loop_filter", 48);
        ((IjkMediaPlayer) mMediaPlayer).setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec", 0);
        ((IjkMediaPlayer) mMediaPlayer).setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-auto-rotate", 1);
        ((IjkMediaPlayer) mMediaPlayer).setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-handle-resolution-change", 1);

        ((IjkMediaPlayer) mMediaPlayer).setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "user_agent", "android");
        ((IjkMediaPlayer) mMediaPlayer).setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "max-buffer-size", 1048576);
        ((IjkMediaPlayer) mMediaPlayer).setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "min-frames", 10);
        ((IjkMediaPlayer) mMediaPlayer).setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "probesize", 10240);

    }

    private void setIjkMediaPlayerListener() {
        mMediaPlayer.setOnPreparedListener(mOnPreparedListener);
        mMediaPlayer.setOnCompletionListener(onCompletionListener);
        mMediaPlayer.setOnBufferingUpdateListener(mOnBufferingUpdateListener);
        mMediaPlayer.setOnVideoSizeChangedListener(mOnVideoSizeChangedListener);
        mMediaPlayer.setOnErrorListener(mOnErrorListener);
        mMediaPlayer.setOnInfoListener(mOnInfoListener);
        mMediaPlayer.setOnTimedTextListener(mOnTimedTextListener);
        mMediaPlayer.setOnSeekCompleteListener(onSeekCompleteListener);
    }

    public String getUrl() {
        return url;
    }

    /**
     * Only stores the address; it does not load it, which only the public start does.
     */
    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * 获取播放音量
     */
    public int getVolume() {
        return volume;
    }

    /**
     * 设置播放音量
     */
    public void setVolume(int volume) {
        // Only stores the value; nothing in this view applies it to the player or the
        // AudioManager.
        this.volume = volume;
    }

    /**
     * 获取播放速率
     */
    public float getSpeed() {
        // Asks ijkplayer for its current speed, passing the stored speed as the argument; without
        // a player the stored value is returned.
        if (mMediaPlayer != null) {
            //ijkplayer 获取播放速度
            return ((IjkMediaPlayer) mMediaPlayer).getSpeed(speed);
        }
        return speed;
    }

    /**
     * 设置播放速率
     */
    public void setSpeed(float speed) {
        // The value is stored even when it is 0 or less, so onPrepared and start() apply it later,
        // but only a positive value is sent to the player now.
        KLog.info(TAG + "setSpeed():" + speed);
        this.speed = speed;
        if (mMediaPlayer != null && speed > 0) {
            ((IjkMediaPlayer) mMediaPlayer).setSpeed(speed);
            // Resumes playback through start(), so changing speed while paused also starts
            // playing.
            start();
        }
    }

    public void setPlayBack(boolean playBack) {
        isPlayBack = playBack;
    }

    /**
     * A 0 or negative target is ignored, which is why other methods use 1 ms to mean the very
     * start.
     */
    public void seekTo(long msec) {
        if (msec > 0 && mMediaPlayer != null) {
            mMediaPlayer.seekTo(msec);
            KLog.info(TAG + "seekTo() pos:" + msec, KLog.LogLevel.HIGH_LOG);
        }
    }

    public long getDuration() {
        if (mMediaPlayer != null) {
            return mMediaPlayer.getDuration();
        }
        return 0;
    }

    public long getCurrentPosition() {
        if (mMediaPlayer != null) {
            return mMediaPlayer.getCurrentPosition();
        }
        return 0;
    }

    /**
     * 播放
     *
     * @param url      地址
     * @param isAudio  是否纯音频
     */
    private void start(String url, boolean isAudio) {
        KLog.info(TAG + "start() 换源 url:" + url + " ; isAudio:" + isAudio, KLog.LogLevel.HIGH_LOG);
        // An empty address is dropped before any state changes, so a blank call leaves the current
        // source playing.
        if (TextUtils.isEmpty(url)) return;
        showPauseView(false);
        this.url = url;
        this.isAudio = isAudio;
        countStartDown(); //每10秒执行检测消息
        showLoading(true);
        // Without a surface, prepare runs at once; the video path defers prepare to
        // onSurfaceAvailable.
        if (isAudio || isBackGround) { //纯音频或后台时不创建画面，直接准备播放
            prepare();
        } else {
            // Clearing the texture makes onSurfaceAvailable take the new one and prepare, instead
            // of only reattaching the old one.
            mSurfaceTexture = null; //每次切换源，重置SurfaceTexture，保证画面正常显示
            initTextureView();
        }
    }

    /**
     * 开始定时检查
     */
    private void countStartDown() {
        // Aligns the next run to a whole 10-second uptime boundary, so repeated posts fire
        // together.
        long now = SystemClock.uptimeMillis();
        // For example, now = 23,456 gives 23,456 + (10,000 − 3,456) = 30,000.
        long next = now + (10 * 1000 - now % (10 * 1000));
        handler.postAtTime(startRunnable, next);
    }

    /**
     * 开始播放
     *
     * @param url     地址
     * @param pos     开始播放的位置（秒）
     * @param isAudio 是否纯音频
     */
    public void start(String url, long pos, boolean isAudio) {
        // pos is in seconds; an audio source minimizes the view to 1×1 and a video source expands
        // it, and pending pause, stop and thumbnail work is dropped first.
        KLog.info(TAG + "start() url:" + url + " ; pos:" + pos + " ; isAudio:" + isAudio, KLog.LogLevel.HIGH_LOG);
        if (TextUtils.isEmpty(url)) return;
        isMinimize(isAudio);
        resetPause();
        resetStop();
        releaseAsyncTask();
        //如果播放地址没变，并且mMediaPlayer不为空，则直接进行seek操作
        if (this.url.equals(url) && mMediaPlayer != null) {
            // The address matches the current one, so the source is kept: playback resumes if
            // needed and only the position changes.
            if (!mMediaPlayer.isPlaying()) {
                KLog.info(TAG + "start() --> 视频没有播放");
                start();
            }
            // For example, pos 30 gives startTime 30,000; pos 0 becomes 1 ms because seekTo
            // ignores 0, and a negative pos keeps the old startTime.
            if (pos > 0) {
                startTime = pos * 1000;
            } else if (pos == 0) { //开始时间小于1秒时，都传了0
                startTime = 1;
            }
            // startTime is now above 0 whenever pos is 0 or more, so the seek callback it triggers
            // will not apply an old pause target.
            seekTo(startTime);
            seekPos = 0; //防止画质切换出现seek回调，不合理调用到跳转操作
            return;
        }

        // For example, pos 30 gives 30,000 ms, which onPrepared uses to seek; 0 means start from
        // the beginning.
        seekPos = pos * 1000; //在onPrepared中用于seek。如果为0则无视
        KLog.info(TAG + "start() 切换URL");
        KLog.info(TAG + "start() start seekPos:" + seekPos);
        start(url, isAudio);

    }

    /**
     * 暂停
     */
    public void pause(String url, long time, boolean isAudio) {
        // time is in seconds; old pause and stop countdowns are cleared before the new pauseTime
        // is stored.
        KLog.info(TAG + "pause() url:" + url + " ; time:" + time + " ; isAudio:" + isAudio, KLog.LogLevel.HIGH_LOG);
        resetStop();
        resetPause();
        pauseTime = time * 1000;
        // A video that is not playing gets a still frame at that time instead of a player
        // operation.
        if (mMediaPlayer != null && !mMediaPlayer.isPlaying() && !isAudio) {
            //如果没有播放,并且不是音频
            showPauseImage(url, time);
            return;
        }
        // 0 or less means pause where playback stands now.
        if (pauseTime <= 0) { //如果时间<=0立即执行保持原地暂停
            KLog.info(TAG + "pause() pauseInterior pauseTime:" + pauseTime);
            pauseInterior();
        } else if (pauseTime < getCurrentPosition()) {
            // The target is already behind the position, so the player seeks back; onSeekComplete
            // then pauses because pauseTime is still set.
            KLog.info(TAG + "pause() seekTo");
            seekTo(pauseTime);
        } else {
            // The target is ahead: playback runs if it had stopped, and countPauseDown polls until
            // the position passes it.
            if (!mMediaPlayer.isPlaying()) {
                start();
            }
            KLog.info(TAG + "pause() countPauseDown");
            countPauseDown();
        }
    }

    /**
     * 计时器开启，动态判断什么时候开始执行暂停
     */
    private void countPauseDown() {
        // Aligns to the next 500 ms uptime boundary; for example, now = 1,234 gives 1,500.
        long now = SystemClock.uptimeMillis();
        long next = now + (500 - now % 500);
        handler.postAtTime(pauseRunnable, next);
    }

    /**
     * 执行暂停内部实现 保持原地暂停
     */
    private void pauseInterior() {
        KLog.info(TAG + "pauseInterior()--->");
        // Checks isPlaying so pausing an already paused player is skipped; the overlay is shown in
        // either case.
        if (mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
        }
        pauseTime = 0; //清空记录
        showPauseView(true);
    }

    //保持原地暂停
    public void pause() {
        // Pauses without a target and sets pauseTime to 1, so a later onPrepared or non-start seek
        // completion pauses again.
        KLog.info(TAG + "pause()--->");
        if (mMediaPlayer != null) {
            mMediaPlayer.pause();
        }
        pauseTime = 1;
    }

    /**
     * 立即 根据条件执行 保持原地暂停 或者seek 操作 （不同于常规pause 函数）
     *
     * @param url     地址
     * @param time    时间戳
     * @param isAudio 是否 audio音频
     */
    public void pauseAtOnce(String url, long time, boolean isAudio) {
        KLog.info(TAG + "pauseAtOnce() url:" + url + " ; time:" + time + " ; isAudio:" + isAudio, KLog.LogLevel.HIGH_LOG);
        // Unlike pause, no countdown is used: the player pauses now, or seeks and lets
        // onSeekComplete pause.
        pauseTime = time * 1000;
        // The player must be playing and, for video, have a texture; otherwise a video falls back
        // to a still frame and audio does nothing.
        if (mMediaPlayer != null && (mSurfaceTexture != null || isAudio)
                && mMediaPlayer.isPlaying() && getCurrentPosition() >= 0) {
            if (pauseTime < 0) {
                pauseInterior();
            } else if (Math.abs(pauseTime - getCurrentPosition()) < MAXDIF * 1000) {
                // Close enough to pause in place; for example, target 61,000 against position
                // 60,500 differs by 500, under 2000.
                pauseInterior();
            } else {
                // pauseTime stays set, so onSeekComplete pauses once the seek lands, as long as no
                // start seek is pending. seekTo() ignores 0, so a pause at the start seeks to 1 ms.
                if (pauseTime == 0) {
                    pauseTime = 1;
                }
                seekTo(pauseTime);
            }
        } else {
            //如果不是纯音频
            if (!isAudio) {
                //如果没有播放
                showPauseImage(url, time);
            }
        }
    }

    /**
     * 展示 暂停界面
     */
    @SuppressLint("NewApi")
    private void showPauseView(boolean isShow) {
        // Showing the overlay also clears any pending pause target, so callers that pause through
        // it end with pauseTime 0.
        if (isShow) {
            pauseTime = 0;
        }
        // Playback and audio-only modes never show the overlay, whatever isShow is.
        if (isPlayBack || isAudio) {
            pauseView.setVisibility(View.GONE);
        } else {
            if (isShow) {
                pauseView.setVisibility(View.VISIBLE);
                showLoading(false);
            } else {
                pauseView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 获取暂停界面帧画面
     *
     * @param url  地址
     * @param time 时间戳
     */
    private void showPauseImage(String url, long time) {
        // Clears the surface, cancels a running frame task and expands the view before starting a
        // new background frame fetch at time seconds.
        KLog.info(TAG + "showPauseImage() url:" + url + " ; time:" + time);
        clsSurface();
        releaseAsyncTask();
        // The view is expanded even if it was minimized, so the frame image can be seen.
        isMinimize(false);
        imageView.setImageDrawable(null);
        imageView.setVisibility(VISIBLE);
        thumbnailAsyncTask = new ThumbnailAsyncTask(url, time);
        thumbnailAsyncTask.execute(url);
    }

    /**
     * 重置暂停时间
     */
    private void resetPause() {
        // The Handler callback is removed only when a target was set, but pauseTime is always
        // cleared.
        if (pauseTime > 0) {
            handler.removeCallbacks(pauseRunnable);
            KLog.info(TAG + "resetPause-->");
        }
        pauseTime = 0;
    }

    /**
     * 停止
     *
     * @param time 停止播放的时间（秒）
     */
    public void stop(long time) {
        // Without a source nothing can stop, so only the view is minimized, once.
        if (TextUtils.isEmpty(url)) {
            if (!isMinimize) {
                //没有url时，主动调用下缩小操作
                isMinimize(true);
            }
            return;
        }
        KLog.info(TAG + "stop() time:" + time, KLog.LogLevel.HIGH_LOG);
        // time is in seconds, so for example 90 gives a target of 90,000 ms.
        stopTime = time * 1000;
        resetPause();
        // A negative time or a player that is not playing stops at once.
        if (stopTime < 0 || TextUtils.isEmpty(url) || !mMediaPlayer.isPlaying()) {
            stop();
        } else if (stopTime < getCurrentPosition()) {
            // A target already passed stops at once; time 0 with playback under way stops here as
            // well.
            stop();
        } else {
            KLog.info(TAG + "stop() countStopDown");
            // The target is ahead, so stopRunnable polls every 500 ms until the position passes
            // it.
            countStopDown();
        }
    }

    /**
     * 计时器开启，动态判断什么时候开始执行停止播放
     */
    private void countStopDown() {
        long now = SystemClock.uptimeMillis();
        long next = now + (500 - now % 500);
        handler.postAtTime(stopRunnable, next);
    }

    /**
     * Mirrors resetPause for the stop countdown; stopTime is always cleared.
     */
    private void resetStop() {
        if (stopTime > 0) {
            handler.removeCallbacks(stopRunnable);
            KLog.info(TAG + "resetPause-->");
        }
        stopTime = 0;
    }


    /**
     * Stops the player, ends the sync timer, minimizes the view and clears every pending target,
     * the address and the surface.
     */
    private void stop() {
        KLog.info(TAG + "stop()----->");
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            handler.removeCallbacks(startRunnable);
        }
        isMinimize(true);
        showPauseView(false);
        stopTime = 0;
        pauseTime = 0;
        // With the address cleared, a later start with the same address prepares it again.
        url = "";
        clsSurface();
    }

    /**
     * 播放
     */
    private void start() {
        // Reapplies the stored speed after each start and hides the pause overlay.
        if (mMediaPlayer != null) {
            mMediaPlayer.start();
            ((IjkMediaPlayer) mMediaPlayer).setSpeed(speed);//恢复之前的播放速度
            showPauseView(false);
            KLog.info(TAG + "start()----->");
        }
    }

    /**
     * Stores the state, resizes the view and tells the listener; the resize itself runs later,
     * from a posted runnable.
     */
    public void isMinimize(boolean isMinimize) {
        this.isMinimize = isMinimize;
        if (isMinimize) {
            setMinimize();
            if (mediaPlayerListener != null) {
                mediaPlayerListener.onMinimize();
            }
        } else {
            setMaximize();
            if (mediaPlayerListener != null) {
                mediaPlayerListener.onMaximize();
            }
        }
    }

    /**
     * 最小化
     */
    private void setMinimize() {
        // Video is paused before shrinking, while audio keeps playing in the 1×1 view.
        post(new Runnable() {
            @Override
            public void run() {
                KLog.info(TAG + "setMinimize-->");
                if (mMediaPlayer != null && mMediaPlayer.isPlaying() && !isAudio) {
                    mMediaPlayer.pause();
                }
                ViewGroup.LayoutParams lp = getLayoutParams();
                // 1×1 instead of removing the view, so the player and its surface stay attached.
                lp.width = 1;
                lp.height = 1;
                setLayoutParams(lp);
            }
        });
    }

    /**
     * 最大化
     */
    private void setMaximize() {
        post(new Runnable() {
            @Override
            public void run() {
                KLog.info(TAG + "setMaximize-->");
                ViewGroup.LayoutParams lp = getLayoutParams();
                // Width is the full display width in pixels.
                lp.width = getScreenWidth();
                if (isVer) {
                    // Integer math divides first: a 1080-pixel width gives 270 × 3 = 810 pixels of
                    // height.
                    lp.height = getScreenWidth() / 4 * 3;
                } else {
                    lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
                }
                setLayoutParams(lp);
            }
        });

    }

    /**
     * 记录版式选择
     *
     * @param ver 是否竖版
     */
    public void setVer(boolean ver) {
        // A repeated value does nothing; a new one relays out only when the view is expanded.
        if (isVer == ver) return;
        isVer = ver;
        if (!isMinimize) {
            setMaximize();
        }
    }

    /**
     * 设置是否 退到后台 暂停
     *
     * @param b true 处于后台；false 处于前台
     */
    public void setBackGround(boolean b) {
        // Only the change back to the foreground acts; going to the background only sets the flag
        // used by later starts.
        if (isBackGround == b) return;
        KLog.info(TAG + "setBackGround:" + b);
        isBackGround = b;
        if (!b) {
            // A video that was prepared in the background has no texture, so it is playing without
            // a picture.
            if (mMediaPlayer.isPlaying() && mSurfaceTexture == null && !isAudio) {
                // The current position is kept so onPrepared can seek back to it after the source
                // is rebuilt with a surface.
                seekPos = mMediaPlayer.getCurrentPosition();
                start(url, isAudio);
            }
        }
    }
    /**
     * 直接操作 mMediaPlayer.start() 启动
     */
    public void resume () {
        // Calls the player directly, without reapplying speed or hiding the pause overlay as
        // start() does.
        KLog.info(TAG + "resume() --->");
        mMediaPlayer.start();
    }

    /**
     * 添加TextureView
     */
    private void initTextureView() {
        // The texture view is created once and reused; each call adds it to this layout again and
        // sets a new surface listener.
        KLog.info(TAG + "initTextureView()----->");
        if (mTextureView == null) {
            mTextureView = new VideoTextureView(mContext);
            KLog.info(TAG + "创建新的mTextureView");
        }
        mTextureView.addTextureView(this, mTextureView);
        mTextureView.setOnSurfaceListener(new OnSurfaceListener() {
            @Override
            @SuppressLint("NewApi")
            public void onSurfaceAvailable(SurfaceTexture surfaceTexture) {
                KLog.info(TAG + "initTextureView()----->onSurfaceAvailable()");
                //判断是否创建过，解决切换URL时，重新创建Surface好会重新回调这个方法
                if (mSurfaceTexture == null) {
                    // First texture for this source: it is kept and the source is prepared onto
                    // it.
                    mSurfaceTexture = surfaceTexture;
                    prepare();
                } else {
                    // A texture already exists, so it is put back on the view and no new prepare
                    // starts.
                    mTextureView.setSurfaceTexture(mSurfaceTexture);
                }
            }

        });
    }

    /**
     * 初始化
     */
    private void prepare() {
        // Resets the player, restarts the sync timer, binds a surface if one exists, sets the
        // source and starts async preparation, which ends in onPrepared.
        KLog.info(TAG + "prepare()---> ");
        try {
            // Stop then reset returns the player to its idle state, which setDataSource needs
            // before a new source.
            resetMediaPlayer(); //进行播放切换重置
            handler.removeCallbacks(startRunnable);
            countStartDown(); //每10秒执行检测消息
            // The "user_agent" header sent with the request matches the value given in the player
            // options.
            Uri uri = Uri.parse(url);
            Map<String, String> map = new HashMap<>();
            map.put("user_agent", "android");
            if (mMediaPlayer == null) initMediaPlayer();
            // Only the video path has a texture here, so an audio or background source is set up
            // without a new surface.
            if (mSurfaceTexture != null) {
                mSurface = new Surface(mSurfaceTexture);
            }
            if (mSurface != null) {
                mMediaPlayer.setSurface(mSurface);
            }
            mMediaPlayer.setDataSource(mContext.getApplicationContext(), uri, map);
            ((IjkMediaPlayer) mMediaPlayer).setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "soundtouch", 1);
            // Returns at once; onPrepared, and the buffering callbacks, follow later.
            mMediaPlayer.prepareAsync(); //开始缓冲资源

        } catch (IOException e) {
            // The exception is only printed, so prepareAsync is not reached and no onPrepared
            // follows for this source.
            e.printStackTrace();
        }
    }

    /**
     * 释放
     */
    public void release() {
        // Drops audio focus, releases the player and minimizes; a later prepare can create a new
        // player through initMediaPlayer.
        releaseAudioManager();
        releaseMediaPlayer();
        isMinimize(true);
        Runtime.getRuntime().gc();

    }

    /**
     * Abandons the focus asked for in initAudioManager with the same null listener.
     */
    private void releaseAudioManager() {
        if (mAudioManager != null) {
            mAudioManager.abandonAudioFocus(null);
            mAudioManager = null;
        }

    }

    /**
     * The player is nulled after release, so the null checks elsewhere skip it.
     */
    private void releaseMediaPlayer() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        handler.removeCallbacks(startRunnable);
        url = "";
    }

    /**
     * Keeps the same player object but returns it to idle and cancels the sync timer; prepare
     * posts that timer again right after.
     */
    private void resetMediaPlayer() {
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.reset();
            handler.removeCallbacks(startRunnable);
        }
    }

    /**
     * Releases the texture, clears the texture view's drawing cache and releases the surface,
     * nulling both fields.
     */
    private void releaseTextureView() {
        if (mSurfaceTexture != null) {
            mSurfaceTexture.release();
            mSurfaceTexture = null;
        }
        //释放缓存
        if (mTextureView != null) {
            mTextureView.destroyDrawingCache();
        }
        if (mSurface != null) {
            mSurface.release();
            mSurface = null;
        }
    }

    public void setMediaPlayerListener(MediaPlayerListener mediaPlayerListener) {
        this.mediaPlayerListener = mediaPlayerListener;
    }

    /**
     * 自定义的载入界面
     *
     * @param view ui
     */
    public void addLoadingView(View view) {


    }

    /**
     * Does nothing without a listener or in audio or playback mode; showing is deferred by 800 ms,
     * and hiding also cancels a pending show.
     */
    private void showLoading(boolean isShow) {
        if (mediaPlayerListener != null && !isAudio && !isPlayBack) {
            KLog.info(TAG + "showLoading() isLoading:" + isShow);
            if (isShow) {
                handler.removeCallbacks(loadingTime);
                // For example, a stall that ends 500 ms after it starts removes loadingTime before
                // it runs, so the spinner never appears.
                handler.postDelayed(loadingTime, LOADING_INTERVAL);
            } else {
                mediaLoadingView.setVisibility(GONE);
                handler.removeCallbacks(loadingTime);
            }
        }
    }

    /**
     * Returns false, so touches are not consumed and go on to the parent.
     */
    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    /**
     * Only a RUNNING task is cancelled and dropped; the frame image is hidden in every case.
     */
    private void releaseAsyncTask() {
        if (thumbnailAsyncTask != null && thumbnailAsyncTask.getStatus() == AsyncTask.Status.RUNNING) {
            thumbnailAsyncTask.cancel(true);
            thumbnailAsyncTask = null;
        }
        imageView.setVisibility(GONE);
    }

    /**
     * Fetches a still frame off the main thread and shows it in imageView with the pause overlay.
     */
    @SuppressLint("StaticFieldLeak")
    class ThumbnailAsyncTask extends AsyncTask<String, Integer, Bitmap> {
        private String url;
        private long timePos;

        ThumbnailAsyncTask(String url, long timePos) {
            this.url = url;
            this.timePos = timePos;
            // The spinner is requested as the task is built, on the calling thread.
            showLoading(true);
        }

        @Override
        @SuppressLint("WrongThread")
        protected Bitmap doInBackground(String[] params) {
            // Runs on a worker thread; timePos is in seconds.
            return getVideoThumbnail(url, timePos);
        }

        @Override
        @SuppressLint("WrongThread")
        protected void onPostExecute(Bitmap bitmap) {
            // Runs on the main thread; the spinner is hidden whether or not a frame was found.
            showLoading(false);
            if (bitmap != null) {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // The frame is re-encoded to PNG bytes for Glide, and the bitmap is recycled
                // afterwards. A null frame only hides the loading view.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
                Glide.with(getContext())
                        .load(baos.toByteArray())
                        .into(imageView);
                showPauseView(true);
                bitmap.recycle();
            }
        }
    }

    /**
     * Opens a retriever on the address, reads one frame and releases the retriever in every case;
     * any runtime failure returns null.
     */
    private Bitmap getVideoThumbnail(String videoPath, long time) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            Map<String, String> headers = new HashMap<>();
            headers.put("user_agent", "android");
            // Addresses that start with "http" use the overload that also takes request headers.
            if (videoPath.startsWith("http")) {
                retriever.setDataSource(videoPath, headers);
            } else {
                retriever.setDataSource(videoPath);
            }
            // getFrameAtTime takes microseconds, so seconds are multiplied by a million: 12 s
            // becomes 12,000,000; CLOSEST_SYNC picks the nearest sync frame.
            return retriever.getFrameAtTime(time * 1000 * 1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
        } catch (RuntimeException ex) {
            ex.printStackTrace();
        } finally {
            try {
                retriever.release();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 清空画布
     */
    public void clsSurface() {
        //清空surface，避免画面消除时出现最后一帧画面残留
        Canvas canvas = null;
        // Paints the surface black and then clears it to transparent, so no old frame is left on
        // screen when the view changes.
        try {
            if (mSurface != null && mSurface.isValid()) {
                canvas = mSurface.lockCanvas(null);
                if (canvas != null) {
                    canvas.drawColor(Color.BLACK);
                    // SRC mode replaces the pixels rather than blending, so the surface ends fully
                    // transparent.
                    canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.SRC);
                }
            }
        } catch (Exception e) {
            KLog.info(TAG + "clsSurface-->error 画布清空失败", KLog.LogLevel.HIGH_LOG);
            e.printStackTrace();
        } finally {
            if (canvas != null)
                mSurface.unlockCanvasAndPost(canvas);
        }
        // The surface is released and nulled even when drawing failed, so prepare builds a new one
        // from the texture.
        if (mSurface != null) {
            mSurface.release();
        }
        mSurface = null;
    }

    /**
     * timeStamp is in seconds; it is ignored when negative, when the player is idle, or when the
     * address differs from the one playing.
     */
    public void syncPlay(String playUrl, long timeStamp, boolean isAudio) {
        if (timeStamp < 0 || !mMediaPlayer.isPlaying() || !url.equals(playUrl)) {
            return;
        } else {
            long msec = timeStamp * 1000;
            // While buffering, the remote time is applied at once without a drift check.
            if (isStuck) {
                seekTo(msec);
                return;
            }
            // Drift of 10 s or less is left alone: remote 100 s against local 95,000 differs by
            // 5,000 and nothing happens, while local 85,000 differs by 15,000 and seeks.
            if (Math.abs(msec - getCurrentPosition()) > 10 * 1000) {
                seekTo(msec);
                return;
            }
        }
    }

    /**
     * Like syncPlay, but it runs whether or not the player is playing, and it sets a pause target
     * before seeking.
     */
    public void syncPause(String pauseUrl, long timeStamp, boolean isAudio) {
        if (timeStamp < 0) {
            return;
        } else {
            if (url.equals(pauseUrl)) {
                long msec = timeStamp * 1000;
                if (isStuck) {
                    // pauseTime is set before the seek so onSeekComplete pauses at the remote
                    // time, unless a start seek is pending.
                    pauseTime = msec;
                    seekTo(msec);
                    return;
                }
                // Within 10 s nothing changes, so playback keeps its current state.
                if (Math.abs(msec - getCurrentPosition()) > 10 * 1000) {
                    pauseTime = msec;
                    seekTo(msec);
                }
            }
        }
    }

    /**
     * Stops when the address matches and the player is buffering or more than 10 s from the remote
     * time.
     */
    public void syncStop(String stopUrl, long timeStamp) {
        if (timeStamp < 0) {
            return;
        } else {
            if (url.equals(stopUrl)) {
                long msec = timeStamp * 1000;
                if (isStuck) {
                    stop();
                }
                if (Math.abs(msec - getCurrentPosition()) > 10 * 1000) {
                    stop();
                }
            }
        }
    }

    /**
     * Width of the display in pixels, used to size the expanded view.
     */
    private int getScreenWidth() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        return dm.widthPixels;
    }


}
