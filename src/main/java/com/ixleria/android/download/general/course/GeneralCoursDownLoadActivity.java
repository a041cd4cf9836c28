/*
 * Lets the user pick which video nodes, and live nodes with attachment status 3, of a general
 * course tree to download. Courses sit in a flat courseList and are linked through pId, getParent,
 * getElders and getJuniors. Each course carries a SelectModel holding allCount, selectCount and
 * isSelect. Course checks, the select-all box, its caption and the menu item all update these
 * models. refreshSelection then rebuilds selectedNodes by walking each course's node tree.
 * initViews runs only from handleMessage for message 10002, so the adapter stays null until then.
 */
package com.ixleria.android.download.general.course;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ixleria.android.R;
import com.ixleria.android.batchdownload.CourseDownLoadBaseActivity;
import com.ixleria.android.download.general.GeneralProductDownLoader;
import com.ixleria.android.event.Message2;
import com.ixleria.android.model.CourseNodeTypeEnum;
import com.ixleria.android.model.SelectModel;
import com.ixleria.android.model.entry.GeneralCourse;
import com.ixleria.android.model.entry.GeneralNode;
import com.ixleria.android.utils.LiveRoomLauncher;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.tencent.mars.xlog.TrackEventHelper;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

@NBSInstrumented
public class GeneralCoursDownLoadActivity extends CourseDownLoadBaseActivity<GeneralCourse, GeneralNode>{

