/*
 * Shows the subjects passed in by the caller and returns the one the user taps. onCreate reads the
 * "subjectList" extra into mList. initView shows either the list or an empty view, then binds
 * ReserveSubjectAdapter over that same list. On a valid tap it sets result code 1002 with the
 * chosen bean under "subjectBean" and finishes.
 */
package com.ixleria.android.fudaofuwu;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ixleria.android.BaseActivity;
import com.ixleria.android.R;
import com.ixleria.android.fudaofuwu.model.ReserveInfo;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.tencent.mars.xlog.TrackEventHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@NBSInstrumented
public class SelectReserveSubjectActivity extends BaseActivity {
	public NBSTraceUnit _nbs_trace;
	private ListView mListView;
	private View mEmptyView;
	private ReserveSubjectAdapter mAdapter;
	/**
	 * The initial empty list is replaced in onCreate by whatever the extra holds, which may be
	 * null.
	 */
	private List<ReserveInfo.ObjBean.SubjectListBean> mList = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		NBSTraceEngine.startTracing(getClass().getName());
		super.onCreate(savedInstanceState);
		// getExtras() must be non-null here, so the launching intent needs at least one extra. A
		// missing "subjectList" yields null, which initView treats as empty.
		mList = (List<ReserveInfo.ObjBean.SubjectListBean> )getIntent().getExtras().getSerializable("subjectList");
		initView();
		NBSAppInstrumentation.activityCreateEndIns();
	}

	@Override
	protected int getContentViewLayoutID() {
		return R.layout.activity_select_reserve_subject;
	}
	
   private void initView() {
	   getCommonPperation().setTitle("请选择课程主题");
	   mListView = (ListView)findViewById(R.id.listView);
       mEmptyView = findViewById(R.id.empty_view);

       // Null and empty lists both show the empty view instead of the list. Each setVisibility is
       // followed by a VdsAgent report of the same value.
       if(mList == null || mList.size() == 0){
    	    mEmptyView.setVisibility(View.VISIBLE);
    	    VdsAgent.onSetViewVisibility(mEmptyView, View.VISIBLE);
			mListView.setVisibility(View.GONE);
			VdsAgent.onSetViewVisibility(mListView, View.GONE);
       }else{
    	    mEmptyView.setVisibility(View.GONE);
    	    VdsAgent.onSetViewVisibility(mEmptyView, View.GONE);
			mListView.setVisibility(View.VISIBLE);
			VdsAgent.onSetViewVisibility(mListView, View.VISIBLE);
       }

       // The adapter holds the same list reference, so the rows and the click bounds check below
       // index the same data.
       mAdapter = new ReserveSubjectAdapter(this, mList);
       mListView.setAdapter(mAdapter);

       mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		@Override
		@Instrumented
		public void onItemClick(AdapterView<?> adapterView, View view,
				int position, long id) {
			NBSActionInstrumentation.onItemClickEnter(view, position, this);
			TrackEventHelper.trackListView(adapterView, view, position);
			VdsAgent.onItemClick(this, adapterView, view, position, id);
			// A position outside mList returns without setting a result. Like the normal path, it
			// still calls onItemClickExit to pair with the Enter hook.
			if(position < 0 || position >= mList.size()){
				NBSActionInstrumentation.onItemClickExit();
				return;
			}
			Intent intent=new Intent();
			Bundle bundle = new Bundle();
			// The cast requires the bean to be Serializable; the caller reads it back from
			// "subjectBean" when the result code is 1002.
			bundle.putSerializable("subjectBean", (Serializable) mList.get(position));
			intent.putExtras(bundle);
			setResult(1002, intent);
			finish();
			NBSActionInstrumentation.onItemClickExit();
		}
	   });
   }

	/**
	 * This and the lifecycle overrides below only wrap the super calls with the monitoring agent's
	 * hooks.
	 */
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
