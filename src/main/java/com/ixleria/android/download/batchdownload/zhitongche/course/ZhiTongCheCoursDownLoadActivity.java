/*
 * Chapter-level download picker for one product course. onCreate reads the ids from the intent and
 * asks a GeneralProductDownLoader to refresh the course, and handleMessage with what 10002 later
 * delivers the GeneralCourse list that fills the screen. Selection state lives in two places: each
 * course's SelectModel (isSelect, selectCount, allCount) and the inherited selectedNodes
 * collection of nodes to download. After a checkbox or select-all change, the code updates the
 * flags first, then rebuilds selectedNodes from them, then refreshes the count text. A node counts
 * as downloadable when it is a VIDEO node, or a LIVE node whose attachment live status is 3.
 */
package com.ixleria.android.download.batchdownload.zhitongche.course;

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
public class ZhiTongCheCoursDownLoadActivity extends CourseDownLoadBaseActivity<GeneralCourse, GeneralNode> {

    /**
     * Kept from onCreateOptionsMenu so that onCheckedChanged can retitle it. Its title, 全选 or
     * 取消全选, also records which way the next tap toggles.
     */
    private MenuItem editMenuItem;

    //产品id
    protected long productId;
    /**
     * Read from the productLine extra in onCreate.
     */
    protected int productLine;