    protected int productLine;
    protected long productId;
    private MenuItem editMenuItem;
    /**
     * Sent on the seed course only when xuanXiuKe is set.
     */
    private long courseId;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        // The intent must carry extras, since getExtras() is dereferenced directly for all three
        // values.
        productLine = getIntent().getExtras().getInt("productLine");
        productId = getIntent().getExtras().getLong("product_id");
        courseId=getIntent().getExtras().getLong("course_id");
        // attachView comes before refreshCourse, so the presenter has its view before the first
        // request.
        presenter = new GeneralProductDownLoader();
        presenter.attachView(this);
        // The seed course carries userProductId, which is inherited from the base activity.
        GeneralCourse initCourse=new GeneralCourse();
        initCourse.setUserProductId(userProductId);
        if(xuanXiuKe){
            initCourse.setCourseId(courseId);
        }
        presenter.refreshCourse(initCourse);
        NBSAppInstrumentation.activityCreateEndIns();
    }


    /**
     * Runs each time a course list arrives. Counts are computed before the adapter is built, and
     * selectedNodes is emptied so that no nodes from an earlier list remain.
     */
    private void initViews(){
        initSelectModels();
        adapter=new GeneralCourseAdapter(this,courseList);
        adapter.setCheckListener(this);
        setupRecyclerView();
        selectedNodes.clear();
    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu){
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_download_manager, menu);
        editMenuItem = menu.findItem(R.id.action_download_edit);
        // The title doubles as the select-all state, because onOptionsItemSelected compares
        // against this exact string.
        editMenuItem.setTitle("全选");
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    @Instrumented
    public boolean onOptionsItemSelected(MenuItem item){
        NBSActionInstrumentation.onOptionsItemSelectedEnter(item, this);
        VdsAgent.onOptionsItemSelected(this, item);
        int id = item.getItemId();

        if(id == R.id.action_download_edit){
            // Before the first course list arrives the adapter is null, so the tap is consumed
            // without any effect.
            if(selectedNodes == null || adapter == null){
                VdsAgent.handleClickResult(new Boolean(true));
                NBSActionInstrumentation.onOptionsItemSelectedExit();
                return true;
            }

            // The selection is rebuilt from scratch below, so the old node list is cleared first.
            selectedNodes.clear();
            if("全选".equals(item.getTitle())){
                selectAll(true);
                item.setTitle("取消全选");
            }else{
                selectAll(false);
                item.setTitle("全选");
            }
            // After the models change, the adapter receives the list again, selectedNodes is
            // rebuilt from each course's isSelect, and the count text is refreshed.
            adapter.setItems(courseList);
            refreshSelection();
            updateCountText();
            VdsAgent.handleClickResult(new Boolean(true));
            NBSActionInstrumentation.onOptionsItemSelectedExit();
            return true;
        }
        boolean handled = super.onOptionsItemSelected(item);
        VdsAgent.handleClickResult(new Boolean(handled));
        NBSActionInstrumentation.onOptionsItemSelectedExit();
        return handled;
    }

    /**
     * 为每个课程计算可下载的视频数
     */
    private void initSelectModels(){
        // First pass: every course that has nodes gets its allCount from its own node tree.
        for(GeneralCourse generalCourse : courseList){
            if(generalCourse.getNodes() != null && generalCourse.getNodes().size() != 0){
                SelectModel selectModel = new SelectModel();
                selectModel.allCount = countVideos(generalCourse.getNodes());
                generalCourse.selectModel = selectModel;
            }
        }
        // 没有节点的顶层课程取其子课程的视频数之和
        for(GeneralCourse generalCourse : courseList){
            // Second pass: covers only top-level courses (pId 0) that have no nodes. It must run
            // after the first pass because it reads the children's counts. For example, children
            // with 3 and 5 downloadable nodes give the parent 8.
            if(generalCourse.getNodes() != null && generalCourse.getNodes().size() > 0 || generalCourse.getPId() != 0L){
                continue;
            }
            SelectModel selectModel = new SelectModel();
            selectModel.allCount = sumChildCounts(generalCourse.getId());
            generalCourse.selectModel = selectModel;
        }
    }

    /**
     * Sums allCount over the direct children whose pId equals parentId; each such child needs a
     * selectModel set by the first pass.
     */
    private int sumChildCounts(long parentId){
        int count = 0;
        for(GeneralCourse generalCourse : courseList){
            if(generalCourse.getPId() == parentId){
                count += generalCourse.selectModel.allCount;
            }
        }
        return count;
    }


    /**
     *
     * @param nodes
     * @return 计算有多少视频
     */
    private int countVideos(List<GeneralNode> nodes){

        int count = 0;

        if(nodes == null){
            return 0;
        }

        // Walks the whole tree breadth-first, starting from the given top-level nodes.
        LinkedList<GeneralNode> queue = new LinkedList<GeneralNode>();

        for(GeneralNode generalNode:nodes){
            queue.add(generalNode);
        }
        while(!queue.isEmpty()){
            GeneralNode current = queue.removeFirst();
            // Counts VIDEO nodes, and LIVE nodes only when LiveRoomLauncher reports attachment
            // status 3. For example, a chapter holding two videos and one live node with status 3
            // counts 3.
            if(current.getType() == CourseNodeTypeEnum.VIDEO.value){
                count++;
            }else if(current.getType() == CourseNodeTypeEnum.LIVE.value){
                int liveStatus = LiveRoomLauncher.getAttachmentLiveStatus(current.getAttachments());
                if(liveStatus == 3){
                    count++;
                }
            }
            // Children are queued whatever the node's type, so downloadable nodes nested under any
            // kind of node are reached.
            List<GeneralNode> children = current.getChildren();
            if(children == null || children.size() == 0){
                continue;
            }
            for(GeneralNode child : children){
                queue.add(child);
            }
        }
        return count;
    }

    /**
     * 从顶层遍历章节节点
     *
     * @param nodes 要遍历的顶层
     */
    private void updateNodeSelection(GeneralCourse generalCourse,List<GeneralNode> nodes,boolean isSelect){

        // Uses the same traversal and the same VIDEO and LIVE-status-3 rule as countVideos, so the
        // nodes it adds or removes are the ones allCount counted.
        if(nodes == null || nodes.size() == 0){
            return;
        }

        LinkedList<GeneralNode> queue = new LinkedList<GeneralNode>();
        for(GeneralNode generalNode:nodes){
            queue.add(generalNode);
        }

        while(!queue.isEmpty()){
            GeneralNode current = queue.removeFirst();
            if(current.getType() == CourseNodeTypeEnum.VIDEO.value){
                if(isSelect){
                    // Selected nodes are stamped with the owning course's ids. setCNodeId stores
                    // the course id, which removeNodesOfSubject later matches when dropping them.
                    current.setUserId(generalCourse.getUserId());
                    // A node keeps its own product type unless that type is -1, in which case it
                    // inherits the course's type.
                    if (current.downLoadProductType==-1){
                        current.downLoadProductType=generalCourse.downLoadProductType;
                    }
                    current.setUserProductId(generalCourse.getUserProductId());
                    current.setCourseId(generalCourse.getCourseId());
                    current.setLearningSubjectId(generalCourse.getLearningSubjectId());
                    current.setCNodeId(generalCourse.getId());
                    selectedNodes.add(current);
                }else{
                    selectedNodes.remove(current);
                }
            }else if(current.getType() == CourseNodeTypeEnum.LIVE.value){
                int liveStatus = LiveRoomLauncher.getAttachmentLiveStatus(current.getAttachments());
                if(liveStatus == 3){
                    if(isSelect){
                        current.setUserId(generalCourse.getUserId());
                        if (current.downLoadProductType==-1){
                            current.downLoadProductType=generalCourse.downLoadProductType;
                        }
                        current.setUserProductId(generalCourse.getUserProductId());
                        current.setCourseId(generalCourse.getCourseId());
                        current.setLearningSubjectId(generalCourse.getLearningSubjectId());
                        current.setCNodeId(generalCourse.getId());
                        selectedNodes.add(current);
                    }else{
                        selectedNodes.remove(current);
                    }
                }
            }

            List<GeneralNode> children = current.getChildren();
            if(children == null || children.size() == 0){
                continue;
            }
            for(GeneralNode child : children){
                queue.add(child);
            }
        }
    }

    private void updateSelectCount(GeneralCourse course){
        // Recomputed from scratch as the sum over direct children. For example, children with 2
        // and 0 selected give 2, and isSelect becomes true whenever the sum exceeds 0.
        course.selectModel.selectCount=0;
        for (GeneralCourse generalCourse :courseList){
            if (generalCourse.getPId()==course.getId()){
                course.selectModel.selectCount+=generalCourse.selectModel.selectCount;
            }
        }
        course.selectModel.isSelect=course.selectModel.selectCount>0?true:false;
    }

    /**
     * 删除某课程相关的节点
     * @param course
     */
    private void removeNodesOfSubject(GeneralCourse course){
        // Only nodes whose learningSubjectId and cNodeId both match this course are removed, so
        // nodes of other courses in the same subject stay.
        Iterator<GeneralNode> iterator = selectedNodes.iterator();
        while(iterator.hasNext()){
            GeneralNode next = iterator.next();
            if(next.getLearningSubjectId() == course.getLearningSubjectId() && next.getCNodeId() == course.getId()){
                iterator.remove();
            }
        }

    }

    @Override
    public void handleMessage(Message2 msg){
        switch(msg.what){
            case 10002:
                // The message object replaces courseList, and initViews rebuilds the counts and
                // the adapter. An empty list hides the list and the bottom bar and shows the empty
                // view.
                courseList= (List<GeneralCourse>) msg.obj;
                initViews();
                if(courseList.size()==0){
                    recyclerView.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(recyclerView, View.GONE);
                    bottomLayout.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(bottomLayout, View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(emptyView, View.VISIBLE);
                }
                break;
        }

    }


    @Override
    @Instrumented
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        TrackEventHelper.trackOnClick(v);
        VdsAgent.onClick(this, v);
        // The base class handles the click first; the cases below handle the select-all controls.
        super.onClick(v);
        switch(v.getId()) {
            case R.id.txt:
                // Tapping the caption toggles the box itself and then follows the same path as a
                // direct tap on the box, which has already toggled it.
                checkAll.setChecked(!checkAll.isChecked());
                selectedNodes.clear();
                selectAll(checkAll.isChecked());
                adapter.notifyDataSetChanged();
                updateCountText();
                break;
            case R.id.check_all:
                selectedNodes.clear();
                selectAll(checkAll.isChecked());
                adapter.notifyDataSetChanged();
                updateCountText();
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public void onCheckedChanged(boolean isChecked, GeneralCourse generalCourse) {
        onCourseChecked(isChecked,generalCourse);
    }

    /**
     * The result must be a GeneralNode; its size is the node's video size.
     */
    public long getItemSize(Object result) {
        GeneralNode generalNode= (GeneralNode) result;
        return getNodeSize(generalNode);
    }

    public long getNodeSize(GeneralNode generalNode){
        return generalNode.getVideoSize();
    }

    private void selectAll(boolean isChecked){
        if (courseList!=null){
            for (GeneralCourse generalCourse : courseList){
                // Sets each course's flag and count from isChecked, then adds or removes nodes
                // according to the state of the check-all box.
                generalCourse.selectModel.isSelect=isChecked;
                if (isChecked){
                    generalCourse.selectModel.selectCount=generalCourse.selectModel.allCount;
                }else
                    generalCourse.selectModel.selectCount=0;
                updateNodeSelection(generalCourse,generalCourse.getNodes(),checkAll.isChecked());
            }
        }
    }

    public void onCourseChecked(boolean isChecked,GeneralCourse generalCourse) {
        // Any course check makes the bottom bar visible.
        bottomLayout.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(bottomLayout, View.VISIBLE);
        // Unchecking any course clears the select-all box.
        if (!isChecked ){
            checkAll.setChecked(false);
        }
        // A course with CNode children passes its state down to its juniors and then takes
        // selectCount as the sum over its direct children. A course without them is set directly.
        if(generalCourse.getCNode()!=null&&generalCourse.getCNode().size()>0){
            updateJuniors(generalCourse,isChecked);
            updateSelectCount(generalCourse);
        }else
            setCourseSelected(generalCourse,isChecked);

        // Unchecking propagates to every elder. Checking propagates only when all siblings under
        // the parent are selected; for example, checking the last unchecked of three siblings
        // selects the ancestors.
        if (!isChecked )
            updateElders(generalCourse,isChecked);
        if (areSiblingsSelected(generalCourse))
            updateElders(generalCourse,isChecked);

        // isAllSelected also sets the select-all box, which keeps the box and the menu title in
        // step.
        if (isAllSelected()){
            editMenuItem.setTitle("取消全选");
        }else
            editMenuItem.setTitle("全选");

        adapter.setItems(courseList);
        refreshSelection();
        updateCountText();
    }

    /**
     * Rebuilds selectedNodes course by course. A course's earlier entries are removed first, then
     * re-added when its isSelect is true.
     */
    private void refreshSelection(){
        if(courseList == null)
            return;
        for(GeneralCourse generalCourse : courseList){
            removeNodesOfSubject(generalCourse);
            updateNodeSelection(generalCourse,generalCourse.getNodes(), generalCourse.selectModel.isSelect);
        }
    }


    private void updateElders(GeneralCourse generalCourse,boolean isChecked) {
        // Elders come from the course's own getElders list, and each one is set through
        // setCourseSelected.
        List<GeneralCourse> elder = generalCourse.getElders();
        if (elder!=null&&!elder.isEmpty()){
            for (GeneralCourse generalCourse1 : elder){
                setCourseSelected(generalCourse1,isChecked);
            }
        }
    }

    private boolean isAllSelected() {
        // Any course whose isSelect is false makes the result false; an empty list yields true.
        boolean isAllSelected=true;

        for (GeneralCourse generalCourse : courseList){
            if (generalCourse.selectModel.isSelect==false)
                isAllSelected=false;
        }
        checkAll.setChecked(isAllSelected);
        return isAllSelected;
    }

    /**
     * 更新所有子目录
     * @param isChecked
     */
    private void updateJuniors(GeneralCourse generalCourse,boolean isChecked) {
        // Only this course's isSelect is set here; its selectCount is left to updateSelectCount.
        generalCourse.selectModel.isSelect=isChecked;
        for (GeneralCourse junior :generalCourse.getJuniors()){
            setCourseSelected(junior,isChecked);
        }
    }


    /**
     *更新单个课程的相关状态
     * @param course
     * @param isChecked
     */
    private void setCourseSelected(GeneralCourse course,boolean isChecked){
        if (course==null) return;
        // Updates the courseList entry with the same id, which may be a different object from the
        // argument; only the first match changes.
        for (GeneralCourse generalCourse :courseList){
            if (generalCourse.getId()==course.getId()){
                generalCourse.selectModel.isSelect=isChecked;
                if (isChecked){
                    generalCourse.selectModel.selectCount=generalCourse.selectModel.allCount;
                }else{
                    generalCourse.selectModel.selectCount=0;
                }
                break;
            }
        }
    }

    /**
     * 判断兄弟节点是否都已经被选中
     * @param course
     * @return
     */
    private boolean areSiblingsSelected(GeneralCourse course) {
        if (course == null) {
            return false;
        }
        // A course without a parent never counts as having all its siblings selected, so checking
        // a top-level course leaves elders untouched.
        GeneralCourse parent = course.getParent();
        if (parent == null) {
            return false;
        }

        List<GeneralCourse> siblings = parent.getJuniors();

        // 检查所有兄弟节点的选择状态
        boolean allSiblingsSelected = true;
        // A sibling counts as unselected only when it also appears in courseList by id and its own
        // isSelect is false; siblings missing from courseList are ignored.
        for (GeneralCourse sibling : siblings) {
            for (GeneralCourse generalCourse : courseList) {
                if (sibling.getId() == generalCourse.getId() && !sibling.selectModel.isSelect) {
                    allSiblingsSelected = false;
                    break;
                }
            }
        }
        return allSiblingsSelected;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The key event is recorded for instrumentation and then passed to the base class
        // unchanged.
        NBSActionInstrumentation.onKeyDownAction(keyCode,getClass().getName());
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
