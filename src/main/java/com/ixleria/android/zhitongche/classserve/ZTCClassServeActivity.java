/*
 * Screen that lists the services bought with one order. It reads product, order and routing extras
 * from the launching intent, attaches a ClassServePresenterImpl and asks it for services, which
 * may arrive twice: first from cache, then from the network. Each ServicesBean in a response is
 * sorted by level. Level 1 fills the class list adapter, level 2 reveals a row in the subject
 * section and level 3 a row in the materials section, and some rows store the bean as their view
 * tag. Row clicks read that tag back to choose a web page or another screen, while class list taps
 * arrive through onItemClick.
 */
package com.ixleria.android.zhitongche.classserve;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ixleria.android.BaseActivity;
import com.ixleria.android.BaseApplication;
import com.ixleria.android.R;
import com.ixleria.android.callback.ItemClickListener;
import com.ixleria.android.course_xuanxiu.XuanXiuCourseListActivity;
import com.ixleria.android.event.Message2;
import com.ixleria.android.libattachment.ui.AttachMainActivity;
import com.ixleria.android.model.SharkModel;
import com.ixleria.android.treeadapter.divider.MarginDividerDecoration;
import com.ixleria.android.ui.DialogManger;
import com.ixleria.android.utils.QqGroupUtils;
import com.ixleria.android.view.TryCatchLayoutManager;
import com.ixleria.android.webview.WebViewActivity;
import com.ixleria.android.zhitongche.model.ZTCClassServeResponse;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.tencent.mars.xlog.TrackEventHelper;

/**
 * 班级服务
 */
