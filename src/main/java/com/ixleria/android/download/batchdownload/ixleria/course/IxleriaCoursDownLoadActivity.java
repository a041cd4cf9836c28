/*
 * Lets the user pick courses of one account, and the video nodes under them, for batch download.
 * onCreate asks the presenter for the courses. handleMessage receives them, startDownload counts
 * the type-0 nodes each course covers, and the adapter shows the list. Checking a course, the edit
 * menu item or the check-all box sets the SelectModel flags in courseList, spreads the change to
 * juniors and elders, then rebuilds selectedNodes from those flags. Every course must have a
 * SelectModel before any selection method runs.
 */
package com.ixleria.android.download.batchdownload.ixleria.course;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ixleria.android.R;
import com.ixleria.android.batchdownload.CourseDownLoadBaseActivity;
import com.ixleria.android.download.batchdownload.ixleria.IxleriaDownLoadPresenter;
import com.ixleria.android.event.Message2;
import com.ixleria.android.model.SelectModel;
import com.ixleria.android.model.entry.IxleriaCourse;
import com.ixleria.android.model.entry.IxleriaNode;
import com.ixleria.android.utils.AppPreferences;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.tencent.mars.xlog.TrackEventHelper;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

@NBSInstrumented
public class IxleriaCoursDownLoadActivity extends CourseDownLoadBaseActivity<IxleriaCourse, IxleriaNode> {
    /**
     * Stays null until the options menu is created, yet setCourseSelected writes its title.
     */
    private MenuItem editMenuItem;


    private long accountId;


    /**
     * Callers must pass a IxleriaNode; any other type fails the cast.
     */
    @Override
    public long getNodeSize(IxleriaNode item) {
        return getNodeVideoSize(item);
    }

    /**
     * Callers must pass a IxleriaCourse; any other type fails the cast.
     */
    @Override
    public void onCheckedChanged(boolean isChecked, IxleriaCourse item) {
        setCourseSelected(isChecked, item);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        // getExtras() must not be null. A missing account_id key yields 0.
        accountId = extras.getLong("account_id");
        presenter = new IxleriaDownLoadPresenter();
        presenter.attachView(this);
        // The request course carries only the user and account ids. The list view is built later
        // in handleMessage.
        IxleriaCourse course = new IxleriaCourse();
        course.setUserId(AppPreferences.getUserId());
        course.setAccountId(accountId);
        presenter.refreshCourse(course);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu paramMenu) {
        getMenuInflater().inflate(R.menu.menu_download_manager, paramMenu);
        this.editMenuItem = paramMenu.findItem(R.id.action_download_edit);
        // onOptionsItemSelected reads this title to decide which way to toggle.
        this.editMenuItem.setTitle("全选");
        return super.onCreateOptionsMenu(paramMenu);
    }

    @Override
    @Instrumented
    public boolean onOptionsItemSelected(MenuItem paramMenuItem) {
        NBSActionInstrumentation.onOptionsItemSelectedEnter(paramMenuItem, this);
        VdsAgent.onOptionsItemSelected(this, paramMenuItem);
        if (paramMenuItem.getItemId() == R.id.action_download_edit) {
            // selectedNodes is emptied here and rebuilt by syncSelectedNodes from the isSelect
            // flags that selectAll sets. The result therefore matches the chosen title, even
            // though selectAll adds nodes according to checkAll rather than its argument.
            this.selectedNodes.clear();
            if ("全选".equals(paramMenuItem.getTitle())) {
                selectAll(true);
                paramMenuItem.setTitle("取消全选");
            } else {
                selectAll(false);
                paramMenuItem.setTitle("全选");
            }
            this.adapter.setItems(this.courseList);
            syncSelectedNodes();
            updateCountText();
            VdsAgent.handleClickResult(new Boolean(true));
            NBSActionInstrumentation.onOptionsItemSelectedExit();
            return true;
        }
        // Other items go to the base class. The instrumentation exit call runs on both return
        // paths.
        boolean handled = super.onOptionsItemSelected(paramMenuItem);
        VdsAgent.handleClickResult(new Boolean(handled));
        NBSActionInstrumentation.onOptionsItemSelectedExit();
        return handled;
    }

