/*
 * Lets the user choose which course videos to batch download. onCreate reads the ids from the
 * intent, attaches a ChuGuoBanJiaoBatchDownLoad presenter and asks it to refresh the course, and
 * handleMessage receives the resulting course list and builds the tree adapter. Each course
 * carries a selectModel: allCount is its number of downloadable nodes and selectCount is how many
 * are chosen. Row checkboxes, the check-all box and the menu item change these flags, spreading
 * them to child and parent courses, and then rebuild the inherited selectedNodes collection from
 * them. handleMessage must run before any selection handler, because those handlers read
 * courseList and each selectModel.
 */
package com.ixleria.android.download.batchdownload.cgbj.course;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ixleria.android.R;
import com.ixleria.android.batchdownload.CourseDownLoadBaseActivity;
import com.ixleria.android.download.batchdownload.cgbj.ChuGuoBanJiaoBatchDownLoad;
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

import java.util.Deque;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

@NBSInstrumented
public class ChuGuoBanJiaoCoursDownLoadActivity extends CourseDownLoadBaseActivity<GeneralCourse, GeneralNode> {

    protected int productLine;//产品线
    protected long productId;//商品ID
    private long courseId;
    /**
     * Assigned in onCreateOptionsMenu. setCourseSelected rewrites its title, so the menu has to
     * exist before a row is checked.
     */
    private MenuItem editMenuItem;

    @Override
    public long getNodeSize(GeneralNode item) {
        // The size comes straight from the node's getVideoSize, so a node with children reports
        // only its own stored value.
        return getNodeVideoSize(item);
    }

    @Override
    public void onCheckedChanged(boolean isChecked, GeneralCourse item) {
        // The adapter reports row checkbox changes here, because initViews registers this activity
        // as its check listener.
        setCourseSelected(isChecked, item);
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        productLine = getIntent().getExtras().getInt("productLine");
        productId = getIntent().getExtras().getLong("product_id");
        courseId = getIntent().getExtras().getLong("course_id");

        presenter = new ChuGuoBanJiaoBatchDownLoad();
        // The view is attached before refreshCourse is called, so the presenter already holds this
        // activity when the refresh starts.
        presenter.attachView(this);
        GeneralCourse generalCourse = new GeneralCourse();
        // userProductId is an inherited field; it and courseId identify the course whose tree is
        // requested.
        generalCourse.setUserProductId(userProductId);
        generalCourse.setCourseId(courseId);
        presenter.refreshCourse(generalCourse);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_download_manager, menu);
        editMenuItem = menu.findItem(R.id.action_download_edit);
        // The title text doubles as the select-all state. onOptionsItemSelected compares it
        // against "全选" to decide which way to toggle.
        editMenuItem.setTitle("全选");
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    @Instrumented
    public boolean onOptionsItemSelected(MenuItem item) {
        NBSActionInstrumentation.onOptionsItemSelectedEnter(item, this);
        VdsAgent.onOptionsItemSelected(this, item);
        int id = item.getItemId();
        //noinspection SimplifiableIfStatement
        if (id == R.id.action_download_edit) {
            // The node set is emptied first so the select-all pass and refreshSelection rebuild it
            // from the new flags only.
            selectedNodes.clear();
            if ("全选".equals(item.getTitle())) {
                selectAll(true);
                item.setTitle("取消全选");
            } else {
                selectAll(false);
                item.setTitle("全选");
            }
            // The adapter gets the same list again so rows redraw with the updated selectModel
            // flags.
            adapter.setItems(courseList);
            refreshSelection();
            updateCountText();
            VdsAgent.handleClickResult(new Boolean(true));
            NBSActionInstrumentation.onOptionsItemSelectedExit();
            return true;
        }

        // Any other menu item goes to the base class. The result is still passed to the tracking
        // agent before the instrumentation exit call.
        boolean handled = super.onOptionsItemSelected(item);
        VdsAgent.handleClickResult(new Boolean(handled));
        NBSActionInstrumentation.onOptionsItemSelectedExit();
        return handled;
    }


    private void initViews() {
        // Counts must be in place before the adapter is built, because the adapter reads each
        // course's selectModel when drawing rows.
        startDownload();
        adapter = new ChuGuoBanJiaoCourseTreeAdapter(this, courseList);
        adapter.setCheckListener(this);
        setupRecyclerView();
        // A new course list starts with nothing queued for download.
        selectedNodes.clear();
    }

