/*
 * Runs a word-practice session: it loads a lesson's practice words through a presenter, shows a
 * 3-2-1 countdown, then pages through the words in a ViewPager. On each page the user records the
 * word, the recording is evaluated, and the score is written back into that word before the pager
 * moves on. Fragments drive the session through the Listener callbacks (startRecording,
 * stopRecording, playRecording, goToNextPage), and the recorder callback hands the finished file
 * to the score presenter. currentIndex, wordCount, isWaitingNextPage and hasJumpedToScore are
 * shared by the pager listener, the delayed auto-advance and handleMessage. The score screen opens
 * either after the last word is scored or when the user drags on the last page.
 */
package com.ixleria.android.kouyu.spoken.words.steady;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvatia.AIEngineHelper;
import com.lanvatia.AIRecorder;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ixleria.android.BaseActivity;
import com.ixleria.android.R;
import com.ixleria.android.event.Message2;
import com.ixleria.android.kouyu.evaluation.SenPresenter;
import com.ixleria.android.kouyu.evaluation.SenPresenterImpl;
import com.ixleria.android.kouyu.spoken.audio.AudioTask;
import com.ixleria.android.kouyu.spoken.audio.AudioTasksManager;
import com.ixleria.android.kouyu.spoken.model.PracticesBean;
import com.ixleria.android.kouyu.spoken.model.WordResponse;
import com.ixleria.android.kouyu.spoken.model.WordsBean;
import com.ixleria.android.kouyu.spoken.model.WordsSteady;
import com.ixleria.android.kouyu.spoken.score.WordsSteadyScoreActivity;
import com.ixleria.android.kouyu.spoken.words.train.PhoneListProcessor;
import com.ixleria.android.view.CustomViewPager;
import com.ixleria.android.view.PeriodicLoadingView;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.tencent.mars.xlog.TrackEventHelper;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.Serializable;
import java.util.List;
import java.util.concurrent.TimeUnit;

@NBSInstrumented
public class WordsSteadyActivity extends BaseActivity implements SteadyBaseFragment.Listener, WordsSteadyView {

    // UI components
    private LinearLayout countDownLayout;
    private LinearLayout netErrorLayout;
    private PeriodicLoadingView loadingView;
    private TextView countDownText;
    private CustomViewPager viewPager;

    // Data
    private String orderNo;
    /**
     * productId, lessonId and orderNo are only read from the launching extras and passed on
     * unchanged to the score screen; lessonId also selects which words loadPractices fetches.
     */
    private long productId;
    private int lessonId;
    private WordsSteadyPresenter presenter;       // 加载数据
    private WordsSteadyPagerAdapter pagerAdapter; // 显示词语
    private List<PracticesBean> practices;        // 词语列表
    private SenPresenter scorePresenter = null;   // 提交评测

    // The speech sdk
    private AIRecorder recorder = null;

    // Param
    private boolean bothHaveWordSentence;

