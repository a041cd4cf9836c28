/*
 * Full-screen player for CGBJ nodes. It reads its play settings from the launching intent and
 * takes its node list from the application-wide BaseApplication.playLists. Starting a node either
 * builds a Video from a completed local download or asks CGBJNodePresenterImpl.getPlayUrl for one,
 * which comes back on the main thread through handleMessage as what 10004. Play-list clicks go
 * through doNodeClick, which chooses between video, live and web-page handling by node type.
 * currentNodeId and the adapter's currentPlayNodeId are kept equal. initPresenter reads week,
 * learningSubjectId and productName, so it only sees the intent values if getIntentValue has run
 * first.
 */
package com.ixleria.android.chuguobj.player;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;

import com.ixleria.android.BaseApplication;
import com.ixleria.android.R;
import com.ixleria.android.chuguobj.weektask.presenter.CGBJPlayPresenter;
import com.ixleria.android.course.CourseHelper;
import com.ixleria.android.event.Message2;
import com.ixleria.android.im.uikit.common.util.sys.NetworkUtil;
import com.ixleria.android.model.Attachment;
import com.ixleria.android.model.CourseNodeTypeEnum;
import com.ixleria.android.model.entry.CGBJModule;
import com.ixleria.android.model.entry.CGBJNode;
import com.ixleria.android.player.AbsFullScreenPlayActivity;
import com.ixleria.android.player.favorite.VideoProcessPresenter;
import com.ixleria.android.player.model.Video;
import com.ixleria.android.treeadapter.TreeNode;
import com.ixleria.android.utils.AppPreferences;
import com.ixleria.android.utils.AppUtils;
import com.ixleria.android.utils.LiveRoomLauncher;
import com.ixleria.android.utils.PlayUrlBuilder;
import com.ixleria.downLoad.DownLoadTaskState;
import com.ixleria.downLoad.IxleriaDownLoadInfo;
import com.ixleria.downLoad.utils.DownloadUtils;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import java.util.List;
import java.util.Map;

/**
 * 出国播放器
 */
@NBSInstrumented
public class CGBJFullPlayActivity extends AbsFullScreenPlayActivity<CGBJModule, CGBJNode> {
    public NBSTraceUnit _nbs_trace;
    /**
     * Passed to both CGBJPlayPresenter constructors; together with learningSubjectId it is filled
     * only from the intent extras.
     */
    private int week;
    private long learningSubjectId;


