/*
 * Plays one classroom audio document through an IjkVideoView and mirrors its progress on two seek
 * bars and two pairs of time labels, one set in the bottom bar and one in a floating layer.
 * initViews must run first, because it looks up every view, creates both timers and attaches the
 * player handlers that the other methods use. setAudioUrl builds a cache path from the session
 * home page, sends it through the proxy cache server when one exists, and loads the resulting URI.
 * play schedules repeating timer tasks, and handleMessage reacts to message codes 1, 2 and 3 by
 * refreshing progress, committing the playing status or reloading the URL. Playback status (0
 * stopped, 1 playing, 2 paused) is either kept locally or passed to the document listener,
 * depending on the groupControl flag each caller passes.
 */
package cn.galsalor.classinsdk.classroom.document;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.galsalor.classin.logger.EOLogger;
import cn.galsalor.classinsdk.ClassroomSession;
import cn.galsalor.classinsdk.R;
import cn.galsalor.classinsdk.classroom.util.VideoCacheManager;

import com.eeo.video_cache.CacheProgressListener;
import com.eeo.video_cache.HttpProxyCacheServer;

import java.io.File;
import java.util.Timer;

import tv.danmaku.ijk.media.widget.media.IRenderView;
import tv.danmaku.ijk.media.widget.media.IjkVideoView;

/**
 * Serves as the seek listener for both progress bars and as the cache listener for the proxy
 * server, so drags on either bar and download progress all arrive here.
 */
public class DocumentAudioView extends DocumentView implements SeekBar.OnSeekBarChangeListener, CacheProgressListener {

    ImageButton floatingPlayButton;
    IjkVideoView videoView;
    /**
     * 底部视图按钮
     */
    ImageButton belowPlayButton;//播放开关
    ImageButton belowPauseButton;//暂停开关
    /**
     *底部进度条
     */
    SeekBar belowProgressBar;
    ImageButton floatingStopButton;
    SeekBar floatingProgressBar;
    /**
     * 底部时间视图
     */
    private TextView belowPosition;
    TextView belowDuration;
    long playPosition;
    String audioUrl;
    float mediaVolume;
    /**
     * 浮层视图
     */
    private DocumentFloatingLayerView floatingLayer;
    private TextView floatingPosition;
    TextView floatingDuration;
    private TimeFormatter documentUtils;
    private float playSpeed;
    private Timer progressTimer;
    private Timer hideTimer;
    int playbackStatus;  //0-停止 1-播放 2-暂停
    /**
     * Set when a drag starts during playback, so onStopTrackingTouch knows to restart the player
     * once the drag ends.
     */
    private boolean resumeAfterSeek;
    /**
     * Base minimum width of 300, scaled by resizeDocumentView; the minimum height is derived from
     * it through the aspect ratio.
     */
    private int baseWidth;
    /**
     * Remembered by play and read by handleMessage code 2 to decide whether the playing status is
     * sent to the listener; it is cleared after that first use.
     */
    boolean autoPlay;
    /**
     * Gates seekToPosition and setMediaVoice; until it is true they only store the requested
     * value.
     */
    boolean prepared;
    CheckBox loopCheckBox;
    public DocumentAudioView(Context context) {
        super(context);
    }


