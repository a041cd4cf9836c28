/*
 * Stacks a video player, a loading spinner, a sound-wave animation, a table background and a
 * rotating microphone with its light background in one layout, and shows one display mode at a
 * time. Video playback goes through VideoPlayerView, whose success, loading and error callbacks
 * are forwarded to an outside ILiveViewListener and then pick the mode, while separate background
 * audio goes through AudioPlayer. The mode chosen by showViewByStatus depends on shared state:
 * whether the player reports playing, the live type, and the isMusicPlay flag, so the flag must be
 * updated before the display is refreshed. startPlay records a start time that onSuccess turns
 * into a capped delay value.
 */
package com.dramevel.koo_main.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.dramevel.koo_core.utils.image.ImageLoader;
import com.dramevel.koo_main.R;
import com.dramevel.koo_main.enums.LiveStatusEnum;
import com.dramevel.koo_main.enums.LiveTypeEnum;
import com.dramevel.koo_main.media.AudioPlayer;

/**
 *
 *  直播的视频显示区域，包含（显示视频/播放音频/视频关闭的上课背景图/视频加载loading等）
 *      桌子背景图/麦克风旋转图片
 *      对视频播放，音频播放,灯光的背景图片显示切换进行控制
 *
 */
public class LiveVideoView extends RelativeLayout {
    private ImageView mLoadingImageView;//显示缓冲图像（在播放视频有延迟的时候）
    private AnimationDrawable mLoadingAnimationDrawable;//loading的动画

    private VideoPlayerView mVideoPlayerView;//视频播放控件
    private AudioPlayer mMusicPlayer = null;//音频播放器
    /**
     * Defaults to VIDEO; setLiveType changes it and refreshes the display, and onSuccess and
     * showViewByStatus show the sound-wave picture instead of the video while it is AUDIO.
     */
    private LiveTypeEnum mLiveTypeEnum = LiveTypeEnum.VIDEO;//当前直播类型（视频/音频）

    private ImageView mAudioWareImageView;//音频播放的声音波纹
    private AnimationDrawable mAudioWareAnimationDrawable;//声音波纹的画面

    private ImageView noVideoBKImageView;//无视频的时候显示的桌子背景图

    private ImageView mMusicAnimImageView;//音频播放时的麦克风
    private ImageView mMusicBKImageView;//音频播放时的麦克风的灯光背景
    private RotateAnimation mMusicRotateAnimation;//音频播放时的麦克风旋转动画

    /**
     * Set true only after startPlayMusic has begun or resumed the audio, and false by
     * stopPlayMusic, pausePlayMusic and release; showViewByStatus and showViewByStatusForStop read
     * it to choose music mode over the table background.
     */
    private boolean isMusicPlay = false;//播放音频标记

    /**
     * Written only in onSuccess: the time from startPlay to the first success, clamped to 8000 ms
     * and reduced by 1300 ms when above 4000 ms.
     */
    private long playDelayTime = 0l;//播放延时时长
    /**
     * Set by startPlay; onSuccess subtracts it from the current time.
     */
    private long start_time = 0l;//开始播放时间

    private Context mContext;

    public LiveVideoView(Context context) {
        super(context);
        init(context);
    }

    public LiveVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LiveVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * 设置视频播放状态信息回调
     *
     * @param listener 通过回调的方式告知视频播放时的状态信息，或者播放错误信号
     */
    public void setILiveViewListener(ILiveViewListener listener) {
        mILiveViewListener = listener;
    }

    /**
     * May stay null; every forward to it checks for null first.
     */
    private ILiveViewListener mILiveViewListener;

    public interface ILiveViewListener {
        /**
         * 播放进行状态回调
         */
        void onSuccess();

        /**
         * 播放缓冲状态回调
         */
        void onLoading();

        /**
         * 播放错误回调
         *
         * @param error 错误码
         * @param msg 返回的错误提示信息
         */
        void onError(int error, String msg);
    }