    @Override
    protected void getIntentValue() {
        // When there are no extras, every field keeps its default, including a null nodeList.
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            this.showAskIcon = bundle.getInt("showAskIcon");
            this.showSharePacket = bundle.getBoolean("video_no_share", false);
            this.isAllow3G4G = bundle.getBoolean("is_allow_3g4g", false);
            // A plain cast of the shared static list, with no copy, so download state written to
            // these nodes is visible to anything else holding BaseApplication.playLists.
            this.nodeList = (List) BaseApplication.playLists;
            // Overwritten only when the extra is present, so an earlier leafNodeUrlDefs value is
            // kept otherwise.
            if (bundle.getSerializable("leafNodeUrlDefs") != null) {
                this.leafNodeUrlDefs = (Map) bundle.getSerializable("leafNodeUrlDefs");
            }
            this.productName = bundle.getString("product_name", "");
            // Defaults to 0 when missing; getCurrentPlayNode then falls back to the first node
            // unless some node really has id 0.
            this.currentNodeId = bundle.getLong("node_select_id");
            this.week = bundle.getInt("week");
            this.learningSubjectId = bundle.getLong("learning_subject_id");
            this.mOrderNo = bundle.getString("ORDER_NO", "");
            this.courseId = bundle.getLong("COURSE_ID", 0);
            this.mProductId = bundle.getLong("PRODUCT_ID", 0);
            isShowFavorite = bundle.getBoolean("isShowFavorite");
            isRecomend = bundle.getBoolean("isRecomend");
        }
    }

    @Override
    protected void firstPlay() {
        // Any exception thrown while starting playback shows the local-play error and closes the
        // activity rather than leaving an empty player.
        try {
            play();
        } catch (Exception ex) {
            toast(getString(R.string.video_error_play_local_error));
            finish();
        }
    }

    @Override
    protected void initPresenter() {
        // Two presenters: mPresenter uses week and learningSubjectId, while prsenter resolves play
        // URLs and needs attachView so its Message2 results reach this activity.
        mPresenter = new CGBJPlayPresenter(week, learningSubjectId);
        prsenter = new CGBJNodePresenterImpl(productName);
        prsenter.attachView(this);
    }

    @Override
    protected VideoProcessPresenter getPlayerPresenter() {
        // Built with week only and created anew on each call.
        return new CGBJPlayPresenter(week);
    }

    private void play() {
        // Scans the whole list. A node whose id equals currentNodeId plays at once from disk when
        // its download state is COMPLETE; otherwise its URL is fetched asynchronously and plays
        // when message 10004 arrives.
        for (CGBJNode node : nodeList) {
            if (currentNodeId == node.getNodeId()) {
                if (node.downLoadState == DownLoadTaskState.COMPLETE.value) {
                    playLocalNode(node);
                } else {
                    prsenter.getPlayUrl(node);
                }
            }
        }
    }

    @Override
    protected int getType(CGBJNode node) {
        return node.getType();
    }

    @Override
    protected long getCourseId(CGBJNode node) {
        return node.getCourseId();
    }

    @Override
    protected String getName(CGBJNode node) {
        return node.getName();
    }

    @Override
    protected Attachment getAttachment(CGBJNode node) {
        return node.getAttachments();
    }

    @Override
    protected int getDownloadState(CGBJNode node) {
        return node.downLoadState;
    }

    @Override
    protected long getNodeId(CGBJNode leafNode) {
        return leafNode.getNodeId();
    }

    @Override
    protected void playNetNode(CGBJNode leafNode) {
        prsenter.getPlayUrl(leafNode);
    }

    @Override
    protected long getUserProductId(CGBJNode item) {
        return item.getUserProductId();
    }

    @Override
    protected void playLocalNode(CGBJNode leafNode) {
        // The local m3u8 path is built from the node's download root, the current user, the
        // product, the course and the node id. The Video fields match the online path in
        // getPlayUrl except hlsType and isChuGuo.
        String videoPath = PlayUrlBuilder.buildLocalM3u8Path(leafNode.downloadRootPath, AppPreferences.getUserId(), leafNode.getUserProductId(), leafNode.getCourseId(), leafNode.getNodeId());
        Video video = new Video(leafNode.getName(), videoPath, leafNode.getNodeId());
        video.userId = AppPreferences.getUserId();
        video.productId = leafNode.getUserProductId();
        video.courseId = leafNode.getCourseId();
        video.isRecommend = false;
        video.cwCode = leafNode.getCwCode();
        video.videoId = leafNode.getItemId() + "";
        playVideo(video);
    }

    @Override
    protected CGBJNode getCurrentPlayNode() {
        // Returns the node whose id is currentNodeId, or else the first node in the list; the
        // result is null when the list is empty.
        CGBJNode currentPlayNode = null;
        for (CGBJNode node : nodeList) {
            if (node.getNodeId() == currentNodeId) {
                currentPlayNode = node;
                break;
            }
        }
        if (currentPlayNode == null && nodeList != null && nodeList.size() > 0) {
            currentPlayNode = nodeList.get(0);
        }
        return currentPlayNode;
    }

    @Override
    public int fillDataToPlayList(RecyclerView recyclerView) {
        // The adapter wraps the same nodeList instance and starts with the current node
        // highlighted.
        mAdapter = new CGBJNodePlayListAdapter(CGBJFullPlayActivity.this, nodeList);
        mAdapter.setOnLeafNodeClickListener(this);
        mAdapter.setOnPlayDownLoadListener(this);
        mAdapter.currentPlayNodeId = currentNodeId;
        recyclerView.setAdapter(mAdapter);
        // The return value is the index of the current node. For ids [7, 9, 12] and current 9 it
        // gives 1; when no id matches it gives nodeList.size(), here 3.
        int position = 0;
        for (CGBJNode node : nodeList) {
            if (node.getNodeId() == currentNodeId) {
                break;
            }
            position++;
        }
        return position;
    }

    @Override
    public void handleMessage(Message2 message2) {
        super.handleMessage(message2);
        // 10004 is the code that CGBJNodePresenterImpl.getPlayUrl dispatches with a Video in obj.
        // With no network, an online video only shows an error toast, while a local video still
        // plays.
        if (message2.what == 10004) {
            Video video = (Video) message2.obj;
            if (!NetworkUtil.isNetworkConnected(this) && isPlayOnline(video)) {
                toast(getResources().getString(R.string.error_system_error_0));
            } else {
                playVideo(video);
            }
        }
    }

    @Override
    public void onLeafNodeLongClick(View view, TreeNode treeNode, int pos) {

    }

    @Override
    public void onLeafNodeClick(View view, TreeNode treeNode, int position) {
        // Marks the outgoing video for saving before another node is started.
        if (mCurVideo != null) {
            mCurVideo.isSave = true;
        }
        CGBJNode node = (CGBJNode) treeNode.getData();
        doNodeClick(node);
    }

    /**
     * Video and live nodes fall through to the selection update at the end, including live
     * statuses that only show a toast. Web-page nodes and unsupported types return before it, so
     * the highlighted row stays unchanged.
     */
    private void doNodeClick(CGBJNode node) {
        if (getType(node) == CourseNodeTypeEnum.VIDEO.value) {
            if (getDownloadState(node) != DownLoadTaskState.COMPLETE.value) { //网络播放
                // Checked only for nodes that are not fully downloaded, so completed downloads
                // still play offline.
                if (!AppUtils.isNetworkReachable()) {
                    toast(getString(R.string.net_error));
                    return;
                }
                prsenter.getPlayUrl(node);
            } else { //本地播放
                playLocalNode(node);
            }
        } else if (getType(node) == CourseNodeTypeEnum.LIVE.value) {
            // The status comes from the start, end, actual-end and replay-support values. Only 1,
            // 2, 3 and 4 are handled, and any other value does nothing here.
            int liveStatus = LiveRoomLauncher.computeStatusFromStrings(node.getStartTime(), node.getEndTime(),
                    node.getActualEndTime(), node.getSupportReplay());
            if (liveStatus == 1) {
                toast(getString(R.string.live_toast_not_start));
            } else if (liveStatus == 2 || liveStatus == 3) {
                if (mCurVideo != null) {
                    // Before leaving the current video for a live room, this stops it from being
                    // recorded as the last learning position.
                    mCurVideo.isSaveLastLearning = false;
                }
                playLive(node);
            } else if (liveStatus == 4) {
                toast(getString(R.string.live_toast_end));
            }
        } else {
            if (CourseHelper.isSupportedNode(leafNodeUrlDefs, getType(node), getAttachment(node))) {
                if (mCurVideo != null) {
                    mCurVideo.isSaveLastLearning = false;
                }
                // Pauses the current video before the web page for the node opens.
                pauseVideo(false);
                playWap(node);
                return;
            } else {
                toast("移动端暂不支持,请到网页端学习");
                return;
            }
        }
        // Keeps currentNodeId and the adapter highlight equal. notifyDataSetChanged rebinds every
        // row so the old highlight is cleared.
        if (mAdapter != null) {
            currentNodeId = getNodeId(node);
            mAdapter.currentPlayNodeId = currentNodeId;
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void setDownLoadState(CGBJNode leafNode, IxleriaDownLoadInfo downloadInfo) {
        // The state is always copied, but progress changes only for a nonzero percent, so a
        // computed 0 leaves the previous downloadProcess in place.
        leafNode.downLoadState = downloadInfo.getState();
        int percent = DownloadUtils.calcPercent(downloadInfo.getDownloadedSize(), downloadInfo.getTotalSize());
        if (percent != 0) {
            leafNode.downloadProcess = percent;
        }
    }

    @Override
    protected long getProductId(CGBJNode leafNode) {
        return leafNode.getUserProductId();
    }

    @Override
    protected int getStatus(CGBJNode node) {
        // CGBJ nodes always report status 0 and, below, never count as recommended.
        return 0;
    }

    @Override
    protected boolean isRecommend(CGBJNode leafNode) {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Each lifecycle override wraps the superclass call with the instrumentation agent's begin
        // and end hooks, in that order.
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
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
