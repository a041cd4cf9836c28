/*
 * Shows a teacher's profile screen. It reads the teacher id from the launching intent, asks the
 * presenter for details, and fills in name, highlight, profile text and avatar; the audio and
 * video sections are shown only when their URLs are non-empty. Video plays in a VideoView with its
 * own seek bar and time labels, while audio is prepared through AudioPlayer2, and the activity's
 * own MediaPlayer callbacks drive the audio controls. One Handler, MyHandler, reposts messages
 * every second to refresh whichever progress display has started. The presenter's result is stored
 * in mResponse; until it arrives, the play buttons only show a toast and the collapsed title stays
 * unset.
 */
package com.ixleria.android.fudaofuwu;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.support.design.widget.AppBarLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.bumptech.glide.Glide;
import com.ixleria.android.BaseActivity;
import com.ixleria.android.IxleriaApp;
import com.ixleria.android.R;
import com.ixleria.android.event.Message2;
import com.ixleria.android.event.MvpView;
import com.ixleria.android.fudaofuwu.buke.AbsRemediaRecordListPresenter;
import com.ixleria.android.fudaofuwu.buke.RemediaRecordListPresenterImpl;
import com.ixleria.android.fudaofuwu.model.TeacherDetailResponse;
import com.ixleria.android.kouyu.audio.AudioPlayer2;
import com.ixleria.android.player.ui.helper.PlayTimeFormatter;
import com.ixleria.android.view.CustomCircleProgressBar;
import com.ixleria.android.view.recyclerview.AppBarStateChangeListener;
import com.ixleria.android.view.roundimageview.RoundedImageView;

import java.lang.ref.WeakReference;

/**
 * 老师详情
 */

public class TeacherDetailActivity extends BaseActivity implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener, MvpView {
    /**
     * Defaults to 0 when the intent has no "teacherId" extra; it is passed unchanged to the
     * presenter.
     */
    private long teacherId;
    private VideoView mVideoView;
    private RelativeLayout mControllerLayout;
    private ImageView mImgPause;
    private ImageView mImgPlay;
    private SeekBar mSeekBar;
    private TextView mTxtCurrentTime;
    private TextView mTxtAllTime;
    private RoundedImageView mAvatar;
    private AppBarLayout mAppbarLayout;
    private TextView mTeacherBriefKey, mAudioBriefKey, mVideoBriefKey;
    private RelativeLayout mAudioBriefValueContainer, mVideoBriefValueContainer, mAudioProcessBarLayout;

    private ImageView mImgPlayAudio;
    private CustomCircleProgressBar mAudioProcessBar;
    private ImageView mImgAudioProcessBarPlay;

    private AbsRemediaRecordListPresenter mPresenter;
    private TeacherDetailResponse mResponse;
    private TextView mTeacherBriefValue;
    /**
     * Each code starts a loop: the handler refreshes one display and reposts the same code after
     * 1000 ms, so the loop runs until onDestroy clears the queue.
     */
    protected static final int PROCESS_CODE = 0;
    protected static final int AUDIO_PROCESS_CODE = 1;
    /**
     * Created with the activity, so one handler serves both the video and the audio refresh loops.
     */
    private MyHandler myHandler = new MyHandler(this);

