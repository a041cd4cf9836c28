/*
 * Screen where the user picks whole modules of a product to batch download. onCreate asks
 * ChuGuoNodePresenter for the module list, and handleMessage receives it into courseList and
 * builds a ChuGuoModuleAdapter, or shows the empty view. A row check, the menu item or the
 * check-all box first changes each module's selectModel. The inherited selectedNodes set is then
 * rebuilt by walking each module's node tree and collecting its video nodes. The menu item's title
 * doubles as the select-all state, so it has to stay in step with the modules' flags.
 */
package com.ixleria.android.chuguo.batchdownload.module;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ixleria.android.R;
import com.ixleria.android.batchdownload.CourseDownLoadBaseActivity;
import com.ixleria.android.chuguo.batchdownload.node.ChuGuoNodePresenter;
import com.ixleria.android.event.Message2;
import com.ixleria.android.model.CourseNodeTypeEnum;
import com.ixleria.android.model.entry.ChuGuoModule;
import com.ixleria.android.model.entry.ChuGuoNode;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.tencent.mars.xlog.TrackEventHelper;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * 下载章
 */
@NBSInstrumented
public class ChuGuoModuleDownLoadActivity extends CourseDownLoadBaseActivity {

    /**
     * Set in onCreateOptionsMenu. onModuleChecked rewrites its title after every row check, so it
     * relies on the menu having been created first.
     */
    private MenuItem editMenuItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        // The presenter is attached before refreshCourse so the loaded list can come back through
        // handleMessage. The request carries only the inherited userProductId.
        presenter = new ChuGuoNodePresenter();
        presenter.attachView(this);

