/*
 * Shows a product's course modules as a vertical list and opens a module's node page when one is
 * tapped. The host activity must implement ActivityCreateListener and is told once the list and
 * adapter exist. Course data arrives later through onCourseLoaded, which swaps in the module list
 * and the leaf-node URL map. setLastNodeId and setUserProductId store values that onItemClick and
 * onCourseLoaded read, so they have to be called before those. Scrolling the list hides or shows
 * the host's last-learning bar, and the NBS calls bracket each lifecycle step for tracing.
 */
package com.ixleria.android.chuguo.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixleria.android.BaseApplication;
import com.ixleria.android.BaseFragment;
import com.ixleria.android.R;
import com.ixleria.android.callback.ActivityCreateListener;
import com.ixleria.android.callback.ItemClickListener;
import com.ixleria.android.chuguo.adapter.CourseModuleAdapter;
import com.ixleria.android.chuguo.model.ChuGuoCourseResponse;
import com.ixleria.android.course.base.BaseGeneralCourseActivity;
import com.ixleria.android.model.SharkModel;
import com.ixleria.android.model.entry.ChuGuoModule;
import com.ixleria.android.utils.XLog;
import com.ixleria.android.view.LastLearningLayout;
import com.ixleria.android.view.TryCatchLayoutManager;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.tencent.mars.xlog.TrackEventHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@NBSInstrumented
public class ChuGuoCourseFragment extends BaseFragment implements ItemClickListener {
    //课程框架
    private RecyclerView recyclerView;
    private CourseModuleAdapter adapter;
    /**
     * Starts empty so the adapter can be built before data arrives; onCourseLoaded replaces the
     * reference with the response's list, so the adapter has to be handed the new list explicitly.
     */
    private List<ChuGuoModule> modules = new ArrayList<>();
    private long productId;
    /**
     * Defaults to "", but onCreate overwrites it with getString, which yields null when arguments
     * exist without an "orderNo" key.
     */
    private String orderNo = "";
    private String title;
    /**
     * Read from the latest response only once the adapter exists; it is forwarded to the node page
     * and switches the adapter into mock-exam mode.
     */
    private boolean intimateSimpleType;
    private SharkModel sharkModel;
    private ActivityCreateListener listener;
    /**
     * Passed to the node page through a cast to Serializable, so the map object in the response
     * must itself be serializable or onItemClick throws ClassCastException.
     */
    private Map<String, String> leafNodeUrlDefs;
    /**
     * Stays 0 until setLastNodeId is called; it is sent with every module click.
     */
    private long lastNodeId;
    private long userProductId;
    /**
     * Stays null unless the host is a BaseGeneralCourseActivity, and only then does scrolling
     * toggle it.
     */
    private LastLearningLayout lastLearningLayout;

