/*
 * Shows one course tree in a RecyclerView and opens the course or web page a tapped row leads to.
 * onAttach requires the host context to implement ActivityCreateListener. onActivityCreated finds
 * the views, sets up the adapter, divider decoration and scroll listener, and only then calls
 * host.onActivityCreate. showCourses takes a server response and stores its choose URL, leaf URL
 * map and last-learning ids. When the network is up it saves a LastLearning record, then lets a
 * nonzero local record override the ids, refreshes the adapter and expands down to the last
 * studied course. readSharkModel must run before showCourses, because restoreLastLearning
 * dereferences sharkModel.
 */
package com.ixleria.android.course.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ixleria.android.BaseFragment;
import com.ixleria.android.R;
import com.ixleria.android.callback.ActivityCreateListener;
import com.ixleria.android.course.CourseHelper;
import com.ixleria.android.course.adapter.CourseTreeAdapter;
import com.ixleria.android.course.generalcourse.model.GeneralCourseResponse;
import com.ixleria.android.course.kaoyan.kaoyan2019.KaoYan2019NodeActivity;
import com.ixleria.android.model.LastLearning;
import com.ixleria.android.model.SharkModel;
import com.ixleria.android.model.entry.GeneralCourse;
import com.ixleria.android.treeadapter.TreeAdapter;
import com.ixleria.android.treeadapter.TreeNode;
import com.ixleria.android.treeadapter.util.TreeNodeUtils;
import com.ixleria.android.treeadapter.divider.FlexibleDividerDecoration;
import com.ixleria.android.treeadapter.divider.MarginDividerDecoration;
import com.ixleria.android.ui.dialog.NormalDialog;
import com.ixleria.android.utils.AppPreferences;
import com.ixleria.android.utils.AppUtils;
import com.ixleria.android.utils.XLog;
import com.ixleria.android.view.LastLearningLayout;
import com.ixleria.android.view.TryCatchLayoutManager;
import com.ixleria.android.webview.WebViewActivity;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.tencent.mars.xlog.TrackEventHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 不同类型课程 fragment 公共的东西由此 fragment 完成
 */
@NBSInstrumented
public class BaseRecordCourseFragment extends BaseFragment implements TreeAdapter.OnLeafNodeClickListener, TreeAdapter.OnParentClickListener {
    /**
     * Set only by readSharkModel. restoreLastLearning reads it to build its query, and
     * openCourseNode passes it on to the node screen.
     */
    protected SharkModel sharkModel;
    /**
     * The attached context cast to ActivityCreateListener. It is notified once the list is ready.
     */
    private ActivityCreateListener host;
    protected CourseTreeAdapter courseAdapter;
    /**
     * Replaced wholesale by showCourses with the response list, which may be null.
     */
    protected List<GeneralCourse> courses = new ArrayList<>();
    private RecyclerView recyclerView;
    private LastLearningLayout lastLearningLayout;
    private NestedScrollView emptyView;
    /**
     * Filled from the response in showCourses, then replaced by the locally stored pair when both
     * of its ids are nonzero.
     */
    private long lastNodeId, lastLearningSubjectId;
    /**
     * Comes from the response and is handed to the node screen. It stays null until showCourses
     * runs.
     */
    private Map<String, String> leafNodeUrlDefs;
    /**
     * URL of the subject-choice page. While it is empty, showSelectCourseDialog shows nothing.
     */
    private String chooseUrl = "";

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the activity does not implement ActivityCreateListener.
        host = (ActivityCreateListener) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(this.getClass().getName());
        super.onCreate(savedInstanceState);
        getArguments();
        NBSFragmentSession.fragmentOnCreateEnd(this.getClass().getName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(this.getClass().getName(),"com.ixleria.android.course.base.BaseRecordCourseFragment",container);
        View view = inflater.inflate(R.layout.fragment_kaoyan_2020course, container, false);
        NBSFragmentSession.fragmentOnCreateViewEnd(this.getClass().getName(),"com.ixleria.android.course.base.BaseRecordCourseFragment");
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initRecyclerView must come first, since setup uses recyclerView. The host is told last,
        // so courseAdapter already exists when it reacts; showCourses returns without doing
        // anything if called before this point.
        initRecyclerView();
        setupRecyclerView();
        host.onActivityCreate();
    }

