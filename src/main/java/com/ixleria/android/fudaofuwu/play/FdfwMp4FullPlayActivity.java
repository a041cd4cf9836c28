/*
 * Plays a list of LivePart videos full screen, building on AbsFullScreenPlayActivity.
 * getIntentValue reads the selected node and options from the intent extras and takes the node
 * list from BaseApplication.playLists. firstPlay then plays the selected node from its videoUrl
 * when its download is complete, and otherwise asks the Mp4NodePresenterImpl presenter for a play
 * URL. Message 10004 hands a Video to handleMessage, which plays it and moves the play index and
 * the list highlight to currentNodeId. Picking an item in the PlaybackAdapter list updates
 * currentNodeId and requests that node through the presenter, and the lifecycle overrides wrap the
 * base behaviour with NBS monitoring calls.
 */
package com.ixleria.android.fudaofuwu.play;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;

import com.ixleria.android.BaseApplication;
import com.ixleria.android.R;
import com.ixleria.android.event.Message2;
import com.ixleria.android.fudaofuwu.Mp4NodePresenterImpl;
import com.ixleria.android.fudaofuwu.bean.LivePart;
import com.ixleria.android.im.uikit.common.util.sys.NetworkUtil;
import com.ixleria.android.model.Attachment;
import com.ixleria.android.model.CourseNodeTypeEnum;
import com.ixleria.android.model.ResponseTimeStamp;
import com.ixleria.android.model.entry.ChuGuoModule;
import com.ixleria.android.player.AbsFullScreenPlayActivity;
import com.ixleria.android.player.model.Video;
import com.ixleria.android.player.ui.adapter.PlaybackAdapter;
import com.ixleria.android.utils.AppPreferences;
import com.ixleria.downLoad.DownLoadTaskState;
import com.ixleria.downLoad.IxleriaDownLoadInfo;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import java.util.List;
import java.util.Map;

@NBSInstrumented
public class FdfwMp4FullPlayActivity extends AbsFullScreenPlayActivity<ChuGuoModule, LivePart> implements PlaybackAdapter.OnCourseItemSelectListener {

    public NBSTraceUnit _nbs_trace;
    /**
     * Created in fillDataToPlayList and null before that, which is why playLocalNode and
     * handleMessage check it before moving the highlighted row.
     */
    private PlaybackAdapter mCourseSectionAdapter;