    private void initViews() {
        // Counts are computed before the adapter is built, because the adapter reads each course's
        // SelectModel.
        startDownload();
        adapter = new CourseSelectAdapter(this, courseList);
        adapter.setCheckListener(this);
        setupRecyclerView();
        selectedNodes.clear();
    }

    /**
     * First pass: every course gets a new SelectModel, and one with units gets their type-0 count.
     * Second pass runs over the reversed list and replaces the count of any course with children
     * by the sum of its children's counts, looked up in courseList by id. If children follow their
     * parent in the list, each child is finished before its parent. Example: B has 3, C has 2, and
     * A's children are B and C, so A.allCount = 5. The final reverse restores the order.
     */
    private void startDownload() {
        for (IxleriaCourse courseModel : courseList) {
            if (courseModel.getCourseUnitList() == null ||
                    courseModel.getCourseUnitList().size() == 0) {
                courseModel.selectModel = new SelectModel();
                continue;
            }
            SelectModel selectModel = new SelectModel();
            selectModel.allCount = countLeafNodes(courseModel.getCourseUnitList());
            courseModel.selectModel = selectModel;
        }

        Collections.reverse(courseList);
        for (IxleriaCourse courseModel : courseList) {
            if (courseModel.getChildren() == null || courseModel.getChildren().size() == 0) {
                continue;
            }
            int allCount = sumCourseCounts(courseModel.getChildren());
            courseModel.selectModel.allCount = allCount;
        }

        Collections.reverse(courseList);
    }

    private int sumCourseCounts(List<IxleriaCourse> courseList) {
        int res = 0;
        for (IxleriaCourse courseModel : courseList) {
            res = res + getAllCountById(courseModel);
        }
        return res;
    }


    /**
     * Reads the first courseList entry with a matching id, not the argument's own model. Returns 0
     * when no entry matches.
     */
    private int getAllCountById(IxleriaCourse course) {
        for (IxleriaCourse courseModel : this.courseList) {
            if (course.getId() != courseModel.getId()) {
                continue;
            }
            return courseModel.selectModel.allCount;
        }
        return 0;
    }

    /**
     * Breadth-first walk that counts nodes whose cu_type is 0. Nodes of other types are not
     * counted, but their children are still visited. Example: a type-1 node holding two type-0
     * nodes gives 2.
     */
    private int countLeafNodes(List<IxleriaNode> nodeList) {
        int count = 0;
        if (nodeList == null) {
            return 0;
        }

        LinkedList<IxleriaNode> tempList = new LinkedList<IxleriaNode>();
        for (IxleriaNode node : nodeList) {
            tempList.add(node);
        }

        while (!tempList.isEmpty()) {
            IxleriaNode currentNode = tempList.removeFirst();
            if (currentNode.getCu_type() == 0) {
                count++;
            }

            List<IxleriaNode> children = currentNode.getCourseUnitChildren();
            if (children != null && children.size() != 0) {
                for (IxleriaNode childNode : children) {
                    tempList.add(childNode);
                }
            }
        }
        return count;
    }

    public long getNodeVideoSize(IxleriaNode node) {
        return node.getVideoSize();
    }


    @Override
    public void handleMessage(Message2 message2) {
        // Only message code 10002 is handled. Any other code is ignored.
        if (message2.what == 10002) {
            // obj must be a List<IxleriaCourse>. initViews runs even when it is empty, and the
            // empty view then replaces the list.
            courseList = (List<IxleriaCourse>) message2.obj;
            initViews();
            if (courseList.size() == 0) {
                this.recyclerView.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(this.recyclerView, View.GONE);
                this.bottomLayout.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(this.bottomLayout, View.GONE);
                emptyView.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(emptyView, View.VISIBLE);
            }
        }
    }

