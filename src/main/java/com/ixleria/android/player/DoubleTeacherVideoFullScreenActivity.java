/*
 * Plays, in full screen, videos from a list of live items passed in the intent, starting with the
 * item whose video id matches node_select_id. Each item becomes a Video with a freshly built play
 * URL and goes to playVideo, which saves progress and starts playback through the base player. The
 * next-item logic finds the current video by comparing its nodeId with each item's video id and
 * then moves to the item after it. The side playlist is a CourseListAdapter whose selection
 * follows currentVideoId.
 */
package com.ixleria.android.player;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.ixleria.android.BaseApplication;
import com.ixleria.android.R;
import com.ixleria.android.course.live.model.LiveItem;
import com.ixleria.android.model.player.NextInfoBean;
import com.ixleria.android.player.favorite.VideoProcessPresenter;
import com.ixleria.android.player.model.Video;
import com.ixleria.android.utils.AppPreferences;
import com.ixleria.android.utils.PlayUrlBuilder;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

import java.util.ArrayList;
import java.util.List;

@NBSInstrumented
public class DoubleTeacherVideoFullScreenActivity extends BasePlayerActivity implements CourseListAdapter.ItemClickListener {

    /**
     * Created only in fillDataToPlayList; until then onItemClick does nothing.
     */
    protected CourseListAdapter adapter;

    protected List<LiveItem> itemList = new ArrayList<>();

    protected String placeholder = "";
    /**
     * Read from user_product_id, default 0, and handed to the adapter.
     */
    private long userProductId = 0;
    protected long currentVideoId;

