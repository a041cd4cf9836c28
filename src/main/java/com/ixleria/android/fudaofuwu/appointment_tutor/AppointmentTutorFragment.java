/*
 * Shows the list of reservable tutoring services for one order and product and reloads it each
 * time the screen resumes. onCreate reads orderNo and product_id from the arguments and attaches a
 * presenter to this view, and onCreateView wires a RecyclerView to an adapter that shares mList.
 * onResume shows loading and asks the presenter for the list, and the result comes back through
 * handleMessage as message 40013. Tapping a record's detail link comes back through
 * jumpToAllRecordActivity, which opens the all-records screen with the same order and product. The
 * NBS and VdsAgent calls report lifecycle, visibility and click events to monitoring libraries.
 */
package com.ixleria.android.fudaofuwu.appointment_tutor;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.ixleria.android.BaseApplication;
import com.ixleria.android.BaseFragment;
import com.ixleria.android.R;
import com.ixleria.android.event.Message2;
import com.ixleria.android.event.MvpView;
import com.ixleria.android.fudaofuwu.allrecord.FdfwAllRecordActivity;
import com.ixleria.android.fudaofuwu.appointment_tutor.adapter.AppointmentTutorAdapter;
import com.ixleria.android.fudaofuwu.appointment_tutor.presenter.AbsGetAppointmentListPresenter;
import com.ixleria.android.fudaofuwu.appointment_tutor.presenter.GetAppointmentListPresenterImpl;
import com.ixleria.android.fudaofuwu.model.AppointmentTutorListResponse;
import com.ixleria.android.view.EmptyView;
import com.ixleria.android.view.TryCatchLayoutManager;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import java.util.ArrayList;
import java.util.List;

/**
 * Description 服务预约
 */
@NBSInstrumented
public class AppointmentTutorFragment extends BaseFragment implements MvpView, AppointmentTutorAdapter.DetailListener {
    public NBSTraceUnit _nbs_trace;
    private RecyclerView mRecyclerView;
    private AppointmentTutorAdapter mAdapter;
    /**
     * Shared by reference with the adapter and refilled in place, so replacing this list object
     * would leave the adapter showing the old one.
     */
    private List<AppointmentTutorListResponse.ObjBean.ServiceListBean> mList = new ArrayList<>();
    private EmptyView mEmptyView;
    private AbsGetAppointmentListPresenter absGetAppointmentListPresenter;
    AppointmentTutorListResponse appointmentTutorListResponse;

    private String orderNo;
    private long productId;

    /**
     * The bundle should carry orderNo and product_id, because onCreate reads both from
     * getArguments(), and a fragment created without arguments fails there.
     */
    public static AppointmentTutorFragment newInstance(Bundle bundle) {

        AppointmentTutorFragment fragment = new AppointmentTutorFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(getClass().getName());
        super.onCreate(savedInstanceState);

        // Missing keys fall back to an empty order number and product id 0, which then go into
        // every list request and into the record-screen extras.
        orderNo = getArguments().getString("orderNo", "");
        productId = getArguments().getLong("product_id", 0);

        // The presenter is created here rather than in onResume so one instance serves every
        // resume, and onResume checks it for null before use.
        initPresenter();

        NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(), "com.ixleria.android.fudaofuwu.appointment_tutor.AppointmentTutorFragment", container);
        View view = inflater.inflate(R.layout.fragment_fdfw_appointment_tutor, container, false);

        mRecyclerView = (RecyclerView) view.findViewById(com.ixleria.android.cg.R.id.recyclerView);
        mAdapter = new AppointmentTutorAdapter(getContext(), mList, this);
        mEmptyView = (EmptyView) view.findViewById(R.id.empty_view);

        TryCatchLayoutManager tryCatchLayoutManager = new TryCatchLayoutManager(getContext());
        mRecyclerView.setLayoutManager(tryCatchLayoutManager);

        mRecyclerView.setAdapter(mAdapter);
        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(), "com.ixleria.android.fudaofuwu.appointment_tutor.AppointmentTutorFragment");
        return view;
    }


    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(), "com.ixleria.android.fudaofuwu.appointment_tutor.AppointmentTutorFragment");
        super.onResume();

        // Runs on every resume, not just the first, so the list is reloaded when the user comes
        // back from the reservation or record screens.
        if (null != absGetAppointmentListPresenter) {

            showLoading();
            absGetAppointmentListPresenter.getAppointmentList(orderNo, productId);
        }

        NBSFragmentSession.fragmentSessionResumeEnd("com.ixleria.android.fudaofuwu.appointment_tutor.AppointmentTutorFragment");
    }

    @Override
    public void toast(String message) {
        BaseApplication.toast(message);
    }


    @Override
    public void handleMessage(Message2 msg) {
        if (msg.what == 40013) {

            // Loading is hidden as soon as a 40013 message arrives, even if its payload turns out
            // not to be a response.
            hideLoading();

            if (null != msg.obj && msg.obj instanceof AppointmentTutorListResponse) {

                appointmentTutorListResponse = (AppointmentTutorListResponse) msg.obj;

                // A null obj, a null service list or a list of size 0 all count as no data and
                // switch to the empty view.
                if (null != appointmentTutorListResponse.getObj()
                        && null != appointmentTutorListResponse.getObj().getServiceList()
                        && appointmentTutorListResponse.getObj().getServiceList().size() > 0) {

                    mRecyclerView.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(mRecyclerView, View.VISIBLE);
                    mEmptyView.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(mEmptyView, View.GONE);
                    // Clearing and refilling the shared list, then notifying, is what makes the
                    // adapter redraw with the new services.
                    mList.clear();
                    mList.addAll(appointmentTutorListResponse.getObj().getServiceList());

                    if (mAdapter != null) {
                        mAdapter.notifyDataSetChanged();
                    }


                } else {

                    // 没有任何数据
                    mEmptyView.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(mEmptyView, View.VISIBLE);
                    mRecyclerView.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(mRecyclerView, View.GONE);
                }
            }
        }
    }


    @Override
    public void jumpToAllRecordActivity() {
        // Forwards the same keys this fragment was created with, so the all-records screen gets
        // the same order and product.
        Intent i = new Intent(getContext(), FdfwAllRecordActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("orderNo", orderNo);
        bundle.putLong("product_id", productId);
        i.putExtras(bundle);
        getContext().startActivity(i);
    }

    private void initPresenter() {
        absGetAppointmentListPresenter = new GetAppointmentListPresenterImpl();
        absGetAppointmentListPresenter.attachView(this);
    }
    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(),isVisible());
        super.onPause();
    }
    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(getClass().getName(), "com.ixleria.android.fudaofuwu.appointment_tutor.AppointmentTutorFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(getClass().getName(), "com.ixleria.android.fudaofuwu.appointment_tutor.AppointmentTutorFragment");
    }

}