    @Override
    protected void getIntentValue() {
        // These three flags are set whether or not extras exist; every other value is read only
        // when a bundle is present.
        isEeoType=true;
        supportUnicom=false;
        isFdfwMp4Player=true;
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            showAskIcon = -1;
            isAllow3G4G = bundle.getBoolean("is_allow_3g4g", false);
            showSharePacket = bundle.getBoolean("video_no_share", false);
            // Bundle.getLong returns 0 when the key is missing, so a missing selection means node
            // 0.
            currentNodeId = bundle.getLong("node_select_id");
            // nodeList is given the shared BaseApplication.playLists reference itself through a
            // raw cast, not a copy.
            nodeList = (List) BaseApplication.playLists;
            if (bundle.getSerializable("leafNodeUrlDefs") != null) {
                leafNodeUrlDefs = (Map<String, String>) bundle.getSerializable("leafNodeUrlDefs");
            }
            isShowFavorite = false;
            isShowExercise = false;
        }
    }

    @Override
    protected void firstPlay() {
        // Any exception thrown while starting playback shows an error toast and closes the
        // activity.
        try {
            play();
        } catch (Exception e) {
            toast(getString(R.string.video_error_play_local_error));
            finish();
        }
    }

    @Override
    protected void initPresenter() {
        // play and playNetNode both call prsenter, so they depend on this having run first.
        prsenter = new Mp4NodePresenterImpl();
        prsenter.attachView(this);
    }

    private void play() {
        // currentNodeId is matched against the list position i, not against livePartIndex. For
        // example, currentNodeId 2 in a five-node list handles nodeList.get(2), while an id
        // outside 0 to size-1 starts nothing. The break stops after the single match.
        for (int i = 0; i < nodeList.size(); i++) {
            LivePart itemModel = nodeList.get(i);
            if (currentNodeId != i)
                continue;
            // A completed download plays straight from the node's videoUrl; any other download
            // state asks the presenter for a play URL.
            if (itemModel.downLoadTaskState == DownLoadTaskState.COMPLETE.value) {
                playLocalNode(itemModel);
            } else {
                prsenter.getPlayUrl(itemModel);
            }
            break;
        }
    }

    //用户离开 记录
    @Override
    protected void onPause() {
        super.onPause();
        LivePart chuGuoNodeModelItem = getCurrentPlayNode();
        // The node checked is the one from getCurrentPlayNode, which is the first list entry, and
        // only a courseType of 13 leads to the AppPreferences call.
        if (chuGuoNodeModelItem != null && chuGuoNodeModelItem.courseType == 13) {
            AppPreferences.isShowCompletedDialog(chuGuoNodeModelItem.orderNo, chuGuoNodeModelItem.productId, chuGuoNodeModelItem.learningSubjectId);
        }
    }

    @Override
    protected void setDownLoadState(LivePart itemModel, IxleriaDownLoadInfo ko) {

    }

    @Override
    protected LivePart getCurrentPlayNode() {
        // Returns the first entry, or null when nodeList is null or empty, regardless of
        // currentNodeId.
        if (nodeList != null && nodeList.size() > 0) {
            return nodeList.get(0);
        }
        return null;
    }

    @Override
    protected int getType(LivePart itemModel) {
        return CourseNodeTypeEnum.VIDEO.value;
    }


    @Override
    protected String getName(LivePart itemModel) {
        return itemModel.videoName;
    }

    @Override
    protected long getNodeId(LivePart itemModel) {
        // The node id reported to the base class is livePartIndex.
        return itemModel.livePartIndex;
    }


    @Override
    protected long getProductId(LivePart itemModel) {
        return itemModel.productId;
    }

    @Override
    protected void playLocalNode(LivePart itemModel) {
        ResponseTimeStamp responseTimeStamp = new ResponseTimeStamp();
        responseTimeStamp.syncGetTimeStamp();
        String path = itemModel.videoUrl;
        Video video = new Video(itemModel.videoName, path, itemModel.livePartIndex);
        video.userId = itemModel.userId;
        video.productId = itemModel.productId;
        video.courseId = itemModel.lessonId;
        video.videoId = itemModel.liveId + "";
        video.isRecommend = false;
        video.videoId = String.valueOf(itemModel.liveId);
        // The controller is reset before the new video starts. Then the play index and the
        // adapter's highlighted row move to currentNodeId, and the int cast truncates any value
        // beyond int range.
        mMediaUi.resetController();
        playVideo(video);
        mMediaUi.setCurrentPlayIndex((int) currentNodeId);
        if (mCourseSectionAdapter != null) {
            mCourseSectionAdapter.selectedPosition = currentNodeId;
            mCourseSectionAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void playNetNode(LivePart itemModel) {
            // Always goes through the presenter, even for a node whose download is complete.
            prsenter.getPlayUrl(itemModel);
    }

    @Override
    public int fillDataToPlayList(RecyclerView recyclerView) {
        mCourseSectionAdapter = new PlaybackAdapter(this, nodeList);
        mCourseSectionAdapter.setOnItemSelectListener(this);
        mCourseSectionAdapter.selectedPosition = currentNodeId;
        recyclerView.setAdapter(mCourseSectionAdapter);
        int position = 0;
        // Returns the position of the node whose livePartIndex equals currentNodeId. With indexes
        // 0, 1, 2 and currentNodeId 1 it returns 1; with no match it returns nodeList.size(), here
        // 3.
        for (LivePart itemModel : nodeList) {

            if (itemModel.livePartIndex == currentNodeId) {
                return position;
            }
            position++;
        }
        return position;
    }

    @Override
    public void handleMessage(Message2 msg) {
        super.handleMessage(msg);
        // 10004: a video is ready to be played
        if (msg.what == 10004) {
            Video video = (Video) msg.obj;
            // Without a network connection, the video in the message is dropped and only an error
            // toast is shown.
            if (!NetworkUtil.isNetworkConnected(FdfwMp4FullPlayActivity.this)) {
                toast(getResources().getString(R.string.error_system_error_0));
                return;
            }
            mMediaUi.resetController();
            playVideo(video);
            mMediaUi.setCurrentPlayIndex((int) currentNodeId);
            if (mCourseSectionAdapter != null) {
                mCourseSectionAdapter.selectedPosition = currentNodeId;
                mCourseSectionAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * This and the following overrides give fixed answers for every node: course id 0, status 0,
     * download state -1, user product id 0, not recommended, and no attachment.
     */
    @Override
    protected long getCourseId(LivePart itemModel) {
        return 0;
    }

    @Override
    protected int getStatus(LivePart itemModel) {
        return 0;
    }

    @Override
    protected int getDownloadState(LivePart itemModel) {
        return -1;
    }

    @Override
    protected long getUserProductId(LivePart itemModel) {
        return 0;
    }

    @Override
    protected boolean isRecommend(LivePart itemModel) {
        return false;
    }

    @Override
    public void onCourseItemSelect(LivePart itemModel) {
        // currentNodeId is set before the request, so the later play-index and adapter updates
        // point at the chosen item.
        currentNodeId = itemModel.livePartIndex;
        playNetNode(itemModel);
    }

    @Override
    protected Attachment getAttachment(LivePart itemModel) {
        return null;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        // Each lifecycle override brackets its super call with NBS monitoring hooks; here tracing
        // starts before super.onCreate and the end mark follows it.
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(bundle);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }
}