    //课程id
    private long courseId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        // The launching intent must carry extras, because a null from getExtras() throws here.
        productLine = getIntent().getExtras().getInt("productLine");
        productId = getIntent().getExtras().getLong("product_id");
        courseId = getIntent().getExtras().getLong("course_id");
        presenter = new GeneralProductDownLoader();
        presenter.attachView(this);
        // The request course holds only the user product id and course id; the full list comes
        // back through handleMessage.
        GeneralCourse course = new GeneralCourse();
        course.setUserProductId(userProductId);
        course.setCourseId(courseId);
        presenter.refreshCourse(course);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_download_manager, menu);
        editMenuItem = menu.findItem(R.id.action_download_edit);
        editMenuItem.setTitle("全选");
        return super.onCreateOptionsMenu(menu);
    }

    @Instrumented
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        NBSActionInstrumentation.onOptionsItemSelectedEnter(item, this);
        VdsAgent.onOptionsItemSelected(this, item);
        // The current title decides the direction. refreshSelection then rebuilds selectedNodes
        // from the new isSelect flags, so the list matches what the rows show.
        if (item.getItemId() == R.id.action_download_edit) {
            selectedNodes.clear();
            if ("全选".equals(item.getTitle())) {
                selectAll(true);
                item.setTitle("取消全选");
            } else {
                selectAll(false);
                item.setTitle("全选");
            }
            adapter.setItems(courseList);
            refreshSelection();
            updateCountText();
            VdsAgent.handleClickResult(new Boolean(true));
            NBSActionInstrumentation.onOptionsItemSelectedExit();
            return true;
        }
        boolean result = super.onOptionsItemSelected(item);
        VdsAgent.handleClickResult(new Boolean(result));
        NBSActionInstrumentation.onOptionsItemSelectedExit();
        return result;
    }

    private void initViews() {
        // Select models must exist before the adapter binds, because its rows read each course's
        // selectModel. The clear at the end makes a newly delivered list start with nothing
        // chosen.
        startDownload();
        adapter = new ZhiTongCheCourseAdapter(this, courseList);
        adapter.setCheckListener(this);
        setupRecyclerView();
        selectedNodes.clear();
    }

    /**
     * Works in two passes, and the order matters. The first pass gives every course that has nodes
     * a SelectModel whose allCount is its number of downloadable nodes. The second pass gives each
     * top-level course (pId 0) without nodes the sum of its children's allCount, which the first
     * pass has already set. Example: chapter id 5 with child courses of 3 and 4 videos gets
     * allCount 7.
     */
    private void startDownload() {
        for (GeneralCourse gc : courseList) {
            if (gc.getNodes() == null || gc.getNodes().size() == 0) {
                continue;
            }
            SelectModel sm = new SelectModel();
            sm.allCount = countVideos(gc.getNodes());
            gc.selectModel = sm;

        }

        // top-level courses without nodes sum up the counts of their children
        for (GeneralCourse gc : courseList) {
            if (gc.getNodes() != null && gc.getNodes().size() > 0) {
                continue;
            }

            if (gc.getPId() != 0) {
                continue;
            }

            SelectModel sm = new SelectModel();
            sm.allCount = countAllByParent(gc.getId());
            gc.selectModel = sm;

        }
    }

    /**
     * Sums allCount over direct children only; grandchildren are not added again.
     */
    private int countAllByParent(long parentId) {
        int count = 0;
        for (GeneralCourse course : courseList) {
            if (course.getPId() == parentId) {
                count += course.selectModel.allCount;
            }
        }
        return count;
    }


    /**
     * Walks the tree breadth first, because removeFirst takes nodes in insertion order. Container
     * nodes are not counted, but their children are visited, so downloadable nodes at any depth
     * are counted. Example: a folder holding two videos and a LIVE node with status 3 gives 3.
     */
    private int countVideos(List<GeneralNode> nodes) {
        int count = 0;
        if (nodes == null) {
            return 0;
        }
        LinkedList<GeneralNode> stack = new LinkedList<>();
        for (GeneralNode node : nodes) {
            stack.add(node);
        }

        while (!stack.isEmpty()) {
            GeneralNode node = stack.removeFirst();
            if (node.getType() == CourseNodeTypeEnum.VIDEO.value) {
                count += 1;
            } else if (node.getType() == CourseNodeTypeEnum.LIVE.value && LiveRoomLauncher.getAttachmentLiveStatus(node.getAttachments()) == 3) {
                count += 1;
            }
            List<GeneralNode> children = node.getChildren();
            if (children != null && children.size() != 0) {
                for (GeneralNode child : children) {
                    stack.add(child);
                }
            }
        }

        return count;
    }

    /**
     * Uses the same walk and the same downloadable test as countVideos, so a fully selected course
     * adds as many nodes as its allCount. When adding, each node first gets the course's user,
     * product, course and subject ids, plus the course id as CNodeId. When download is false,
     * matching nodes are removed instead.
     */
    private void setNodesDownload(GeneralCourse course, List<GeneralNode> nodes, boolean download) {
        if (nodes == null || nodes.size() == 0) {
            return;
        }
        LinkedList<GeneralNode> stack = new LinkedList<>();
        for (GeneralNode node : nodes) {
            stack.add(node);
        }

        while (!stack.isEmpty()) {
            GeneralNode node = stack.removeFirst();
            if (node.getType() == CourseNodeTypeEnum.VIDEO.value) {
                if (download) {
                    node.setUserId(course.getUserId());
                    node.setUserProductId(course.getUserProductId());
                    node.setCourseId(course.getCourseId());
                    node.setLearningSubjectId(course.getLearningSubjectId());
                    node.setCNodeId(course.getId());
                    selectedNodes.add(node);
                } else {
                    selectedNodes.remove(node);
                }

            } else if (node.getType() == CourseNodeTypeEnum.LIVE.value && LiveRoomLauncher.getAttachmentLiveStatus(node.getAttachments()) == 3) {
                if (download) {
                    node.setUserId(course.getUserId());
                    // A LIVE node keeps its own downLoadProductType unless that is -1; only then
                    // does it take the course's value.
                    if (node.downLoadProductType == -1)
                        node.downLoadProductType = course.downLoadProductType;
                    node.setUserProductId(course.getUserProductId());
                    node.setCourseId(course.getCourseId());
                    node.setLearningSubjectId(course.getLearningSubjectId());
                    node.setCNodeId(course.getId());
                    selectedNodes.add(node);
                } else {
                    selectedNodes.remove(node);
                }
            }
            if (node.getChildren() != null && node.getChildren().size() != 0) {
                for (GeneralNode child : node.getChildren()) {
                    stack.add(child);
                }
            }
        }
    }

    /**
     * selectCount becomes the sum of the direct children's selectCount, and the chapter counts as
     * selected when that sum is above 0. Example: children with 2 and 0 give 2, so isSelect is
     * true.
     */
    private void updateSelectCount(GeneralCourse chapter) {
        chapter.selectModel.selectCount = 0;
        for (GeneralCourse node : courseList) {
            if (node.getPId() == chapter.getId()) {
                chapter.selectModel.selectCount += node.selectModel.selectCount;
            }
        }
        chapter.selectModel.isSelect = chapter.selectModel.selectCount > 0;
    }

    /**
     * Matches on learning subject id, so nodes of any course that shares that subject id are
     * removed as well.
     */
    private void removeCourseDownloads(GeneralCourse course) {
        Iterator iterator = selectedNodes.iterator();
        while (iterator.hasNext()) {
            GeneralNode node = (GeneralNode) iterator.next();
            if (node.getLearningSubjectId() == course.getLearningSubjectId()) {
                iterator.remove();
            }
        }
    }

    @Override
    public void handleMessage(Message2 msg) {
        switch (msg.what) {
            case 10002:
                // The delivered list replaces courseList, and initViews still runs when the list
                // is empty, so the adapter always exists before the empty view is shown.
                this.courseList = (List<GeneralCourse>) msg.obj;
                initViews();
                if (courseList.size() == 0) {
                    recyclerView.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(recyclerView, View.GONE);
                    bottomLayout.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(bottomLayout, View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(emptyView, View.VISIBLE);
                }
                break;
            default:
                break;
        }
    }

    @Instrumented
    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        TrackEventHelper.trackOnClick(v);
        VdsAgent.onClick(this, v);
        super.onClick(v);
        switch (v.getId()) {
            case R.id.check_all:
            case R.id.txt:
                // A tap on the txt label flips checkAll by hand. Both paths then clear
                // selectedNodes and let selectAll re-add nodes according to checkAll's state.
                if (v.getId() == R.id.txt) {
                    checkAll.setChecked(!checkAll.isChecked());
                }
                selectedNodes.clear();
                selectAll(checkAll.isChecked());
                adapter.notifyDataSetChanged();
                updateCountText();
                break;

            default:
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public long getNodeSize(GeneralNode node) {
        return node.getVideoSize();
    }

    /**
     * Every course gets the same flag, with selectCount set to its full allCount or to 0. Each
     * course's nodes are added or removed according to checkAll's checked state. Every course in
     * the list needs a non-null selectModel.
     */
    private void selectAll(boolean select) {
        if (courseList != null) {
            for (GeneralCourse course : courseList) {
                course.selectModel.isSelect = select;
                if (select) {
                    course.selectModel.selectCount = course.selectModel.allCount;
                } else {
                    course.selectModel.selectCount = 0;
                }
                setNodesDownload(course, course.getNodes(), checkAll.isChecked());

            }
        }
    }

    /**
     * A course with CNode children is treated as a chapter: its juniors follow it, and then its
     * count is recomputed from them. Any other course is set directly. Unchecking always clears
     * the elders, while checking marks them only once every sibling is selected. Example: with
     * courses A and B under one chapter, checking A alone leaves the chapter unset, and checking B
     * as well selects it.
     */
    @Override
    public void onCheckedChanged(boolean checked, GeneralCourse course) {
        bottomLayout.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(bottomLayout, View.VISIBLE);
        if (!checked) checkAll.setChecked(false);
        if (course.getCNode() != null && course.getCNode().size() > 0) {
            setJuniorsSelected(course, checked);
            updateSelectCount(course);
        } else {
            setCourseSelected(course, checked);
        }

        if (!checked) setEldersSelected(course, checked);
        if (isSiblingsSelected(course)) {
            setEldersSelected(course, checked);
        }
        // isAllSelected also syncs the checkAll box, so the menu title and the checkbox stay in
        // step.
        if (isAllSelected()) {
            editMenuItem.setTitle("取消全选");
        } else {
            editMenuItem.setTitle("全选");
        }
        adapter.setItems(courseList);
        refreshSelection();
        updateCountText();
    }

    /**
     * Every course's nodes are dropped first, then each course's are re-added only if isSelect is
     * true, leaving selectedNodes in line with the flags.
     */
    private void refreshSelection() {
        for (GeneralCourse course : courseList) {
            removeCourseDownloads(course);
        }
        for (GeneralCourse course : courseList) {
            setNodesDownload(course, course.getNodes(), course.selectModel.isSelect);
        }

    }

    private void setEldersSelected(GeneralCourse node, boolean selected) {
        // Each elder is set through setCourseSelected, which looks up the matching entry in
        // courseList by id. A selected elder therefore gets its full allCount, not the sum of its
        // children.
        List<GeneralCourse> elders = node.getElders();
        if (elders != null) {
            for (GeneralCourse elder : elders) {
                setCourseSelected(elder, selected);
            }
        }
    }

    private boolean isAllSelected() {
        // Also sets checkAll as a side effect, and an empty list counts as all selected.
        boolean result = true;
        for (GeneralCourse course : courseList) {
            if (course.selectModel.isSelect) continue;
            result = false;
        }
        checkAll.setChecked(result);
        return result;
    }

    /**
     * Sets the node's own flag, then each junior's by id; getJuniors must not return null.
     */
    private void setJuniorsSelected(GeneralCourse node, boolean selected) {
        node.selectModel.isSelect = selected;
        for (GeneralCourse junior : node.getJuniors())
            setCourseSelected(junior, selected);

    }

    /**
     * Only the first courseList entry with the same id is changed, and that entry can be a
     * different object from the argument. An unknown id changes nothing.
     */
    private void setCourseSelected(GeneralCourse course, boolean selected) {
        if (course == null) {
            return;
        }
        for (GeneralCourse node : courseList) {
            if (node.getId() != course.getId()) continue;
            node.selectModel.isSelect = selected;
            if (selected) {
                node.selectModel.selectCount = node.selectModel.allCount;
            } else {
                node.selectModel.selectCount = 0;
            }
            return;
        }
    }

    /**
     * Returns true when every junior of the parent that also appears in courseList by id has its
     * own isSelect set. Juniors missing from courseList are skipped, and a course without a parent
     * gives false.
     */
    private boolean isSiblingsSelected(GeneralCourse course) {
        if (course == null) return false;
        GeneralCourse parent = course.getParent();
        if (parent == null) {
            return false;
        }
        List<GeneralCourse> juniors = parent.getJuniors();
        boolean result = true;
        for (GeneralCourse junior : juniors) {
            for (GeneralCourse node : courseList) {
                if (junior.getId() == node.getId()) {
                    if (!junior.selectModel.isSelect) {
                        result = false;
                        break;
                    }
                }
            }
        }
        return result;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, getClass().getName());
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onRestart() {
        // Each NBS begin call runs before super and each end call after it, as in the other
        // lifecycle overrides.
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