    @Override
    protected void initBottomBar(View view) {

        // Touch-moving the bar is allowed only when this view has permission; setPermissions
        // updates it later.
        getBottomBarHelper().setDeleteView(view.findViewById(R.id.cm_document_little_delete_iv))
                .setBelowLayout(view.findViewById(R.id.class_room_document_below_layout),true)
                .setMinimizeView(view.findViewById(R.id.document_minimize))
                .setClickableIds(new  int[]{R.id.cm_document_little_delete_iv,R.id.cm_document_cut_iv})
                .setCutView(view.findViewById(R.id.cm_document_cut_iv))
                .setTouchMove(hasPermission());
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup parent) {
        return inflater.inflate(R.layout.class_room_document_audio, parent);
    }



    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void initViews(View view) {
        // Points the inherited documentView at this instance, so listener callbacks and the cast
        // in handleMessage refer to this view.
        documentView=this;
        mediaVolume=1.0f;
        videoView=(IjkVideoView)view.findViewById(R.id.class_room_document_audio_playerView);
        loopCheckBox=(CheckBox)view.findViewById(R.id.cm_document_audio_circulation_cb);
        // Both timers live from here until release cancels them and sets them to null, after which
        // play schedules nothing.
        progressTimer=new Timer();
        hideTimer=new Timer();
        ((ImageView) view.findViewById(R.id.class_room_document_audio_cover)).setVisibility(View.VISIBLE);
        belowProgressBar = ( SeekBar) view.findViewById(R.id.exo_progress_below);
        belowProgressBar.getThumb().setColorFilter(Color.parseColor("#BBC0CD"), PorterDuff.Mode.SRC_ATOP);
        floatingProgressBar = (SeekBar) view.findViewById(R.id.cm_document_progress_dt);
        floatingProgressBar.getThumb().setColorFilter(Color.parseColor("#BBC0CD"), PorterDuff.Mode.SRC_ATOP);

        // Both bars share one listener, so a drag on either one runs the same seek logic and then
        // resyncs the other bar.
        belowProgressBar.setOnSeekBarChangeListener(this);
        floatingProgressBar.setOnSeekBarChangeListener(this);


        belowDuration = (TextView) view.findViewById(R.id.exo_duration_below);
        belowPlayButton=(ImageButton)view.findViewById(R.id.exo_play_below);
        belowPauseButton=(ImageButton)view.findViewById(R.id.exo_pause_below);

        belowPosition = (TextView) view.findViewById(R.id.exo_position_below);
        // The floating layer is found from this view rather than from the inflated content view.
        floatingLayer = (DocumentFloatingLayerView)this.findViewById(R.id.class_room_document_audio_supernatant);
        floatingLayer.setSuspended(true);
        floatingPlayButton = (ImageButton) floatingLayer.findViewById(R.id.cm_document_play_ib);
        floatingStopButton = (ImageButton) floatingLayer.findViewById(R.id.cm_document_stop_ib);
        floatingPosition = (TextView) floatingLayer.findViewById(R.id.cm_document_position_tv);
        floatingDuration = (TextView) floatingLayer.findViewById(R.id.cm_document_duration_tv);


        // Returning true consumes the touch, so without permission neither bar can be dragged; the
        // event itself is ignored.
        belowProgressBar.setOnTouchListener((View v, MotionEvent event) -> shouldBlockFloatingTouch(v,event));
        floatingProgressBar.setOnTouchListener((View v, MotionEvent event) -> shouldBlockTouch(v,event));
        belowPlayButton.setOnClickListener(this);
        belowPauseButton.setOnClickListener(this);
        floatingPlayButton.setOnClickListener(this);
        floatingStopButton.setOnClickListener(this);
        //状态恢复到初始
        playbackStatus=0;
        baseWidth = 300;
        playSpeed = 1.0f;
        videoView.setOnCompletionListener(new CompletionHandler(this));
        videoView.setOnErrorListener(new ErrorHandler(this));
        videoView.setOnPreparedListener(new PreparedHandler(this));
        videoView.setOnInfoListener(new InfoHandler(this));
     }

    /**
     * The cache listener is registered only when a proxy server exists. Without one, the address
     * itself is returned and nothing is registered.
     */
    private String resolveCachedUrl(String cachePath) {
        // With no proxy server the raw path is played and no cache progress will arrive.
        HttpProxyCacheServer proxyServer = VideoCacheManager.INSTANCE.getProxyServer();
        if (proxyServer == null) {
            return cachePath;
        } else {
            proxyServer.registerCacheListener(this, cachePath);
            return proxyServer.getProxyUrl(cachePath);
        }
    }

