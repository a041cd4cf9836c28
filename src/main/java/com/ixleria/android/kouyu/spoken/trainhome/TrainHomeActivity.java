/*
 * Shows the spoken-practice home for one lesson. It reads the order, product and lesson ids from
 * the launching intent, asks the presenter for the lesson's home data, and renders a title, a
 * description and a pager of tag pages. The presenter calls back into showTrainHome,
 * showLoadFailed and toast, which switch between the loading view, the content and the error
 * layout. Selecting a tag opens the word or sentence screen with the same extras. A bus message
 * with what 1016 marks the screen as loaded and then either closes it or reloads the data.
 */
package com.ixleria.android.kouyu.spoken.trainhome;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ixleria.android.BaseActivity;
import com.ixleria.android.R;
import com.ixleria.android.event.Message2;
import com.ixleria.android.kouyu.sentence.SenMainActivity;
import com.ixleria.android.kouyu.spoken.model.TrainHomeData;
import com.ixleria.android.kouyu.spoken.words.WordsPreviewActivity;
import com.ixleria.android.utils.rx.RxBus;
import com.ixleria.android.view.PeriodicLoadingView;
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

/**
 * 口语训练首页
 */
@NBSInstrumented
public class TrainHomeActivity extends BaseActivity implements TrainHomeFragment.OnTagSelectedListener, TrainHomeView {

    private ViewPager viewPager;
    private PeriodicLoadingView loadingView;
    private TextView titleView;
    private TextView descView;
    private RelativeLayout contentLayout;
    private LinearLayout errorLayout;
    private TrainHomePresenter presenter;
    private TrainHomeData homeData;
    private long productId;
    private int lessonId;
    private String orderNo;
    /**
     * Set by the first 1016 message; while it is set, onDestroy posts a 1015 message once and then
     * clears it.
     */
    private boolean loaded;
    /**
     * Defaults to true when the intent lacks it. When false, a 1016 message closes the screen, and
     * so does any starred tag found by selectInitialTab(true).
     */
    private boolean bothHaveWordSentence = true;

    /**
     * 启动口语训练tab页
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());
        // The order matters: views are bound before the pager is set up and before loadData calls
        // showLoading, and the presenter is attached before loadData uses it.
        super.onCreate(savedInstanceState);
        readIntentExtras();
        bindViews();
        bindClickListeners();
        setupViewPager();
        initPresenter();
        loadData();
        subscribeMessages();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // Without extras the fields keep their defaults: orderNo null, both ids 0 and
        // bothHaveWordSentence true. With extras, a missing orderNo becomes an empty string.
        if (bundle != null) {
            orderNo = bundle.getString("orderNo", "");
            productId = bundle.getLong("product_id");
            lessonId = bundle.getInt("lessonId");
            bothHaveWordSentence = bundle.getBoolean("bothHaveWordSentence", true);
        }
    }

    private void bindViews() {
        titleView = (TextView) findViewById(R.id.tv_lesson_name);
        descView = (TextView) findViewById(R.id.tv_lesson_desc);
        loadingView = (PeriodicLoadingView) findViewById(R.id.loading);
        contentLayout = (RelativeLayout) findViewById(R.id.rl_content);
        errorLayout = (LinearLayout) findViewById(R.id.ll_net_error);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
    }

    private void bindClickListeners() {
        findViewById(R.id.fl_close).setOnClickListener(this);
        findViewById(R.id.btn_reload).setOnClickListener(this);
    }

    private void setupViewPager() {
        viewPager.setPageTransformer(true, new TrainHomePageTransformer());
        viewPager.setOffscreenPageLimit(3);
        // The negative margin of the x7 dimension in pixels makes neighbouring pages overlap so
        // their edges show; with the offscreen limit of 3, up to three pages on each side stay
        // created.
        viewPager.setPageMargin(-getResources().getDimensionPixelSize(R.dimen.x7));
    }

    private void initPresenter() {
        presenter = new TrainHomePresenterImpl();
        presenter.attachView(this);
    }

    private void loadData() {
        showLoading();
        // newData false marks a first load, so showTrainHome fades the content in and
        // selectInitialTab cannot close the screen.
        presenter.loadTrainHome(productId, orderNo, lessonId, false);
    }

    private void subscribeMessages() {
        try {
            RxBus.getInstance().observe(Message.class)
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe(new Consumer<Disposable>() {
                        @Override
                        public void accept(@NonNull Disposable disposable) throws Exception {
                            addSubscrebe(disposable);
                        }
                    })
                    .subscribe(new Consumer<Message>() {
                        @Override
                        public void accept(@NonNull Message message) {
                            // Runs on the main thread. finish() does not stop this method, so the
                            // checks below still run. After onDestroy the presenter is null and
                            // nothing reloads. Otherwise, if selectInitialTab(true) does not close
                            // the screen, the data is requested again with newData true, so the
                            // refresh shows without fading.
                            if (message.what == 1016) {
                                loaded = true;
                                if (!bothHaveWordSentence) finish();
                                if (presenter != null && !selectInitialTab(true)) {
                                    presenter.loadTrainHome(productId, orderNo, lessonId, true);
                                }
                            }
                        }

                    });
        } catch (Exception e) {
        }
    }


    @Override
    @Instrumented
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        TrackEventHelper.trackOnClick(v);
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.fl_close:
                finish();
                break;
            case R.id.btn_reload:
                // Reload hides the error layout behind the loading view and repeats the first-load
                // request.
                loadData();
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }


    @Override
    public void toast(String msg) {
        getCommonPperation().showToast(msg);
    }

    @Override
    protected boolean isSetToolBarHeight() {
        return false;
    }

    @Override
    protected boolean isBlackFont() {
        return false;
    }

    @Override
    protected int getStatusBarBg() {
        return getResources().getColor(R.color.gray1);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_train_home;
    }

    @Override
    public void handleMessage(Message2 msg) {

    }


    @Override
    public void onDestroy() {
        // The 1015 message is posted before super.onDestroy, and only once, because loaded is
        // cleared right after.
        if (loaded) {
            Message message = new Message();
            message.what = 1015;
            RxBus.getInstance().post(message);
            loaded = !loaded;
        }
        super.onDestroy();
        // A null presenter makes a late 1016 message skip the reload in the subscriber.
        if (presenter != null) {
            presenter.detachView();
            presenter = null;
        }
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void showTrainHome(TrainHomeData homeData, boolean newData) {
        // Content fades in only on a first load (newData false); a refresh shows it at once. A new
        // pager adapter is built on every call, so the pages follow the latest homeData.
        showContent(!newData);
        this.homeData = homeData;
        titleView.setText(this.homeData.getLessonName());
        descView.setText(this.homeData.getLessonDesc());
        TrainHomePagerAdapter adapter = new TrainHomePagerAdapter(getSupportFragmentManager(), this.homeData, bothHaveWordSentence);
        viewPager.setAdapter(adapter);
        //选中初始tab，必要时关闭页面
        selectInitialTab(newData);
    }

    /**
     * 选中初始tab；页面被关闭时返回true
     */
    private boolean selectInitialTab(boolean ifneedSkip) {
        // Only the first two detail tags are examined. With ifneedSkip true, the screen closes
        // when both tags are starred, or when either is starred and bothHaveWordSentence is false.
        // Otherwise page 1 is chosen only when the first tag is starred and the second is not, and
        // every other case picks page 0. Example: stars [true, false] with ifneedSkip false give
        // page 1.
        if (homeData.getDetailTags() == null) return false;
        boolean one = false;
        boolean two = false;
        if (homeData.getDetailTags().size() >= 1 && homeData.getDetailTags().get(0).isHasStar())
            one = true;
        if (homeData.getDetailTags().size() >= 2 && homeData.getDetailTags().get(1).isHasStar())
            two = true;
        if (ifneedSkip && !bothHaveWordSentence && (one || two)) {
            finish();
            return true;
        } else if (ifneedSkip && one && two) {
            finish();
            return true;
        } else if (one) {
            if (two) {
                viewPager.setCurrentItem(0);
            } else {
                viewPager.setCurrentItem(1);
            }
        } else {
            viewPager.setCurrentItem(0);
        }
        return false;
    }

