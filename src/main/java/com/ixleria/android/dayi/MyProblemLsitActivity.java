/*
 * Shows a paged list of questions for one order and product, filtered by subject, and opens
 * question detail or the publishing screen from it. onCreate reads orderNo and product_id from the
 * intent, builds the views, then asks a DayiPresenter for page 1 and for the subject list. Results
 * return through handleMessage, keyed by message code: question pages are appended and the subject
 * popup menu is built. pageIndex, subjectId and refreshPending are shared by the load-more
 * listener, the subject popup and an RxBus subscription, which all reset or advance the same page
 * counter. A question whose id comes back from the detail screen is removed from the list.
 */
package com.ixleria.android.dayi;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.jakewharton.rxbinding2.view.RxView;
import com.ixleria.android.BaseActivity;
import com.ixleria.android.IxleriaApp;
import com.ixleria.android.R;
import com.ixleria.android.callback.ItemClickListener;
import com.ixleria.android.dayi.model.ProblemListResponse;
import com.ixleria.android.dayi.model.SubjectListResponse;
import com.ixleria.android.dayi.questiondetail.QuestionDetailActivity;
import com.ixleria.android.event.Message2;
import com.ixleria.android.event.MvpView;
import com.ixleria.android.ui.LoadingAnimView;
import com.ixleria.android.utils.AppUtils;
import com.ixleria.android.utils.rx.RxBus;
import com.ixleria.android.view.DragButton;
import com.ixleria.android.view.ShowMoreMenuPopupWindow;
import com.ixleria.android.view.TryCatchLayoutManager;
import com.ixleria.android.view.recyclerview.XRecyclerView;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.tencent.mars.xlog.TrackEventHelper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 我的问题
 */
