/*
 * Full-screen player screen for ChuGuoNode items, filling in the hooks of
 * AbsFullScreenPlayActivity. getIntentValue reads flags and ids from the intent extras but takes
 * the node list from the shared BaseApplication.playLists, so that list must be filled before the
 * screen starts. firstPlay finds the selected node and either plays its downloaded copy from a
 * local m3u8 path or asks the ChuGuoCoursePresenter for a play URL. The Object-typed base hooks
 * cast to ChuGuoNode and delegate to the node* helpers, and the lifecycle methods are wrapped with
 * NBS instrumentation calls.
 */
package com.ixleria.android.chuguo.play;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;

import com.ixleria.android.BaseApplication;
import com.ixleria.android.R;
import com.ixleria.android.chuguo.ChuGuoCoursePresenter;
import com.ixleria.android.event.Message2;
import com.ixleria.android.im.uikit.common.util.sys.NetworkUtil;
import com.ixleria.android.model.Attachment;
import com.ixleria.android.model.entry.ChuGuoNode;
import com.ixleria.android.player.AbsFullScreenPlayActivity;
import com.ixleria.android.player.model.Video;
import com.ixleria.android.utils.PlayUrlBuilder;
import com.ixleria.downLoad.DownLoadTaskState;
import com.ixleria.downLoad.IxleriaDownLoadInfo;
import com.ixleria.downLoad.utils.DownloadUtils;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

import java.util.List;
import java.util.Map;

@NBSInstrumented
public class ChuGuoFullPlayActivity extends AbsFullScreenPlayActivity{
    @Override
    protected void getIntentValue(){
        // With no extras at all, every field keeps the value it already has, nodeList included.
        Bundle bundle = getIntent().getExtras();
        if(null != bundle){
            showAskIcon = bundle.getInt("showAskIcon");
            isAllow3G4G = bundle.getBoolean("is_allow_3g4g", false);
            showSharePacket = bundle.getBoolean("video_no_share", false);
            // Not read from the bundle but from a static field on BaseApplication; because of the
            // raw cast, elements are only type-checked later, when code casts them to ChuGuoNode.
            nodeList = (List)BaseApplication.playLists;
            // Only assigned when the extra is present, so a missing key leaves leafNodeUrlDefs as
            // it was.
            if(bundle.getSerializable("leafNodeUrlDefs") != null){
                leafNodeUrlDefs = (Map)bundle.getSerializable("leafNodeUrlDefs");
            }
            // getLong gives 0 when the key is absent, and a 0 id then matches only a node whose id
            // is 0.
            currentNodeId = bundle.getLong("node_select_id");
            mOrderNo = bundle.getString("ORDER_NO", "");
            courseId = bundle.getLong("COURSE_ID", 0);
            mProductId = bundle.getLong("PRODUCT_ID", 0);
            isShowFavorite = bundle.getBoolean("isShowFavorite");
            isFromFavorite = bundle.getBoolean("isFromFavorite");
            isRecomend = bundle.getBoolean("isRecomend");
        }
    }

    @Override
    protected void initPresenter(){
        prsenter = new ChuGuoCoursePresenter();
        prsenter.attachView(this);
    }

    @Override
    protected void firstPlay() {
        // Any exception from the lookup, such as a null nodeList or an element that is not a
        // ChuGuoNode, shows a toast and closes the screen.
        try{
            playSelectedNode();
        }catch(Exception e){
            toast(getString(R.string.video_error_play_local_error));
            finish();
        }
    }

    /**
     * Scans only the top level of nodeList, not the children as findCurrentNode does, and does not
     * stop at the first match; if no id matches, nothing is started.
     */
    private void playSelectedNode() {
        for (ChuGuoNode node : (List<ChuGuoNode>) nodeList) {
            if(currentNodeId == node.getNodeId()){
                // A finished download plays from local storage without a network request; any
                // other state, a partial download included, goes through the presenter for a URL.
                if(node.downLoadState == DownLoadTaskState.COMPLETE.value){
                    playLocalVideo(node);
                } else {
                    prsenter.getPlayUrl(node);
                }
            }
        }
    }

