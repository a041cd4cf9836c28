/*
 * A fragment that stores two optional string arguments and shows the team all-homework layout.
 * newInstance packs param1 and param2 into the arguments bundle, and onCreate copies them into
 * mParam1 and mParam2. Each lifecycle and visibility callback forwards to the NBS tracing hooks
 * and VdsAgent around the superclass call. No loading, adapter or presenter work happens here.
 */
package com.ixleria.android.im.expand.homework.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ixleria.android.R;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

@Instrumented
@NBSInstrumented
public class ImTeamAllHomeworkFragment extends Fragment {
    /**
     * Bundle keys that newInstance and onCreate must share for the two arguments to round-trip.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    public NBSTraceUnit _nbs_trace;
    /**
     * Null when the fragment is built without newInstance or the argument was null.
     */
    private String mParam1;
    private String mParam2;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment ImTeamAllHomeworkFragment.
     */
    public static ImTeamAllHomeworkFragment newInstance(String param1, String param2) {
        // Values passed through setArguments survive the fragment being recreated by the system,
        // unlike values set on fields.
        ImTeamAllHomeworkFragment fragment = new ImTeamAllHomeworkFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(getClass().getName());
        super.onCreate(savedInstanceState);
        // A fragment created directly through its constructor has no arguments, so both fields
        // stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
        NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
    }

    @Override
    public View onCreateView(LayoutInflater inflator, ViewGroup viewGroup, Bundle bundle) {
        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(),
                "com.ixleria.android.im.expand.homework.ui.ImTeamAllHomeworkFragment", viewGroup);
        // Inflated without attaching, because the fragment manager adds the view to viewGroup
        // itself.
        View view = inflator.inflate(R.layout.fragment_im_team_all_homework, viewGroup, false);
        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(),
                "com.ixleria.android.im.expand.homework.ui.ImTeamAllHomeworkFragment");
        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Reports hidden-state changes, which happen without pause or resume, to VdsAgent.
        VdsAgent.onFragmentHiddenChanged(this, hidden);
    }

    @Override
    public void onPause() {
        // The pause hook runs before super.onPause and receives whether the fragment is currently
        // visible.
        NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(), isVisible());
        super.onPause();
        VdsAgent.onFragmentPause(this);
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(),
                "com.ixleria.android.im.expand.homework.ui.ImTeamAllHomeworkFragment");
        super.onResume();
        // VdsAgent is told after super.onResume, and the NBS resume end hook closes last.
        VdsAgent.onFragmentResume(this);
        NBSFragmentSession.fragmentSessionResumeEnd("com.ixleria.android.im.expand.homework.ui.ImTeamAllHomeworkFragment");
    }

    @Override
    public void onStart() {
        // The NBS start hooks bracket super.onStart, with the end hook after it.
        NBSFragmentSession.getInstance().fragmentSessionStarted(getClass().getName(),
                "com.ixleria.android.im.expand.homework.ui.ImTeamAllHomeworkFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(getClass().getName(),
                "com.ixleria.android.im.expand.homework.ui.ImTeamAllHomeworkFragment");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Forwards the visible-hint change to VdsAgent after the superclass records it.
        VdsAgent.setFragmentUserVisibleHint(this, isVisibleToUser);
    }

}