    private void startDownload() {
        for (GeneralCourse generalCourse : courseList) {
            // First pass: only courses that hold nodes get a count of their own downloadable
            // nodes.
            if (generalCourse.getNodes() != null && generalCourse.getNodes().size() != 0) {
                SelectModel selectModel = new SelectModel();
                selectModel.allCount = countVideoNodes(generalCourse.getNodes());
                generalCourse.selectModel = selectModel;
            }
        }
        //顶层课程的视频总数
        for (GeneralCourse generalCourse : courseList) {
            if (generalCourse.getNodes() == null || generalCourse.getNodes().size() <= 0) {
                // Second pass: a top-level course (pId 0) without nodes totals its direct
                // children's counts. It relies on the first pass having already set those
                // children's selectModel.
                if (generalCourse.getPId() == 0) {
                    SelectModel selectModel = new SelectModel();
                    selectModel.allCount = sumChildAllCount(generalCourse.getId());
                    generalCourse.selectModel = selectModel;
                }
            }
        }
    }

    /**
     * Adds allCount over the courses whose pId equals cId. Only direct children are included, so
     * children with counts of 4 and 2 give 6, and grandchildren are not counted.
     */
    private int sumChildAllCount(long cId) {
        int sumChild = 0;
        for (GeneralCourse generalCourse : courseList) {
            if (generalCourse.getPId() == cId) {
                sumChild += generalCourse.selectModel.allCount;
            }
        }
        return sumChild;
    }

    /**
     * 返回总的视频个数
     *
     * @param nodeList
     * @return
     */
    private int countVideoNodes(List<GeneralNode> nodeList) {
        if (nodeList == null) {
            return 0;
        }
        int count = 0;
        // Walks the whole node tree breadth-first, using the deque as a queue, so nested chapters
        // are counted without recursion.
        Deque<GeneralNode> deque = new LinkedList<>();
        for (GeneralNode node : nodeList) {
            deque.add(node);
        }
        while (!deque.isEmpty()) {
            GeneralNode node = deque.removeFirst();
            if (node.getType() == CourseNodeTypeEnum.VIDEO.value) {
                ++count;
            } else if (node.getType() == CourseNodeTypeEnum.LIVE.value) {
                int attachmentType = LiveRoomLauncher.getAttachmentLiveStatus(node.getAttachments());
                // A live node is counted only when its attachment status equals 3. For example, a
                // chapter holding one video, one live node with status 3 and one with another
                // status yields 2.
                if (attachmentType == 3) {
                    ++count;
                }
            }

            List<GeneralNode> childeNode = node.getChildren();
            if (childeNode != null && childeNode.size() != 0) {
                for (GeneralNode n : childeNode) {
                    deque.add(n);
                }
            }
        }
        return count;
    }