    /**
     * 上课的状态信息
     * NOLIVE 课程未开始/LIVING 正在上课/PAUSE 暂停上课/OVER 课程结束
     */
    public void setLiveStatus(LiveStatusEnum status) {

    }

    /**
     * Binds and prepares every child view before setLiveType runs at the end, because that call
     * refreshes the display and touches all of them, including the rotation animation used by
     * music mode.
     */
    private void init(Context context) {
        mContext = context;

        LayoutInflater.from(context).inflate(R.layout.view_live_video, this);

        mVideoPlayerView = (VideoPlayerView) findViewById(R.id.videoplayer_view);
        // The player stays hidden until a success callback or showViewByStatus selects video mode;
        // VdsAgent is told of each visibility change of the player, here and in the mode methods.
        mVideoPlayerView.setVisibility(INVISIBLE);
        VdsAgent.onSetViewVisibility(mVideoPlayerView, INVISIBLE);

        noVideoBKImageView = (ImageView) findViewById(R.id.no_videobk_iv);
        loadImage(R.drawable.videouserbk, noVideoBKImageView);

        mLoadingImageView = (ImageView) findViewById(R.id.loading_iv);
        mLoadingImageView.setBackgroundResource(R.drawable.load_anim);
        // The frame animation is taken from the background just set, so the cast holds only if
        // load_anim is an animation-list drawable; the same applies to audio_anim below.
        mLoadingAnimationDrawable = (AnimationDrawable) mLoadingImageView.getBackground();
        mLoadingImageView.setVisibility(INVISIBLE);

        mAudioWareImageView = (ImageView) findViewById(R.id.audio_ware_iv);
        mAudioWareImageView.setBackgroundResource(R.drawable.audio_anim);
        mAudioWareAnimationDrawable = (AnimationDrawable) mAudioWareImageView.getBackground();

        mMusicBKImageView = (ImageView) findViewById(R.id.musicbk_iv);
        loadImage(R.drawable.videonormalbk, mMusicBKImageView);

        mMusicAnimImageView = (ImageView) findViewById(R.id.music_anim_iv);
        mMusicAnimImageView.setBackgroundResource(R.drawable.musicplay);
        // One full turn around the icon centre every 3000 ms, repeated without end; it runs only
        // when music mode or updateMusicView starts it.
        mMusicRotateAnimation = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        LinearInterpolator interpolator = new LinearInterpolator(); // 设置为线性旋转，这里动画变换的速率是唯一的
        mMusicRotateAnimation.setInterpolator(interpolator);
        mMusicRotateAnimation.setStartOffset(0);
        mMusicRotateAnimation.setDuration(3000);
        mMusicRotateAnimation.setFillAfter(true);// 停留在动画结束的位置
        mMusicRotateAnimation.setRepeatCount(Animation.INFINITE);

        //播放水印
        mLogoImageView = (ImageView) findViewById(R.id.videologo_image);
        mLogoImageView.setVisibility(View.GONE);

        mMusicPlayer = new AudioPlayer();

        // With isMusicPlay still false, this shows the table background unless the player already
        // reports playing.
        setLiveType(LiveTypeEnum.VIDEO);

        initEvent();

    }

    private void initEvent() {
        // Each callback first forwards to the outside listener and then updates this view, so the
        // listener sees the event before the display changes.
        mVideoPlayerView.setIVideoPlayerListener(new VideoPlayerView.IVideoPlayerListener() {

            @Override
            public void onSuccess() {
                if (mILiveViewListener != null) {
                    mILiveViewListener.onSuccess();
                }

                // Trace: a success 10000 ms after startPlay is clamped to 8000, then reduced to
                // 6700; 5000 ms becomes 3700; 3000 ms and exactly 4000 ms stay unchanged.
                long end_time = System.currentTimeMillis();
                playDelayTime = end_time - start_time;
                if (playDelayTime > 8000l) {
                    playDelayTime = 8000l;
                }

                if (playDelayTime > 4000l) {
                    playDelayTime -= 1300l;
                }

                // Same choice as showViewByStatus for a playing player, except that a player
                // without a video track falls back to the table background here instead of leaving
                // the display as it is.
                if (mLiveTypeEnum == LiveTypeEnum.AUDIO) {//音频播放
                    showAudioMode();
                } else if (mVideoPlayerView.hasVideo()) {//视频播放
                    showVideoMode();
                } else {//无视频播放
                    showNoVideoMode();
                }

                stopLoading();
            }

            @Override
            public void onLoading() {
                if (mILiveViewListener != null) {
                    mILiveViewListener.onLoading();
                }
                // Restarts the spinner on each loading callback; it is hidden again on success, on
                // error or by stopPlay.
                startLoading();
            }

            @Override
            public void onError(int error, String msg) {
                if (mILiveViewListener != null) {
                    mILiveViewListener.onError(error, msg);
                }
                // An error always ends on the table background, even when music mode was showing,
                // while the audio and isMusicPlay are left untouched.
                showNoVideoMode();
                stopLoading();
            }
        });


    }

