/*
 * Wraps a VideoVodPlayerView together with a background image and a logo, and tracks playback in a
 * PlayStatus value that the player callbacks and the public controls both change. A fresh start()
 * moves the status to PREPERA. The player's onSuccess callback then moves it to STARTED, or
 * re-pauses the player if pause() came first. pause() and stop() move the status to PAUSE and
 * STOP. Every player callback is forwarded to the optional IVodViewListener after this view
 * updates its own visibility. After release() the player field is null, and the null-checked
 * getters return fixed defaults.
 */
package com.dramevel.koo_main.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.talrebex.jmedia.player.VideoVodPlayerView;
import com.dramevel.koo_common.util.LayoutWatcher;
import com.dramevel.koo_core.utils.image.ImageLoader;
import com.dramevel.koo_log.KLog;
import com.dramevel.koo_main.R;
import com.dramevel.koo_main.utils.StatusUtils;

public class SaleVodVideoView extends RelativeLayout {

    /**
     * STOP is the initial state and the state after stop() or an error. PREPERA follows a fresh
     * start(), STARTED follows onSuccess or a resume, and PAUSE follows pause().
     */
    public enum PlayStatus {
        STOP,
        PAUSE,
        STARTED,
        PREPERA
    }

    private Context mContext;
    //结果回调
    private IVodViewListener mILiveViewListener;

    /**
     * 当前播放地址
     */
    private String mCurPath = null;

    private PlayStatus mPlayStatus = PlayStatus.STOP;

    /**
     * 无视频背景图
     */
    private ImageView noVideoBKImageView;
    /**
     * 布局 可用来判断是否显示
     */
    private RelativeLayout videoContainer;

    private VideoVodPlayerView mVideoPlayerView;
    private ImageView mLogoImageView;

    private boolean isPauseActivity = false;

    /**
     * 记录播放位置
     */
    private long mCurSeek = 0;

    public SaleVodVideoView(Context context) {
        super(context);
        init(context);
    }

    public SaleVodVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SaleVodVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public void setIVodViewListener(IVodViewListener iLiveViewListener){
        mILiveViewListener = iLiveViewListener;
    }

    private void init(Context context){
        mContext = context;
        // Inflating with this as the root attaches the layout directly, which is why the
        // findViewById calls below work on this view.
        LayoutInflater.from(context).inflate(R.layout.view_slvod_video, this);
        noVideoBKImageView = (ImageView) findViewById(R.id.videobk_iv);
        mLogoImageView = (ImageView) findViewById(R.id.videologo_image);

        mLogoImageView.setVisibility(View.GONE);

        mVideoPlayerView = (VideoVodPlayerView) findViewById(R.id.videoplayer_view);
        // The player stays hidden until onSuccess confirms there is a video to show.
        mVideoPlayerView.setVisibility(View.INVISIBLE);
        VdsAgent.onSetViewVisibility(mVideoPlayerView, View.INVISIBLE);
        videoContainer = (RelativeLayout) findViewById(R.id.rl_videocontainer);

        initEvent();
        mPlayStatus = PlayStatus.STOP;

        // updateVideoView runs each time the watcher reports a new size for this view.
        LayoutWatcher.create().observeViewSize(this, new LayoutWatcher.ViewSizeListener() {

            @Override
            public void viewSize(int width, int height) {

                updateVideoView();
            }
        });
    }

    public void updateVideoView(){
    }