        ChuGuoModule excellentModuleRequest = new ChuGuoModule();
        excellentModuleRequest.setUserProductId(userProductId);
        presenter.refreshCourse(excellentModuleRequest);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.menu_download_manager, menu);
        editMenuItem = menu.findItem(R.id.action_download_edit);
        // The title text is the toggle state: onOptionsItemSelected compares it with "全选" to
        // decide between selecting and clearing everything.
        editMenuItem.setTitle("全选");
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    @Instrumented
    public boolean onOptionsItemSelected(MenuItem item) {
        NBSActionInstrumentation.onOptionsItemSelectedEnter(item, this);
        VdsAgent.onOptionsItemSelected(this, item);
        if (item.getItemId() == R.id.action_download_edit) {
            // Cleared first so selectAll rebuilds selectedNodes from nothing instead of adding to
            // stale entries.
            selectedNodes.clear();
            if ("全选".equals(item.getTitle())) {
                selectAll(true);
                item.setTitle("取消全选");
            } else {
                selectAll(false);
                item.setTitle("全选");
            }
            // After the flags change, the adapter is re-fed and initViews re-syncs selectedNodes
            // with each module's flag before the count text is refreshed.
            adapter.setItems(courseList);
            initViews();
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

    private void initViews(){
        // For each module, its nodes are dropped from selectedNodes and re-added only if the
        // module is selected. Afterwards the set matches the isSelect flags. Example: A selected
        // with 3 videos and B unselected leaves exactly A's 3 video nodes.
        for (ChuGuoModule course : (List<ChuGuoModule>) courseList) {
            removeModuleNodes(course);
            updateNodeSelection(course.getNodes(), course.selectModel.isSelect, course);
        }
    }

    private void startDownload(){
        // A new adapter is made for each list that arrives. The check listener routes row checks
        // back to onCheckedChanged.
        adapter = new ChuGuoModuleAdapter(this, courseList);
        adapter.setCheckListener(this);
        setupRecyclerView();
    }


    @Override
    public void handleMessage(Message2 evnt) {
        Message2 event = evnt;
        // Only messages with what 10002 are handled; obj is cast to the module list.
        if (event.what == 10002) {
            courseList = (List<ChuGuoModule>) event.obj;
            startDownload();
            // The adapter is still built for an empty list, but the list and bottom bar are hidden
            // and emptyView is shown in their place.
            if (courseList.size() == 0) {
                recyclerView.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(recyclerView, View.GONE);
                bottomLayout.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(bottomLayout, View.GONE);
                emptyView.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(emptyView, View.VISIBLE);
            }
        }
    }

    public void onModuleChecked(boolean cbtState, ChuGuoModule parent) {
        // The bottom bar is shown on any row check, unchecks included.
        bottomLayout.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(bottomLayout, View.VISIBLE);
        ChuGuoModule module = parent;
        setModuleSelected(module, cbtState);
        // isAllSelected also sets the check-all box, so the title and checkbox change together.
        if (isAllSelected()) {
            editMenuItem.setTitle("取消全选");
        } else {
            editMenuItem.setTitle("全选");
        }
        adapter.setItems(courseList);
        initViews();
        updateCountText();
    }

    /**
     * Returns true for an empty list. It also writes its result into checkAll.
     */
    private boolean isAllSelected() {
        boolean allSelect = true;
        for (ChuGuoModule course : (List<ChuGuoModule>) courseList) {
            if (!course.selectModel.isSelect) {
                allSelect = false;
            }
        }
        checkAll.setChecked(allSelect);
        return allSelect;
    }

    /**
     * Updates only the first module whose courseId matches. selectCount becomes either allCount or
     * 0, never a partial count.
     */
    private void setModuleSelected(ChuGuoModule curModule, boolean state) {
        ChuGuoModule module;
        for (int i = 0; i < courseList.size(); i++) {
            module = (ChuGuoModule) courseList.get(i);
            if (module.getCourseId() == curModule.getCourseId()) {
                module.selectModel.isSelect = state;
                if (state) {
                    module.selectModel.selectCount = module.selectModel.allCount;
                } else {
                    module.selectModel.selectCount = 0;
                }
                break;
            }
        }
    }

    /**
     * Despite its name, stack is used as a queue (removeFirst, children appended), so the walk is
     * breadth-first. Every visited node, video or not, gets the module's user, product, course,
     * subject and module ids. Only VIDEO nodes are added to or removed from selectedNodes; nodes
     * of other types are only walked through. A null or empty list returns at once.
     */
    private void updateNodeSelection(List<ChuGuoNode> nodeList, boolean checked, ChuGuoModule module) {
        if (nodeList == null || nodeList.size() == 0) {
            return;
        }
        LinkedList<ChuGuoNode> stack = new LinkedList<>();
        for (ChuGuoNode cageNode : nodeList) {
            stack.add(cageNode);
        }
        while (!stack.isEmpty()) {
            ChuGuoNode node = stack.removeFirst();
            node.setUserId(module.getUserId());
            node.setUserProductId(module.getUserProductId());
            node.setCourseId(module.getCourseId());
            node.setLearningSubjectId(module.getLearningSubjectId());
            node.setModuleId(module.getModuleId());
            if (node.getType() == CourseNodeTypeEnum.VIDEO.value) {
                if (checked) {
                    selectedNodes.add(node);
                } else {
                    // Removal finds the node by its equality, so it only works if the same node,
                    // or one equal to it, was added.
                    selectedNodes.remove(node);
                }
            }
            if (node.getChildren() != null && node.getChildren().size() != 0) {
                for (ChuGuoNode child : node.getChildren()) {
                    stack.add(child);
                }
            }
        }
    }

    /**
     * Removes every selected node whose courseId equals the module's. The iterator's own remove
     * avoids ConcurrentModificationException during the loop.
     */
    private void removeModuleNodes(ChuGuoModule module) {
        Iterator<ChuGuoNode> iterator = selectedNodes.iterator();
        while (iterator.hasNext()) {
            ChuGuoNode node = iterator.next();
            if (node.getCourseId() == module.getCourseId()) {
                iterator.remove();
            }
        }
    }

    /**
     * Sets every module's flag and count, then adds or removes its video nodes. Both callers clear
     * selectedNodes before calling it.
     */
    private void selectAll(boolean selected) {
        for (ChuGuoModule course : (List<ChuGuoModule>) courseList) {
            course.selectModel.isSelect = selected;
            if (selected) {
                course.selectModel.selectCount = course.selectModel.allCount;
            } else {
                course.selectModel.selectCount = 0;
            }
            updateNodeSelection(course.getNodes(), selected, course);
        }
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        NBSActionInstrumentation.onClickEventEnter(view, this);
        TrackEventHelper.trackOnClick(view);
        VdsAgent.onClick(this, view);
        super.onClick(view);
        // Tapping the label flips the check-all box.
        if (view.getId() == R.id.txt) {
            checkAll.setChecked(!checkAll.isChecked());
        } else if (view.getId() == R.id.check_all) {
            selectedNodes.clear();
            // A CheckBox toggles itself before its click listener runs, so isChecked already holds
            // the new state here.
            selectAll(checkAll.isChecked());
            adapter.notifyDataSetChanged();
            updateCountText();
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public long getNodeSize(Object obj) {
       // A node's size is its video size; obj must be a ChuGuoNode.
       return getVideoSize((ChuGuoNode) obj);
    }

    @Override
    public void onCheckedChanged(boolean isChecked, Object obj) {
        // Row checks from the adapter arrive here with the module as obj.
        onModuleChecked(isChecked, (ChuGuoModule) obj);
    }

    public long getVideoSize(ChuGuoNode  courseDetailChapterBean) {
        return  courseDetailChapterBean.getVideoSize();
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
