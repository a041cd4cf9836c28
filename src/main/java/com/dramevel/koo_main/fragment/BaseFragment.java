/*
 * Abstract fragment base that inflates the layout a subclass names and then runs its setup hooks.
 * It also passes each lifecycle step to the NBS and GrowingIO agents. onCreateView calls initView,
 * initData and initEvent in that order, once per view creation. bindViewId only works after
 * inflation, so subclasses call it from those hooks or later.
 */
package com.dramevel.koo_main.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

@Instrumented
@NBSInstrumented
public abstract class BaseFragment extends Fragment {
    private View mContentView;

    protected abstract void initData();

    protected abstract void initEvent();

    protected abstract void initView();

    protected abstract int getLayoutId();

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(), "com.dramevel.koo_main.fragment.BaseFragment", viewGroup);
        super.onCreateView(layoutInflater, viewGroup, bundle);
        // Inflates with attachToRoot set to false, because the fragment system attaches the
        // returned view to its container.
        this.mContentView = getActivity().getLayoutInflater().inflate(getLayoutId(), viewGroup, false);
        // Views are bound before data and listeners are set up, so initData and initEvent can use
        // fields that initView assigned.
        initView();
        initData();
        initEvent();
        // The view is kept in a local so the agent's end call runs before the return.
        View e = this.mContentView;
        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(), "com.dramevel.koo_main.fragment.BaseFragment");
        return e;
    }

    /**
     * The cast is unchecked, so asking for the wrong view type fails with ClassCastException where
     * the result is used. Calling before onCreateView fails because mContentView is still null.
     */
    protected <T extends View> T bindViewId(int viewId) {
        return (T) this.mContentView.findViewById(viewId);
    }

    public NBSTraceUnit _nbs_trace;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate, so the trace covers the framework's own work.
        NBSTraceEngine.startTracingInFragment(getClass().getName());
        super.onCreate(savedInstanceState);
        NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(), "com.dramevel.koo_main.fragment.BaseFragment");
        super.onResume();
        // GrowingIO is told of the resume after the framework has handled it.
        VdsAgent.onFragmentResume(this);
        NBSFragmentSession.fragmentSessionResumeEnd("com.dramevel.koo_main.fragment.BaseFragment");
    }

    @Override
    public void onPause() {
        // The pause is reported with whether the fragment is visible at that moment.
        NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(), this.isVisible());
        super.onPause();
        VdsAgent.onFragmentPause(this);
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(getClass().getName(), "com.dramevel.koo_main.fragment.BaseFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(getClass().getName(), "com.dramevel.koo_main.fragment.BaseFragment");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The visibility hint is reported to GrowingIO after the fragment's own state changes.
        VdsAgent.setFragmentUserVisibleHint(this, isVisibleToUser);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        VdsAgent.onFragmentHiddenChanged(this, hidden);
    }
}
