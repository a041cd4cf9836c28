/*
 * Shows one tab's list of tests, chosen by the type argument: type 0 reads the phase tests and
 * controls a bottom button that opens a learning report, type 1 reads the mold tests and hides
 * that button. The fragment builds its RecyclerView in onActivityCreated, then observes the
 * TestModel scoped to the host activity, so it shows the response the activity requested instead
 * of fetching its own. Each update swaps testNodes, toggles the empty-state image and text, and
 * refreshes the adapter. The other lifecycle overrides wrap the superclass calls with performance
 * instrumentation hooks.
 */
package com.ixleria.android.zhitongche.mytest;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ixleria.android.BaseFragment;
import com.ixleria.android.R;
import com.ixleria.android.RequestState;
import com.ixleria.android.model.TestBean;
import com.ixleria.android.view.TryCatchLayoutManager;
import com.ixleria.android.webview.WebViewActivity;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.tencent.mars.xlog.TrackEventHelper;

import java.util.List;


@NBSInstrumented
public class TestListFragment extends BaseFragment {

    private TestListAdapter adapter;

    /**
     * Null until the first successful update for this tab, then replaced by each later success.
     */
    List<TestBean.TestNode> testNodes;

    private FrameLayout bottomButton;

    private TestModel model;

    /**
     * 0 or 1 from newInstance; stays 0 when no arguments were set.
     */
    private int type;

    /**
     * Storing type in the arguments lets the framework restore it when it recreates the fragment.
     */
    public static TestListFragment newInstance(int type) {
        Bundle args = new Bundle();
        args.putInt("TestFragmentTypeKey",type);
        TestListFragment fragment = new TestListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(this.getClass().getName());
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if(bundle != null){
            type = bundle.getInt("TestFragmentTypeKey");
        }
        NBSFragmentSession.fragmentOnCreateEnd(this.getClass().getName());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(this.getClass().getName(),"com.ixleria.android.zhitongche.mytest.TestListFragment",container);
        View view = inflater.inflate(R.layout.test_list_fragment, container, false);
        NBSFragmentSession.fragmentOnCreateViewEnd(this.getClass().getName(),"com.ixleria.android.zhitongche.mytest.TestListFragment");
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // With no view the whole setup is skipped, the observer included.
        if (getView() == null) return;
        bottomButton = (FrameLayout) getView().findViewById(R.id.test_bottom_button);

        // The fragment itself is the click listener; onClick below handles only the bottom button.
        bottomButton.setOnClickListener(this);

        RecyclerView recyclerView = (RecyclerView) getView().findViewById(R.id.test_list_recyc);

        ImageView imageView = (ImageView) getView().findViewById(R.id.test_list_empty_iv);

        TextView textView = (TextView) getView().findViewById(R.id.test_list_empty_text);


        LinearLayoutManager layoutManager = new TryCatchLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);


        // The adapter gets testNodes as it is now, which is null on a first creation; updateView
        // later hands it the real list through refreshList.
        adapter = new TestListAdapter(getContext(), testNodes);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        if (getActivity() == null) return;
        // Scoped to the activity, not the fragment, so this is the same TestModel instance the
        // activity observes and requests through.
        model = ViewModelProviders.of(getActivity()).get(TestModel.class);
        // Observing with the view lifecycle owner drops the observer when the view is destroyed,
        // so a recreated view does not stack observers.
        model.getTestState().observe(getViewLifecycleOwner(), new Observer() {
            @Override
            public void onChanged(@Nullable Object requestState) {
                updateView((RequestState<TestBean>) requestState);
            }

            public void updateView(@Nullable RequestState<TestBean> requestState) {
                if (requestState == null) return;
                // Example: a success with type 0 and an empty or null learning report URL hides
                // the bottom button; any other URL shows it.
                if (requestState.isSuccess() && type == 0) {
                    testNodes = requestState.getData().getPhaseTest();
                    int visibility = TextUtils.isEmpty(requestState.getData().getLearningReportUrl()) ? View.GONE : View.VISIBLE;
                    bottomButton.setVisibility(visibility);
                    VdsAgent.onSetViewVisibility(bottomButton, visibility);
                }else if(requestState.isSuccess() && type ==1){
                    bottomButton.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(bottomButton, View.GONE);
                    testNodes = requestState.getData().getMoldTest();
                }
                // This also runs after a failure, which leaves testNodes unchanged, so the
                // previous list is handed to the adapter again or the empty state stays.
                if(null == testNodes || testNodes.size()==0){
                    // The empty image and text are shown or hidden together.
                    imageView.setVisibility(View.VISIBLE);
                    textView.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(textView, View.VISIBLE);
                }else{
                    imageView.setVisibility(View.GONE);
                    textView.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(textView, View.GONE);
                    adapter.refreshList(testNodes);
                }
            }
        });
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v,this);
        TrackEventHelper.trackOnClick(v);
        VdsAgent.onClick(this, v);
        super.onClick(v);
        // The null checks cover a missing model, no response yet, and a response without data;
        // every exit path calls onClickEventExit to pair with onClickEventEnter above.
        if(v.getId() == R.id.test_bottom_button){
            if(null == model || null == model.getTestState() || null == model.getTestState().getValue() || null == model.getTestState().getValue().getData()){
                NBSActionInstrumentation.onClickEventExit();
                return;
            }
            // The URL comes from the latest response at click time, not from when the button was
            // made visible.
            String learningReportUrl = model.getTestState().getValue().getData().getLearningReportUrl();
            WebViewActivity.startWebViewWithTitleBar(getActivity(),learningReportUrl);
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(this.getClass().getName(), isVisible());
        super.onPause();
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(this.getClass().getName(),"com.ixleria.android.zhitongche.mytest.TestListFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd("com.ixleria.android.zhitongche.mytest.TestListFragment");
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(this.getClass().getName(),"com.ixleria.android.zhitongche.mytest.TestListFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(this.getClass().getName(), "com.ixleria.android.zhitongche.mytest.TestListFragment");
    }
}