    private void startLoading() {
        mLoadingAnimationDrawable.start();
        mLoadingImageView.setVisibility(VISIBLE);
    }

    private void stopLoading() {
        // The frame animation is stopped only if it runs; the spinner view is hidden either way.
        if (mLoadingAnimationDrawable.isRunning()) {
            mLoadingAnimationDrawable.stop();
        }

        mLoadingImageView.setVisibility(INVISIBLE);
    }

    /**
     * 开始播放音频
     *
     * @param musicId 音频播放地址
     */
    public void startPlayMusic(String musicId) {
        // While video plays, showViewByStatus keeps the video or sound-wave mode, since
        // isMusicPlay is only set at the end; otherwise music mode with the rotating microphone is
        // shown at once.
        if (mVideoPlayerView.isPlaying()) {
            showViewByStatus();
        } else {
            showMusicMode();
        }

        // A paused player is resumed with goon instead of restarted, so musicId is ignored in that
        // case; a playing one is stopped before the new address starts.
        if (mMusicPlayer.isPause()) {
            mMusicPlayer.goon();
        } else {
            if (mMusicPlayer.isPlay()) {
                mMusicPlayer.stop();
            }

            mMusicPlayer.Player(musicId);
        }
        isMusicPlay = true;
    }

    /**
     * 停止播放
     */
    public void stopPlayMusic() {
        mMusicBKImageView.setVisibility(INVISIBLE);
        mMusicAnimImageView.setVisibility(INVISIBLE);
        mMusicAnimImageView.clearAnimation();
        if (mMusicPlayer != null) {
            mMusicPlayer.stop();
        }
        // The flag is cleared before showViewByStatus so the refresh falls to the video or the
        // table background instead of showing music mode again.
        isMusicPlay = false;
        showViewByStatus();
    }

    /**
     * 暂停播放音频
     */
    public void pausePlayMusic() {
        // Differs from stopPlayMusic only in calling pause, so a later startPlayMusic resumes with
        // goon; the flag is still cleared, so isMusicPlay reports false while paused.
        mMusicBKImageView.setVisibility(INVISIBLE);
        mMusicAnimImageView.setVisibility(INVISIBLE);
        mMusicAnimImageView.clearAnimation();
        if (mMusicPlayer != null) {
            mMusicPlayer.pause();
        }
        isMusicPlay = false;
        showViewByStatus();
    }

    private ImageView mLogoImageView;

    /**
     * 设置视频播放水印
     *
     * @param visible true:显示  false:不显示
     */
    public void showLogo(boolean visible) {
        // Hiding uses INVISIBLE, which keeps the logo's layout space, while init starts it as
        // GONE.
        if (visible) {
            mLogoImageView.setVisibility(VISIBLE);
        } else {
            mLogoImageView.setVisibility(INVISIBLE);
        }
    }

    /**
     * 开始播放
     *
     * @param addressUrl 视频/音频播放地址
     */
    public void startPlay(String addressUrl) throws Exception {
        // Must precede start so onSuccess measures the delay from this call; any exception from
        // the player's start reaches the caller.
        start_time = System.currentTimeMillis();
        mVideoPlayerView.start(addressUrl);

    }