    /**
     * 更新下载选择的节点集合
     *
     * @param course
     * @param nodeList
     * @param isFile
     */
    private void updateDownloadNodes(GeneralCourse course, List<GeneralNode> nodeList, boolean isFile) {
        // An empty or null list leaves selectedNodes untouched.
        if (nodeList == null || nodeList.size() == 0) {
            return;
        }
        Deque<GeneralNode> deque = new LinkedList<>();
        for (GeneralNode node : nodeList) {
            deque.add(node);
        }
        while (!deque.isEmpty()) {
            GeneralNode node = deque.removeFirst();
            /**
             * 设置视频文件的所有者，并将选中的视频添加到集合中
             */
            if (node.getType() == CourseNodeTypeEnum.VIDEO.value) {
                // isFile true stamps the owning user, product, course, subject and course-node ids
                // onto the video before adding it, so the download knows where it belongs. False
                // only removes it.
                if (isFile) {
                    node.setUserId(course.getUserId());
                    node.setUserProductId(course.getUserProductId());
                    node.setCourseId(course.getCourseId());
                    node.setLearningSubjectId(course.getLearningSubjectId());
                    node.setCNodeId(course.getId());
                    selectedNodes.add(node);
                } else {
                    selectedNodes.remove(node);
                }
            } else if (node.getType() == CourseNodeTypeEnum.LIVE.value) {
                int attachmentType = LiveRoomLauncher.getAttachmentLiveStatus(node.getAttachments());
                if (attachmentType == 3) {
                    if (isFile) {
                        node.setUserId(course.getUserId());
                        // A live node keeps its own downLoadProductType. It inherits the course's
                        // only when it still holds the -1 marker.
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
            }

            // Children are queued after their parent, so the walk is breadth-first over the same
            // tree countVideoNodes counts.
            if (node.getChildren() != null && node.getChildren().size() != 0) {
                for (GeneralNode n : node.getChildren()) {
                    deque.add(n);
                }
            }
        }
    }


    /**
     * 更新课程的选中状态
     *
     * @param generalCourse
     */
    private void updateSelectState(GeneralCourse generalCourse) {
        // Rebuilds selectCount from scratch as the sum of the direct children's selectCount.
        // Children with 3 and 0 give 3, so the course counts as selected when any child is.
        generalCourse.selectModel.selectCount = 0;
        for (GeneralCourse course : courseList) {
            if (course.getPId() == generalCourse.getId()) {
                generalCourse.selectModel.selectCount += course.selectModel.selectCount;
            }
        }
        generalCourse.selectModel.isSelect = (generalCourse.selectModel.selectCount > 0) ? true : false;
    }


    /**
     * 先移除后更新
     *
     * @param targetNode
     */
    private void removeSubjectNodes(GeneralCourse targetNode) {
        // Removal goes through the iterator, so entries can be deleted while the loop walks the
        // collection. Every node sharing the course's learningSubjectId is dropped, not only this
        // course's own nodes.
        Iterator<GeneralNode> iterator = selectedNodes.iterator();
        while (iterator.hasNext()) {
            GeneralNode nodeItem = iterator.next();
            if (nodeItem.getLearningSubjectId() == targetNode.getLearningSubjectId()) {
                iterator.remove();
            }
        }
    }

    @Override
    public void handleMessage(Message2 message2) {
        // Only message 10002 is handled. Its obj is taken as the full course list and replaces
        // courseList.
        if (message2.what == 10002) {
            courseList = (List<GeneralCourse>) message2.obj;
            initViews();
            // initViews runs even for an empty list, so the adapter exists before the list and
            // bottom bar are hidden in favor of the empty view.
            if(courseList.size() == 0) {
                recyclerView.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(recyclerView, View.GONE);
                bottomLayout.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(bottomLayout, View.GONE);
                emptyView.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(emptyView, View.VISIBLE);
            }
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        TrackEventHelper.trackOnClick(v);
        VdsAgent.onClick(this, v);
        super.onClick(v);
        switch (v.getId()) {
            // Clicking the checkbox has already toggled it, so this case only falls through to the
            // shared re-selection below.
            case R.id.check_all:
                break;
            case R.id.txt:
                // Tapping the label toggles the checkbox by hand, so the label and the box act the
                // same way.
                checkAll.setChecked(!checkAll.isChecked());
                break;
            default:
                // Other ids leave early but still close the instrumentation call opened at entry.
                NBSActionInstrumentation.onClickEventExit();
                return;
        }
        // The node set is rebuilt from scratch to match the check-all state.
        selectedNodes.clear();
        selectAll(checkAll.isChecked());
        adapter.notifyDataSetChanged();
        updateCountText();
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * 获取节点下的总视频大小
     *
     * @param node
     * @return
     */
    public long getNodeVideoSize(GeneralNode node) {
        return node.getVideoSize();
    }

    /**
     * //如果全选则勾选所有条目,否则所有条目均不勾选
     *
     * @param isSelect
     */
    private void selectAll(boolean isSelect) {
        // With no course list loaded, the call does nothing. Otherwise every course's flag and
        // count are set to all or none.
        if (courseList != null) {
            for (GeneralCourse generalCourse : courseList) {
                generalCourse.selectModel.isSelect = isSelect;
                if (isSelect) {
                    generalCourse.selectModel.selectCount = generalCourse.selectModel.allCount;
                } else {
                    generalCourse.selectModel.selectCount = 0;
                }
                updateDownloadNodes(generalCourse, generalCourse.getNodes(), checkAll.isChecked());
            }
        }
    }


    /**
     * @param isSelect 课程是否勾选
     * @param course   选中的课程
     */
    public void setCourseSelected(boolean isSelect, GeneralCourse course) {
        // The bottom bar is shown on any row change, including the first check.
        bottomLayout.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(bottomLayout, View.VISIBLE);
        // Unchecking any row means not everything is selected, so check-all is cleared at once.
        if (!isSelect) {
            checkAll.setChecked(false);
        }
        // A course with child course nodes selects or clears itself and its juniors, then takes
        // its selectCount from the children. A leaf course only toggles its own entry.
        if (course.getCNode() != null && course.getCNode().size() > 0) {
            setJuniorsSelected(course, isSelect);//子节点全选或者全不选
            updateSelectState(course);
        } else {
            setCourseSelectState(course, isSelect);//单个节点全选或者全不选
        }
        //父节点全选或者全不选
        if (!isSelect) {
            // Unchecking always clears every elder, so no parent stays marked selected once one
            // child is dropped.
            setEldersSelected(course, isSelect);
        }
        //子节点全选或者全不选，父节点全选或者全不选
        if (areSiblingsSelected(course)) {
            // When all of the parent's juniors end up selected, the elders take the same state.
            // Checking the last unchecked child therefore checks its parents.
            setEldersSelected(course, isSelect);
        }
        //遍历课程列表是否全选,全选-->取消全选文字
        if (isAllSelected()) {
            editMenuItem.setTitle("取消全选");
        } else {
            editMenuItem.setTitle("全选");
        }
        adapter.setItems(courseList);
        // Run after all flags are settled, because it derives selectedNodes from each course's
        // isSelect.
        refreshSelection();
        updateCountText();
    }

    /**
     * Removal goes by subject. All subjects are cleared first, and then every course applies its
     * own state, so courses sharing a learningSubjectId keep each other's nodes.
     */
    private void refreshSelection() {
        for (GeneralCourse generalCourse : courseList) {
            removeSubjectNodes(generalCourse);
        }
        for (GeneralCourse generalCourse : courseList) {
            updateDownloadNodes(generalCourse, generalCourse.getNodes(), generalCourse.selectModel.isSelect);
        }
    }

    private void setEldersSelected(GeneralCourse course, boolean isSelect) {
        // A course without an elders list leaves everything unchanged.
        List<GeneralCourse> courses = course.getElders();
        if (courses == null) {
            return;
        }
        Iterator<GeneralCourse> iterator = courses.iterator();
        while (iterator.hasNext()) {
            GeneralCourse generalcourse = iterator.next();
            setCourseSelectState(generalcourse, isSelect);
        }
    }

    private boolean isAllSelected() {
        // Starts true, so an empty course list counts as all selected and checks the box.
        boolean isSelect = true;
        Iterator<GeneralCourse> iterator = courseList.iterator();
        while (iterator.hasNext()) {
            GeneralCourse generalCourese = iterator.next();
            if (!generalCourese.selectModel.isSelect) {
                isSelect = false;
            }
        }
        // This is a side effect: each call moves the check-all box to the computed result.
        checkAll.setChecked(isSelect);
        return isSelect;
    }


    private void setJuniorsSelected(GeneralCourse course, boolean isSelect) {

        // The course's own isSelect is written directly, but its selectCount is left for
        // updateSelectState to recompute.
        course.selectModel.isSelect = isSelect;
        for (GeneralCourse GeneralCourse : course.getJuniors()) {
            setCourseSelectState(GeneralCourse, isSelect);
        }
    }

    private void setCourseSelectState(GeneralCourse ancestor, boolean isSelect) {
        if (ancestor == null) {
            return;
        }
        // Matches by id, so the given object may be a different instance from the courseList entry
        // that is changed. If no id matches, nothing is changed.
        for (GeneralCourse course : courseList) {
            if (course.getId() != ancestor.getId()) {
                continue;
            }
            course.selectModel.isSelect = isSelect;
            if (isSelect) {
                course.selectModel.selectCount = course.selectModel.allCount;
            } else {
                course.selectModel.selectCount = 0;
            }
            // Only the first course with that id is updated.
            break;
        }
    }

    /**
     * Returns false for a course without a parent. Otherwise it returns true only if every junior
     * of the parent that also appears in courseList is selected; juniors missing from courseList
     * are ignored.
     */
    private boolean areSiblingsSelected(GeneralCourse courseItem) {
        boolean areSiblings = true;
        if (courseItem == null) {
            return false;
        }
        GeneralCourse parent = courseItem.getParent();
        if (parent == null) {
            return false;
        }
        List<GeneralCourse> juniorslist = parent.getJuniors();
        for (GeneralCourse course : juniorslist) {
            for (GeneralCourse course1 : courseList) {
                if (course.getId() == course1.getId()) {
                    if (!course1.selectModel.isSelect) {
                        areSiblings = false;
                        // This break leaves only the inner search. Once areSiblings is false,
                        // later juniors cannot set it back to true.
                        break;
                    }
                }
            }
        }
        return areSiblings;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The lifecycle and key overrides below only wrap the base behavior with the performance
        // agent's begin and end hooks.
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