    private String buildCachePath(String baseUrl) {
        // Keeps everything after the first slash and appends it to the home page URL; for
        // "docs/a.mp3" this gives home page URL plus "a.mp3". With no slash, indexOf returns -1,
        // so the whole string is appended.
        return ClassroomSession.INSTANCE.getHomePageUrl().concat(baseUrl.substring(baseUrl.indexOf("/") + 1));
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public TimeFormatter getDocumentUtils() {
        // Created lazily on first use and then reused.
        if (this.documentUtils == null) {
            this.documentUtils = new TimeFormatter();
        }
        return documentUtils;
    }
    private int percentToTime (int progress){

        // Turns a 0–100 bar value into milliseconds; with a duration of 200000 ms, progress 25
        // gives 50000.
        return (int) ((float) getDuration() * progress / 100.0f);
    }
    private long timeToPercent(long time) {
        // Clamps the time to the range 0 to duration before dividing; 50000 of 200000 gives 25.
        // With a zero duration, 0/0 is NaN, which the long cast turns into 0.
        time = time < 0 ? 0 : time;
        time = time > getDuration() ? getDuration() : time;
        float position = (float) time / (float) getDuration();
        return (long) (100 * position);
    }

    /*
     * 视频或者音频时长
     * @return
     */
    public long getDuration() {
        return videoView.getDuration();
    }

    /**
     * 获得音频播放进度
     * @return
     */
    public long getPlayPosition() {
        // Before loading, this returns the position stored by seekToPosition; after loading,
        // negative player positions are reported as 0.
        if (getLoad()){
            return videoView.getCurrentPosition()<0?0:videoView.getCurrentPosition();
        }
        else {
            return playPosition;
        }
    }


    public float getPlaySpeed() {
        return playSpeed;
    }

    public int getPlaybackStatus() {
        return playbackStatus;
    }





    private boolean shouldBlockTouch(View v, MotionEvent event) {
        // Ignores the view and the event; only the permission matters.
        return !hasPermission();
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);

        // Button clicks do nothing unless this view has permission and the media has loaded.
        if (hasPermission() && getLoad()) {
            int id = v.getId();
            if (id == R.id.cm_document_play_ib || id == R.id.exo_play_below) {
                play(true);
            } else if (id == R.id.exo_pause_below || id == R.id.cm_document_stop_ib) {
                pausePlayback(true);
            }
        }

    }