    private void initEvent() {
        if (mVideoPlayerView == null) {
            return;
        }

        mVideoPlayerView.setIVideoPlayerListener(new VideoVodPlayerView.IVideoPlayerListener() {
            @Override
            public void onSuccess() {
                // With no video track, both the player and the container are hidden, so hasVideo()
                // returns false.
                if (!mVideoPlayerView.hasVideo()) {
                    mVideoPlayerView.setVisibility(View.INVISIBLE);
                    VdsAgent.onSetViewVisibility(mVideoPlayerView, View.INVISIBLE);
                    videoContainer.setVisibility(View.INVISIBLE);
                    VdsAgent.onSetViewVisibility(videoContainer, View.INVISIBLE);
                } else {
                    mVideoPlayerView.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(mVideoPlayerView, View.VISIBLE);
                    loadImage(R.drawable.videouserbk, noVideoBKImageView);
                    videoContainer.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(videoContainer, View.VISIBLE);
                }

                // This handles pause() arriving while loading. If the state went from PREPERA to
                // PAUSE, this callback pauses the player again instead of marking STARTED, so the
                // pause is not lost.
                if (mPlayStatus != PlayStatus.PAUSE) {
                    mPlayStatus = PlayStatus.STARTED;
                } else {
                    mVideoPlayerView.pause();
                }

                if (mILiveViewListener !=null){
                    mILiveViewListener.onSuccess();
                }
            }

            @Override
            public void onLoading() {
                if (mILiveViewListener !=null){
                    mILiveViewListener.onLoading();
                }
                // Showing the container while loading makes hasVideo() true before any video is
                // confirmed.
                videoContainer.setVisibility(VISIBLE);
                VdsAgent.onSetViewVisibility(videoContainer, VISIBLE);
            }

            @Override
            public void onError(int code, String errMsg) {
                if (mILiveViewListener !=null){
                    mILiveViewListener.onError(code, errMsg);
                }
                // Setting STOP here means the next start() takes the fresh-start branch even for
                // the same path. The container stays visible so the background remains on screen.
                mVideoPlayerView.setVisibility(View.INVISIBLE);
                VdsAgent.onSetViewVisibility(mVideoPlayerView, View.INVISIBLE);
                mPlayStatus = PlayStatus.STOP;
                videoContainer.setVisibility(VISIBLE);
                VdsAgent.onSetViewVisibility(videoContainer, VISIBLE);
            }

            @Override
            public void onBufferListener(int bufferTime) {
                if (mILiveViewListener !=null){
                    mILiveViewListener.onBufferListener(bufferTime);
                }
            }

            @Override
            public void onStuck() {
                if (mILiveViewListener !=null){
                    mILiveViewListener.onStuck();
                }
            }

            @Override
            public void onContinue() {
                if (mILiveViewListener !=null){
                    mILiveViewListener.onContinue();
                }
            }
        });
    }

    /**
     * 显示logo
     */
    public void showLogo(boolean isShow){
        if(isShow){
            mLogoImageView.setVisibility(View.VISIBLE);
        }else{
            mLogoImageView.setVisibility(View.INVISIBLE);
        }
    }

    /**播放
     * @param path
     * @throws Exception
     */
    public void start(String path, long seek, float speed) throws Exception {
        try {
            mCurSeek = seek;
            String _tmpPath = path;
            if (mCurPath !=null &&_tmpPath.equals(mCurPath) && mPlayStatus == PlayStatus.PAUSE){
                mVideoPlayerView.setSpeed(speed);
                mVideoPlayerView.seekToAndStart(seek);
                mPlayStatus = PlayStatus.STARTED;
                if (mILiveViewListener !=null){
                    mILiveViewListener.onSuccessForCache();
                }
            }else{
                mCurPath = _tmpPath;
                mVideoPlayerView.start(_tmpPath, seek, speed);
                mPlayStatus = PlayStatus.PREPERA;
            }
        } catch (Exception e) {
            KLog.error(e.getMessage());
            throw e;
        }
    }

    /**
     * 停止
     */
    public void stop() {
        if (mVideoPlayerView != null) {
            // The player's stop() is skipped when already stopped, but the player is always hidden
            // and the state is always forced to STOP.
            if (mPlayStatus != PlayStatus.STOP) {
                mVideoPlayerView.stop();
            }
            mVideoPlayerView.setVisibility(View.INVISIBLE);
            VdsAgent.onSetViewVisibility(mVideoPlayerView, View.INVISIBLE);

            mPlayStatus = PlayStatus.STOP;
        }
    }