    /**
     * Extras are read before super.onCreate, so itemList and currentVideoId are already filled
     * when the base setup and playSelectedVideo run. An empty list only produces a toast, because
     * nothing matches and nothing plays.
     */
    @Override protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());
        readIntentExtras();
        super.onCreate(savedInstanceState);
        playSelectedVideo();
        if (itemList == null || itemList.size() == 0) {
            BaseApplication.toast("缺少参数nodelist");
        }
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * Any exception while building or starting the first video shows a local-play error toast and
     * closes the screen.
     */
    protected void playSelectedVideo() {
        try {
            playMatchingVideo();
        } catch (Exception e) {
            toast(getString(R.string.video_error_play_local_error));
            finish();
        }
    }

    /**
     * Each item whose video id equals currentVideoId is played. The URL gets the current time in
     * milliseconds, and nodeId is parsed from the item id; if parsing fails, nodeId keeps its
     * earlier value.
     */
    private void playMatchingVideo() {
        for (LiveItem item : itemList) {
            if (currentVideoId == item.getVideoID()) {
                String url = PlayUrlBuilder.buildPlayUrl(System.currentTimeMillis(), 0l, 0l, item.getVideoID(), item.getHlsType(), 0, false,
                        true);
                Video video = new Video();
                video.url = url;
                video.isNativeVideo = false;
                video.name = item.getName();
                video.videoId = item.getItemId();
                try {
                    video.nodeId = Long.parseLong(item.getItemId());
                } catch (Exception e) {

                }
                video.userId = AppPreferences.getUserId();
                playVideo(video);
            }
        }
    }

    /**
     * Returns without doing anything when the base presenter is not there. Otherwise progress is
     * saved unless preActivityPauseState is set, and playback restarts with play(true).
     */
    @Override public void playVideo(Video mCurVideo) {
        if (mPresenter == null) {
            return;
        }
        this.mCurVideo = mCurVideo;
        if (this.mCurVideo != null) {
            TextUtils.isEmpty(this.mCurVideo.url);
        }
        if (!preActivityPauseState) {
            saveProgress(false);
        }
        play(true);
    }

    /**
     * Example with video ids 11, 12 and 13: a current nodeId of 12 plays item 13, moves
     * currentVideoId there and returns true. A nodeId of 13 shows the end-of-playback toast,
     * finishes the screen and returns false, and no match also returns false.
     */
    @Override public boolean playNext() {
        for (int childIndex = 0; childIndex < itemList.size(); childIndex++) {
            if (mCurVideo.nodeId == itemList.get(childIndex).getVideoID()) {
                int temp = childIndex + 1;
                if (temp < itemList.size()) {
                    LiveItem nextData = itemList.get(temp);
                    playItem(nextData);
                    currentVideoId = nextData.getVideoID();
                    return true;
                } else {
                    toast(getString(R.string.player_play_end));
                }
                finish();
            }
        }
        return false;
    }

    /**
     * Uses the same search as playNext. It returns the following item's name flagged true, or null
     * when the current video is last or is not in the list.
     */
    @Override public NextInfoBean getNextInfo() {
        for (int childIndex = 0; childIndex < itemList.size(); childIndex++) {
            if (mCurVideo.nodeId == itemList.get(childIndex).getVideoID()) {
                int temp = childIndex + 1;
                if (temp < itemList.size()) {
                    LiveItem nextData = itemList.get(temp);
                    return nextData == null ? null : new NextInfoBean(true, nextData.getName());
                } else {
                    return null;
                }
            }
        }
        return null;
    }

    /**
     * Goes through onItemClick, unlike playNext, so the adapter selection and the list redraw
     * follow the change; the search stops at the first match.
     */
    @Override public void playNextTypeVideo() {
        for (int childIndex = 0; childIndex < itemList.size(); childIndex++) {
            if (mCurVideo.nodeId == itemList.get(childIndex).getVideoID()) {
                int temp = childIndex + 1;
                if (temp < itemList.size()) {
                    LiveItem nextData = itemList.get(temp);
                    onItemClick(nextData);
                } else {
                    toast(getString(R.string.player_play_end));
                }
                return;
            }
        }
    }

    @Override public boolean enableHalfScreen() {
        return false;
    }

    @Override protected VideoProcessPresenter getPlayerPresenter() {
        return new ProcessRecorder();
    }

    @Override public void feedBack() {
    }

    @Override public void reDownLoad(Video video) {
    }

    @Override public void refushPlayList() {

    }

    /**
     * The clicked item's id becomes currentVideoId and the adapter selection, and findSelectedItem
     * then looks up the item to play.
     */
    @Override public void onItemClick(LiveItem item) {
        if (adapter != null) {
            currentVideoId = item.getVideoID();
            adapter.setSelectedVideoId(currentVideoId);
            adapter.notifyDataSetChanged();
            LiveItem nextData = findSelectedItem();
            playItem(nextData);
        }
    }

    /**
     * Returns the item matching currentVideoId. If none matches, it falls back to the first item,
     * and it returns null only when the list is empty.
     */
    protected LiveItem findSelectedItem() {
        for (LiveItem item : itemList) {
            if (item.getVideoID() == currentVideoId) {
                return item;
            }
        }
        if (itemList != null && itemList.size() > 0) {
            return itemList.get(0);
        }
        return null;
    }

    /**
     * Builds a Video the same way as playMatchingVideo, for a single given item.
     */
    protected void playItem(LiveItem item) {
        String url = PlayUrlBuilder.buildPlayUrl(System.currentTimeMillis(), 0l, 0l, item.getVideoID(), item.getHlsType(), 0, false, true);
        Video video = new Video();
        video.url = url;
        video.isNativeVideo = false;
        video.name = item.getName();
        video.videoId = item.getItemId();
        try {
            video.nodeId = Long.parseLong(item.getItemId());
        } catch (Exception e) {
        }
        video.userId = AppPreferences.getUserId();
        playVideo(video);
    }

    /**
     * node_list is cast to a List without checking element types. node_select_id defaults to 0
     * when absent, which matches an item only if one has video id 0.
     */
    protected void readIntentExtras() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            isAllow3G4G = bundle.getBoolean("is_allow_3g4g", false);
            if (bundle.getSerializable("node_list") != null) {
                itemList = (List) bundle.getSerializable("node_list");
            }
            currentVideoId = bundle.getLong("node_select_id");
            userProductId = bundle.getLong("user_product_id", 0);
        }
    }

    /**
     * Builds the playlist adapter over the same itemList, with currentVideoId pre-selected; it
     * always returns 0.
     */
    @Override public int fillDataToPlayList(RecyclerView rv) {
        adapter = new CourseListAdapter(this, itemList, userProductId);
        adapter.setItemClickListener(this);
        adapter.setSelectedVideoId(currentVideoId);
        rv.setAdapter(adapter);
        return 0;
    }

    @Override public void autoPlay(boolean autoPlayNext, boolean init) {

    }

    @Override public void playCurrentTypeVideo() {
        playVideo(mCurVideo);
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
