/*
 * Lists the elective courses of one purchased product and sends a tap to the matching screen.
 * onCreate reads the product keys and an optional SharkModel from the intent, builds the list,
 * then asks the presenter for the courses. The reply comes back through handleMessage, which swaps
 * in the new list for both the activity and the adapter. onItemClick reads that same list by
 * position and, by option type, shows a toast, opens XuanXiuGeneralCourseActivity, or opens
 * XuanXiuLiveCourseActivity with a bundle built from the tapped item and the stored keys. The
 * remaining lifecycle overrides only wrap the base calls with instrumentation hooks.
 */
package com.ixleria.android.course_xuanxiu;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.ixleria.android.BaseActivity;
import com.ixleria.android.R;
import com.ixleria.android.callback.ItemClickListener;
import com.ixleria.android.course.kaoyan.repository.CourseCacheRepository;
import com.ixleria.android.course_xuanxiu.model.XuanXiuCourseListResponse;
import com.ixleria.android.event.MvpView;
import com.ixleria.android.event.Message2;
import com.ixleria.android.model.KaoYanCourse;
import com.ixleria.android.model.SharkModel;
import com.ixleria.android.model.entry.XuanXiuModel;
import com.ixleria.android.utils.AppPreferences;
import com.ixleria.android.view.TryCatchLayoutManager;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.tencent.mars.xlog.TrackEventHelper;

import java.util.ArrayList;
import java.util.List;

/*
选修课程列表
 */
@NBSInstrumented
public class XuanXiuCourseListActivity extends BaseActivity implements ItemClickListener, MvpView {

