/*
 * Full-screen player screen for a flat list of GeneralNode course nodes. getIntentValue reads
 * options and the selected node id from the launching extras, but takes the node list itself from
 * the static BaseApplication.playLists. firstPlay then starts the selected node, playing a
 * completed download from its local m3u8 path or asking the presenter for an online URL. The base
 * class reaches nodes only as Object, so each hook casts to GeneralNode and forwards to a
 * protected helper that a subclass can override. fillDataToPlayList merges file and live download
 * states into the nodes before binding them to a GeneralNodeAdapter, and handleMessage plays any
 * Video sent as message 10004.
 */
package com.ixleria.android.course;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;

import com.ixleria.android.BaseApplication;
import com.ixleria.android.IxleriaApp;
import com.ixleria.android.R;
import com.ixleria.android.event.Message2;
import com.ixleria.android.im.uikit.common.util.sys.NetworkUtil;
import com.ixleria.android.model.Attachment;
import com.ixleria.android.model.CourseNodeTypeEnum;
import com.ixleria.android.model.entry.GeneralNode;
import com.ixleria.android.player.AbsFullScreenPlayActivity;
import com.ixleria.android.player.model.Video;
import com.ixleria.android.player.ui.adapter.GeneralNodeAdapter;
import com.ixleria.android.treeadapter.TreeNode;
import com.ixleria.android.utils.PlayUrlBuilder;
import com.ixleria.android.utils.download.DownloadFacade;
import com.ixleria.downLoad.DownLoadTaskState;
import com.ixleria.downLoad.IxleriaDownLoadInfo;
import com.ixleria.downLoad.utils.DownloadUtils;
import com.ixleria.klivedownloadlib.KLiveDownloadManager;
import com.ixleria.klivedownloadlib.entity.LiveDownloadEntity;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 通用列表全屏播放界面
 */
@NBSInstrumented
public class GeneralFullPlayActivity extends AbsFullScreenPlayActivity
{

    /**
     * Every Object-taking hook from here on casts to GeneralNode, so the play list must hold only
     * GeneralNode instances or a ClassCastException follows.
     */
    @Override
    protected long getUserProductId(Object object) {
        return userProductIdOf((GeneralNode) object);
    }