    /**
     * For each top-level node, its children are checked before the node itself. Example: with
     * [A(id 1, children [B(id 5)]), C(id 5)] and currentNodeId 5, B is returned, not C.
     */
    protected ChuGuoNode findCurrentNode() {
        for (ChuGuoNode moduleNode : (List<ChuGuoNode>) nodeList) {
            List<ChuGuoNode> children = moduleNode.getChildren();
            if(children != null){
                for(ChuGuoNode node: children){
                    if(node.getNodeId() == currentNodeId){
                        return node;
                    }
                }
            }
            if(moduleNode.getNodeId() == currentNodeId){
                return moduleNode;
            }
        }
        // With no match, falls back to the first element, or to null for an empty list.
        return (nodeList != null && nodeList.size()>0) ? (ChuGuoNode) nodeList.get(0) : null;
    }

    protected int getNodeType(ChuGuoNode currentPlayNode) {
        return currentPlayNode.getType();
    }

    protected long nodeCourseId(ChuGuoNode currentPlayNode){
        return currentPlayNode.getCourseId();
    }

    protected int nodeStatus(ChuGuoNode currentPlayNode){
        return currentPlayNode.status;
    }

    protected boolean isNodeRecommend(ChuGuoNode currentPlayNode){
        return currentPlayNode.isRecommend();
    }

    protected String nodeName(ChuGuoNode currentPlayNode) {
        return currentPlayNode.getName();
    }

    protected Attachment nodeAttachment(ChuGuoNode currentPlayNode) {
        return currentPlayNode.getAttachments();
    }

    protected int nodeDownloadState(ChuGuoNode currentPlayNode){
        return currentPlayNode.downLoadState;
    }

    protected long nodeId(ChuGuoNode currentPlayNode){
        return currentPlayNode.getNodeId();
    }

    protected void playLocalVideo(ChuGuoNode currentPlayNode){
        // The local path is built from the node's download root, user id, user product id, course
        // id and node id.
        String localVideoPath = PlayUrlBuilder.buildLocalM3u8Path(currentPlayNode.downloadRootPath, currentPlayNode.getUserId(),
                currentPlayNode.getUserProductId(), currentPlayNode.getCourseId(), currentPlayNode.getNodeId());

        Video v = new Video(currentPlayNode.getName(), localVideoPath, currentPlayNode.getNodeId());
        v.userId = currentPlayNode.getUserId();
        // The Video's productId receives the node's user product id, the same value that
        // getProductId and getUserProductId return.
        v.productId = currentPlayNode.getUserProductId();
        v.courseId = currentPlayNode.getCourseId();
        v.isRecommend = currentPlayNode.isRecommend();
        v.cwCode = currentPlayNode.getCwCode();
        v.videoId = currentPlayNode.getItemId();
        v.isChuGuo = true;

        playVideo(v);
    }

    protected void requestPlayUrl(ChuGuoNode currentPlayNode){
        prsenter.getPlayUrl(currentPlayNode);
    }


    protected long nodeUserProductId(ChuGuoNode selectModel) {
        return selectModel.getUserProductId();
    }

    @Override
    public int fillDataToPlayList(RecyclerView elvPlayList) {
        mAdapter = new ChuGuoNodeAdapter(this, nodeList);
        // The activity itself receives leaf-node clicks and download actions from the adapter.
        mAdapter.setOnLeafNodeClickListener(this);
        mAdapter.setOnPlayDownLoadListener(this);
        mAdapter.currentPlayNodeId = currentNodeId;
        elvPlayList.setAdapter(mAdapter);

        // Returns the top-level position of the current node. If none matches, index ends at the
        // list size, for example 3 for a three-node list, which is one past the last row.
        int index = 0;
        for (ChuGuoNode node : (List<ChuGuoNode>) nodeList) {
            if(node.getNodeId() == currentNodeId){
                return index;
            }
            ++index;
        }
        return index;
    }