    /**
     * 停止播放
     */
    public void stopPlay() {
        mVideoPlayerView.stop();

        // The display is chosen from the music flag alone, not from the player state, and then the
        // spinner is stopped.
        showViewByStatusForStop();

        stopLoading();
    }

    public void setLiveType(LiveTypeEnum liveType) {
        mLiveTypeEnum = liveType;

        // The display is refreshed at once, so changing the type while video plays switches
        // between the video and the sound-wave picture.
        showViewByStatus();
    }

    /**
     * 加载图片
     *
     * @param imageRId 图片资源Id
     * @param view     需要加载图片的控件
     */
    private void loadImage(int imageRId, ImageView view) {
        ImageLoader.loadResourceImage(mContext, imageRId, view);
    }

    /**
     * 获取当前显示视频播放控件的宽度
     *
     * @return 视频播放的控件宽度
     */
    public int getVideoWidth() {
        // Sizes of the player view itself, 0 before it is laid out, not of the video stream.
        return mVideoPlayerView.getWidth();
    }

    /**
     * 获取当前显示视频播放控件的高度
     *
     * @return 视频播放的控件高度
     */
    public int getVideoHeight() {
        return mVideoPlayerView.getHeight();
    }

    /**
     * 获取视频播放控件的高宽比
     *
     * @return 视频高宽比， 默认3:4
     */
    public double getVideoScale() {
        // 0.75 is returned while the player view has no size yet, for example before layout, or
        // while the video width is still unknown.
        // Otherwise the value is video height over width, so 480/640 gives 0.75.
        if (mVideoPlayerView.getWidth() == 0 || mVideoPlayerView.getHeight() == 0
                || mVideoPlayerView.getVideoWidth() == 0) {
            return 0.75;
        }

        // Multiplying by 1.0 makes this a floating-point division; integer division would give 0
        // for any video wider than it is tall.
        double width = mVideoPlayerView.getVideoHeight() * 1.0 / (mVideoPlayerView.getVideoWidth() * 1.0);

        return width;
    }

    /**
     * 判断视频是否在播放状态
     *
     * @return true:播放状态 false:未播放
     */
    public boolean isPlaying() {
        if (mVideoPlayerView == null) {
            return false;
        }

        return mVideoPlayerView.isPlaying();
    }


    /**
     * 获取音频的播放状态
     *
     * @return true:播放状态 false:未播放
     */
    public boolean isMusicPlay() {
        // Reflects the flag only, so paused audio reads as false.
        return isMusicPlay;
    }


    /**
     * 释放资源并停止播放
     */
    public void release() {

        // Stops only the background audio and the microphone rotation; the video player and the
        // display mode are left as they are.
        if (mMusicAnimImageView != null) {
            mMusicAnimImageView.clearAnimation();
        }
        if (mMusicPlayer != null) {
            mMusicPlayer.stop();
        }
        isMusicPlay = false;
    }

    /**
     * 当视频播放控件的高宽发生变化后
     *
     * @param width  控件宽
     * @param height 控件高
     */
    public void onWHChange(int width, int height) {
        LayoutParams params = (LayoutParams) mMusicAnimImageView.getLayoutParams();
        // The microphone icon is kept square at a third of the new height, so a height of 300
        // gives a 100 by 100 icon.
        params.height = params.width = height / 3;
        mMusicAnimImageView.setLayoutParams(params);

        // Then restarts or clears the rotation to match isMusicPlay.
        updateMusicView();
    }

    private void updateMusicView() {
        // Nothing to do while the microphone is hidden; only a visible icon gets its rotation
        // restarted or cleared.
        if (mMusicAnimImageView.getVisibility() == INVISIBLE) {
            return;
        }

        if (mMusicRotateAnimation == null) {
            mMusicRotateAnimation = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                    0.5f);
            LinearInterpolator interpolator = new LinearInterpolator(); // 设置为线性旋转，这里动画变换的速率是唯一的
            mMusicRotateAnimation.setInterpolator(interpolator);
            mMusicRotateAnimation.setStartOffset(0);
            mMusicRotateAnimation.setDuration(3000);
            mMusicRotateAnimation.setFillAfter(true);// 停留在动画结束的位置
            mMusicRotateAnimation.setRepeatCount(Animation.INFINITE);
        }

