/*
 * Shows a course schedule one day per page. Each resume asks a presenter for the course list of
 * the order and product given in the arguments. The reply builds a day pager and a week strip from
 * the returned date list and restores the day last viewed. The two pagers stay in step: swiping
 * the day pager marks that day in the week adapter, and the week adapter calls back through
 * setCurrentPage and setCurrentWeekPage. The fragment is also the DataLoader given to the day
 * pager's adapter, handing out the date entry at a page index. Those callbacks all read the shared
 * classListResponse, so they expect a load to have succeeded first.
 */
package com.ixleria.android.fudaofuwu.todaycourse;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ixleria.android.BaseApplication;
import com.ixleria.android.BaseFragment;
import com.ixleria.android.R;
import com.ixleria.android.event.MvpView;
import com.ixleria.android.event.Message2;
import com.ixleria.android.fudaofuwu.TutorServiceHomeActivity;
import com.ixleria.android.fudaofuwu.allrecord.FdfwAllRecordActivity;
import com.ixleria.android.fudaofuwu.model.ClassListResponse;
import com.ixleria.android.fudaofuwu.todaycourse.presenter.AbsTodayCoursePresenter;
import com.ixleria.android.fudaofuwu.todaycourse.presenter.TodayCoursePresenterImpl;
import com.ixleria.android.pager.DataLoader;
import com.ixleria.android.pager.LoadListeners;
import com.ixleria.android.im.uikit.common.util.sys.TimeUtil;
import com.ixleria.android.view.CustomViewPager;
import com.ixleria.android.view.CustomWrapHeightViewPager;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.tencent.mars.xlog.TrackEventHelper;

@NBSInstrumented
public class TodayCourseFragment extends BaseFragment implements ViewPager.OnPageChangeListener, MvpView, TodayCourseWeekAdapter.SwapCurrentPage, DataLoader
{

    public NBSTraceUnit _nbs_trace;
    private CustomViewPager mViewPager;
    private CustomWrapHeightViewPager mWeekPager;
    private TodayCoursePagerAdapter mAdapter;
    /**
     * Last accepted course list. It stays null until a reply arrives with a non-null obj and date
     * list, and a rejected reply leaves the previous one in place.
     */
    private ClassListResponse classListResponse = null;
    private AbsTodayCoursePresenter mPresenter;
    private String orderNo;
    private long productId;
    private TextView todayTv;
    /**
     * Index of the selected day. It persists across reloads and is clamped to the new list length
     * in handleMessage.
     */
    private int currentSelectedPosition = 0;
    private TodayCourseWeekAdapter mWeekAdapter;
    private View mView;

