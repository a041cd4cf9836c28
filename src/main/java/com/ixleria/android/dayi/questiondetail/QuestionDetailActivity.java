/*
 * Displays one question's detail thread in a scrolling list, lets the user rate an entry and ask a
 * follow-up, and closes itself once a follow-up is published. The start helper packs the question
 * id, origin code and product id into the intent, and onCreate unpacks them before anything else
 * runs. Two presenters do the work and report back through handleMessage using numeric codes.
 * Those results swap the adapter's model, scroll the list to its end, show or hide the draggable
 * ask button, or finish the page. A rating submitted from the dialog goes to the question
 * presenter, and a successful submit reloads the detail.
 */
package com.ixleria.android.dayi.questiondetail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.jakewharton.rxbinding2.view.RxView;
import com.ixleria.android.BaseActivity;
import com.ixleria.android.IxleriaApp;
import com.ixleria.android.R;
import com.ixleria.android.dayi.BaseQuestionPresenter;
import com.ixleria.android.dayi.DayiPresenter;
import com.ixleria.android.dayi.EvaluateDialogFragment;
import com.ixleria.android.dayi.PublishQuestionActivity;
import com.ixleria.android.dayi.model.QuestionDetailResponse;
import com.ixleria.android.dayi.questiondetail.presenter.QuestionDetailPresenter;
import com.ixleria.android.dayi.questiondetail.presenter.QuestionDetailPresenterImpl;
import com.ixleria.android.event.Message2;
import com.ixleria.android.event.MvpView;
import com.ixleria.android.utils.AppUtils;
import com.ixleria.android.utils.XLog;
import com.ixleria.android.view.DragButton;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

