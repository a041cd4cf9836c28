/*
 * Wraps a VideoVodPlayerView in a layout that also holds a background image, a logo and an
 * audio-only animation, and keeps its own PlayStatus alongside the player. start() either resumes
 * the same paused path by seeking or starts a new path in PREPERA. The player's onSuccess callback
 * then sets STARTED, or pauses again if pause() came in while preparing. It also shows either the
 * video container or the audio view, depending on whether the stream has video. Player callbacks
 * are passed on to the IVodViewListener given by the caller. After release() the player reference
 * is null, so the methods that check for null return early or give default values.
 */
package com.dramevel.koo_main.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.talrebex.jmedia.player.VideoVodPlayerView;
import com.dramevel.koo_common.MusicPlayAnimate.VoicePlayView;
import com.dramevel.koo_common.util.LayoutWatcher;
import com.dramevel.koo_core.utils.image.ImageLoader;
import com.dramevel.koo_log.KLog;
import com.dramevel.koo_main.R;
import com.dramevel.koo_main.utils.StatusUtils;

public class VodVideoView extends RelativeLayout {

    private Context mContext = null;
    private ImageView noVideoBKImageView = null;
    private VideoVodPlayerView mVideoPlayerView = null;
    /**
     * Path last handed to the player. start() compares against it to choose between resuming and a
     * fresh start, and cleanStream() clears it so the next start() reloads.
     */
    private String mCurPath = null;
    /**
     * Status tracked by this view, not read back from the player: STOP after init, stop() or
     * onError; PREPERA after a fresh start(); STARTED after onSuccess or a resume; PAUSE after
     * pause().
     */
    private PlayStatus mPlayStatus = PlayStatus.STOP;

    private ImageView mLogoImageView = null;
    private IVodViewListener mILiveViewListener = null;
    private boolean isPauseActivity = false;
    private RelativeLayout videoContainer = null;

    private long mCurSeek = 0;

    public enum PlayStatus {
        STOP, PAUSE, STARTED, PREPERA
    }

    private VoicePlayView audioPlayView;

    public VodVideoView(Context context) {
        super(context);
        init(context);
    }

    public VodVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public VodVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public void setIVodViewListener(IVodViewListener listener) {
        mILiveViewListener = listener;
    }

    private void init(Context context) {
        mContext = context;
        // Inflating with this as parent attaches the layout, so the findViewById calls below can
        // find its children.
        LayoutInflater.from(mContext).inflate(R.layout.view_vod_video, this);

        noVideoBKImageView = (ImageView) findViewById(R.id.videobk_iv);


        mLogoImageView = (ImageView) findViewById(R.id.videologo_image);
        // Logo and player stay hidden until showLogo() or the player's onSuccess decides what to
        // show.
        mLogoImageView.setVisibility(View.GONE);
        mVideoPlayerView = (VideoVodPlayerView) findViewById(R.id.videoplayer_view);
        mVideoPlayerView.setVisibility(View.INVISIBLE);
        audioPlayView = findViewById(R.id.audioplayview);
        videoContainer = findViewById(R.id.rl_videocontainer);
        initEvent();
        mPlayStatus = PlayStatus.STOP;
        // Re-runs updateVideoView() each time the watcher reports a new size for this view.
        LayoutWatcher.create().observeViewSize(this, new LayoutWatcher.ViewSizeListener() {
            @Override
            public void viewSize(int w, int h) {
                updateVideoView();
            }
        });
    }

    public void updateVideoView() {
    }

    private void initEvent() {
        if (mVideoPlayerView == null) {
            return;
        }
        mVideoPlayerView.setIVideoPlayerListener(new VideoVodPlayerView.IVideoPlayerListener() {

            @Override
            public void onSuccess() {
                if (null == mVideoPlayerView) {
                    return;
                }
                // The audio animation is hidden first, so only the branch below turns one of the
                // two surfaces on.
                audioPlayView.setVisibility(View.INVISIBLE);
                // For an audio-only stream, the video surface and container are hidden and the
                // animation is shown instead.
                if (!mVideoPlayerView.hasVideo()) {
                    mVideoPlayerView.setVisibility(View.INVISIBLE);
                    videoContainer.setVisibility(View.INVISIBLE);

                    audioPlayView.setVisibility(View.VISIBLE);
                } else {
                    mVideoPlayerView.setVisibility(View.VISIBLE);
                    loadImage(R.drawable.videouserbk, noVideoBKImageView);
                    videoContainer.setVisibility(View.VISIBLE);
                }
                // If pause() ran while preparing, the status is already PAUSE, so the newly
                // prepared player is paused again instead of being marked STARTED.
                if (mPlayStatus != PlayStatus.PAUSE) {
                    mPlayStatus = PlayStatus.STARTED;
                } else {
                    mVideoPlayerView.pause();
                }
                if (mILiveViewListener != null) {
                    mILiveViewListener.onSuccess();
                }
            }

            @Override
            public void onLoading() {
                if (mILiveViewListener != null) {
                    mILiveViewListener.onLoading();
                }
                videoContainer.setVisibility(View.VISIBLE);
            }

            @Override
            public void onError(int framework_err, String impl_err) {
                if (mILiveViewListener != null) {
                    mILiveViewListener.onError(framework_err, impl_err);
                }
                if (mVideoPlayerView != null) {
                    mVideoPlayerView.setVisibility(View.INVISIBLE);
                }
                // With STOP, a later stop() skips the player's stop() and pause() does nothing
                // until a new start().
                mPlayStatus = PlayStatus.STOP;

                videoContainer.setVisibility(View.VISIBLE);
            }

            @Override
            public void onBufferListener(int persent) {
                if (mILiveViewListener != null) {
                    mILiveViewListener.onBufferListener(persent);
                }
            }

            @Override
            public void onStuck() {
                if (mILiveViewListener != null) {
                    mILiveViewListener.onStuck();
                }
            }

            @Override
            public void onContinue() {
                if (mILiveViewListener != null) {
                    mILiveViewListener.onContinue();
                }
            }

        });
    }