    public static ChuGuoCourseFragment newInstance(Bundle bundle) {
        ChuGuoCourseFragment fragment = new ChuGuoCourseFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the host activity does not implement
        // ActivityCreateListener, so every host must implement it.
        listener = (ActivityCreateListener) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(getClass().getName());
        super.onCreate(savedInstanceState);
        // Without arguments every field keeps its default: ids 0, orderNo "", and title and
        // sharkModel null.
        if (getArguments() != null) {
            productId = getArguments().getLong("product_id");
            orderNo = getArguments().getString("orderNo");
            title = getArguments().getString("title");
            sharkModel = (SharkModel) getArguments().getSerializable("sharkModel");
        }
        NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(), "com.ixleria.android.chuguo.ui.ChuGuoCourseFragment", container);
        View view = inflater.inflate(R.layout.fragment_chu_guo, container, false);
        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(), "com.ixleria.android.chuguo.ui.ChuGuoCourseFragment");
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The recycler view has to be looked up first, because initAdapter attaches the adapter
        // and the scroll listener to it.
        initRecyclerView();
        initAdapter();
        // Called only after the list and adapter exist, so a host that calls onCourseLoaded in
        // response reaches a non-null adapter.
        if (listener != null) {
            listener.onActivityCreate();
        }
    }

    private void initRecyclerView() {
        // 框架数据
        recyclerView = getView().findViewById(R.id.recy_course);
        TryCatchLayoutManager layoutManager = new TryCatchLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        if (getActivity() != null && getActivity() instanceof BaseGeneralCourseActivity) {
            lastLearningLayout = ((BaseGeneralCourseActivity) getActivity()).getLastLearningLayout();
        }
    }

    private void initAdapter() {
        // The adapter is built over whatever list modules holds at this moment; if onCourseLoaded
        // already ran, that is the loaded list.
        adapter = new CourseModuleAdapter(getActivity(), modules);
        adapter.setItemClickListener(this);
        recyclerView.setAdapter(adapter);
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (lastLearningLayout == null) return;
                XLog.debug("dy--", dy + "  " + (lastLearningLayout.getVisibility() == View.VISIBLE));
                // dy is positive while the user scrolls down and negative while scrolling up. The
                // visibility checks make isShowView run once per change rather than on every
                // scroll event. For example, dy = 12 with the bar visible hides it, and further
                // positive deltas do nothing until a negative one arrives.
                if (dy > 0 && lastLearningLayout.getVisibility() == View.VISIBLE) {
                    //隐藏
                    lastLearningLayout.isShowView(false);
                } else if (dy < 0 && lastLearningLayout.getVisibility() != View.VISIBLE) {
                    //展示
                    lastLearningLayout.isShowView(true);
                }
            }
        });
    }

    public void onCourseLoaded(ChuGuoCourseResponse response) {
        leafNodeUrlDefs = response.getObj().getLeafNodeUrlDefs();
        modules = response.getObj().getModules();
        // Before onActivityCreated builds the adapter, only the URL map and module list are kept.
        // initAdapter then picks up the new list, but this response's selection and mock-exam mode
        // are not applied.
        if (adapter == null) return;
        // Highlights using the value given to setUserProductId, which therefore has to be set
        // before the response is delivered.
        adapter.setSelectedId(userProductId);
        adapter.setModules(modules);
        intimateSimpleType = response.getObj().isIntimateSimpleType();
        adapter.setMockExamMode(intimateSimpleType);
    }

    @Override
    public void onItemClick(View view, int position) {
        TrackEventHelper.trackOnItemClick(view, position);
        // Nothing happens while no modules are loaded; a module with no nodes gets a hint toast
        // instead of navigation.
        if (modules == null || modules.size() == 0) return;
        if (modules.get(position).getNodes() == null || modules.get(position).getNodes().size() == 0) {
            BaseApplication.toast(getString(R.string.live_course_not_sure_hint));
            return;
        }
        // A fresh ChuGuoModule carries only the product, order and identifying fields of the
        // tapped module into the bundle, not its node list.
        ChuGuoModule entity = new ChuGuoModule();
        entity.productId = productId;
        entity.orderNo = orderNo;
        entity.setUserProductId(modules.get(position).getUserProductId());
        entity.setName(modules.get(position).getName());
        entity.setCourseId(modules.get(position).getCourseId());
        entity.setModuleId(modules.get(position).getModuleId());
        Bundle bundle = new Bundle();
        bundle.putSerializable("leafNodeUrlDefs", (Serializable) leafNodeUrlDefs);
        bundle.putSerializable("lastNodeId", lastNodeId);
        bundle.putBoolean("intimateSimpleType", intimateSimpleType);
        bundle.putSerializable("currentModule", entity);
        bundle.putSerializable("sharkModel", sharkModel);
        // The module id is narrowed to int for this key, while currentModule keeps the full long
        // value.
        bundle.putInt("moduleId", (int) entity.getModuleId());
        if (getCommonPperation() != null) {
            getCommonPperation().openPageWithExtras(ChuGuoCourseNodeActivity1.class, bundle);
        }
        // Marks the tapped module selected even when no page was opened because getCommonPperation
        // returned null.
        updateSelectedModule(modules.get(position).getModuleId());
    }

    @Override
    public void onItemLongClick(View view, int position) {

    }

    public void updateSelectedModule(long moduleId) {
        if (adapter == null) return;
        adapter.setSelectedId(moduleId);
        adapter.notifyDataSetChanged();
    }

    public void setLastNodeId(long lastNodeId) {
        this.lastNodeId = lastNodeId;
    }

    public void setUserProductId(long userProductId) {
        this.userProductId = userProductId;
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(), isVisible());
        super.onPause();
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(), "com.ixleria.android.chuguo.ui.ChuGuoCourseFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd("com.ixleria.android.chuguo.ui.ChuGuoCourseFragment");
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(getClass().getName(), "com.ixleria.android.chuguo.ui.ChuGuoCourseFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(getClass().getName(), "com.ixleria.android.chuguo.ui.ChuGuoCourseFragment");
    }
}