@NBSInstrumented
public class ZTCClassServeActivity extends BaseActivity implements ItemClickListener,
        ClassServeView {
    /**
     * Created lazily in loadServices and dropped in onDestroy, so at most one presenter is
     * attached at a time.
     */
    private ClassServePresenter presenter;
    /**
     * These fields are filled once by readIntentExtras before any view is built. productId and
     * orderNo key the service request and its cache; the rest are only forwarded to the elective
     * course and download screens.
     */
    private long productId;
    private String orderNo;
    private long userProductId;
    private int seasonId;
    private int productLine;
    private String validityTime;
    private SharkModel sharkModel;
    /**
     * When true, the title changes and showSubjectServices and showDataServices return early, so
     * only the class list section can appear.
     */
    private boolean isFrom21ZTC;

    private RecyclerView recyclerView;
    /**
     * The adapter doubles as the divider decoration's visibility provider.
     */
    private ClassServeAdapter adapter;
    //班级
    private LinearLayout myClassLayout;
    //科目
    private LinearLayout subjectContainerLayout;
    private LinearLayout subjectServeLayout;
    private LinearLayout subjectSelectLayout;
    private LinearLayout subjectEssayLayout;
    private LinearLayout subjectQuestionLayout;
    private LinearLayout studyRecordLayout;

    //素材
    private LinearLayout dataLayout;
    private LinearLayout dataExpressLayout;
    private LinearLayout dataDownloadLayout;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        // Must run first: the title below depends on isFrom21ZTC, and loadServices needs productId
        // and orderNo.
        readIntentExtras();
        getCommonPperation().setTitle(isFrom21ZTC ? "班级群" : getString(R.string.ztc_class_service));

        initViews();
        loadServices();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    private void initViews() {
        recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new TryCatchLayoutManager(this));
        adapter = new ClassServeAdapter(this);
        recyclerView.setAdapter(adapter);
        // With no item animator, rebinding the list after the cached and then the network reply
        // does not animate.
        recyclerView.setItemAnimator(null);
        // Gray divider with zero margin between rows, with a divider drawn after the last row too.
        recyclerView.addItemDecoration(new MarginDividerDecoration.Builder(this)
                .setColorResId(R.color.gray2).setMargin(0).setVisibilityProvider(adapter).showLastDivider().build());
        myClassLayout = findViewById(R.id.cs_my_classLL);

        subjectContainerLayout = findViewById(R.id.cs_subject_containerLL);

        dataLayout = findViewById(R.id.cs_dataLL);

        subjectServeLayout = findViewById(R.id.cs_subject_serve_ll);
        subjectSelectLayout = findViewById(R.id.cs_subject_select_ll);
        subjectEssayLayout = findViewById(R.id.cs_subject_essay_ll);
        subjectQuestionLayout = findViewById(R.id.cs_subject_question_ll);
        studyRecordLayout = findViewById(R.id.cs_subject_study_record_ll);

        dataDownloadLayout = findViewById(R.id.cs_data_download_ll);
        dataExpressLayout = findViewById(R.id.cs_data_express_ll);

        // Every row, plus the prompt icon, routes to this activity's onClick, which tells them
        // apart by view id.
        subjectServeLayout.setOnClickListener(this);
        subjectSelectLayout.setOnClickListener(this);
        subjectEssayLayout.setOnClickListener(this);
        studyRecordLayout.setOnClickListener(this);
        subjectQuestionLayout.setOnClickListener(this);
        dataDownloadLayout.setOnClickListener(this);
        dataExpressLayout.setOnClickListener(this);
        findViewById(R.id.img_prompt).setOnClickListener(this);
    }

    @Instrumented
    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        TrackEventHelper.trackOnClick(v);
        VdsAgent.onClick(this, v);
        super.onClick(v);
        Bundle bundle = new Bundle();
        // The tag is a ServicesBean only on rows that showSubjectServices or showDataServices
        // tagged; on any other view servicesBean stays null.
        Object object = v.getTag();
        ZTCClassServeResponse.ServicesBean servicesBean = null;
        if (object != null && object instanceof ZTCClassServeResponse.ServicesBean) {
            servicesBean = (ZTCClassServeResponse.ServicesBean) object;
        }
        int viewID = v.getId();
        // The service row needs its bean. With actionType 2 it opens the bean's wap url: type 1
        // goes through startWebView with a fixed title, and any other type passes url and bean
        // name as intent extras.
        if (viewID == R.id.cs_subject_serve_ll) {
            if (servicesBean == null) {
                // The exit hook is called before each early return so that every enter hook is
                // matched by an exit.
                NBSActionInstrumentation.onClickEventExit();
                return;
            }
            if (servicesBean.getActionType() == 2) {
                if (servicesBean.getType() == 1) {
                    WebViewActivity.startWebView(this, servicesBean.getWapUrl(), getString(R.string.course_service_fudaofuwu));
                } else {
                    bundle.putString("intent_key_url", servicesBean.getWapUrl());
                    bundle.putString("intent_key_title", servicesBean.getName());
                    Intent intent = new Intent(getContext(), WebViewActivity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            } else if (servicesBean.getActionType() == 1) {

            }
        } else if (viewID == R.id.cs_subject_select_ll) {
            // The elective course screen receives the full purchase context read from the intent.
            bundle.putLong("product_id", productId);
            bundle.putLong("user_product_id", userProductId);
            bundle.putString("orderNo", orderNo);
            bundle.putInt("seasonId", seasonId);
            bundle.putInt("productLine", productLine);
            bundle.putString("validity_time", validityTime);
            bundle.putSerializable("sharkModel", sharkModel);
            getCommonPperation().openPageWithExtras(XuanXiuCourseListActivity.class, bundle);
        } else if (viewID == R.id.cs_subject_essay_ll) {
            // The essay page opens only when the bean reports support; otherwise a not-supported
            // toast is shown.
            if (servicesBean.isIsSupport()) {
                bundle.putString("intent_key_url", servicesBean.getWapUrl());
                bundle.putString("intent_key_title", servicesBean.getName());
                Intent intent = new Intent(getContext(), WebViewActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
            } else {
                BaseApplication.toast(R.string.not_support);
            }
        } else if (viewID == R.id.cs_subject_question_ll) {
            // The question row always answers with a not-supported toast, which is why it is never
            // tagged.
            BaseApplication.toast(R.string.not_support);
        } else if (viewID == R.id.cs_data_express_ll) {
            if (servicesBean == null) {
                NBSActionInstrumentation.onClickEventExit();
                return;
            }
            bundle.putString("intent_key_url", servicesBean.getWapUrl());
            bundle.putString("intent_key_title", servicesBean.getName());
            getCommonPperation().openPageWithExtras(WebViewActivity.class,bundle);
        } else if (viewID == R.id.cs_data_download_ll) {
            // The download screen needs only the order and product ids, not a bean.
            bundle.putString("orderNo", orderNo);
            bundle.putLong("product_id", productId);
            bundle.putLong("user_product_id", userProductId);
            getCommonPperation().openPageWithExtras(AttachMainActivity.class, bundle);
        } else if (viewID == R.id.img_prompt) {
            DialogManger.showPromptDialog(this, getString(R.string.cs_bj_prompt));
        } else if (viewID == R.id.cs_subject_study_record_ll) {
            // The study record page uses a fixed title from resources and asks the web view to
            // show its toolbar.
            bundle.putString("intent_key_url", servicesBean.getWapUrl());
            bundle.putString("intent_key_title", getString(R.string.ztc_study_record));
            bundle.putBoolean("intent_key_is_show_toolbar", true);
            getCommonPperation().openPageWithExtras(WebViewActivity.class, bundle);
        }
        // Every path that did not return early ends here, pairing the enter hook above.
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public void toast(String msg) {
        // Shows the toast only when the common operation helper exists.
        if (getCommonPperation() != null) {
            getCommonPperation().showToast(msg);
        }
    }

    @Override
    public void showServices(ZTCClassServeResponse response) {
        // The method returns quietly on a null response, obj or services list. It is called once
        // per reply, and apart from the class section it only reveals rows, never hides them.
        if (response == null) {
            return;
        }
        if (response.getObj() == null || response.getObj().getServices() == null) {
            return;
        }
        int size = response.getObj().getServices().size();
        for (int i = 0; i < size; i++) {
            ZTCClassServeResponse.ServicesBean servicesBean = response.getObj()
                    .getServices().get(i);
            // Unknown levels are ignored. For example, a level 2 bean with type 5 reveals the
            // essay row and tags it with that bean.
            switch (servicesBean.getLevel()) {
                case 1://班级群
                    showClassData(servicesBean);
                    break;
                case 2://科目服务
                    showSubjectServices(servicesBean);
                    break;
                case 3://素材服务
                    showDataServices(servicesBean);
                    break;
            }
        }
    }

    private void loadServices() {
        // Creating and attaching the presenter only once keeps a repeated call from attaching a
        // second presenter.
        if (presenter == null) {
            presenter = new ClassServePresenterImpl();
            presenter.attachView(this);
        }
        presenter.loadServices(productId, orderNo);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaching makes getView() return null in late async callbacks, so the presenter stops
        // touching this screen.
        if (presenter != null) {
            presenter.detachView();
            presenter = null;
        }
    }

    /**
     * 班级
     */
    private void showClassData(ZTCClassServeResponse.ServicesBean servicesBean) {
        // A null or empty class list hides the section. Otherwise the adapter's data is replaced
        // and this activity becomes its item listener.
        if (servicesBean.getClassData() != null) {
            if (servicesBean.getClassData().size() > 0) {
                myClassLayout.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(myClassLayout, View.VISIBLE);
                adapter.setClassData(servicesBean.getClassData());
                adapter.setOnItemClickListener(this);
            } else {
                myClassLayout.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(myClassLayout, View.GONE);
            }
        } else {
            myClassLayout.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(myClassLayout, View.GONE);
        }
    }

    /**
     * 科目处理
     */
    private void showSubjectServices(ZTCClassServeResponse.ServicesBean servicesBean) {
        if (isFrom21ZTC) {
            return;
        }
        int type = servicesBean.getType();
        // The container is made visible for any level 2 bean, even one whose type matches no case
        // below.
        subjectContainerLayout.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(subjectContainerLayout, View.VISIBLE);
        switch (type) {
            case 1://辅导服务
                subjectServeLayout.setTag(servicesBean);
                subjectServeLayout.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(subjectServeLayout, View.VISIBLE);
                break;
            case 5://主观题服务
                subjectEssayLayout.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(subjectEssayLayout, View.VISIBLE);
                subjectEssayLayout.setTag(servicesBean);
                break;
            // Type 19 reveals the study record row; its click reads the wap url from this tag.
            case 19:
                studyRecordLayout.setTag(servicesBean);
                studyRecordLayout.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(studyRecordLayout, View.VISIBLE);
                break;
            // The question row gets no tag because its click only shows a toast.
            case 12://疑难辅导
                subjectQuestionLayout.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(subjectQuestionLayout, View.VISIBLE);
                break;
            case 8://选修课
                // The elective row is tagged, but its click builds extras from the intent fields
                // and does not read the bean.
                subjectSelectLayout.setTag(servicesBean);
                subjectSelectLayout.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(subjectSelectLayout, View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * 素材
     */
    private void showDataServices(ZTCClassServeResponse.ServicesBean servicesBean) {
        if (isFrom21ZTC) {
            return;
        }
        int type = servicesBean.getType();
        // As with subjects, the materials container shows for any level 3 bean, even one with an
        // unmatched type.
        dataLayout.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(dataLayout, View.VISIBLE);
        switch (type) {
            case 2://教材快递
                dataExpressLayout.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(dataExpressLayout, View.VISIBLE);
                dataExpressLayout.setTag(servicesBean);
                break;
            case 13://资料下载
                // The download row needs no tag; its click uses only intent fields.
                dataDownloadLayout.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(dataDownloadLayout, View.VISIBLE);
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // The tag is the entry's androidKey set by the adapter. A non-null key is passed to
        // QqGroupUtils.joinQqGroup, and a null one shows the qq_group_building message instead.
        TrackEventHelper.trackOnItemClick(view,position);
        if (view.getTag() != null) {
            QqGroupUtils.joinQqGroup((String) view.getTag(), getContext());
        } else {
            toast(getString(R.string.qq_group_building));
        }
    }

    @Override
    public void onItemLongClick(View view, int position) {

    }

    @Override
    public Context getContext() {
        // The activity itself serves as the context for the view contract and for the intents
        // built here.
        return this;
    }

    private void readIntentExtras() {
        Bundle bundle = getIntent().getExtras();
        // Missing numeric extras default to 0 and the isFrom21ZTC flag to false.
        productId = bundle.getLong("product_id", 0);
        productLine = bundle.getInt("productLine", 0);
        seasonId = bundle.getInt("seasonId", 0);
        // Bundle.getString returns the "0" default only when the key is absent or mapped to null,
        // so an empty string sent by the caller is kept as is.
        orderNo = bundle.getString("orderNo", "0");
        userProductId = bundle.getLong("user_product_id", 0);
        validityTime = bundle.getString("validity_time", "0");
        sharkModel = (SharkModel) bundle.getSerializable("sharkModel");
        isFrom21ZTC = bundle.getBoolean("isFrom21ZTC", false);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_ztc_class_serve;
    }

    @Override
    public void handleMessage(Message2 msgEvent) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        // This override and the lifecycle overrides around it only wrap the super calls with
        // instrumentation hooks and change no screen state.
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