    public void showLogo(boolean isshow) {
        if (isshow) {
            mLogoImageView.setVisibility(VISIBLE);
        } else {
            mLogoImageView.setVisibility(INVISIBLE);
        }
    }

    /**
     * path must not be null, since equals is called on it. On resume the speed is applied with
     * setSpeed and the seek with seekToAndStart. For example, start(p, 30000, 1f) after pausing p
     * seeks to 30000 and reports onSuccessForCache at once rather than waiting for onSuccess.
     * Exceptions are logged through KLog and rethrown.
     */
    public void start(String path, long seek, float speed) throws Exception {
        try {
            if (mVideoPlayerView == null) {
                return;
            }
            mCurSeek = seek;
            String tmp = path;
            if (tmp.equals(mCurPath) && mPlayStatus == PlayStatus.PAUSE) {//缓存中继续播放
                mVideoPlayerView.setSpeed(speed);
                mVideoPlayerView.seekToAndStart(seek);
                mPlayStatus = PlayStatus.STARTED;
                if (mILiveViewListener != null) {
                    mILiveViewListener.onSuccessForCache();
                }
            } else {// 开始播放当前path
                mCurPath = tmp;
                mVideoPlayerView.start(tmp, seek, speed);
                // Stays PREPERA until the player calls back onSuccess or onError.
                mPlayStatus = PlayStatus.PREPERA;
            }
        } catch (Exception e) {
            KLog.error(e.getMessage());
            throw e;
        }
    }

    public void cleanStream() {
        mCurPath = null;
    }

    /**
     * The player's stop() is called only if the status isn't already STOP. The player and audio
     * view are still hidden either way. mCurPath is kept, but start() takes the fresh branch
     * anyway, because the status is no longer PAUSE.
     */
    public void stop() {
        if (mVideoPlayerView != null) {
            if (mPlayStatus != PlayStatus.STOP) {
                mVideoPlayerView.stop();
            }
            mVideoPlayerView.setVisibility(View.INVISIBLE);
            mPlayStatus = PlayStatus.STOP;
            audioPlayView.setVisibility(View.INVISIBLE);
        }
    }

    public void pause() {
        // Only a playing or preparing player is paused, so a repeated pause() or a pause() after
        // stop() leaves the status unchanged.
        if (mVideoPlayerView != null && (mPlayStatus == PlayStatus.STARTED || mPlayStatus == PlayStatus.PREPERA)) {
            mVideoPlayerView.pause();
            mPlayStatus = PlayStatus.PAUSE;
        }
    }

    private void loadImage(int _resId, ImageView _imageView) {
        ImageLoader.loadResourceImage(mContext, _resId, _imageView);
    }

    public int getVideoWidth() {
        if (mVideoPlayerView == null) return 0;
        return mVideoPlayerView.getVideoWidth();
    }

    public int getVideoHeight() {
        if (mVideoPlayerView == null) return 0;
        return mVideoPlayerView.getVideoHeight();
    }

    /**
     * Height divided by width, with * 1.0 forcing floating-point division. Gives 0.75 when there
     * is no player or either dimension is 0. For example, 1280x720 gives 720/1280 = 0.5625.
     */
    public double getVideoScale() {
        if (mVideoPlayerView == null) return 0.75;
        else {
            return (mVideoPlayerView.getVideoWidth() == 0 || mVideoPlayerView.getVideoHeight() == 0) ? 0.75 : (mVideoPlayerView.getVideoHeight() * 1.0) / (mVideoPlayerView.getVideoWidth() * 1.0);
        }
    }

    public boolean isPlaying() {
        if (mVideoPlayerView == null) {
            return false;
        }
        return mVideoPlayerView.isPlaying();
    }


    public void release() {
        mVideoPlayerView.releaseAll();
        mVideoPlayerView = null;
    }

    public interface IVodViewListener {

        public void onSuccess();

        public void onLoading();

        public void onError(int framework_err, String impl_err);

        public void onSuccessForCache();

        public void onBufferListener(int persent);

        public void onStuck();

        public void onContinue();

    }

    public void setPauseActivity(boolean pauseActivity) {
        mVideoPlayerView.setPauseActivity(pauseActivity);
    }

    /**
     * Judged by the container's visibility, not by the player. onLoading and onError make it
     * visible, so this is also true while loading or after an error; onSuccess hides it only for
     * audio-only streams.
     */
    public boolean hasVideo() {
        return videoContainer.getVisibility() == View.VISIBLE;
    }

    public void pauseForChange() {
        if (mVideoPlayerView != null) {
            mVideoPlayerView.pauseForChange();
        }
    }


    public void startForChange() {
        if (mVideoPlayerView != null) {
            mVideoPlayerView.startForChange();
        }
    }

    /**
     * The background drawable is picked by the customer type that StatusUtils reports, with
     * vod_playerbg as the default.
     */
    public void updateBkImage() {
        if (StatusUtils.isCustomerKoo()) {
            loadImage(R.drawable.videouserbk, noVideoBKImageView);
        } else if (StatusUtils.isCustomerGroup()) {
            loadImage(R.drawable.vod_playerbg_group, noVideoBKImageView);
        } else {
            loadImage(R.drawable.vod_playerbg, noVideoBKImageView);
        }
    }

    /**
     * Returns -1 once release() has cleared the player.
     */
    public Long getCurrentPosition() {
        if (mVideoPlayerView != null)
            return mVideoPlayerView.getCurrentPosition();
        return Long.valueOf(-1);
    }
}