    /**
     * onCreate reads "orderNo" and "product_id" through getArguments() with no null check, so a
     * non-null bundle must be passed here.
     */
    public static TodayCourseFragment newInstance(Bundle bundle)
    {
        TodayCourseFragment fragment = new TodayCourseFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        NBSTraceEngine.startTracingInFragment(getClass().getName());
        super.onCreate(savedInstanceState);
        // Missing keys fall back to an empty order number and a product id of 0.
        orderNo = getArguments().getString("orderNo", "");
        productId = getArguments().getLong("product_id", 0);
        NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(), "com.ixleria.android.fudaofuwu.todaycourse.TodayCourseFragment", container);
        mView = inflater.inflate(R.layout.fragment_fdfw_today_course, container, false);
        mViewPager = (CustomViewPager) mView.findViewById(R.id.customViewPager);
        // The fragment is the click listener; onClick reacts only to this all-records button.
        mView.findViewById(R.id.allRecordTv).setOnClickListener(this);
        mWeekPager = (CustomWrapHeightViewPager) mView.findViewById(R.id.weekPager);
        // Day changes, whether swiped or set in code, reach onPageSelected through this listener.
        mViewPager.addOnPageChangeListener(this);
        todayTv = (TextView) mView.findViewById(R.id.todayTv);
        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(), "com.ixleria.android.fudaofuwu.todaycourse.TodayCourseFragment");
        return mView;
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        TrackEventHelper.trackOnClick(v);
        VdsAgent.onClick(this, v);
        super.onClick(v);
        // Opens the all-records screen with the same two keys and values this fragment received,
        // so that screen reads the same arguments.
        if (v.getId() == R.id.allRecordTv) {
            Intent intent = new Intent(getContext(), FdfwAllRecordActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("orderNo", orderNo);
            bundle.putLong("product_id", productId);
            intent.putExtras(bundle);
            getContext().startActivity(intent);
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void toast(String msg)
    {
        BaseApplication.toast(msg);
    }

    @Override
    public void onResume()
    {
        NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(), "com.ixleria.android.fudaofuwu.todaycourse.TodayCourseFragment");
        super.onResume();
        // The presenter is created and attached only once, then reused on later resumes.
        if (mPresenter == null)
        {
            mPresenter = new TodayCoursePresenterImpl();
            mPresenter.attachView(this);
        }
        // Every resume shows loading and refetches. The reply arrives in handleMessage under
        // 40006, which hides the loading before any check, so rejected replies also clear it.
        showLoading();
        mPresenter.getCourseList(orderNo, productId);
        NBSFragmentSession.fragmentSessionResumeEnd("com.ixleria.android.fudaofuwu.todaycourse.TodayCourseFragment");
    }

    @Override
    public void handleMessage(Message2 msg)
    {
        switch (msg.what)
        {
            case 40006:
                hideLoading();
                // Only a ClassListResponse whose obj and date list are both non-null is accepted;
                // anything else returns without changing state.
                if (msg.obj != null && msg.obj instanceof ClassListResponse)
                {
                    ClassListResponse response = (ClassListResponse) msg.obj;
                    if (response == null || response.getObj() == null || response.getObj().getDateList() == null)
                    {
                        return;
                    }
                    classListResponse = response;
                    // With no context the fragment is detached: the response is kept, but no views
                    // are rebuilt.
                    if (getContext() == null)
                    {
                        return;
                    }
                    // Passes the response's remedy flag to setlessonMissedShow only when the host
                    // is TutorServiceHomeActivity.
                    if (getActivity() != null && getActivity() instanceof TutorServiceHomeActivity)
                    {
                        ((TutorServiceHomeActivity) getActivity()).setlessonMissedShow(classListResponse.getObj().isRemedyShow());
                    }
                    // New adapters are built on every accepted reply. The page count equals the
                    // date list size, and the fragment serves as both the DataLoader and the week
                    // adapter's callback.
                    mAdapter = new TodayCoursePagerAdapter(LayoutInflater.from(getContext()), getActivity(), this, classListResponse.getObj().getDateList().size());
                    mViewPager.setAdapter(mAdapter);
                    mWeekAdapter = new TodayCourseWeekAdapter(getContext(), classListResponse.getObj().getDateList(), this);
                    mWeekPager.setAdapter(mWeekAdapter);
                    if (classListResponse.getObj() == null|| classListResponse.getObj().getDateList() == null)
                    {
                        return;
                    }
                    int pageCount = classListResponse.getObj().getDateList().size();
                    // An empty date list leaves both pagers with no pages, no day selected and the
                    // title unchanged.
                    if (pageCount == 0)
                    {
                        return;
                    }
                    // currentSelectedPosition survives reloads, so the day last viewed is
                    // restored. If the new date list is shorter, the last day is shown instead.
                    if (currentSelectedPosition >= pageCount)
                    {
                        currentSelectedPosition = pageCount - 1;
                    }
                    // The pager, week strip and title all take the same index. For example, last
                    // viewed 5 with a new list of 3 days gives index 2 for all three.
                    mViewPager.setCurrentItem(currentSelectedPosition);
                    mWeekAdapter.setDaySelected(currentSelectedPosition);
                    // The title shows TimeUtil's description of the selected entry's dayVal.
                    todayTv.setText(TimeUtil.getDescOfDate(classListResponse.getObj().getDateList().get(currentSelectedPosition).getDayVal()));
                }
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {

    }

    @Override
    public void onPageSelected(int position)
    {
        NBSActionInstrumentation.onPageSelectedEnter(position, this);
        // The week adapter is null until the first accepted reply.
        if (null != mWeekAdapter)
        {
            mWeekAdapter.setDaySelected(position);
        }
        // Pages exist only after handleMessage has stored classListResponse and then set the
        // adapter, so the response is non-null here.
        todayTv.setText(TimeUtil.getDescOfDate(classListResponse.getObj().getDateList().get(position).getDayVal()));
        // Remembered so that the next reload reopens this day.
        currentSelectedPosition = position;
        NBSActionInstrumentation.onPageSelectedExit();
    }

    @Override
    public void onPageScrollStateChanged(int state)
    {

    }

    @Override
    public void destroy()
    {

    }

    @Override
    public void onPause()
    {
        NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(), isVisible());
        super.onPause();
    }

    @Override
    public void onStart()
    {
        NBSFragmentSession.getInstance().fragmentSessionStarted(getClass().getName(), "com.ixleria.android.fudaofuwu.todaycourse.TodayCourseFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(getClass().getName(), "com.ixleria.android.fudaofuwu.todaycourse.TodayCourseFragment");
    }

    @Override
    public void refreshViewPager()
    {

    }

    @Override
    public void LoadRenderType(int index, LoadListeners.Listener listener)
    {
        // Stamps the entry with the fragment's product id and order number before handing it on.
        // The index must be within the date list, which is not checked here.
        // TodayCourseListRender.onCreateView reads these two values when it is given such an
        // entry.
        classListResponse.getObj().getDateList().get(index).setProductId(productId);
        classListResponse.getObj().getDateList().get(index).setOrderNo(orderNo);
        listener.onDataReady(classListResponse.getObj().getDateList().get(index));
    }

    @Override
    public void loadData(int index, LoadListeners.Listener listener)
    {
        // If the response is missing or the index is out of range, the listener is never called.
        // The date list itself is not null-checked, relying on handleMessage storing only
        // responses with one.
        if (classListResponse != null && classListResponse.getObj() != null && classListResponse.getObj().getDateList().size() > index)
        {
            listener.onLoadSuccess(classListResponse.getObj().getDateList().get(index));
        }
    }


    @Override
    public void removeDataLoader(int index)
    {

    }

    @Override
    public int getIsLiveType()
    {
        return 0;
    }

    @Override
    public void setCurrentPage(int position)
    {
        // Called through TodayCourseWeekAdapter.SwapCurrentPage. The title updates first. Moving
        // the pager then fires onPageSelected when the position changes, which syncs the week
        // selection and currentSelectedPosition.
        todayTv.setText(TimeUtil.getDescOfDate(classListResponse.getObj().getDateList().get(position).getDayVal()));
        if (null != mViewPager)
        {
            mViewPager.setCurrentItem(position);
        }
    }

    @Override
    public void setCurrentWeekPage(int position)
    {
        // Turns the week strip to the given page; it is null before onCreateView.
        if (null != mWeekPager)
        {
            mWeekPager.setCurrentItem(position);
        }
    }
}