    private long productId;
    private long userProductId;
    private String orderNo;
    private int seasonId;
    private int productLine;
    private String validityTime;
    /**
     * Chooses the member or non-member tip text and title in initViews; a missing "user_is_member"
     * extra reads as false.
     */
    private boolean isMember = false;
    private XuanXiuCourseAdapter adapter;
    private RecyclerView recyclerView;
    private XuanXiuCourseListPresenter presenter;
    /**
     * Starts empty so the adapter built in initViews has a list before any data arrives;
     * handleMessage replaces it.
     */
    private List<XuanXiuModel> courses = new ArrayList<>();
    private TextView tipsView;
    private Bundle extras;
    private SharkModel sharkModel;
    /**
     * Keeps the name as received, so each tap rebuilds it from the original: a name "A" and a
     * course "B" give "A--B" on every click rather than "A--B--B".
     */
    private String sharkName;
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		NBSActionInstrumentation.onKeyDownAction(keyCode, getClass().getName());
		return super.onKeyDown(keyCode, event);
	}

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_xuan_xiu_course_list;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        // Absent keys fall back to Bundle defaults: 0 for the numeric ids, null for orderNo and
        // validityTime.
        extras = getIntent().getExtras();
        orderNo = getIntent().getExtras().getString("orderNo");
        productId = getIntent().getExtras().getLong("product_id");
        userProductId = getIntent().getExtras().getLong("user_product_id");
        seasonId = getIntent().getExtras().getInt("seasonId");
        productLine = getIntent().getExtras().getInt("productLine");
        validityTime = getIntent().getExtras().getString("validity_time");
        isMember = getIntent().getExtras().getBoolean("user_is_member",false);
        sharkModel = (SharkModel) extras.getSerializable("sharkModel");
        sharkName = sharkModel != null ? sharkModel.getName() : null;

        // Views and the adapter must exist before the load starts, because handleMessage calls
        // adapter.setItems when the reply arrives.
        initViews();
        presenter = new XuanXiuCoursePresenter();
        presenter.attachView(this);
        presenter.loadCourseList(userProductId,productId,orderNo,seasonId,productLine,true);
        if (mToolbar != null) {
            mToolbar.setNavigationIcon(R.drawable.icon_back_white_new);
        }
        NBSAppInstrumentation.activityCreateEndIns();
    }
    private void initViews() {
        tipsView = (TextView) findViewById(R.id.tv_option_tips);
        // The member flag picks both the prompt string and the toolbar title.
        if(isMember)
        {
            tipsView.setText(getString(R.string.option_vip_course_prompt));
            getCommonPperation().setTitle(getString(R.string.option_vip_course));
        }
        else
        {
            tipsView.setText(getString(R.string.option_course_prompt));
            getCommonPperation().setTitle(getString(R.string.option_course));
        }
        
        recyclerView = (RecyclerView) findViewById(R.id.recy_course);
        TryCatchLayoutManager layoutManager = new TryCatchLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        adapter  = new XuanXiuCourseAdapter(this,courses);
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public Context getContext() {
        return XuanXiuCourseListActivity.this;
    }

    @Override
    public void onItemClick(View itemView, int position) {
        TrackEventHelper.trackOnItemClick(itemView, position);
        // Guards against positions outside the current list, which can happen if the list was
        // replaced between the layout and the click.
        if(position < 0 || position >= courses.size())
        {
            return;
        }

        XuanXiuModel model = courses.get(position);

        // Items whose status is not 1 ignore taps.
        if(model.getCourseStatus() != 1)
        {
            return;
        }

        if(model.getOptionCourseType() == 1 ) //过期
        {
            toast("产品已过期");
        }
        else if(model.getOptionCourseType() == 3 ) //完整课程
        {
            if(sharkModel == null)return;
            // When the SharkModel carries no user product id, its name, product id and order
            // number are filled from the tapped item and from the cached course found by the
            // item's user product id.
            if(sharkModel.getUserProductId() == 0)
            {
                KaoYanCourse generalCouse = new CourseCacheRepository(AppPreferences.getUserId(), seasonId, productLine).findCourse(model.getUserProductId());
                sharkModel.setName(sharkName+"--"+ generalCouse.getName());
                sharkModel.setProductId(model.getProductId());
                sharkModel.setOrderNo(model.getOrderNo());
            }
            // Mixes keys: product_id, orderNo and validity come from this screen's intent, while
            // course_id, title and user_product_id come from the tapped item; isXuanXiu marks the
            // opened screen as an elective.
            Bundle bundle = new Bundle();
            bundle.putLong("product_id", productId);
            bundle.putString("title", model.getName());
            bundle.putLong("course_id", model.getCourseId());
            bundle.putString("validity_time", validityTime);
            bundle.putString("orderNo", orderNo);
            bundle.putLong("user_product_id",model.getUserProductId());
            bundle.putBoolean("isXuanXiu",true);
            bundle.putSerializable("sharkModel", sharkModel);
            getCommonPperation().openPageWithExtras(XuanXiuGeneralCourseActivity.class,bundle);
        }
        else if(model.getOptionCourseType() == 2) //直播
        {
            Bundle bundle = new Bundle();
            bundle.putString("title",model.getName());
            bundle.putString("validity_time", validityTime);
            // A catalog live course passes the item's season and product line; any other live
            // course passes the parent product ids and the item's order number instead.
            if(model.isCatalogLive())
            {
                bundle.putInt("course_type", 1006 );
                bundle.putInt("seasonId", model.getSeasonId());
                bundle.putInt("productLine", model.getProductLine());
                bundle.putSerializable("sharkModel", sharkModel);
            }
            else {
                bundle.putInt("course_type", 1005 );
                bundle.putLong("product_id", productId);
                bundle.putLong("user_product_id",userProductId);
                bundle.putString("orderNo", model.getOrderNo());
                bundle.putSerializable("sharkModel", sharkModel);
            }


            getCommonPperation().openPageWithExtras(XuanXiuLiveCourseActivity.class,bundle);

        }
    }

    @Override
    public void onItemLongClick(View view, int position) {

    }

    @Override
    public void toast(String msg) {
        getCommonPperation().showToast(msg);
    }

    @Override
    public void handleMessage(Message2 m) {
        // Only message code 10001 is handled. Loading is hidden before the null checks, so the
        // spinner clears even when the reply is empty, and an empty reply leaves the previous list
        // in place.
        if (m.what == 10001) {
            hideLoading();
            Object response = m.obj;
            final XuanXiuCourseListResponse courseResponse = (XuanXiuCourseListResponse) response;
            if (courseResponse == null || courseResponse.getObj() == null || courseResponse.getObj().getCourses() == null)
                return;
            // Reassigned so onItemClick indexes the same list the adapter now shows.
            courses =  courseResponse.getObj().getCourses();

            adapter.setItems(courses);
        }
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