    @Override
    public void showLoadFailed(boolean netError) {
        // A network error only shows a toast and leaves the views as they are, so the loading view
        // can stay visible; any other failure shows the error layout with its reload button.
        if (netError) {
            toast(getString(R.string.net_error));
        } else {
            showNetErrorView();
        }
    }

    @Override
    public void showLoading() {
        errorLayout.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(errorLayout, View.GONE);
        contentLayout.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(contentLayout, View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(loadingView, View.VISIBLE);
    }

    private void showContent(boolean fadeInOut) {
        loadingView.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(loadingView, View.GONE);
        errorLayout.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(errorLayout, View.GONE);
        if (fadeInOut) {
            // Alpha runs from 0 to 1 over 360 ms with deceleration, started just before the layout
            // is made visible.
            ValueAnimator fadeIn = ObjectAnimator.ofFloat(contentLayout, "alpha", 0, 1);
            fadeIn.setInterpolator(new DecelerateInterpolator());
            fadeIn.setDuration(360);
            fadeIn.start();
        }
        contentLayout.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(contentLayout, View.VISIBLE);
    }

    private void showNetErrorView() {
        loadingView.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(loadingView, View.GONE);
        contentLayout.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(contentLayout, View.GONE);
        errorLayout.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(errorLayout, View.VISIBLE);
    }

    /**
     * Word/Sentence tab选中回调，进入相应界面
     *
     * @param dstPos Tab的指向
     */
    @Override
    public void onTagSelected(int dstPos) {
        // The four extras are stored under the same keys that readIntentExtras reads, so the
        // opened screen gets the same lesson context. dstPos 1 opens the word preview, 2 opens the
        // sentence screen, and any other value opens nothing.
        Bundle bundle = new Bundle();
        bundle.putString("orderNo", orderNo);
        bundle.putLong("product_id", productId);
        bundle.putInt("lessonId", lessonId);
        bundle.putBoolean("bothHaveWordSentence", bothHaveWordSentence);
        if (dstPos == 1) {
            getCommonPperation().openPageWithExtras(WordsPreviewActivity.class, bundle);
        } else if (dstPos == 2) {
            getCommonPperation().openPageWithExtras(SenMainActivity.class, bundle);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, this.getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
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
}