    @Override
    protected void getIntentValue() {
        // All fields keep their previous values when the intent has no extras; with extras, absent
        // keys give 0, false or an empty order number.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            showAskIcon = bundle.getInt("showAskIcon");
            showSharePacket = bundle.getBoolean("video_no_share", false);
            isAllow3G4G = bundle.getBoolean("is_allow_3g4g", false);
            // The list is shared through a static application field rather than the bundle, so it
            // must be set there before this screen starts; the cast is unchecked.
            nodeList = (List<GeneralNode>) BaseApplication.playLists;
            // leafNodeUrlDefs is replaced only when the extra is present, so an earlier map
            // survives a missing one.
            if (bundle.getSerializable("leafNodeUrlDefs") != null) {
                leafNodeUrlDefs = (Map<String, String>) bundle.getSerializable("leafNodeUrlDefs");
            }
            currentNodeId = bundle.getLong("node_select_id");
            mOrderNo = bundle.getString("ORDER_NO", "");
            courseId = bundle.getLong("COURSE_ID", 0);
            mProductId = bundle.getLong("PRODUCT_ID", 0);
            isFromFavorite = bundle.getBoolean("isFromFavorite");
            isShowFavorite = bundle.getBoolean("isShowFavorite");
            isRecomend = bundle.getBoolean("isRecomend");
        }
    }

    @Override
    protected void firstPlay() {
        // Any exception while starting the first node shows a local-play error toast and closes
        // the screen instead of leaving an empty player.
        try {
            playSelectedNode();
        } catch (Exception e) {
            toast(getString(R.string.video_error_play_local_error));
            finish();
        }
    }

    @Override
    protected void initPresenter() {
        prsenter = new CourseNodePresenter();
        prsenter.attachView(this);
    }

    /**
     * Every node whose id equals currentNodeId is started: COMPLETE downloads play from disk, and
     * any other state, including paused, goes to the presenter for a URL.
     */
    private void playSelectedNode() {
        for (GeneralNode node : (List<GeneralNode>) nodeList) {
            if (currentNodeId == node.getNodeId()) {
                if (node.downLoadState == DownLoadTaskState.COMPLETE.value) {
                    playLocalVideo(node);
                } else {
                    prsenter.getPlayUrl(node);
                }
            }
        }
    }

    @Override
    protected int getType(Object object) {
        return nodeType((GeneralNode) object);
    }

    @Override
    protected long getCourseId(Object object) {
        return courseIdOf((GeneralNode) object);
    }

    @Override
    protected long getProductId(Object object) {
        return productIdOf((GeneralNode) object);
    }

    @Override
    protected int getStatus(Object object) {
        return statusOf((GeneralNode) object);
    }

    @Override
    protected boolean isRecommend(Object object) {
        return isRecommended((GeneralNode) object);
    }

    @Override
    protected String getName(Object object) {
        return nodeName((GeneralNode) object);
    }

    @Override
    protected Attachment getAttachment(Object object) {
        return nodeAttachment((GeneralNode) object);
    }

    @Override
    protected int getDownloadState(Object object) {
        return downloadStateOf((GeneralNode) object);
    }

    @Override
    protected long getNodeId(Object object) {
        return nodeIdOf((GeneralNode) object);
    }

    @Override
    protected void playLocalNode(Object object) {
        playLocalVideo((GeneralNode) object);
    }

    @Override
    protected void playNetNode(Object object) {
        requestPlayUrl((GeneralNode) object);
    }

    @Override
    protected Object getCurrentPlayNode() {
        return findCurrentNode();
    }

    @Override
    protected void setDownLoadState(Object object, IxleriaDownLoadInfo task) {
        updateDownLoadState((GeneralNode) object, task);
    }

    @Override
    public void onLeafNodeLongClick(View view, TreeNode treeNode, int position) {
    }

    /**
     * Returns the row to scroll to. An empty or null list, or a null first node, returns 0 before
     * any adapter is set.
     */
    @Override
    public int fillDataToPlayList(RecyclerView mRecycler) {
        if (nodeList == null || nodeList.size() == 0) {
            return 0;
        }
        GeneralNode firstNode = (GeneralNode) nodeList.get(0);

        if (firstNode == null) {
            return 0;
        }
        // Download tasks are queried with the first node's user, user product and course ids, so
        // nodes carrying other ids get no state from this query.
        List<IxleriaDownLoadInfo> entityList = DownloadFacade.queryTasks(firstNode.getUserId(), firstNode.getUserProductId(), firstNode.getCourseId());
        Map<Long, IxleriaDownLoadInfo> map = new HashMap<>();
        // Keyed by node id; a later task with the same node id overwrites an earlier one.
        for (IxleriaDownLoadInfo task : entityList) {
            map.put(task.getNodeId(), task);
        }

        for (GeneralNode node : (List<GeneralNode>) nodeList) {

            IxleriaDownLoadInfo task = map.get(node.getNodeId());
            if (task != null) { // 有下载记录
                int downloadState = task.getState();
                // With nothing actually downloading, a task stored as STARTED or WAIT is shown as
                // PAUSED. For example, WAIT with no running task gives the node PAUSED, while WAIT
                // during another running download stays WAIT.
                if (!DownloadFacade.hasRunningTasks() //目前没有正在下载的任务
                        && (downloadState == DownLoadTaskState.STARTED.value || downloadState == DownLoadTaskState.WAIT.value)) {
                    downloadState = DownLoadTaskState.PAUSED.value;
                }
                node.downLoadState = downloadState;
            }
        }

        // Live downloads come from a separate manager and are keyed by live id, which is matched
        // below against each LIVE node's attachment id.
        List<LiveDownloadEntity> entityList2 = KLiveDownloadManager.getInstance(IxleriaApp.getInstance()).getTasksOfType();

        Map<Integer, LiveDownloadEntity> taskMap = new HashMap<>();
        if (entityList2 != null) {
            for (LiveDownloadEntity task : entityList2) {
                taskMap.put(Integer.valueOf(task.getLiveId()), task);
            }
        }

        for (GeneralNode node : (List<GeneralNode>) nodeList) {
            // Only LIVE nodes with an attachment are updated, and their live status overwrites any
            // state set by the file-download pass.
            if (node.getType() != CourseNodeTypeEnum.LIVE.value || node.getAttachments() == null) {
                continue;
            }
            LiveDownloadEntity task = taskMap.get(node.getAttachments().getId());
            if (task == null) {
                continue;
            }
            node.downLoadState = task.getDownStatus();
        }

        // The adapter is built on the same list instance that was just updated, and this activity
        // receives its leaf-click and play-download events.
        mAdapter = new GeneralNodeAdapter(this, nodeList);
        mAdapter.setOnLeafNodeClickListener(this);
        mAdapter.setOnPlayDownLoadListener(this);
        mAdapter.currentPlayNodeId = currentNodeId;
        mRecycler.setAdapter(mAdapter);

        // Index of the first node matching currentNodeId. If none matches, the loop ends with the
        // list size, e.g. 3 for a three-node list, which is one past the last row.
        int i = 0;
        for (GeneralNode node : (List<GeneralNode>) nodeList) {
            if (node.getNodeId() == currentNodeId) {
                return i;
            }
            i++;
        }

        return i;
    }

    @Override
    public void handleMessage(Message2 message) {
        super.handleMessage(message);
        switch (message.what) {
            // Offline, a Video that isPlayOnline reports as online is refused with a system-error
            // toast; local videos still play without a network.
            case 10004:
                Video video = (Video) message.obj;
                if (!NetworkUtil.isNetworkConnected(this)) {
                    if (isPlayOnline(video)) {
                        toast(getResources().getString(R.string.error_system_error_0));
                        return;
                    }
                }
                playVideo(video);

                break;
        }
    }

    /**
     * A computed percent of 0 leaves downloadProcess at its earlier value, so the progress shown
     * for the node does not drop back to zero; the state is always copied from the task.
     */
    protected void updateDownLoadState(GeneralNode node, IxleriaDownLoadInfo task) {
        node.downLoadState = task.getState();
        int percent = DownloadUtils.calcPercent(task.getDownloadedSize(), task.getTotalSize());
        if (percent != 0) {
            node.downloadProcess = percent;
        }
    }

    protected int nodeType(GeneralNode node) {
        return node.getType();
    }

    protected long courseIdOf(GeneralNode node) {
        return node.getCourseId();
    }

    protected long productIdOf(GeneralNode generalNode) {
        return generalNode.getUserProductId();
    }

    protected int statusOf(GeneralNode node) {
        return node.status;
    }

    protected boolean isRecommended(GeneralNode node) {
        return node.getIsRecommend();
    }

    protected String nodeName(GeneralNode node) {
        return node.getName();
    }

    protected Attachment nodeAttachment(GeneralNode node) {
        return node.getAttachments();
    }

    protected int downloadStateOf(GeneralNode node) {
        return node.downLoadState;
    }

    protected long nodeIdOf(GeneralNode node) {
        return node.getNodeId();
    }

    protected void requestPlayUrl(GeneralNode node) {
        prsenter.getPlayUrl(node);
    }

    protected long userProductIdOf(GeneralNode node) {
        return node.getUserProductId();
    }

    /**
     * The file path is built from the node's download root and its user, user product, course and
     * node ids; productId on the Video receives the user product id.
     */
    protected void playLocalVideo(GeneralNode node) {
        Video video = new Video(node.getName(), PlayUrlBuilder.buildLocalM3u8Path(node.downloadRootPath, node.getUserId(), node.getUserProductId(), node.getCourseId(), node.getNodeId()), node.getNodeId());
        video.userId = node.getUserId();
        video.productId = node.getUserProductId();
        video.courseId = node.getCourseId();
        video.learningSubjectId = node.getLearningSubjectId();
        video.isRecommend = node.getIsRecommend();
        video.cwCode = node.getCwCode();
        video.videoId = node.getItemId();
        playVideo(video);
    }

    /**
     * 获取当前播放的节点,如果没有与当前nodeId对应的节点，选择第一个
     */
    protected GeneralNode findCurrentNode() {
        // Children are checked before their parent and only one level deep, so grandchildren are
        // never matched; with an empty list the fallback is null.
        for (GeneralNode node : (List<GeneralNode>) nodeList) {
            if (node.getChildren() != null) {
                for (GeneralNode node2 : node.getChildren()) {
                    if (node2.getNodeId() == currentNodeId) {
                        return node2;
                    }
                }
            }
            if (node.getNodeId() == currentNodeId) {
                return node;
            }
        }
        return nodeList != null && nodeList.size() > 0 ? (GeneralNode) nodeList.get(0) : null;
    }

    @Override
    public boolean onKeyDown(int arg0, KeyEvent arg1) {
        NBSActionInstrumentation.onKeyDownAction(arg0, getClass().getName());
        return super.onKeyDown(arg0, arg1);
    }

    /**
     * The lifecycle overrides wrap each super call in NBS tracing calls, with the begin call
     * before super and the end call after, so the recorded span covers the base class work.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        NBSAppInstrumentation.activityCreateEndIns();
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