    @Override
    public void handleMessage(Message2 msg){
        // The base class handles every message first; this override only adds the 10004 case.
        super.handleMessage(msg);
        if(msg.what == 10004){
            Video v_ = (Video)msg.obj;
            // When there is no network and isPlayOnline reports the Video as online, a toast is
            // shown and nothing plays; otherwise the Video plays.
            if(!NetworkUtil.isNetworkConnected(this) && isPlayOnline(v_)){
                toast(getResources().getString(R.string.error_system_error_0));
            }else{
                playVideo(v_);
            }
        }
    }



    /**
     * Same logic as ChuGuoNodeAdapter.updateNodeDownloadState: the state is always overwritten,
     * but a computed percent of 0 never replaces an earlier downloadProcess value.
     */
    protected void updateNodeDownloadState(ChuGuoNode model, IxleriaDownLoadInfo downloadInfo){
        model.downLoadState = downloadInfo.getDownLoadState();
        int percent = DownloadUtils.calcPercent(downloadInfo.getDownloadedSize(), downloadInfo.getTotalSize());
        if (percent != 0) {
            model.downloadProcess = percent;
        }
    }

    @Override
    protected Object getCurrentPlayNode() {
        return findCurrentNode();
    }

    /**
     * These Object-typed hooks all cast to ChuGuoNode, so passing any other type throws
     * ClassCastException.
     */
    @Override
    protected long getCourseId(Object currentPlayNode) {
        return nodeCourseId((ChuGuoNode)currentPlayNode);
    }

    @Override
    protected int getDownloadState(Object currentPlayNode) {
        return nodeDownloadState((ChuGuoNode)currentPlayNode);
    }

    @Override
    protected String getName(Object currentPlayNode) {
        return nodeName((ChuGuoNode)currentPlayNode);
    }

    @Override
    protected Attachment getAttachment(Object currentPlayNode) {
        return nodeAttachment((ChuGuoNode)currentPlayNode);
    }

    @Override
    protected long getNodeId(Object currentPlayNode) {
        return nodeId((ChuGuoNode)currentPlayNode);
    }

    /**
     * Goes through nodeProductId, which reads the user product id, so this equals getUserProductId
     * for the same node.
     */
    @Override
    protected long getProductId(Object currentPlayNode) {
        return nodeProductId((ChuGuoNode)currentPlayNode);
    }

    @Override
    protected int getStatus(Object currentPlayNode) {
        return nodeStatus((ChuGuoNode)currentPlayNode);
    }

    @Override
    protected boolean isRecommend(Object currentPlayNode) {
        return isNodeRecommend((ChuGuoNode)currentPlayNode);
    }

    @Override
    protected int getType(Object currentPlayNode) {
        return getNodeType((ChuGuoNode)currentPlayNode);
    }

    protected long nodeProductId(ChuGuoNode currentPlayNode){
        return  currentPlayNode.getUserProductId();
    }

    @Override
    protected long getUserProductId(Object currentPlayNode) {
        return nodeUserProductId((ChuGuoNode)currentPlayNode);
    }

    @Override
    protected void setDownLoadState(Object nodeModel, IxleriaDownLoadInfo fileInfo) {
        updateNodeDownloadState((ChuGuoNode) nodeModel, fileInfo);
    }

    @Override
    protected void playLocalNode(Object currentPlayNode) {
        playLocalVideo((ChuGuoNode)currentPlayNode);
    }

    @Override
    protected void playNetNode(Object currentPlayNode) {
        requestPlayUrl((ChuGuoNode)currentPlayNode);
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate and the end mark follows it. onRestart, onResume
        // and onStart likewise record before and after their super call, while onKeyDown and
        // onStop record only before it.
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, this.getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
    }
}