    // Params
    private boolean isPageDragging;
    /**
     * Set once when a drag on the last page opens the score screen, so repeated onPageScrolled
     * callbacks during that drag cannot open it again.
     */
    private boolean hasJumpedToScore;
    /**
     * True between goToNextPage and its delayed callback; it is cleared on every page change and
     * in onDestroy, which turns any pending auto-advance into a no-op.
     */
    private boolean isWaitingNextPage;
    /**
     * Zero until showWords runs, so wordCount - 1 is -1 and matches no pager position before data
     * arrives.
     */
    private int wordCount;
    /**
     * Index into practices for the visible page, updated only in onPageSelected; getCurrentWord,
     * the auto-advance and the score handler all read it.
     */
    private int currentIndex;
    /**
     * Starting value for the countdown, assigned in onSubscribe before the first tick is mapped.
     */
    private int countdownSeconds;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_words_steady;
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);

        getCommonPperation().setTitle("");

        // Extras are read before anything else because loadPractices uses lessonId, and the views
        // are bound before the pager and presenter touch them.
        readIntentExtras();
        bindViews();
        setReloadListener();
        initViewPager();
        initPresenter();
        loadPractices();
        // The recorder is created after loading has begun; startRecording still checks for null
        // and refuses to record without it.
        initRecorder();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * 读取 intentExtras
     */
    private void readIntentExtras() {
        Bundle extras = getIntent().getExtras();
        if (null != extras) {
            orderNo = extras.getString("orderNo", "");
            productId = extras.getLong("product_id");
            lessonId = extras.getInt("lessonId");
            // A missing flag defaults to true, while a missing product_id or lessonId falls back
            // to 0 and a missing orderNo to an empty string.
            bothHaveWordSentence = extras.getBoolean("bothHaveWordSentence", true);
        }
    }

    /**
     * Bind views
     */
    private void bindViews() {
        viewPager = (CustomViewPager) findViewById(R.id.view_pager);
        loadingView = (PeriodicLoadingView) findViewById(R.id.loading);
        netErrorLayout = (LinearLayout) findViewById(R.id.ll_net_error);
        countDownText = (TextView) findViewById(R.id.tv_count_down);
        countDownLayout = (LinearLayout) findViewById(R.id.ll_count_down);
    }

    /**
     * Set the reload listener
     */
    private void setReloadListener() {
        findViewById(R.id.btn_reload).setOnClickListener(this);
    }

    /**
     * 初始化 viewPager
     */
    private void initViewPager() {
        pagerAdapter = new WordsSteadyPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Only a drag that starts on the last page can reach here; the score screen opens
                // the first time that drag reports a zero pixel offset at that position.
                if (position == wordCount - 1 && isPageDragging) {
                    // 位移偏移量positionOffsetPixels总是会先变成0
                    if (positionOffsetPixels == 0 && !hasJumpedToScore) {
                        hasJumpedToScore = true;
                        // 跳转到结果页
                        goToScoreActivity();
                    }
                }
            }

            @Override
            public void onPageSelected(int position) {
                NBSActionInstrumentation.onPageSelectedEnter(position, this);
                currentIndex = position;
                // 注意在切换页面的时候，需要更新标识，防止用户在等待跳转的时候滑动页面
                isWaitingNextPage = false;

                // 跳转到当前页面后，play按钮应该自动触发
                showCurrentPage();
                NBSActionInstrumentation.onPageSelectedExit();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Only SCROLL_STATE_DRAGGING counts, so programmatic moves and settling after
                // release never trigger the score jump above.
                isPageDragging = state == ViewPager.SCROLL_STATE_DRAGGING;
            }
        });
    }

    /**
     * Forwards the same extras plus the practice list, which by now holds each word's score, and
     * finishes so Back does not return to the session; the cast needs the runtime list to be
     * Serializable or it throws ClassCastException.
     */
    private void goToScoreActivity() {
        Bundle bundle = new Bundle();
        bundle.putString("orderNo", orderNo);
        bundle.putLong("product_id", productId);
        bundle.putSerializable("intent_key_practices", (Serializable) practices);
        bundle.putInt("lessonId", lessonId);
        bundle.putBoolean("bothHaveWordSentence", bothHaveWordSentence);
        getCommonPperation().openPageWithExtras(WordsSteadyScoreActivity.class,bundle);
        finish();
    }

    /**
     * Called after the countdown and on every page change. A Type2 page is asked to replay its
     * audio; any other page stops whatever is playing so the previous word's sound does not run
     * on.
     */
    private void showCurrentPage() {
        if (pagerAdapter == null || viewPager == null) {
            return;
        }

        // The adapter can return null when the page's fragment has not been created yet; that case
        // is handled like a non-Type2 page.
        Fragment fragment = pagerAdapter.getFragment(viewPager, currentIndex);
        if (fragment != null && fragment instanceof WordsSteadyType2Fragment) {
            ((WordsSteadyType2Fragment) fragment).onReplayRequested();
        } else {
            stopAudio();
        }
    }

    private void stopAudio() {
        AudioTask task = AudioTasksManager.getInstance().getCurrentTask();
        if (task != null) {
            task.stop();
        }
    }

    /**
     * 初始化 Presenter
     */
    private void initPresenter() {
        presenter = new WordsSteadyPresenterImpl();
        presenter.attachView(this);
    }

    /**
     * 拉取词语数据
     */
    private void loadPractices() {
        // The reload button also comes here, so showLoading first hides any error layout left from
        // the last attempt.
        showLoading();
        presenter.loadWords(lessonId);
    }

    /**
     * 初始化语音评测组件
     */
    private void initRecorder() {
        if (null == recorder) {
            recorder = new AIRecorder();
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        TrackEventHelper.trackOnClick(v);
        VdsAgent.onClick(this, v);
        if (v.getId() == R.id.btn_reload) {
            loadPractices();
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * Called by the presenter when the words arrive. showContent makes the pager visible, and the
     * countdown's onSubscribe then switches it to INVISIBLE until the countdown ends.
     */
    @Override
    public void showWords(WordsSteady data) {
        showContent();
        startCountdown();
        practices = data.getConsolidPractices();
        // wordCount is fixed here from the list size, for example 5 words give positions 0 to 4,
        // and the last-page checks compare against 4.
        wordCount = practices.size();
        pagerAdapter.setPractices(practices);
    }

    /**
     * Ticks arrive at 0, 1, 2 and 3 seconds; take(4) stops after the fourth, and the map turns
     * ticks 0 to 3 into 3, 2, 1, 0. The value 0 shows nothing and is followed by completion, which
     * fades the overlay and then reveals the pager.
     */
    private void startCountdown() {
        // 显示动画
        Observable.interval(0, 1, TimeUnit.SECONDS)
            .take(4)
            .map(new Function<Long, Integer>() {
                @Override
                public Integer apply(@NonNull Long aLong) throws Exception {
                    return countdownSeconds - aLong.intValue();
                }
            })
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Observer<Integer>() {
                @Override
                public void onSubscribe(Disposable d) {
                    addSubscrebe(d);

                    // Must be assigned here, because onSubscribe runs before the first tick and
                    // the map reads this value.
                    countdownSeconds = 3;
                    // INVISIBLE rather than GONE keeps the pager laid out behind the overlay while
                    // the countdown runs.
                    viewPager.setVisibility(View.INVISIBLE);
                    VdsAgent.onSetViewVisibility(viewPager, View.INVISIBLE);
                    countDownLayout.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(countDownLayout, View.VISIBLE);
                }

                @Override
                public void onNext(@NonNull Integer integer) {
                    // Each count gets its own color: 3 green, 2 orange, 1 red.
                    if (integer == 1) {
                        countDownText.setTextColor(getResources().getColor(R.color.red1));
                        countDownText.setText(integer + " ");
                    } else if (integer == 2) {
                        countDownText.setTextColor(getResources().getColor(R.color.orange1));
                        countDownText.setText(integer + " ");
                    } else if (integer == 3) {
                        countDownText.setTextColor(getResources().getColor(R.color.green1));
                        countDownText.setText(integer + " ");
                    }

                    if (integer == 1 || integer == 2 || integer == 3) {
                        // A 630 ms pulse from scale 1 to 1.39 and back fits inside each one-second
                        // tick.
                        ObjectAnimator scaleX = ObjectAnimator.ofFloat(countDownText, "scaleX", 1f, 1.39f, 1f);
                        ObjectAnimator scaleY = ObjectAnimator.ofFloat(countDownText, "scaleY", 1f, 1.39f, 1f);
                        AnimatorSet set = new AnimatorSet();
                        set.setInterpolator(new AccelerateDecelerateInterpolator());
                        set.setDuration(630);
                        set.playTogether(scaleX, scaleY);
                        set.start();
                    }
                }

                @Override
                public void onError(Throwable e) {
                    // On error the pager is revealed at once with no fade and no autoplay of the
                    // first page.
                    viewPager.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(viewPager, View.VISIBLE);
                    countDownLayout.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(countDownLayout, View.GONE);
                }

                @Override
                public void onComplete() {
                    // Fades the overlay out over 390 ms; the pager is shown and the first page
                    // plays only when this fade ends.
                    ValueAnimator alpha = ObjectAnimator.ofFloat(countDownLayout, "alpha", 1, 0f);
                    alpha.setInterpolator(new DecelerateInterpolator());
                    alpha.setDuration(390);
                    alpha.start();
                    alpha.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {}

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            viewPager.setVisibility(View.VISIBLE);
                            VdsAgent.onSetViewVisibility(viewPager, View.VISIBLE);
                            countDownLayout.setVisibility(View.GONE);
                            VdsAgent.onSetViewVisibility(countDownLayout, View.GONE);
                            showCurrentPage();
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {}

                        @Override
                        public void onAnimationRepeat(Animator animation) {}
                    });
                }
            });
    }

    /**
     * An empty result shows the same error layout as a network failure, so the reload button lets
     * the user try again.
     */
    @Override
    public void showEmpty() {
        showNetError();
    }

    @Override
    public void showLoading() {
        netErrorLayout.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(netErrorLayout, View.GONE);
        viewPager.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(viewPager, View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(loadingView, View.VISIBLE);
    }

    private void showContent() {
        loadingView.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(loadingView, View.GONE);
        netErrorLayout.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(netErrorLayout, View.GONE);
        viewPager.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(viewPager, View.VISIBLE);
    }

    private void showNetError() {
        loadingView.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(loadingView, View.GONE);
        viewPager.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(viewPager, View.GONE);
        netErrorLayout.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(netErrorLayout, View.VISIBLE);
    }

    /**
     * Returns null when no words have loaded or currentIndex is past the end of the list. It is
     * synchronized because the recorder callback and handleMessage also call it.
     */
    public synchronized WordsBean getCurrentWord() {
        if (currentIndex >= 0 &&
                practices != null &&
                practices.size() > currentIndex) {
            return practices.get(currentIndex).getPracticeWord();
        }
        return null;
    }

    /**
     * Returns false only when the recorder is missing. A true result does not mean recording
     * began, because the permission request is still pending when this returns.
     */
    @Override
    public boolean startRecording() {
        if (recorder == null) {
            toast(getString(R.string.spoken_words_sdk_error));
            return false;
        }

        // The score presenter is created and attached on first use and then reused for every later
        // word.
        if (scorePresenter == null) {
            scorePresenter = new SenPresenterImpl();
            scorePresenter.attachView(this);
        }

        // Paging is locked while recording so the user cannot swipe to another word mid-recording;
        // stopRecording unlocks it.
        setScrollable(false);
        requestPermissionsAndRecord();

        return true;
    }

    @Override
    public void stopRecording() {
        // Unlocks paging first, even if no recorder exists. The recorded file is submitted for
        // scoring by onStopped in recorderCallback.
        setScrollable(true);

        if (recorder != null) {
            recorder.stop();
        }
    }

    /**
     * Plays the current word's latest scored recording, whose local path is stored by
     * handleMessage. It returns early if no word is loaded or nothing has been scored yet.
     */
    @Override
    public void playRecording() {
        WordsBean word = getCurrentWord();
        if (word == null) {
            return;
        }

        String latestPath = word.getWordLocalUrl();
        if (TextUtils.isEmpty(latestPath)) {
            return;
        }

        // Any running audio task is stopped first so the playback does not overlap another sound.
        AudioTask task = AudioTasksManager.getInstance().getCurrentTask();
        if (task != null) {
            task.stop();
        }

        recorder.setLatestPath(latestPath);
        recorder.playback(null, 0);
    }

    /**
     * Advances three seconds after a word is scored. The index captured now is compared again when
     * the delay ends, so if the user changed pages meanwhile the advance is dropped. For example,
     * scoring index 2 of 5 moves to 3, while scoring index 4 opens the score screen.
     */
    @Override
    public void goToNextPage() {
        if (viewPager == null) {
            return;
        }

        // 表示等待跳转中
        isWaitingNextPage = true;

        // 等待3秒后跳转
        Observable.just(currentIndex)
            .delay(3, TimeUnit.SECONDS)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe(new Consumer<Disposable>() {
                @Override
                public void accept(@NonNull Disposable disposable) throws Exception {
                    addSubscrebe(disposable);
                }
            })
            .subscribe(new Consumer<Integer>() {
                @Override
                public void accept(Integer integer) throws Exception {
                    // Skips the step if the wait was cancelled (page changed or activity
                    // destroyed), the page differs from the one captured, or the pager is gone.
                    if (!isWaitingNextPage || integer != currentIndex || viewPager == null) {
                        return;
                    }

                    isWaitingNextPage = false;
                    if (currentIndex == wordCount - 1) {
                        // 跳转到结果页
                        goToScoreActivity();
                    } else {
                        viewPager.setCurrentItem(currentIndex + 1, true);
                    }
                }
            }, new Consumer<Throwable>() {
                // Errors from the delayed stream are swallowed, so a failed timer leaves the user
                // on the current page.
                @Override
                public void accept(Throwable throwable) throws Exception { }
            });
    }

    /**
     * 更新当前页面的数据（当数据更新后）
     */
    private void refreshCurrentFragment() {
        if (pagerAdapter == null || viewPager == null) {
            return;
        }

        WordsBean word = getCurrentWord();
        if (word == null) {
            return;
        }

        Fragment fragment = pagerAdapter.getFragment(viewPager, currentIndex);
        if (fragment != null && fragment instanceof WordsSteadyType1Fragment) {
            WordsSteadyType1Fragment type1Fragment = (WordsSteadyType1Fragment) fragment;
            type1Fragment.updatePhoneView(word);
            type1Fragment.updateScoreView(word);
        }
    }

    /**
     * Passes the flag to the pager's setScanScroll; the null check lets fragments call it before
     * the views are bound.
     */
    public void setScrollable(boolean scrollable) {
        if (viewPager != null) {
            viewPager.setScanScroll(scrollable);
        }
    }

    @Override
    public void toast(String msg){
        getCommonPperation().showToast(msg);
    }

    /**
     * Case 70016 carries a WordResponse and 70017 only shows a scoring-error toast.
     */
    @Override
    public void handleMessage(Message2 message) {
        switch (message.what) {
            case 70016: {
                WordResponse response = (WordResponse) message.obj;

                // 停止录音
                if (recorder.isRunning()) {
                    recorder.stop();
                }

                WordsBean currentWord = getCurrentWord();
                List<WordResponse.ObjBean.PhoneBean> portList = response.getObj().getPhoneList();
                // A response is applied only when its usertext matches the current word's name, so
                // a late result for a word the user has already left is ignored.
                if (response.getObj().getUsertext().equals(currentWord.getWordName())) {
                    currentWord.setScore(response.getObj().getWordScore());
                    currentWord.setWordNetUrl(response.getObj().getUserAudioUrl());
                    currentWord.setWordLocalUrl(recorder.getLatestPath());
                    // The phone list goes through PhoneListProcessor.process before it is stored
                    // on the word, so the Type1 fragment receives the processed list.
                    PhoneListProcessor.process(portList);
                    currentWord.setPhone(portList);
                    currentWord.setHasScore(true); // 标记成已评测状态
                    // Refreshes the visible page first so the score shows during the three-second
                    // wait that goToNextPage starts.
                    refreshCurrentFragment();
                    goToNextPage();
                }
            } break;
            case 70017: {
                toast(getString(R.string.spoken_words_score_error));
            } break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Clearing the flag here makes any pending delayed advance return without touching the
        // finished activity.
        isWaitingNextPage = false;

        // 停止正在播放的声音
        AudioTasksManager.getInstance().stopAll();

        // Both presenters are detached and released so late load or scoring results no longer
        // reach this view.
        if (presenter != null) {
            presenter.detachView();
            presenter = null;
        }

        if (recorder != null && recorder.isRunning()) {
            recorder.stop();
        }

        if (scorePresenter != null) {
            scorePresenter.detachView();
            scorePresenter = null;
        }
    }

    /**
     * 录音过程中弹窗请求权限
     */
    private void requestPermissionsAndRecord() {
        new RxPermissions(this)
            .request(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE)
            .subscribe(new Observer<Boolean>() {
                @Override
                public void onSubscribe(Disposable d) {}

                @Override
                public void onNext(@NonNull Boolean granted) {
                    // 录音
                    if (granted) {
                        String path = AIEngineHelper.getRecorderPath();
                        recorder.start(path, 300, recorderCallback);
                    } else {
                        toast("录音权限未开启");
                    }
                }

                @Override
                public void onError(Throwable e) {}

                @Override
                public void onComplete() {}
            });
    }

    /**
     * recorder 回调
     */
     AIRecorder.Callback recorderCallback = new AIRecorder.Callback() {
         @Override
         public void onStarted() {
             WordsBean word = getCurrentWord();
             if (word == null) {
                 return;
             }
         }

         @Override
         public void onStopped(String filePath) {
            if (scorePresenter != null) {
                scorePresenter.evaluateWord(filePath, getCurrentWord().getWordName());
            }
         }

         @Override
         public void onData(byte[] data, int size) {

         }

         @Override
         public void onError() {
         }
     };

    /**
     * The remaining overrides only wrap the superclass lifecycle and key calls with tracing hooks;
     * their behavior is the base class's own.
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