    public void play(boolean autoPlay) {
        this.autoPlay=autoPlay;
        if (videoView != null) {
            videoView.start();
        }
        if (progressTimer != null) {
            // Runs a progress task every 500 ms, starting 500 ms after this call.
            progressTimer.schedule(new ProgressTask(this), 500, 500);
        }
        // Only for identity 3, a hide task also runs every 5 seconds; the same identity makes the
        // loop checkbox visible.
        if (getIdentity() == 3) {
            if (hideTimer != null) {
                hideTimer.schedule(new HideTask(this), 5000, 5000);
            }
        }
        // Passing true swaps in the pause and stop buttons and hides both play buttons.
        setControlsVisible(true);
        updatePlaybackStatus(autoPlay,1);

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int time, boolean fromUser) {
        // Only user drags refresh the labels here; the percent is first converted to milliseconds,
        // as in percentToTime.
        if (fromUser) {
            time = percentToTime(time);
            belowPosition.setText(getDocumentUtils().formatTime(time));
            floatingPosition.setText(getDocumentUtils().formatTime(time));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Pauses during the drag so the position does not move under the thumb.
        if (videoView.isPlaying()) {
            videoView.pause();
            resumeAfterSeek = true;
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
            // Playback restarts before the seek, so the seek applies to a running player.
            if (resumeAfterSeek) {
                videoView.start();
                resumeAfterSeek = false;
            }
            long seekTo = 0;
            // With an unknown or zero duration the seek goes to 0; otherwise the target is capped
            // at the duration.
            if (getDuration() > 0) {
                seekTo = percentToTime((seekBar.getProgress()));
                seekTo = seekTo > getDuration() ? getDuration() : seekTo;
            }
            videoView.seekTo((int) seekTo);

        // Copies the dragged bar's value to both bars so they stay in step.
        belowProgressBar.setProgress(seekBar.getProgress());
        floatingProgressBar.setProgress(seekBar.getProgress());
        // Tells the document listener the position changed after every drag.
        getDocumentViewListener().onPositionChanged(documentView);
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
        String cacheUrl = resolveCachedUrl(buildCachePath(this.audioUrl));
        EOLogger.i("document", "视频缓存地址" + cacheUrl);
        // Fits the render view to its parent before the URI is set.
        videoView.changeAspectRaito(IRenderView.AR_ASPECT_FIT_PARENT);
        videoView.setVideoURI(Uri.parse(cacheUrl));
    }
    public void setAudioSpeed(float audioSpeed) {
        this.playSpeed = audioSpeed;
        // Speed is stored in any case, but applied only when a player exists and its current speed
        // differs.
        if (videoView.getMediaPlayer()!=null&&videoView.getMediaPlayer().getSpeed()!=audioSpeed){
            videoView.getMediaPlayer().setSpeed(audioSpeed);
        }
    }

    @Override
    public void setIdentity(int identity) {
        super.setIdentity(identity);
        // The loop checkbox is shown for identity 3 and is not hidden again here.
        if (identity == 3) {
            loopCheckBox.setVisibility(VISIBLE);
        }
    }

    public void setMediaVoice(float mediaVolume) {
        this.mediaVolume = mediaVolume;
        // The volume is remembered first, so it can still be applied later once the player is
        // prepared.
        if (prepared&&videoView != null&&videoView.getMediaPlayer()!=null) {
            videoView.getMediaPlayer().setVolume(mediaVolume, mediaVolume);
        }
    }

    @Override
    public void setPermissions(boolean permissions) {
        super.setPermissions(permissions);
        // Every control button's clickability tracks the permission flag.
        floatingPlayButton.setClickable(hasPermission());
        floatingStopButton.setClickable(hasPermission());
        belowPauseButton.setClickable(hasPermission());
        belowPlayButton.setClickable(hasPermission());
       setTouchMove(hasPermission());
    }

    public void setPlaybackStatus(int playbackStatus) {
        this.playbackStatus = playbackStatus;
        // Without permission, the status changes only locally and the listener is not told.
        if (hasPermission()) {
            getDocumentViewListener().onPositionChanged(documentView);
        }

    }

    @Override
    public void release() {
        // Unregisters using the same path that setAudioUrl registered, rebuilt from audioUrl.
        if (VideoCacheManager.INSTANCE.getProxyServer() != null) {
            VideoCacheManager.INSTANCE.getProxyServer().unregisterCacheListener(this, buildCachePath(audioUrl));
        }
        if (videoView!=null){
            videoView.stopPlayback();
            videoView.release(true);
        }
        // Drops every pending handler message, so no progress refresh or reload runs after
        // release.
        handler.removeCallbacksAndMessages(null);
        hideTimer.cancel();
        progressTimer.cancel();
        hideTimer=null;
        progressTimer=null;
        floatingLayer.release();
        removeAllViews();
    }

    /**
     * true means the playing layout, with pause and stop shown; false means the idle layout, with
     * play shown.
     */
    private void setControlsVisible(boolean visible) {
         belowPlayButton.setVisibility(visible?GONE:VISIBLE);
         belowPauseButton.setVisibility(visible?VISIBLE:GONE);
         floatingPlayButton.setVisibility(visible?GONE:VISIBLE);
         floatingStopButton.setVisibility(visible?VISIBLE:GONE);
    }
    public void pausePlayback(boolean groupControl){
        if (videoView != null) {
             videoView.pause();
        }
        // Clears queued handler messages so a pending progress update cannot overwrite the paused
        // display.
        handler.removeCallbacksAndMessages(null);
        belowPlayButton.setVisibility(VISIBLE);
        belowPauseButton.setVisibility(GONE);
        floatingPlayButton.setVisibility(VISIBLE);
        floatingStopButton.setVisibility(GONE);
        // Status 2 means paused.
        updatePlaybackStatus(groupControl,2);
    }
    @Override
    protected void hideFloatingLayer() {
        super.hideFloatingLayer();
        floatingLayer.setVisibleAnimated(false, false);
    }

    @Override
    public void showFloatingLayer() {
        super.showFloatingLayer();
        // The floating layer appears only when the view is not minimized and its size type is not
        // 19.
        if (!isMinimized() && getDocumentSizeType() != 19) {
            floatingLayer.setVisibleWithAnimation(true); //只要不是小状态就直接显示悬浮板
        }
    }

    private boolean shouldBlockFloatingTouch(View v, MotionEvent event) {

        return !hasPermission();
    }
    @Override
    public void resizeDocumentView(float widthScaleFactor, float heightScaleFactor) {
        super.resizeDocumentView(widthScaleFactor, heightScaleFactor);
        // With baseWidth 300, aspect ratio 2 and both scale factors 2, the minimum width is 600
        // and the minimum height is 150 × 2 = 300.
        setDocumentViewMinimumWidth((int) (baseWidth * widthScaleFactor));
        setDocumentViewMinimumHeight((int)((baseWidth/getAspectRatio())*heightScaleFactor));
    }

    public  void updatePlaybackStatus(boolean groupControl,int playback_status){
     //走的是透传
        if (groupControl){
            setPlaybackStatus(playback_status);
        }
        else {//本地方法调用
            playbackStatus=playback_status;
        }


    }
    public void seekToPosition(long seekTo) {
        // Stored before the prepared check, so getPlayPosition still reports it before the media
        // loads.
        playPosition = seekTo;
        if (!prepared) {

            return;
        }
        // Converts the time to the 0–100 bar scale, clamped by timeToPercent.
        long progress=timeToPercent(seekTo);
        belowProgressBar.setProgress((int) progress);
        floatingProgressBar.setProgress((int) progress);
        belowPosition.setText(getDocumentUtils().formatTime(seekTo));
        floatingPosition.setText(getDocumentUtils().formatTime(seekTo));
        videoView.seekTo((int) seekTo);

    }

    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);
        // Code 1 refreshes both bars and labels, but only while playing.
        if (videoView.isPlaying()&&message.what == 1) {
            long time = videoView.getCurrentPosition();
            time = timeToPercent((int) time);
            belowPosition.setText(getDocumentUtils().formatTime(videoView.getCurrentPosition()));
            belowProgressBar.setProgress((int) time);
            floatingPosition.setText(getDocumentUtils().formatTime(videoView.getCurrentPosition()));
            floatingProgressBar.setProgress((int) time);
        }
        // Code 2 commits status 1 while playing, routed by autoPlay; autoPlay is then cleared, so
        // later code 2 messages only update the status locally.
        if (videoView.isPlaying()&&message.what==2){
            updatePlaybackStatus(autoPlay,1);
            ((DocumentAudioView) documentView).autoPlay =false;
        }
        // Code 3 reloads the current URL through setAudioUrl.
        if (message.what==3){
            setAudioUrl(audioUrl);
        }
    }

    public void reset(boolean groupControl) {
            // Rewinds and pauses the underlying player directly, and only when it exists.
            if (videoView.getMediaPlayer() != null) {
                videoView.getMediaPlayer().seekTo(0l);
                videoView.getMediaPlayer().pause();
            }
            belowProgressBar.setProgress(0);
            belowPosition.setText(context.getString(R.string.class_room_document_default_time));
            floatingProgressBar.setProgress(0);
            floatingPosition.setText(context.getString(R.string.class_room_document_default_time));
            // Restores the play buttons, and status 0 marks the view as stopped.
            setControlsVisible(false);
            updatePlaybackStatus(groupControl,0);

    }

    @Override
    public void onCacheProgress(File file, String url, int percentsAvailable) {
        // 成功拿到缓存进度数据
        if (percentsAvailable >0&&videoView!=null && getDuration() > 0) {
            belowProgressBar.setSecondaryProgress(percentsAvailable);
            floatingProgressBar.setSecondaryProgress(percentsAvailable);
            EOLogger.i("document","name=="+getTitleStr()+"  "+"percentsAvailable=="+percentsAvailable+"  file url=="+file.getAbsolutePath());
        }
    }
}