    @Override
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        teacherId = getIntent().getLongExtra("teacherId", 0);
        // Views must be bound before getValue, because the presenter's reply calls updateValue,
        // which writes into them.
        initPlayer();
        initView();
        getValue();
    }

    private void initPlayer() {
        audioPlayer = new AudioPlayer2(this, this, this, this);
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void initView() {
        mToolbar.setNavigationIcon(R.drawable.icon_back_white_new);

        mAudioProcessBarLayout = findViewById(R.id.layout_audio_paocess_bar);
        mImgAudioProcessBarPlay = findViewById(R.id.img_prcess_bar_play);
        mAudioProcessBar = findViewById(R.id.audio_process_bar);
        mImgPlayAudio = findViewById(R.id.img_play_audio);
        mImgPlay = findViewById(R.id.img_start);
        mControllerLayout = findViewById(R.id.layout_controller);
        mImgPause = findViewById(R.id.iv_pause);
        mSeekBar = findViewById(R.id.sb_progress);
        mTxtCurrentTime = findViewById(R.id.tv_cur_time);
        mTxtAllTime = findViewById(R.id.tv_end_time);
        mAvatar = findViewById(R.id.img_avatar);
        mAppbarLayout = findViewById(R.id.app_bar_layout);
        // The title is empty while the bar is expanded and shows the teacher's name once it is
        // collapsed. IDLE leaves the title as it was, and collapsing before the response arrives
        // leaves it unset until the next collapse.
        mAppbarLayout.addOnOffsetChangedListener(new AppBarStateChangeListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state) {
                if (state == State.EXPANDED) {
                    ((TextView) findViewById(R.id.txt_title)).setText("");
                } else if (state == State.COLLAPSED) {
                    if (mResponse != null && mResponse.getObj() != null)
                        ((TextView) findViewById(R.id.txt_title)).setText(mResponse.getObj().getName());
                }
            }
        });
        mVideoView = findViewById(R.id.video_view);
        mTeacherBriefKey = findViewById(R.id.tv_teacher_brief_key);
        mTeacherBriefValue = findViewById(R.id.txt_jianjie);
        mAudioBriefKey = findViewById(R.id.tv_audio_brief_key);
        mAudioBriefValueContainer = findViewById(R.id.rl_audio_brief_value_container);
        mVideoBriefKey = findViewById(R.id.tv_video_brief_key);
        mVideoBriefValueContainer = findViewById(R.id.rl_video_brief_value_container);
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                // The seek bar max is the duration in milliseconds, so seek bar progress,
                // getCurrentPosition and seekTo all share one unit.
                mSeekBar.setMax(mVideoView.getDuration());
                // Starts the one-second video refresh loop. This is also where the loading
                // indicator, shown by the play click, is hidden.
                myHandler.sendEmptyMessage(PROCESS_CODE);
                mControllerLayout.setVisibility(View.VISIBLE);

                hideLoading();
            }
        });

        mVideoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                // Loading shows when buffering starts and hides when it ends, but only if the
                // video is playing. Returning true marks the info event as handled.
                if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                    showLoading();
                } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                    if (mp.isPlaying()) {
                        hideLoading();
                    }
                }
                return true;
            }
        });

        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Caches the latest progress from any source, including the per-second setProgress in
            // updateProgress, so releasing the thumb seeks to the last value seen.
            int mProgress;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                mProgress = progress;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The seek happens only when the touch ends, not on every change while dragging.
                mVideoView.seekTo(mProgress);
                if (mSeekBar.isPressed()) {
                    mSeekBar.setPressed(false);
                }
            }
        });

        mImgPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updatePlayingState();
            }
        });

        mImgPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guards both a missing response and a teacher without a video URL, so playVideo
                // never gets an empty path.
                if (mResponse == null || mResponse.getObj() == null || TextUtils.isEmpty(mResponse.getObj().getVideoUrl())) {
                    toast("该老师暂无视频介绍");
                    return;
                }
                // The big play image is hidden for good; afterwards the pause/resume toggle is
                // done through mImgPause.
                mImgPlay.setVisibility(View.GONE);
                showLoading();
                playVideo(mResponse.getObj().getVideoUrl());
            }
        });

        mImgPlayAudio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mResponse == null || mResponse.getObj() == null || TextUtils.isEmpty(mResponse.getObj().getAudioUrl())) {
                    toast("该老师暂无音频介绍");
                    return;
                }
                playAudio();
            }
        });

        mAudioProcessBarLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateAudioPlayingState();
            }
        });
    }

    private AudioPlayer2 audioPlayer;

    /**
     * Only prepares the remote audio. Playback actually starts in onPrepared, which also hides the
     * loading indicator; onError hides it too.
     */
    private void playAudio() {
        showLoading();
        audioPlayer.prepareRemote(mResponse.getObj().getAudioUrl());
    }

    private void updateAudioProcess() {
        // No-op until the audio player holds a live player, so the first loop ticks before
        // preparation do nothing.
        if (audioPlayer.player == null || audioPlayer.player.get() == null) return;
        mAudioProcessBar.setProgress(audioPlayer.player.get().getCurrentPosition());
    }

    private void playVideo(String url) {
        mVideoView.setVideoPath(url);
        mVideoView.requestFocus();
        mVideoView.start();
    }

    /**
     * Called once a second by MyHandler. Positions are in milliseconds and turned into text by
     * PlayTimeFormatter; the same value moves the seek bar.
     */
    public void updateProgress() {
        mTxtCurrentTime.setText(PlayTimeFormatter.getInstance().formatTime(mVideoView.getCurrentPosition()));
        mTxtAllTime.setText(PlayTimeFormatter.getInstance().formatTime(mVideoView.getDuration()));
        mSeekBar.setProgress(mVideoView.getCurrentPosition());
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mediaPlayer, int i) {
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
        // With MediaPlayer, returning false means the error is not handled, so onCompletion
        // follows and restores the audio play button.
        hideLoading();
        return false;
    }

    /**
     * The icon shows the action the next tap will take: the play icon after pausing, the pause
     * icon after resuming.
     */
    private void updatePlayingState() {
        if (mVideoView.isPlaying()) {
            mImgPause.setImageResource(R.drawable.player_icon_play);
            mVideoView.pause();
        } else {
            mImgPause.setImageResource(R.drawable.player_icon_pause);
            mVideoView.start();
        }
    }

    private void updateAudioPlayingState() {
        // Does nothing before the audio player holds a live player, so tapping the progress layout
        // early has no effect.
        if (audioPlayer.player == null || audioPlayer.player.get() == null) return;
        if (audioPlayer.player.get().isPlaying()) {
            mImgAudioProcessBarPlay.setImageResource(R.drawable.icon_audio_play);
            audioPlayer.player.get().pause();
        } else {
            mImgAudioProcessBarPlay.setImageResource(R.drawable.icon_audio_pause);
            audioPlayer.player.get().start();
        }
    }

    private void getValue() {
        mPresenter = new RemediaRecordListPresenterImpl();
        mPresenter.attachView(this);
        showLoading();
        // The reply comes back asynchronously through handleMessage.
        mPresenter.getTeacherDetail(teacherId);
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void toast(String msg) {
        IxleriaApp.toast(msg);
    }

    @Override
    public void handleMessage(Message2 message2) {
        switch (message2.what) {
            // Only code 40008 is handled; it carries a TeacherDetailResponse. A null response or
            // null obj leaves the screen unfilled, and the play buttons keep showing toasts.
            case 40008:
                mResponse = (TeacherDetailResponse) message2.obj;
                if (mResponse != null && mResponse.getObj() != null)
                    updateValue();
                break;
        }
    }

    /**
     * Requires mResponse and its obj to be non-null; handleMessage checks this before calling.
     */
    private void updateValue() {
        ((TextView) findViewById(R.id.txt_name)).setText(mResponse.getObj().getName());
        ((TextView) findViewById(R.id.txt_highlight)).setText(mResponse.getObj().getHighlight());
        mTeacherBriefValue.setText(mResponse.getObj().getProfile());
        // The avatar is requested only for a non-empty URL; on a failed load, Glide puts the
        // default avatar icon in its place.
        if (!TextUtils.isEmpty(mResponse.getObj().getMinPhoto()))
            Glide.with(IxleriaApp.getInstance()).load(mResponse.getObj().getMinPhoto()).error(R.drawable.icon_default_avatar).centerCrop().into(mAvatar);

        // Each section's label and content are always shown or hidden together, keyed on whether
        // that field is empty. For example, an empty audio URL hides both the audio label and its
        // container.
        if (TextUtils.isEmpty(mResponse.getObj().getProfile())) {
            mTeacherBriefKey.setVisibility(View.GONE);
            mTeacherBriefValue.setVisibility(View.GONE);
        } else {
            mTeacherBriefKey.setVisibility(View.VISIBLE);
            mTeacherBriefValue.setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(mResponse.getObj().getAudioUrl())) {
            mAudioBriefKey.setVisibility(View.GONE);
            mAudioBriefValueContainer.setVisibility(View.GONE);
        } else {
            mAudioBriefKey.setVisibility(View.VISIBLE);
            mAudioBriefValueContainer.setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(mResponse.getObj().getVideoUrl())) {
            mVideoBriefKey.setVisibility(View.GONE);
            mVideoBriefValueContainer.setVisibility(View.GONE);
        } else {
            mVideoBriefKey.setVisibility(View.VISIBLE);
            mVideoBriefValueContainer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected boolean isImmersionBar() {
        return true;
    }

    @Override
    protected boolean isSetToolBarHeight() {
        return false;
    }

    @Override
    protected boolean isBlackFont() {
        return false;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_teacher_detail;
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        // Swaps the circular progress layout back to the audio play button so the clip can be
        // started again.
        mAudioProcessBarLayout.setVisibility(View.GONE);
        mImgPlayAudio.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        // The max is set in milliseconds so that it matches the getCurrentPosition values fed in
        // by updateAudioProcess.
        mAudioProcessBar.setMaxProgress(mediaPlayer.getDuration());
        myHandler.sendEmptyMessage(AUDIO_PROCESS_CODE);
        hideLoading();
        mImgPlayAudio.setVisibility(View.GONE);
        mAudioProcessBarLayout.setVisibility(View.VISIBLE);
        // Starting here, rather than in playAudio, makes sure playback begins only once the remote
        // source is ready.
        mediaPlayer.start();
    }

    public enum State {
        EXPANDED, COLLAPSED, IDLE
    }

    /**
     * Static, and holding the activity only through a WeakReference, so queued delayed messages do
     * not keep a finished activity strongly reachable.
     */
    static class MyHandler extends Handler {
        WeakReference<TeacherDetailActivity> act;

        public MyHandler(TeacherDetailActivity act) {
            this.act = new WeakReference<TeacherDetailActivity>(act);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case PROCESS_CODE:
                    // Relies on the activity still being reachable; onDestroy removes every
                    // pending message so no further tick runs after it.
                    act.get().updateProgress();
                    sendEmptyMessageDelayed(PROCESS_CODE, 1000);
                    break;
                case AUDIO_PROCESS_CODE:
                    act.get().updateAudioProcess();
                    sendEmptyMessageDelayed(AUDIO_PROCESS_CODE, 1000);
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passing null removes every pending message, which stops both refresh loops.
        myHandler.removeCallbacksAndMessages(null);
        if (audioPlayer != null)
            audioPlayer.stop();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Audio is released each time the activity leaves the foreground; the video is not touched
        // here.
        if (audioPlayer != null)
            audioPlayer.release(false);
    }
}