    /**
     * Removes each selected node whose service id equals the course's, including nodes of other
     * courses with that id. Removing through the iterator keeps the loop valid.
     */
    private void removeNodesOfCourse(IxleriaCourse course) {
        Iterator<IxleriaNode> iterator = selectedNodes.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().getService_id() == course.getServiceId()) {
                iterator.remove();
            }
        }
    }

    /**
     * Unchecking clears the check-all box and marks every elder unselected. A course with children
     * sets itself and its juniors; any other course sets only its courseList entry. When all
     * siblings under the parent are selected, the elders get the same value. The title and
     * check-all box then follow isAllSelected, and selectedNodes is rebuilt from the flags.
     */
    public void setCourseSelected(boolean select, IxleriaCourse course) {
        this.bottomLayout.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(this.bottomLayout, View.VISIBLE);
        if (!select) {
            checkAll.setChecked(false);
        }
        if (course.getChildren() != null && course.getChildren().size() > 0) {
            setCourseAndJuniorsSelected(course, select);
        } else {
            setCourseSelectedById(course, select);
        }

        if (!select) {
            updateEldersSelection(course, select);
        }
        if (isAllSiblingsSelected(course)) {
            updateEldersSelection(course, select);
        }
        if (isAllSelected()) {
            this.editMenuItem.setTitle("取消全选");
        } else {
            this.editMenuItem.setTitle("全选");
        }
        this.adapter.setItems(courseList);
        removeNodesOfCourse(course);
        syncSelectedNodes();
        updateCountText();
    }

    /**
     * Removes every node stamped with any course's service id, then adds back the type-0 nodes of
     * each selected course. Deselected courses only cause removals.
     */
    private void syncSelectedNodes() {
        for (IxleriaCourse course : courseList) {
            removeNodesOfCourse(course);
        }
        for (IxleriaCourse course : courseList) {
            updateNodeSelection(course, course.getCourseUnitList(), course.selectModel.isSelect);
        }
    }

    /**
     * True only when every junior of the parent has a selected courseList entry. A target without
     * a parent gives false, and a parent with no juniors gives true. Juniors absent from
     * courseList do not count against the result. The break only ends the inner search.
     */
    private boolean isAllSiblingsSelected(IxleriaCourse target) {
        IxleriaCourse parent;
        if (target == null) {
            return false;
        }
        parent = target.getParent();
        if (parent == null) {
            return false;
        }
        List<IxleriaCourse> juniors = parent.getJuniors();
        boolean allSelected = true;
        for (IxleriaCourse course : juniors) {
            for (IxleriaCourse courseModel : this.courseList) {
                if (course.getId() != courseModel.getId() || courseModel.selectModel.isSelect) {
                    continue;
                }
                allSelected = false;
                break;
            }
        }
        return allSelected;
    }

    /**
     * On deselect, every elder is unselected. On select, elders are taken in list order, and each
     * is selected only if all its children are flagged selected or its children list is null. The
     * first elder with an unselected child stops the walk, leaving later elders unchanged.
     */
    private void updateEldersSelection(IxleriaCourse course, boolean select) {
        List<IxleriaCourse> elders = course.getElders();
        if (elders != null) {
            for (IxleriaCourse elder : elders) {
                if (select) {
                    List<IxleriaCourse> children = elder.getChildren();
                    if (children != null) {
                        boolean allSelected = true;
                        for (IxleriaCourse child : children) {
                            if (child.selectModel.isSelect) {
                                continue;
                            }
                            allSelected = false;
                            break;
                        }
                        if (allSelected == false) {
                            return;
                        } else {
                            setCourseSelectedById(elder, select);
                        }
                    } else {
                        setCourseSelectedById(elder, select);
                    }
                } else {
                    setCourseSelectedById(elder, select);
                }
            }
        }
    }


    /**
     * Sets this object's own model, then each junior through its courseList entry. getJuniors()
     * must not return null.
     */
    private void setCourseAndJuniorsSelected(IxleriaCourse course, boolean isSelect) {
        course.selectModel.isSelect = isSelect;
        if (course.selectModel.isSelect) {
            course.selectModel.selectCount = course.selectModel.allCount;
        } else {
            course.selectModel.selectCount = 0;
        }
        for (IxleriaCourse junior : course.getJuniors()) {
            setCourseSelectedById(junior, isSelect);
        }
    }

    /**
     * A null course or an id missing from courseList changes nothing. selectCount becomes allCount
     * when selecting and 0 otherwise.
     */
    private void setCourseSelectedById(IxleriaCourse courseModel, boolean isSelect) {
        if (courseModel == null) {
            return;
        }
        for (IxleriaCourse course : courseList) {
            if (course.getId() != courseModel.getId()) {
                continue;
            }
            course.selectModel.isSelect = isSelect;
            if (course.selectModel.isSelect) {
                course.selectModel.selectCount = course.selectModel.allCount;
            } else {
                course.selectModel.selectCount = 0;
            }
            return;
        }
    }

    /**
     * Also sets the check-all box to the result. An empty courseList counts as all selected.
     */
    private boolean isAllSelected() {
        boolean all = true;
        for (IxleriaCourse course : courseList) {
            if (!course.selectModel.isSelect) {
                all = false;
            }
        }
        checkAll.setChecked(all);
        return all;
    }

    /**
     * Each type-0 node is stamped with the course's user, account and service ids before being
     * added, so removeNodesOfCourse can find it later. On deselect the node is removed instead.
     * Nodes of other types are never added, but their children are walked.
     */
    private void updateNodeSelection(IxleriaCourse course, List<IxleriaNode> nodeList, boolean isSelect) {
        if (nodeList == null || nodeList.size() == 0) {
            return;
        }

        LinkedList<IxleriaNode> tempList = new LinkedList<IxleriaNode>();
        for (IxleriaNode node : nodeList) {
            tempList.add(node);
        }

        while (!tempList.isEmpty()) {
            IxleriaNode currentNode = tempList.removeFirst();
            if (currentNode.getCu_type() == 0) {
                if (isSelect) {
                    currentNode.setUserId(course.getUserId());
                    currentNode.setAccountId(course.getAccountId());
                    currentNode.setService_id(course.getServiceId());
                    selectedNodes.add(currentNode);
                } else {
                    selectedNodes.remove(currentNode);
                }
            }

            if (currentNode.getCourseUnitChildren() != null && currentNode.getCourseUnitChildren().size() != 0) {
                for (IxleriaNode childNode : currentNode.getCourseUnitChildren()) {
                    tempList.add(childNode);
                }
            }

        }
    }


    /**
     * Flags and counts follow the argument, but node additions follow checkAll's current state.
     * onClick passes that same state, and the menu path rebuilds selectedNodes afterwards.
     */
    private void selectAll(boolean isSelect) {
        if (courseList == null) {
            return;
        }

        for (IxleriaCourse courseModel : courseList) {
            courseModel.selectModel.isSelect = isSelect;
            if (isSelect) {
                courseModel.selectModel.selectCount = courseModel.selectModel.allCount;
            } else {
                courseModel.selectModel.selectCount = 0;
            }

            updateNodeSelection(courseModel, courseModel.getCourseUnitList(), checkAll.isChecked());
        }
    }


    @Override
    @Instrumented
    public void onClick(View view) {
        NBSActionInstrumentation.onClickEventEnter(view, this);
        TrackEventHelper.trackOnClick(view);
        VdsAgent.onClick(this, view);
        super.onClick(view);
        switch (view.getId()) {
            // Tapping the label toggles the box, then falls through so both ids run the same
            // select-all code.
            case R.id.txt:
                checkAll.setChecked(!checkAll.isChecked());
            case R.id.check_all:
                // Clearing first keeps selectAll from adding nodes on top of earlier picks.
                selectedNodes.clear();
                selectAll(checkAll.isChecked());
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                updateCountText();
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * This and the lifecycle overrides below only wrap the super calls with performance
     * instrumentation.
     */
    @Override
    public boolean onKeyDown(int paramInt, KeyEvent paramKeyEvent) {
        NBSActionInstrumentation.onKeyDownAction(paramInt, getClass().getName());
        return super.onKeyDown(paramInt, paramKeyEvent);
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
