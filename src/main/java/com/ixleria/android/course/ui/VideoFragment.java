/*
 * Shows a fragment that inflates the video layout and gives focus to its video container once the
 * activity exists. Each lifecycle callback also reports to the performance-monitoring and
 * analytics libraries, with begin and end calls placed around the super call.
 */
package com.ixleria.android.course.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ixleria.android.R;
import com.ixleria.android.utils.AppUtils;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

@Instrumented
@NBSInstrumented
public class VideoFragment extends Fragment {
	public NBSTraceUnit _nbs_trace;


	/**
	 * Attaches an empty argument Bundle, so getArguments returns non-null for instances made here.
	 */
	public static VideoFragment newInstance() {
		VideoFragment fragment = new VideoFragment();
		Bundle args = new Bundle();
		fragment.setArguments(args);
		return fragment;
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Tracing starts before super.onCreate and the end marker follows it, so the traced span
		// covers the framework's creation work.
		NBSTraceEngine.startTracingInFragment(this.getClass().getName());
		super.onCreate(savedInstanceState);
		getArguments();
		NBSFragmentSession.fragmentOnCreateEnd(this.getClass().getName());
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		NBSFragmentSession.fragmentOnCreateViewBegin(this.getClass().getName(), "com.ixleria.android.course.ui.VideoFragment", container);
		// Inflated with attachToRoot false, because the fragment manager adds the returned view to
		// the container itself.
		View onCreateView = inflater.inflate(R.layout.fragment_video, container, false);
		NBSFragmentSession.fragmentOnCreateViewEnd(this.getClass().getName(), "com.ixleria.android.course.ui.VideoFragment");
		return onCreateView;
	}


	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs after onCreateView, so getView returns the layout inflated there and video_layout
		// is looked up inside it.
		View view = getView().findViewById(R.id.video_layout);
		AppUtils.requestViewFocus(view);
	}


	@Override
	public void onPause() {
		// The session pause is reported before super.onPause, while the analytics call follows it.
		NBSFragmentSession.getInstance().fragmentSessionPause(this.getClass().getName(), isVisible());
		super.onPause();
		VdsAgent.onFragmentPause(this);
	}

	@Override
	public void onResume() {
		NBSFragmentSession.fragmentSessionResumeBegin(this.getClass().getName(), "com.ixleria.android.course.ui.VideoFragment");
		super.onResume();
		VdsAgent.onFragmentResume(this);
		NBSFragmentSession.fragmentSessionResumeEnd("com.ixleria.android.course.ui.VideoFragment");
	}

	@Override
	public void onStart() {
		NBSFragmentSession.getInstance().fragmentSessionStarted(this.getClass().getName(), "com.ixleria.android.course.ui.VideoFragment");
		super.onStart();
		NBSFragmentSession.fragmentStartEnd(this.getClass().getName(), "com.ixleria.android.course.ui.VideoFragment");
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		VdsAgent.onFragmentHiddenChanged(this, hidden);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		VdsAgent.setFragmentUserVisibleHint(this, isVisibleToUser);
	}
}