    /**
     * 初始化 recyclerView
     */
    private void initRecyclerView() {
        // getView is non-null here because onCreateView has already returned the inflated layout.
        recyclerView = getView().findViewById(R.id.recy_course);
        TryCatchLayoutManager layoutManager = new TryCatchLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        // With no item animator, expanding nodes and refreshing the list redraw without animation.
        recyclerView.setItemAnimator(null);//取消item的默认动画
        emptyView = getView().findViewById(R.id.scroll_view_empty);
    }

    /**
     * 设置 recyclerView adapter 及 监听器
     */
    private void setupRecyclerView() {
        // initAdapter must run first, because every line below uses courseAdapter. An override
        // must assign an adapter that also implements FlexibleDividerDecoration.VisibilityProvider,
        // FlexibleDividerDecoration.PaintProvider and MarginDividerDecoration.MarginProvider, or the casts in
        // the decoration builder throw.
        initAdapter();
        courseAdapter.setOnLeafNodeClickListener(this);
        courseAdapter.setOnParentClickListener(this);
        recyclerView.setAdapter(courseAdapter);
        recyclerView.addItemDecoration(
                new MarginDividerDecoration.Builder(getActivity())
                        .setVisibilityProvider((FlexibleDividerDecoration.VisibilityProvider) courseAdapter)
                        .setPaintProvider((FlexibleDividerDecoration.PaintProvider) courseAdapter)
                        .setMarginProvider((MarginDividerDecoration.MarginProvider) courseAdapter)
                        .build());
        // The last-learning bar comes only from a BaseGeneralCourseActivity host. Under any other
        // host it stays null and the scroll listener returns at once.
        if (getActivity() != null && getActivity() instanceof BaseGeneralCourseActivity) {
            lastLearningLayout = ((BaseGeneralCourseActivity) getActivity()).getLastLearningLayout();
        }
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (lastLearningLayout == null) {
                    return;
                }
                XLog.debug("dy--", dy + "  " + (lastLearningLayout.getVisibility() == View.VISIBLE));
                // Scrolling down hides a visible bar and scrolling up shows a hidden one, so
                // repeated scroll events cause no extra calls. For example, dy=12 while the bar is
                // visible calls isShowView(false), and dy=-5 while it is hidden calls
                // isShowView(true).
                if (dy > 0 && lastLearningLayout.getVisibility() == View.VISIBLE) {
                    lastLearningLayout.isShowView(false);
                } else if (dy < 0 && lastLearningLayout.getVisibility() != View.VISIBLE) {
                    lastLearningLayout.isShowView(true);
                }
            }
        });
    }

    /**
     * 留给子类去处理
     */
    protected void initAdapter() {
        // The default adapter is the generalcourse package's CourseTreeAdapter, named in full
        // because the imported CourseTreeAdapter is the field's type. Subclasses override this
        // method to supply their own adapter.
        courseAdapter = new com.ixleria.android.course.generalcourse.adapter.CourseTreeAdapter(getContext(), courses);
    }


    public void readSharkModel(Bundle bundle) {
        // Throws ClassCastException if the "sharkModel" entry is not a SharkModel, and gives null
        // if the key is absent.
        sharkModel = (SharkModel) bundle.getSerializable("sharkModel");
    }

    /**
     * 刷新 adapter
     * 返回数据后，刷新课程列表
     */
    public void showCourses(GeneralCourseResponse responseBean) {
        // Before the adapter exists the whole response is ignored, so none of the fields below are
        // updated.
        if (courseAdapter == null) {
            return;
        }
        // The response and its getObj() result must be non-null, since every line below
        // dereferences them.
        chooseUrl = responseBean.getObj().getChooseUrl();
        leafNodeUrlDefs = responseBean.getObj().getLeafNodeUrlDefs();
        courses = responseBean.getObj().getCourses();
        lastNodeId = responseBean.getObj().getLastNodeId();
        lastLearningSubjectId = responseBean.getObj().getLastLearningSubjectId();
        // The saved record uses the server's ids and updateTime, before any local override is
        // applied.
        if (AppUtils.isNetworkAvailable()) {
            //保存最近学习
            LastLearning lastLearning = new LastLearning(AppPreferences.getUserId(), responseBean.getObj().getUserProductId(),
                    responseBean.getObj().getCourseId(), lastLearningSubjectId, lastNodeId);
            lastLearning.setTimeStamp(responseBean.getObj().getUpdateTime());
            lastLearning.insert();
        }
        // A null or empty list shows the empty view and hides the list, and a non-empty list does
        // the reverse. Each visibility change is also reported to VdsAgent.
        if (courses == null || courses.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility((View) emptyView, View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility((View) recyclerView, View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility((View) emptyView, View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility((View) recyclerView, View.VISIBLE);
        }
        // This must run before setProductId and findCourseNode, so that a stored local position
        // takes priority over the server's ids.
        restoreLastLearning();
        courseAdapter.setProductId(lastLearningSubjectId);
        courseAdapter.refreshList(courses);
        // The last-studied subject is found by id and its path is expanded with isSub true.
        GeneralCourse course = CourseHelper.findCourseNode(courses, lastLearningSubjectId);
        if (course != null) {
            expandToCourse(true, course.getId());
        }
    }


    /**
     * 本地最后学习课程
     */
    private void restoreLastLearning() {
        //查询课程对应最后学习的ID
        LastLearning lastLearning = new LastLearning(AppPreferences.getUserId(), sharkModel.getUserProductId(), sharkModel.getCourseId()).queryLastCourseId();
        // Both ids must be nonzero for the local record to win. For example, a stored nodeId 0
        // with subject 7 leaves the server's ids in place.
        if (lastLearning.getNodeId() != 0 && lastLearning.getLearningSubjectId() != 0) {
            lastNodeId = lastLearning.getNodeId();
            lastLearningSubjectId = lastLearning.getLearningSubjectId();
        }
    }


    @Override
    public void onLeafNodeClick(View view, TreeNode node, int position) {
        // Assumes a leaf's data is a GeneralCourse; any other type throws ClassCastException.
        openCourseNode((GeneralCourse) node.getData());
    }


    @Override
    public void onLeafNodeLongClick(View view, TreeNode node, int position) {

    }

    @Override
    public boolean onParentNodeClick(View view, TreeNode node, int position) {
        // Returns true only when the course still needs a subject chosen and the dialog path is
        // taken; it returns false for null or non-course data and for every other course.
        if (node.getData() == null || !(node.getData() instanceof GeneralCourse)) {
            return false;
        }
        if (((GeneralCourse) node.getData()).isHaveToSubject()) {
            showSelectCourseDialog();
            return true;
        } else {
            return false;
        }
    }


    /**
     * 定制中在科目没有选择的情况下提示选择科目
     */
    private void showSelectCourseDialog() {
        Context context = getContext();
        // No dialog is shown when the fragment is detached or the response gave no choose URL.
        if (context == null || TextUtils.isEmpty(chooseUrl)) {
            return;
        }
        NormalDialog selectCourseDialog = new NormalDialog.Builder()
                .setMessage(getString(R.string.please_go_to_select_course))
                .setPositiveText(getString(R.string.go_to_choose))
                .setNegativeText(getString(R.string.dialog_cancel))
                .setPositiveClickListener(
                        new View.OnClickListener() {
                            @Override
                            @Instrumented
                            public void onClick(View v) {
                                NBSActionInstrumentation.onClickEventEnter(v, this);
                                TrackEventHelper.trackOnClick(v);
                                VdsAgent.onClick(this, v);
                                // Opens the choice page through openWebPage, which starts it with
                                // request code 100.
                                openWebPage(chooseUrl, "修改科目");
                                NBSActionInstrumentation.onClickEventExit();
                            }
                        })
                .setNegativeClickListener(
                        new View.OnClickListener() {
                            @Override
                            @Instrumented
                            public void onClick(View v) {
                                NBSActionInstrumentation.onClickEventEnter(v, this);
                                TrackEventHelper.trackOnClick(v);
                                VdsAgent.onClick(this, v);
                                NBSActionInstrumentation.onClickEventExit();
                            }
                        })
                .build(context);
        selectCourseDialog.show();
    }


    /**
     * 打开课程维度
     */
    private void openCourseNode(GeneralCourse course) {
        // A course with a null or empty node list gets a toast instead of opening.
        if (course.getNodes() == null || course.getNodes().size() == 0) {
            getCommonPperation().showToast(getString(R.string.course_no_refresh));
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("currentCourse", course);
        // The cast throws if the map implementation is not Serializable; a null map passes
        // through.
        bundle.putSerializable("leafNodeUrlDefs", (Serializable) leafNodeUrlDefs);
        // This may be the locally restored node id rather than the server's.
        bundle.putLong("lastNodeId", lastNodeId);
        bundle.putSerializable("sharkModel", sharkModel);
        Intent intent = new Intent(getContext(), KaoYan2019NodeActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }


    /**
     * 跳转至网页
     */
    protected void openWebPage(String url, String title) {
        Bundle bundle = new Bundle();
        bundle.putString("intent_key_url", url);
        bundle.putBoolean("intent_key_is_show_toolbar", true);
        bundle.putBoolean("intent_key_is_show_h5_title", true);
        bundle.putString("intent_key_title", title);
        // Starts the web view for a result with request code 100; toolbar and page title are both
        // turned on.
        getCommonPperation().openPageForResultWithExtras(WebViewActivity.class, 100, bundle);
    }

    /**
     * 逐级展开到指定 id 的课程节点
     */
    protected void expandToCourse(boolean isSub, long id) {
        // Any exception is swallowed, so a failed lookup or expansion simply stops partway with no
        // error.
        try {
            List<TreeNode> treeNodes = courseAdapter.getNodeTree();
            if (treeNodes == null || treeNodes.size() == 0) {
                return;
            }
            // collectPath gathers the nodes leading to the target, and the loop visits them from
            // the last index to the first. For example, three entries are visited at i=2, 1, 0.
            TreeNode selectedNode = TreeNodeUtils.findNodeById(treeNodes, id);
            ArrayList<TreeNode> parents = new ArrayList<>();
            TreeNodeUtils.collectPath(parents, selectedNode);
            for (int i = parents.size() - 1; i >= 0; i--) {
                // The tree is fetched again on every pass, so the index j given to expand matches
                // the list as it stands after earlier expansions.
                treeNodes = courseAdapter.getNodeTree();
                int count = treeNodes.size();
                for (int j = 0; j < count; j++) {
                    TreeNode node = treeNodes.get(j);
                    if (node.getId() == parents.get(i).getId()) {
                        // A matching leaf when isSub is true ends the walk with a full refresh.
                        // Otherwise a collapsed match is expanded, and break moves on to the next
                        // path entry.
                        if (node.isLeaf() && isSub) {
                            courseAdapter.notifyDataSetChanged();
                            return;
                        } else {
                            if (!node.isExpanded()) {
                                courseAdapter.expand(node, j);
                            }
                        }
                        break;
                    }
                }
            }
        } catch (Exception e) {
        }
    }


    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(this.getClass().getName(),this.isVisible());
        super.onPause();
    }

    @Override
    public void onResume() {
        // The monitoring session calls wrap the super lifecycle call on both sides.
        NBSFragmentSession.fragmentSessionResumeBegin(this.getClass().getName(),"com.ixleria.android.course.base.BaseRecordCourseFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd("com.ixleria.android.course.base.BaseRecordCourseFragment");
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(this.getClass().getName(),"com.ixleria.android.course.base.BaseRecordCourseFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(this.getClass().getName(),"com.ixleria.android.course.base.BaseRecordCourseFragment");
    }
}