@NBSInstrumented
public class MyProblemLsitActivity extends BaseActivity implements ItemClickListener, MvpView,
        ShowMoreMenuPopupWindow.OnMenuItemClick {

    /**
     * Server pages are 1-based; this is only used to tell whether a short page is a later one.
     */
    private static final int FIRST_PAGE = 1;
    private ProblemListResponse problemResponse;
    private XRecyclerView recyclerView;
    /**
     * Handed to the adapter at construction; each page is appended here and the adapter is
     * refreshed afterwards.
     */
    private List<ProblemListResponse.ObjBean.QuestionListBean> questions = new ArrayList<>();
    private ProblemListAdapter adapter;
    private ShowMoreMenuPopupWindow menuPopup;
    private BaseQuestionPresenter presenter;
    /**
     * Number of the last page requested. Every request pre-increments it, so 0 means none yet and
     * the next request asks for page 1.
     */
    private int pageIndex = 0;
    private DragButton quizButton;
    /**
     * The subject list from the server reply with an all-subjects entry inserted at index 0; it
     * backs the popup menu, so menu positions index into it.
     */
    private ArrayList<SubjectListResponse.ObjBean.ItemsBean> subjectItems;
    private TextView selectedSubjectName;
    private View subjectContainer;
    private SubjectListResponse subjectResponse;
    private int subjectId = -1; //-1表示全部科目
    /**
     * Copies of the server subjects without the all-subjects entry, passed to the publish screen.
     */
    private ArrayList<SubjectListResponse.ObjBean.ItemsBean> allSubjectItems =
            new ArrayList<>();
    private ImageView subjectIcon;
    private String orderNo;
    private long productId;
    /**
     * Set when the subject filter changes. The next list result clears the old questions before
     * appending, so the old list stays visible until the new page arrives.
     */
    private boolean refreshPending = false;
    private LoadingAnimView loadingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        // Extras must be read before the first request, which sends orderNo and productId.
        readIntentExtras();
        initViews();
        // Must run after initViews, because it uses loadingView, and before loadSubjects, because
        // it is where the presenter is created.
        loadQuestions();
        // productId is sent as a decimal string; without the extra it is 0.
        presenter.loadSubjects(productId + "");
        subscribeMessages();
        mImmersionBar.statusBarDarkFont(true).statusBarColor(android.R.color.white).init();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * Listens on the RxBus for Message objects, delivered on the main thread; code 11035 reloads
     * the list from page 1 with the current subject.
     */
    private void subscribeMessages() {
        addSubscrebe(RxBus.getInstance()
                .observe(Message.class)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(@NonNull Disposable disposable) throws Exception {
                        // The upstream disposable is also registered through addSubscrebe,
                        // together with the one returned by subscribe.
                        addSubscrebe(disposable);
                    }
                })
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(@NonNull Object o) throws Exception {
                        Message msg = (Message) o;
                        if (msg.what == 11035) {
                            // Unlike a subject change, the list is cleared at once rather than
                            // when the reply arrives; pageIndex becomes 1 in the call below.
                            pageIndex = 0;
                            clearQuestions();
                            presenter.loadProblemList(orderNo, productId, ++pageIndex,
                                    subjectId);
                        }
                    }
                }));
    }

    /**
     * 清空列表中的题目
     */
    private void clearQuestions() {
        questions.clear();
        // The null check lets this run before the adapter is built.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private void initViews() {
        subjectContainer = findViewById(R.id.ll_all_subject_container);
        selectedSubjectName = (TextView) findViewById(R.id.tv_selected_subject_name);
        subjectIcon = (ImageView) findViewById(R.id.iv_subject_icon);
        subjectContainer.setOnClickListener(this);
        loadingView= (LoadingAnimView) findViewById(R.id.loading_anim_view);
        mToolbar.setNavigationIcon(R.drawable.icon_back);
        getCommonPperation().setTitle(getString(R.string.my_problem));
        recyclerView = (XRecyclerView) findViewById(com.ixleria.android.cg.R.id.recycleView);
        AppUtils.requestViewFocus(mToolbar);
        // Only load-more is used. Pull-to-refresh is off, so onRefresh is left empty, and each
        // load-more asks for the page after pageIndex.
        recyclerView.setLoadingMoreEnabled(true);
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                loadQuestions();
            }
        });
        TryCatchLayoutManager layout = new TryCatchLayoutManager(this);
        layout.setOrientation(TryCatchLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layout);
        adapter = new ProblemListAdapter(this, questions);
        adapter.setItemClickListener(this);
        recyclerView.setAdapter(adapter);

        quizButton = (DragButton) findViewById(R.id.btn_quiz);
        addSubscrebe(RxView.clicks(quizButton)
                //防止快速点击，1秒内只响应第一次点击事件
                .throttleFirst(1, TimeUnit.SECONDS)
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(@NonNull Disposable disposable) throws Exception {
                        addSubscrebe(disposable);
                    }
                })
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(@NonNull Object o) throws Exception {
                        if (!AppUtils.isNetworkAvailable()) {
                            toast(MyProblemLsitActivity.this.getString(R.string.net_error));
                            return;
                        }
                        // Passes only the real subjects, without the all-subjects entry; before
                        // the subject reply arrives this list is empty.
                        Bundle bundle = new Bundle();
                        bundle.putString("orderNo", orderNo);
                        bundle.putLong("product_id", productId);
                        bundle.putSerializable("my_subject_list",
                                allSubjectItems);
                        getCommonPperation().openPageWithExtras(PublishQuestionActivity.class,
                                bundle);
                    }
                }));
        // Runs before every draw and feeds the list's current top to the drag button; returning
        // true lets the draw go ahead.
        recyclerView.getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {

                    @Override
                    public boolean onPreDraw() {
                        quizButton.setToolBarHeight(recyclerView.getTop());
                        return true;
                    }
                });
        if(!AppUtils.isNetworkAvailable()){
            loadingView.showEmptyView();
        }
    }

    private void readIntentExtras() {
        //订单号
        orderNo = getIntent().getStringExtra("orderNo");
        // A missing product_id defaults to 0.
        productId = getIntent().getLongExtra("product_id", 0);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_my_problem_lsit;
    }

    /**
     * Creates and attaches the presenter on the first call only, and shows the loading animation
     * just then; every call requests the next page. Example: the first call asks for page 1, the
     * next load-more for page 2.
     */
    private void loadQuestions() {
        if (presenter == null) {
            presenter = new DayiPresenter();
            presenter.attachView(this);
            loadingView.showLoadingAnimView();
        }
        presenter.loadProblemList(orderNo, productId, ++pageIndex, subjectId);
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void toast(String msg) {
        IxleriaApp.toast(msg);
    }

    @Override
    public void handleMessage(Message2 msg) {
        // Message codes: 50001 carries a question page, 50009 the subject list, and 50002 only
        // ends the load-more state.
        switch (msg.what) {
            case 50001:
                loadingView.hideLoadingAnimView();
                problemResponse = (ProblemListResponse) msg.obj;
                recyclerView.loadMoreComplete();
                // A subject change left the old questions in place; drop them now so the new page
                // replaces them.
                if (refreshPending) {
                    clearQuestions();
                    refreshPending = false;
                }
                if (problemResponse != null && problemResponse.getObj() != null
                        && problemResponse.getObj().getQuestionList() != null) {
                    questions.addAll(problemResponse.getObj().getQuestionList());
                    // A page shorter than 20 after page 1 ends paging. Page 3 with 7 items sets
                    // no-more, while page 1 with 7 items does not.
                    if (problemResponse.getObj().getQuestionList().size() < 20
                            && pageIndex > FIRST_PAGE) {
                        recyclerView.setNoMore(true);
                    }
                }
                /*题目为空*/
                if (questions.size() == 0) {
                    // The empty view appears only when no question has been collected at all; both
                    // branches pass the same list to the adapter.
                    loadingView.showEmptyView();
                    adapter.setProblems(questions);

                } else {
                    adapter.setProblems(questions);
                }

                break;
            case 50009: //科目列表
                subjectResponse = (SubjectListResponse) msg.obj;
                if (subjectResponse == null || subjectResponse.getObj() == null ||
                        subjectResponse.getObj().getItems() == null ||
                        subjectResponse.getObj().getItems().size() == 0) {
                    //产品下没有科目数据时不显示全部科目
                    subjectContainer.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(subjectContainer, View.GONE);
                } else {
                    subjectContainer.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(subjectContainer, View.VISIBLE);

                    // A pre-selected all-subjects entry with id -1, matching the default of
                    // subjectId.
                    SubjectListResponse.ObjBean.ItemsBean allSubject =
                            new SubjectListResponse.ObjBean.ItemsBean();
                    allSubject.setSelected(true);
                    allSubject.setSubjectName("全部科目");
                    allSubject.setSubjectId(-1);
                    allSubjectItems.clear();
                    // The cast requires getItems() to return an ArrayList. subjectItems is that
                    // same list, so the insert below also changes the reply's list.
                    subjectItems =
                            (ArrayList<SubjectListResponse.ObjBean.ItemsBean>)
                                    subjectResponse.getObj().getItems();
                    // Copies are taken before the all-subjects entry is inserted, so
                    // allSubjectItems holds only server subjects; clearing it first keeps a
                    // repeated reply from adding duplicates.
                    for (SubjectListResponse.ObjBean.ItemsBean nxt :
                            subjectItems) {
                        allSubjectItems.add(nxt.clone());
                    }
                    subjectItems.add(0, allSubject);

                }
                break;
            case 50002:
                recyclerView.loadMoreComplete();
                break;
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        TrackEventHelper.trackOnItemClick(view, position);
        // Example: with the header at position 0, tapping position 1 opens questions[0].
        int realIndex = position - 1;//列表中多了一个header
        // Any exception, including an index out of range, is caught and the tap is ignored.
        try {
            //判断是否有网络
            if (!AppUtils.isNetworkAvailable()) {
                toast(getString(R.string.net_error));
                return;
            }
            // Marks the item read locally before opening detail, so the list updates at once.
            if (questions.get(realIndex).getIsRead() == 0) {
                questions.get(realIndex).setIsRead(1);
                adapter.notifyDataSetChanged();
            }
            Intent intent = new Intent(this, QuestionDetailActivity.class);
            intent.putExtra("question_id", questions.get(realIndex).getId());
            intent.putExtra("product_id", productId);
            // Request code 10001 is matched in onActivityResult, which removes the question whose
            // id the detail screen returns.
            startActivityForResult(intent, 10001);
        } catch (Exception e) {
        }
    }

    @Override
    public void onItemLongClick(View view, int position) {
    }

    @Override
    public void onMenuItemClick(View view, int position) {
        // position indexes subjectItems, so 0 is the all-subjects entry and sets subjectId to -1.
        SubjectListResponse.ObjBean.ItemsBean subject = subjectItems.get(position);
        // Clears every selection flag so that exactly one entry ends up selected.
        for (SubjectListResponse.ObjBean.ItemsBean nxt : subjectItems) {
            nxt.setSelected(false);
        }
        subject.setSelected(true);
        subjectId = subject.getSubjectId();
        // Reset to 0 so the pre-increment below requests page 1 and the next load-more asks for
        // page 2.
        pageIndex = 0;
        // Old questions stay until the reply comes; handleMessage clears them because this flag is
        // set.
        refreshPending = true;
        showLoading();
        presenter.loadProblemList(orderNo, productId, ++pageIndex, subjectId);
        selectedSubjectName.setText(subject.getSubjectName());
        if (menuPopup != null) {
            // Updates the menu's selection marks before closing it.
            menuPopup.refreshMenuItem(subjectItems);
            menuPopup.dismiss();
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        TrackEventHelper.trackOnClick(v);
        VdsAgent.onClick(this, v);
        if (v.getId() == R.id.ll_all_subject_container) {
            if (menuPopup == null) {
                // Built once, with the subjectItems list current at the first click; later clicks
                // reuse it.
                menuPopup = new ShowMoreMenuPopupWindow(this, subjectItems)
                        .setBackgroundDrawable(new BitmapDrawable())
                        .setOutsideTouchable(true).setFocusable(true)
                        .setAnimationStyle(R.style.PopupScaleRightAnimationItem)
                        .setOnMenuItemClick(this);
            }
            // Opens below the subject bar, shifted up by 30 dp.
            menuPopup.showAsDropDown(subjectContainer, 0, AppUtils.dpToPx(-30));
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode,this.getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 10001:
                // Without result data the question stays in the list.
                if (data == null) {
                    return;
                }
                // The id comes back as a decimal string extra and is parsed to long before the
                // lookup.
                removeQuestion(Long.valueOf(data.getStringExtra("question_id")));
                break;
        }
    }

    /**
     * 在列表中删除返回的题目
     */
    private void removeQuestion(long questionId) {
        if (questions == null) {
            return;
        }
        Iterator<ProblemListResponse.ObjBean.QuestionListBean> itr =
                questions.iterator();
        // Removes only the first item whose id matches, then refreshes the adapter even if nothing
        // matched.
        while (itr.hasNext()) {
            ProblemListResponse.ObjBean.QuestionListBean nxt = itr.next();
            if (nxt.getId() == questionId) {
                itr.remove();
                break;
            }
        }
        adapter.setProblems(questions);
    }

    @Override
    protected boolean isSetToolBarHeight() {
        return false;
    }

    @Override
    protected void onRestart() {
        // This and the following lifecycle overrides only bracket the superclass call with
        // performance-monitoring calls.
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
    }

    @Override
    protected boolean isImmersionBar() {
        return true;
    }

    @Override
    protected boolean isBlackFont() {
        return false;
    }
}