@NBSInstrumented
public class QuestionDetailActivity extends BaseActivity implements
        QuestionDetailAdapter.OnItemClickListener,
        QuestionDetailAdapter.OnEvaluationToggleListener,
        QuestionDetailAdapter.OnEvaluateClickListener, MvpView {

    private static final String TAG = "QuestionDetailActivity";

    private RecyclerView questionList;
    private DragButton askButton;

    /**
     * 问题id
     */
    private String questionId;

    /**
     * 问题详情model
     */
    private QuestionDetailResponse.ObjBean questionDetail = new QuestionDetailResponse.ObjBean();

    /**
     * 评价dialog
     */
    private EvaluateDialogFragment evaluateDialog;

    /**
     * 问题详情适配器
     */
    private QuestionDetailAdapter adapter;

    /**
     * 问题详情presenter
     */
    private QuestionDetailPresenter questionPresenter;

    /**
     * 提问presenter
     */
    private BaseQuestionPresenter askPresenter;

    /**
     * 列表布局管理器
     */
    private LinearLayoutManager layoutManager;

    /**
     * Origin code read from the intent, with -1 meaning none was passed. It is forwarded to the
     * publish page, and a value of 3 selects request code 10002 instead of 10007.
     */
    private int whereFrom = -1;

    /**
     * 所属的课程id
     */
    private long productId;

    /**
     * 页面路由
     *
     * @param context
     * @param questionId
     */
    public static void start(Context context, String questionId, int whereFrom, long productId) {
        try {
            Intent intent = new Intent(context, QuestionDetailActivity.class);
            intent.putExtra("question_id", Long.valueOf(questionId));
            intent.putExtra("intent_key_activity_where_from", whereFrom);
            intent.putExtra("product_id", productId);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        // The order matters. readIntent must fill questionId before initPresenters parses it, and
        // initViews must create the adapter and ask button before presenter results reach
        // handleMessage.
        readIntent();
        initViews();
        initPresenters();
        mImmersionBar.statusBarDarkFont(true).statusBarColor(android.R.color.white).init();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    private void readIntent() {
        final Intent rIntent = getIntent();
        if (rIntent != null) {
            // The id travels as a long and is turned back into a string, so "123" round-trips as
            // "123", and a missing extra gives "0".
            questionId = String.valueOf(rIntent.getLongExtra("question_id", 0
            ));
            whereFrom = rIntent.getIntExtra("intent_key_activity_where_from", -1);
            productId = rIntent.getLongExtra("product_id", 0L);
        }
    }

    private void initPresenters() {
        if (questionPresenter == null) {
            // The null checks create and attach each presenter only once, but both load calls
            // below run on every call to this method.
            questionPresenter = new QuestionDetailPresenterImpl();// QuestionDetailPresenter
            questionPresenter.attachView(this);
        }
        if (askPresenter == null) {
            askPresenter = new DayiPresenter();
            askPresenter.attachView(this);
        }

        questionPresenter.loadQuestionDetail(questionId, productId);//firstload
        // Long.parseLong needs questionId to hold a numeric string, which readIntent supplies
        // whenever an intent is present.
        askPresenter.deleteQuestion(Long.parseLong(questionId));
    }

    private void initViews() {
        getCommonPperation().setTitle(getString(R.string.dayi_problem_detail));
        questionList = (RecyclerView) findViewById(R.id.rv_question_detail_list);

        adapter = new QuestionDetailAdapter(this, questionDetail);
        adapter.setItemClickListener(this);
        adapter.setEvaluateClickListener(this);
        adapter.setEvaluationToggleListener(this);

        layoutManager = new LinearLayoutManager(this);
        questionList.setLayoutManager(layoutManager);
        questionList.setAdapter(adapter);

        //提问按钮，可拖动
        askButton = (DragButton) findViewById(R.id.bt_ask_question);
        // throttleFirst passes the first click and drops any others within the following second,
        // so a double tap opens the publish page once. doOnSubscribe also registers the disposable
        // so it is tracked with the other subscriptions.
        addSubscrebe(RxView.clicks(askButton)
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
                        // With no network, a toast is shown and the page is not opened.
                        if (!AppUtils.isNetworkAvailable()) {
                            toast(getString(R.string.net_error));
                            return;
                        }
                        Bundle bundle = new Bundle();
                        bundle.putInt("publish_question_from_tag", 1);
                        bundle.putInt("intent_key_activity_where_from", whereFrom);
                        bundle.putString("question_id", questionId);
                        // Both request codes are handled the same way in onActivityResult: each
                        // closes this page when the result is RESULT_OK.
                        if (whereFrom == 3) {
                            getCommonPperation().openPageForResultWithExtras(PublishQuestionActivity.class, 10002, bundle);
                        } else {
                            getCommonPperation().openPageForResultWithExtras(PublishQuestionActivity.class, 10007, bundle);
                        }
                    }
                }));

        // On every draw pass the list's current top edge is given to the drag button as the
        // toolbar height, presumably so it knows where its draggable area begins. Returning true
        // lets the draw go ahead.
        questionList.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                askButton.setToolBarHeight(questionList.getTop());
                return true;
            }
        });
    }

    /**
     * 显示评价窗口
     *
     * @param targetId 被评价对象的id
     */
    private void showEvaluateDialog(final String targetId) {
        try {
            FragmentManager fragmentManager = getSupportFragmentManager();
            // If a dialog is already on screen, it is left alone instead of being stacked with a
            // second one.
            if (evaluateDialog != null && evaluateDialog.getDialog() != null && evaluateDialog.getDialog().isShowing()) {
                return;
            }
            evaluateDialog = new EvaluateDialogFragment(new EvaluateDialogFragment.SubmitListener() {
                @Override
                public void onSubmit(String content, int star) {
                    // The rating goes to the presenter, whose result comes back as message 40030
                    // on success or 40031 on failure.
                    questionPresenter.submitComment(targetId, content, star);
                }

                @Override
                public void onDismissed() {
                    //隐藏软键盘
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            AppUtils.hideSoftInput(QuestionDetailActivity.this);
                        }
                    }, 150);
                }
            });
            if (evaluateDialog == null || evaluateDialog.getDialog() == null || !evaluateDialog.getDialog().isShowing()) {
                evaluateDialog.show(fragmentManager, "custom");
                VdsAgent.showDialogFragment(evaluateDialog,fragmentManager, "custom");
            }
        } catch (Exception e) {
            // Any failure while showing the dialog is only logged, and the page carries on.
            XLog.debug(TAG, "答疑评价弹框:" + e.getMessage());
        }
    }

    /**
     * 从发布问题页成功返回后关闭当前页
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK closes the page. Other result codes, or request codes other than these
        // two, leave it open.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 10002:
                    finish();
                    break;
                case 10007:
                    finish();
                    break;
            }
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // The delete request passes the current model together with the clicked position.
        questionPresenter.deleteItem(questionDetail, position);
    }

    @Override
    public void handleMessage(Message2 msg) {
        switch (msg.what) {
            case 40030:
                // After a successful rating the dialog is dismissed and the detail is reloaded,
                // which arrives again as 40026.
                if (evaluateDialog != null) {//弹框的显示和隐藏处理
                    evaluateDialog.dismiss();
                }
                questionPresenter.loadQuestionDetail(questionId, productId);
                toast("提交成功！感谢你的评价！");

                break;
            case 40031:
                toast("提交失败，请稍后再试！");
                break;
            case 40026:
                if (msg.obj instanceof QuestionDetailResponse.ObjBean) {
                    questionDetail = (QuestionDetailResponse.ObjBean) msg.obj;
                    adapter.setData(questionDetail);
                    // Scrolling happens only when the adapter holds at least one item.
                    if (adapter.getItemCount() - 1 >= 0) {//滚动到最后一条item
                        scrollToLastItem();
                    }
                    // The ask button stays visible only if the teacher has answered and isCanAsk
                    // is true. The second check overrides the first, so canAsk false hides the
                    // button even after an answer.
                    if (questionDetail.getQuestion() != null && questionDetail.getQuestion().isTeacherIsAnswer()) {
                        askButton.setVisibility(View.VISIBLE);
                        VdsAgent.onSetViewVisibility(askButton, View.VISIBLE);
                    } else {
                        askButton.setVisibility(View.GONE);
                        VdsAgent.onSetViewVisibility(askButton, View.GONE);
                    }

                    if (!questionDetail.isCanAsk()) {
                        askButton.setVisibility(View.GONE);
                        VdsAgent.onSetViewVisibility(askButton, View.GONE);
                    }
                }
                break;
            case 40028: {

                int result = -1;
                if (msg.obj != null) {
                    // The payload is cast to Integer. A null payload leaves result at -1, so the
                    // page closes without setting a result.
                    result = (Integer) msg.obj;
                }
                if (result == 0) {
                    // Only a result of 0 sends result code 10001 back with the question id. The
                    // page finishes either way.
                    setResult(10001, new Intent().putExtra("question_id", questionId));
                }
                finish();
                break;
            }

            default:
                break;
        }
    }

    private void scrollToLastItem() {
        questionList.smoothScrollToPosition(adapter.getItemCount() - 1);
        // With exactly one item, smoothScrollToPosition alone does not position it as wanted.
        // After 500 ms the item is placed so that its bottom lines up with the list's bottom. For
        // example, a 1000 px list and a 400 px item give an offset of 600, which puts the item's
        // top at 600.
        if (adapter.getItemCount() - 1 == 0) {
            questionList.postDelayed(new Runnable() {
                @Override
                public void run() {
                    View firstview = layoutManager.findViewByPosition(adapter.getItemCount() - 1);
                    if (firstview != null) {
                        layoutManager.scrollToPositionWithOffset(adapter.getItemCount() - 1, questionList.getMeasuredHeight() - firstview.getMeasuredHeight());
                    }
                }
            }, 500);
        }
    }

    @Override
    public void toast(String msg) {
        IxleriaApp.toast(msg);
    }

    /**
     * 点击评价的item
     *
     * @param targetId 被评价对象的id
     */
    @Override
    public void onEvaluateClick(String targetId) {
        showEvaluateDialog(targetId);
    }

    /**
     * 点击的是最后一条item时滚到最后一条
     */
    @Override
    public void onEvaluationToggle(View v, int position) {
        // position + 1 equals the item count only for the last row. For example, with 5 items only
        // position 4 triggers the scroll.
        if (adapter.getItemCount() == position + 1) {
            scrollLastItemIntoView();
        }
    }

    /**
     * 滚动到最后一条
     */
    private void scrollLastItemIntoView() {
        // The zero delay moves the work to a later message, after the toggled item has been laid
        // out again. getChildAt looks up attached child views by index, not by adapter position.
        questionList.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (questionList.getChildAt(adapter.getItemCount() - 1) != null) {
                    int lastItemViewTop = questionList.getChildAt(adapter.getItemCount() - 1).getTop();
                    // A negative top means the item starts above the visible area, so the
                    // offset-based placement is used instead of a plain scroll.
                    if (lastItemViewTop < 0) {
                        scrollLastItemWithOffset();
                    } else {
                        questionList.smoothScrollBy(0, lastItemViewTop);
                    }
                } else {
                    scrollLastItemWithOffset();
                }
            }
        }, 0);
    }

    /**
     * 滚动
     */
    private void scrollLastItemWithOffset() {
        View lastView = layoutManager.findViewByPosition(adapter.getItemCount() - 1);
        if (lastView != null) {
            int hei = questionList.getMeasuredHeight();
            int H = lastView.getMeasuredHeight();
            XLog.debug(TAG, "hei:" + hei + ",H" + H);
            // If the item is shorter than the list, scrolling by its top brings it to the top.
            // Otherwise the offset hei - H is negative, which aligns its bottom with the list's
            // bottom. For example, hei 800 and H 1200 give -400.
            if (hei > H) {
                questionList.smoothScrollBy(0, lastView.getTop());
            } else {
                layoutManager.scrollToPositionWithOffset(adapter.getItemCount() - 1, hei - H);
            }
        }
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_question_detail;
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    protected boolean isSetToolBarHeight() {
        return false;
    }

    @Override
    protected boolean isImmersionBar() {
        return true;
    }

    @Override
    protected boolean isBlackFont() {
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The instrumentation calls in the lifecycle methods bracket each super call so that the
        // monitoring agent can record timing and state, and none of them change this page's
        // behavior.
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