        // Clearing before starting keeps a single rotation on the icon while music plays;
        // otherwise the icon is left still.
        if (isMusicPlay) {
            mMusicAnimImageView.clearAnimation();
            mMusicAnimImageView.startAnimation(mMusicRotateAnimation);
        } else {
            mMusicAnimImageView.clearAnimation();
        }
    }

    /**
     * 音频播放模式
     */
    public void showAudioMode() {
        // Every mode method calls hidAllView first, so only one mode's views are visible
        // afterwards.
        hidAllView();
        mAudioWareImageView.setVisibility(VISIBLE);
        mAudioWareAnimationDrawable.start();
    }

    /**
     * 无视频播放模式
     */
    public void showNoVideoMode() {
        hidAllView();
        noVideoBKImageView.setVisibility(VISIBLE);
    }

    /**
     * 视频播放模式
     */
    public void showVideoMode() {
        hidAllView();
        mVideoPlayerView.setVisibility(VISIBLE);
        VdsAgent.onSetViewVisibility(mVideoPlayerView, VISIBLE);

        updateMusicView();
    }

    /**
     * 音频播放模式（动画显示）
     */
    public void showMusicMode() {
        hidAllView();
        mMusicAnimImageView.setVisibility(VISIBLE);
        mMusicBKImageView.setVisibility(VISIBLE);

        mMusicAnimImageView.clearAnimation(); // 清除旧的动画防止有多个动画效果重叠
        mMusicAnimImageView.startAnimation(mMusicRotateAnimation);
    }

    /**
     * 隐藏所有显示控件
     */
    public void hidAllView() {
        // The loading spinner and the logo are not touched, so they stay over whichever mode comes
        // next.
        mMusicAnimImageView.clearAnimation();
        mAudioWareAnimationDrawable.stop();

        mAudioWareImageView.setVisibility(INVISIBLE);
        noVideoBKImageView.setVisibility(INVISIBLE);
        mVideoPlayerView.setVisibility(INVISIBLE);
        VdsAgent.onSetViewVisibility(mVideoPlayerView, INVISIBLE);

        mMusicAnimImageView.setVisibility(INVISIBLE);
        mMusicBKImageView.setVisibility(INVISIBLE);
    }


    public void showViewByStatus() {
        // Player playing: AUDIO type shows the sound waves, VIDEO with a video track shows the
        // video, and VIDEO without one leaves the display unchanged. Player idle: music mode if
        // isMusicPlay, else the table background.
        if (mVideoPlayerView.isPlaying()) {
            if (mLiveTypeEnum == LiveTypeEnum.AUDIO) {
                showAudioMode();
            } else if (mVideoPlayerView.hasVideo()) {
                showVideoMode();
            }
        } else {
            if (isMusicPlay) {
                showMusicMode();
            } else {
                showNoVideoMode();
            }
        }
    }

    /**
     * 停止
     */
    public void showViewByStatusForStop() {
        if (isMusicPlay) {
            showMusicMode();
        } else {
            showNoVideoMode();
        }
    }

    /**
     * 查看是否有视频
     */
    public boolean hasVideo() {
        // False when the player view is null, else the player's own answer.
        return mVideoPlayerView != null && mVideoPlayerView.hasVideo();
    }

    public int getPlayDelayTime() {
        // After a success the value is at most 8000, so the int cast keeps it exact; before the
        // first success it is 0.
        return (int) playDelayTime;
    }

    public void setZOrderMediaOverlay(boolean isTop) {
        if (mVideoPlayerView != null) {
            mVideoPlayerView.setZOrderMediaOverlay(isTop);
        }
    }

    public void isPlayDelayTime(boolean isShow) {
        mVideoPlayerView.isPlayDelayTime(isShow);
    }
}
