/*
 * Plays one downloaded Video passed in the intent, in full screen, with no playlist and no next
 * item. Course, product and node ids are copied from that video, and playback starts at the end of
 * onCreate. When the video ends, an end-of-playback toast is shown and the screen closes.
 */
package com.ixleria.android.player;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;

import com.ixleria.android.R;
import com.ixleria.android.model.player.NextInfoBean;
import com.ixleria.android.player.favorite.VideoProcessPresenter;
import com.ixleria.android.player.model.Video;
import com.ixleria.android.player.ui.adapter.CourseAdapter;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

import org.ixleria.mediaplayer.IMediaPlayer;

@NBSInstrumented
public class DownloadedFullScreenActivity extends BasePlayerActivity implements CourseAdapter.VideoSelectListener {

    /**
     * Extras are read before super.onCreate so mCurVideo and its ids are set before the base setup
     * runs.
     */
    @Override protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());
        readIntentExtras();
        super.onCreate(savedInstanceState);
        mMediaUi.hideController();
        mMediaUi.showController();
        play(true);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * Expects the intent to carry extras. Without a "video" entry the screen is finished, but the
     * remaining fields are still read, and the ids are copied only when a video is present.
     * video_no_share defaults to true.
     */
    private void readIntentExtras() {
        Bundle bundle = getIntent().getExtras();
        showAskIcon = bundle.getInt("showAskIcon");
        showSharePacket = bundle.getBoolean("video_no_share", true);
        mCurVideo = (Video) bundle.getSerializable("video");
        if (mCurVideo == null) {
            finish();
        }
        mOrderNo = bundle.getString("ORDER_NO", "");
        if (mCurVideo != null) {
            courseId = mCurVideo.courseId;
            mProductId = mCurVideo.productId;
            currentNodeId = mCurVideo.nodeId;
        }
        isShowFavorite = true;
        isRecomend = bundle.getBoolean("isRecomend");
    }

    /**
     * Progress is saved for the outgoing video before mCurVideo is replaced, unless
     * preActivityPauseState is set.
     */
    @Override public void playVideo(Video playInfo) {
        if (!preActivityPauseState) {
            saveProgress(false);
        }
        mCurVideo = playInfo;
        play(true);
    }

    @Override public boolean playNext() {
        return false;
    }

    @Override NextInfoBean getNextInfo() {
        return null;
    }

    /**
     * Only when the screen is finishing is the orientation set back to portrait, so the screen
     * returns upright.
     */
    @Override protected void onPause() {
        super.onPause();
        if (isFinishing()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override protected VideoProcessPresenter getPlayerPresenter() {
        return new ProcessRecorder();
    }

    @Override public boolean enableHalfScreen() {
        return false;
    }

    @Override public void feedBack() {
    }

    @Override public void autoPlay(boolean autoPlayNext, boolean init) {

    }

    @Override public int fillDataToPlayList(RecyclerView rv) {
        return 0;
    }

    @Override public void onVideoSelected(Video video) {
        playVideo(video);
    }

    @Override public void playCurrentTypeVideo() {
        playVideo(mCurVideo);
    }

    /**
     * The end of playback closes this screen instead of moving on, since there is no next item.
     */
    @Override public void mCompletion(IMediaPlayer mp) {
        toast(getString(R.string.player_play_end));
        finish();
    }

    @Override public void reDownLoad(Video video) {

    }

    @Override public void refushPlayList() {

    }

    @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode,this.getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
    }
}