    /**
     * 暂停
     */
    public void pause() {
        if (mVideoPlayerView != null) {
            // Calls made in STOP or PAUSE are ignored, so pausing twice does not touch the player
            // again.
            if (mPlayStatus == PlayStatus.STARTED || mPlayStatus == PlayStatus.PREPERA) {
                mVideoPlayerView.pause();
                mPlayStatus = PlayStatus.PAUSE;
            }
        }
    }

    /**
     * 加载图片
     * @param resourceId
     */
    private void loadImage(int resourceId, ImageView imageView) {
        ImageLoader.loadResourceImage(mContext, resourceId, imageView);
    }

    /**
     * 视频宽高
     */
    public int getVideoWidth() {
        if (mVideoPlayerView == null) {
            return 0;
        }
        return mVideoPlayerView.getVideoWidth();
    }

    public int getVideoHeight() {
        if (mVideoPlayerView == null) {
            return 0;
        }
        return mVideoPlayerView.getVideoHeight();
    }

    /**
     * Returns height divided by width. For example, 1920×1080 gives 0.5625. It falls back to 0.75
     * when there is no player or either size is zero.
     */
    public double getVideoScale(){
        if (mVideoPlayerView == null){
            return (3.0/4.0);
        }

        if ((mVideoPlayerView.getVideoHeight() != 0
                && mVideoPlayerView.getVideoWidth() != 0)) {
            return ((mVideoPlayerView.getVideoHeight() * 1.0) / (mVideoPlayerView.getVideoWidth() * 1.0));
        }
        return (3.0/4.0);
    }

    public boolean isPlaying() {
        if (mVideoPlayerView == null) {
            return false;
        }
        return mVideoPlayerView.isPlaying();
    }

    /**
     * 释放
     */
    public void release() {
        // The field is nulled so the null-checked methods below return 0, false, -1 or 0.75
        // instead of using a released player.
        if (mVideoPlayerView != null) {
            mVideoPlayerView.releaseAll();
            mVideoPlayerView = null;
        }
    }

    public void setPauseActivity(boolean pause){
        if (mVideoPlayerView !=null){
            mVideoPlayerView.setPauseActivity(pause);
        }
    }

    /**
     * 是否含有视频
     * @return
     */
    public boolean hasVideo(){
        return videoContainer.getVisibility() ==View.VISIBLE;
    }

    public void pauseForChange(){
        if (mVideoPlayerView!=null) {
            mVideoPlayerView.pauseForChange();
        }
    }

    public void startForChange(){
        if (mVideoPlayerView!=null) {
            mVideoPlayerView.startForChange();
        }
    }

    /**
     * 更新背景
     */
    public void updateBkImage(){
        // The checks run in order and the first match wins. The last drawable is used when neither
        // check is true.
        if (StatusUtils.isCustomerKoo()){
            loadImage(R.drawable.videouserbk, noVideoBKImageView);
        }else if (StatusUtils.isCustomerGroup()){
            loadImage(R.drawable.vod_playerbg_group, noVideoBKImageView);
        }else {
            loadImage(R.drawable.vod_playerbg , noVideoBKImageView);
        }
    }

    /**
     * 获取当前播放位置
     * @return
     */
    public Long getCurrentPosition() {
        if (mVideoPlayerView !=null){
            return mVideoPlayerView.getCurrentPosition();
        }
        // -1 signals that there is no player, for example after release().
        return -1L;
    }

    /**
     * 是否播放器显示
     * @return
     */
    public boolean isVideoShow(){
        if (mVideoPlayerView ==null){
            return false;
        }
        return mVideoPlayerView.getVisibility() ==VISIBLE;
    }

    /**
     * onSuccessForCache fires only from the resume branch of start(). The other callbacks mirror
     * the player's own listener one to one.
     */
    public interface IVodViewListener{
        void onSuccess();
        void onSuccessForCache();
        void onLoading();
        void onError(int code, String errMsg);
        void onBufferListener(int bufferTime);
        void onStuck();
        void onContinue();
    }
}
