/*
 * Runs a sentence speaking drill. Each sentence from the intent extras gets its own page, and the
 * screen has a progress bar with a counter, a play button for the model audio, a record control
 * and a score badge. When a page is selected, onPageSelected sets currentIndex, keeps the bar's
 * progress at currentIndex + 1 (many methods use this as the page index), adjusts the record
 * countdown and shows that page's stored score. A finished recording is sent to the presenter
 * after a short delay. A result delivered to handleMessage is stored on the page's fragment and in
 * pathMap. submitResults hands all responses, recording paths and the intent data to the result
 * screen.
 */
package com.ixleria.android.kouyu.sentence;

import android.Manifest;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvatia.AIRecorder;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ixleria.android.BaseActivity;
import com.ixleria.android.R;
import com.ixleria.android.event.Message2;
import com.ixleria.android.event.MvpView;
import com.ixleria.android.im.uikit.common.util.sys.NetworkUtil;
import com.ixleria.android.kouyu.audio.AudioPlayer2;
import com.ixleria.android.kouyu.audio.RecordButtonHandler;
import com.ixleria.android.kouyu.audio.SentencePageListener;
import com.ixleria.android.kouyu.model.SenDetailResponse;
import com.ixleria.android.kouyu.model.SentResponse;
import com.ixleria.android.kouyu.presenter.SenPresenter;
import com.ixleria.android.kouyu.presenter.SenPresenterImpl;
import com.ixleria.android.kouyu.sent_result.SentenceResultActivity;
import com.ixleria.android.utils.AppPreferences;
import com.ixleria.android.utils.XLog;
import com.ixleria.android.utils.rx.RxBus;
import com.ixleria.android.utils.rx.RxUtils;
import com.ixleria.android.view.RecorderView;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.tencent.mars.xlog.TrackEventHelper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 说出整句话的页面
 *
 */
@NBSInstrumented
public class SenPracticeActivity extends BaseActivity implements MediaPlayer.OnBufferingUpdateListener,
                    MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener, MvpView {
    /**
     * Its progress is the 1-based current page number. Every
     * fragments.get(progressBar.getProgress() - 1) in this class relies on updateProgress keeping
     * it equal to currentIndex + 1.
     */
    private ProgressBar progressBar;
    private TextView progressText;
    private SenViewPager viewPager;
    /**
     * One SenFragment per sentence, in the same order as sentences, so a list index is both a page
     * position and a sentence index.
     */
    private List<Fragment> fragments;

    private RelativeLayout mainLayout;
    /**
     * Three guide overlays shown one after another on top of mainLayout; each is nulled once
     * dismissed.
     */
    private View firstGuideView;
    private View secondGuideView;
    private View thirdGuideView;
    private TextView guideTextView;

    private RelativeLayout controlBar;
    private TextView hintText;
    private Button playButton;
    private Button scoreButton;
    private RecorderView recorderView;
    private ImageView recorderIcon;
    private AudioPlayer2 sentencePlayer;
    /**
     * Drives the record control. It is built in initViews from the recorder, the recorder
     * callback, the player and the buttons, and its onFinish is used here to reset the recording
     * UI.
     */
    private RecordButtonHandler recordController;
    private AIRecorder recorder = null;
    /**
     * Maps a page index to the path of the last evaluated recording for that page; the replay
     * button reads it and submitResults passes it on.
     */
    private Map<Integer, String> pathMap = new HashMap<>();

    // 录音回调
    private AIRecorder.Callback recorderCallback = new AIRecorder.Callback() {
        @Override
        public void onStarted() {
        }

        @Override
        public void onData(byte[] data, int length) {
        }

        // Waits 500 ms, then on the UI thread asks the presenter to evaluate the recording at path
        // against the current sentence text. A currentIndex outside the sentences list skips
        // evaluation, and nothing happens while presenter is null.
        @Override
        public void onStopped(final String path) {
            // 延迟发送评测请求
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    SenPracticeActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (presenter != null) {
                                if (currentIndex > -1 && currentIndex < sentences.size()) {
                                    presenter.evaluate(path, sentences.get(currentIndex).getSentenceName());
                                } else {
                                    toast("");
                                }
                            }
                        }
                    });
                }
            }, 500);
        }

        // A recorder error resets the recording UI and asks for the microphone permission again
        // through requestRecordPermission.
        @Override
        public void onError() {
            XLog.debug("=T=SenPracticeActivity", "onError: ");
            requestRecordPermission();
        }
    };
    /**
     * Index of the selected page and sentence; onPageSelected sets it before onSentenceChanged
     * runs, so both read the new value.
     */
    private int currentIndex;

    private SenPresenter presenter;
    private SentResponse sentResponse;
    /**
     * True only while a clip started by playAudio is playing, as opposed to sentence audio started
     * by the play button. onClick, onError, onCompletion and the RxBus handler read or clear it.
     */
    private boolean isPlaying;

    /**
     * Set from the permission result; onSentenceChanged starts automatic playback only when it is
     * true.
     */
    private boolean hasRecordPermission = false;
    private List<SenDetailResponse.ObjBean.SentencesBean> sentences;
    private String orderNo;
    private long productId;
    private int lessonId;
    /**
     * Read with a default of true and only forwarded to the result screen.
     */
    private boolean hasWordSentence;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_sen_practice;
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order of calls matters. The recorder and player must exist before initViews hands
        // both to RecordButtonHandler, and the extras must be read before initViews, since
        // createFragments and the countdown use sentences. sentences must hold at least one item,
        // because initViews reads sentences.get(0).
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        initRecorder();
        initPlayer();
        readIntentExtras();
        initViews();
        initGuide();
        subscribeMessages();
        // The presenter is created after initGuide, which may already start the permission
        // request; the presenter is first needed when a recording stops.
        if (presenter == null) {
            presenter = new SenPresenterImpl();
            presenter.attachView(this);
        }
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * Code 70018 carries a SentResponse in obj. If still recording, the loading view and record UI
     * are reset; then the response and the recorder's latest path are stored for the current page
     * and its score is shown. Code 70019 shows a failure toast, and other codes are ignored.
     */
    @Override
    public void handleMessage(Message2 message) {
        switch (message.what) {
            case 70018:
                if (recorder.isRunning()) {
                    hideLoading();
                    recordController.onFinish();
                }
                sentResponse = (SentResponse) message.obj;
                updateFragmentResult(sentResponse, recorder.getLatestPath());
                showScore(sentResponse);
                break;
            case 70019:
                toast("评分失败");
                break;
        }
    }

    /**
     * Listens on RxBus for android.os.Message events, delivered on the main thread. what == 0
     * leaves clip mode, refreshes the current page's keywords and restores the play icon. The
     * subscription is registered through addSubscrebe.
     */
    private void subscribeMessages() {
        try {
            RxBus.getInstance()
                .observe(Message.class)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(@NonNull Disposable disposable) throws Exception {
                        addSubscrebe(disposable);
                    }
                })
                .subscribe(new Consumer<Message>() {
                    @Override
                    public void accept(@NonNull Message what) {
                        if (what.what == 0) {
                            isPlaying = false;
                            ((SenFragment) fragments.get(progressBar.getProgress() - 1)).refreshKeywords();
                            playButton.setBackgroundResource(R.drawable.spoken_play);
                        }
                    }
                });
        } catch (Exception ex) {
        }
    }

    private void initPlayer() {
        // The activity is passed four times, matching the four MediaPlayer listener interfaces it
        // implements.
        sentencePlayer = new AudioPlayer2(this, this, this, this);
    }

    /**
     * Reads the same keys that submitResults writes back out. A missing product_id or lessonId
     * becomes 0, and a missing bothHaveWordSentence becomes true.
     */
    private void readIntentExtras() {
        sentences = (List<SenDetailResponse.ObjBean.SentencesBean>) getIntent().getExtras()
            .getSerializable("sentences");
        orderNo = getIntent().getExtras()
            .getString("orderNo", "");
        productId = getIntent().getExtras()
            .getLong("product_id");
        lessonId = getIntent().getExtras()
            .getInt("lessonId");
        hasWordSentence = getIntent().getExtras()
            .getBoolean("bothHaveWordSentence", true);
    }

    @Override
    public void toast(String message) {
        getCommonPperation().showToast(message);
    }

    /**
     * First queues a UI reset on the main thread: it hides loading, then either finishes a running
     * recording or replays the controls' pop-in animation. It then requests RECORD_AUDIO. A grant
     * stores true and clicks the play button so the sentence audio starts through the same path as
     * a user tap; a refusal or error stores false and shows the permission message.
     */
    private void requestRecordPermission() {
        AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                hideLoading();
                if (recordController != null) {
                    if (recorder.isRunning()) {
                        // 录音中强行停止录音，重置UI
                        recordController.onFinish();
                    } else {
                        // 播放分数放大动画
                        playScoreAnimation();
                    }
                }
            }
        });
        RxPermissions rxPermissions = new RxPermissions(SenPracticeActivity.this);
        rxPermissions.request(Manifest.permission.RECORD_AUDIO)
            .doOnSubscribe(new Consumer<Disposable>() {
                @Override
                public void accept(@NonNull Disposable disposabl) throws Exception {
                    // Registering the request's disposable ties it to the activity's subscription
                    // handling in the base class.
                    addSubscrebe(disposabl);
                }
            })
            .subscribe(new Consumer<Boolean>() {
                @Override
                public void accept(@NonNull Boolean aBoolean) throws Exception {
                    hideLoading();
                    hasRecordPermission = aBoolean;
                    if (aBoolean) {
                        playButton.performClick();
                    } else {
                        toast(getString(R.string.spoken_error_permission));
                    }
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(@NonNull Throwable throwable) throws Exception {
                    hasRecordPermission = false;
                    toast(getString(R.string.spoken_error_permission));
                }
            });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen pauses sentence audio with the same button and keyword reset as
        // playback completion, and stops any recording in progress.
        if (sentencePlayer.isPlaying()) {
            sentencePlayer.pause();
            isPlaying = false;
            ((SenFragment) fragments.get(progressBar.getProgress() - 1)).refreshKeywords();
            playButton.setBackgroundResource(R.drawable.spoken_play);
        }

        if (recorder.isRunning()) {
            recorder.stop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the presenter first, then stops and nulls the recorder and player; onClick and
        // playAudio check both for null.
        if (presenter != null) {
            presenter.detachView();
        }

        if (recorder != null) {
            recorder.stop();
            recorder = null;
        }
        if (sentencePlayer != null) {
            sentencePlayer.stop();
            sentencePlayer = null;
        }
    }

    private void initRecorder() {
        // 初始化录音器
        if (recorder == null) {
            recorder = new AIRecorder();
        }
    }

    private void initViews() {
        getCommonPperation().setTitle("");

        progressBar = (ProgressBar) findViewById(R.id.progressbar);
        progressText = (TextView) findViewById(R.id.tv_progress);
        viewPager = (SenViewPager) findViewById(R.id.vp_container);
        fragments = createFragments();
        // The bar's maximum is the page count, and updateProgress(1) marks the first page before
        // the adapter is attached.
        progressBar.setMax(fragments.size());
        updateProgress(1);

        viewPager.setAdapter(new SenPagerAdapter(getSupportFragmentManager(), fragments));
        viewPager.addOnPageChangeListener(new SentencePageListener(this, fragments.size()));
        viewPager.setIsCanScroll(true);

        hintText = (TextView) findViewById(R.id.tv_hint);
        controlBar = (RelativeLayout) findViewById(R.id.control_bar);
        playButton = (Button) findViewById(R.id.btn_play);
        playButton.setOnClickListener(this);
        scoreButton = (Button) findViewById(R.id.btn_replay);
        scoreButton.setOnClickListener(this);
        recorderView = (RecorderView) findViewById(R.id.cpb_record);
        recorderIcon = (ImageView) findViewById(R.id.iv_recorder);

        // The same handler serves as click, long-click and progress listener for the record view,
        // so all recording gestures go through it.
        recordController = new RecordButtonHandler(this, recorder, recorderCallback, viewPager,
            hintText, recorderIcon, playButton, scoreButton, sentencePlayer, recorderView);
        recorderView.setOnClickListener(recordController);
        recorderView.setOnLongClickListener(recordController);
        recorderView.setProgressChangeListener(recordController);

        // The countdown is one second per word, clamped to 5 to 30 s: a 3-word sentence gets 5000
        // ms, a 12-word one 12000 ms and a 40-word one 30000 ms. Words are counted by splitting on
        // single spaces, so "a  b" with two spaces counts as 3. onPageSelected repeats this for
        // each page.
        int wordNum = sentences.get(0).getSentenceName().split(" ").length;
        if (wordNum <= 5) {
            recorderView.setCountDownTimeMillis(5 * 1000);
        } else if (wordNum >= 30) {
            recorderView.setCountDownTimeMillis(30 * 1000);
        } else {
            recorderView.setCountDownTimeMillis(wordNum * 1000);
        }
    }

    /**
     * When AppPreferences.isSpokenWordsGuideShown() returns false, the guides are skipped and the
     * permission request starts at once. Otherwise the flag is set to false, so later visits skip
     * them, and three overlays are chained: each tap removes the current one and adds the next,
     * and the last tap starts the permission request.
     */
    private void initGuide() {
        if (!AppPreferences.isSpokenWordsGuideShown()) {
            // 无需显示引导时，直接请求录音权限
            requestRecordPermission();
            return;
        }
        AppPreferences.setSpokenWordsGuideShown(false);

        mainLayout = (RelativeLayout) findViewById(R.id.rl_main);
        firstGuideView = LayoutInflater.from(this)
            .inflate(R.layout.sentence_guide_first, mainLayout, false);
        secondGuideView = LayoutInflater.from(this)
            .inflate(R.layout.sentence_guide_second, mainLayout, false);
        thirdGuideView = LayoutInflater.from(this)
            .inflate(R.layout.sentence_guide_third, mainLayout, false);
        // The third overlay's sentence view gets its colored text from highlightSentence.
        guideTextView = (TextView) thirdGuideView.findViewById(R.id.zhaiwei_sentence2);
        guideTextView.setText(highlightSentence("To strive, to seek, to find, and not to yield."));

        mainLayout.addView(firstGuideView);
        firstGuideView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                TrackEventHelper.trackOnClick(view);
                VdsAgent.onClick(this, view);
                // Nulling the removed overlay lets it be released; the next one was inflated up
                // front and is only attached here.
                mainLayout.removeView(firstGuideView);
                firstGuideView = null;
                mainLayout.addView(secondGuideView);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        secondGuideView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                TrackEventHelper.trackOnClick(view);
                VdsAgent.onClick(this, view);
                mainLayout.removeView(secondGuideView);
                secondGuideView = null;
                mainLayout.addView(thirdGuideView);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        thirdGuideView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                TrackEventHelper.trackOnClick(view);
                VdsAgent.onClick(this, view);
                mainLayout.removeView(thirdGuideView);
                guideTextView = null;
                thirdGuideView = null;

                // 引导完成后，尝试请求录音权限
                requestRecordPermission();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    /**
     * Colors fixed character ranges, so it only fits the guide sentence: 0–2 is "To", 3–9
     * "strive", 11–18 "to seek", 20–27 "to find", 29–32 "and" and 33–45 "not to yield". End
     * indexes are exclusive, and changing the text means recomputing every offset.
     */
    private SpannableString highlightSentence(String content) {
        SpannableString mutableString = new SpannableString(content);
        mutableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.blue)), 0, 2,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        mutableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.red1)), 3, 9,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        mutableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.green1)), 11, 18,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        mutableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.blue)), 20, 27,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        mutableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.blue)), 29, 32,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        mutableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.gray16)), 33, 45,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return mutableString;
    }

    /**
     * Shows progress over the total and colors the counter by position; negative progress or no
     * pages leaves everything unchanged. The midpoint is (total + 1) / 2 in integer math. With 10
     * pages it is 5, so page 5 gets green text with a white span over "5/", pages 6–10 are white
     * and pages 1–4 green. With 9 pages it is also 5, and pages 5–9 are white.
     */
    private void updateProgress(int progress) {
        if (progress < 0 || fragments.size() == 0) {
            return;
        }
        int progressMax = fragments.size();
        progressBar.setProgress(progress);
        progressText.setText(progress + "/" + progressMax);
        // The formatted string resource replaces the plain text set just before it, and the
        // midpoint branch reads this formatted text back.
        progressText.setText(getString(R.string.spoken_words_progress, String.valueOf(progress),
            String.valueOf(progressMax)));
        if (progress == (progressMax + 1) / 2 && progressMax % 2 == 0) {
            // 总题数为双数时，当进度栏滑动到中间的时候，进度数字判断为深色
            progressText.setTextColor(getResources().getColor(R.color.green1));
            String progressContent = progressText.getText().toString();
            // The white span runs from the start through the first slash of the formatted counter.
            int split = progressContent.indexOf("/");
            SpannableStringBuilder spannableBuilder = new SpannableStringBuilder(progressContent);
            spannableBuilder.setSpan(
                new ForegroundColorSpan(getResources().getColor(R.color.white)),
                0, split + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            progressText.setText(spannableBuilder);
        } else if (progress >= (progressMax + 1) / 2) {
            // 进度数字判断为浅色
            progressText.setTextColor(getResources().getColor(R.color.white));
        } else {
            // 进度数字判断为深色
            progressText.setTextColor(getResources().getColor(R.color.green1));
        }
    }

    private List<Fragment> createFragments() {
        List<Fragment> fragments = new ArrayList<>();
        // Null sentences give an empty list, and updateProgress then returns early.
        if (sentences != null) {
            for (int i = 0; i < sentences.size(); i++) {
                fragments.add(SenFragment.newInstance(sentences.get(i)));
            }
        }
        return fragments;
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // The play button stops any recording, requires a network connection, then toggles. An
        // idle player starts loading the current sentence's URL; a playAudio clip in progress is
        // replaced by the sentence; otherwise the sentence audio is paused. The replay button
        // stops sentence audio and plays the current page's saved recording, or asks the user to
        // record first.
        NBSActionInstrumentation.onClickEventEnter(v, this);
        TrackEventHelper.trackOnClick(v);
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.btn_play:
                if (recorder != null && recorder.isRunning()) {
                    recorder.stop();
                }

                if (!NetworkUtil.isNetAvailable(SenPracticeActivity.this)) {
                    toast(getString(R.string.net_error));
                    // The instrumentation exit hook must also run on this early return, to pair
                    // with the enter hook above.
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                if (sentencePlayer != null) {
                    ((SenFragment) fragments.get(progressBar.getProgress() - 1)).refreshKeywords();
                    if (!sentencePlayer.isPlaying()) {
                        // Preparation runs off the main thread; onPrepared starts the player once
                        // it is ready.
                        RxUtils.runInBackground(new Runnable() {
                            @Override
                            public void run() {
                                sentencePlayer.prepareRemote(sentences.get(currentIndex)
                                    .getSentenceVoiceUrl());
                            }
                        });
                        playButton.setBackgroundResource(R.drawable.spoken_playing);
                    } else if (isPlaying) {
                        isPlaying = false;
                        ((SenFragment) fragments.get(progressBar.getProgress() - 1)).refreshKeywords();
                        RxUtils.runInBackground(new Runnable() {
                            @Override
                            public void run() {
                                sentencePlayer.prepareRemote(sentences.get(currentIndex)
                                    .getSentenceVoiceUrl());
                            }
                        });
                        playButton.setBackgroundResource(R.drawable.spoken_playing);
                    } else {
                        sentencePlayer.pause();
                        playButton.setBackgroundResource(R.drawable.spoken_play);
                    }
                }
                break;
            case R.id.btn_replay:
                if (sentencePlayer != null) {
                    isPlaying = false;
                    ((SenFragment) fragments.get(progressBar.getProgress() - 1)).refreshKeywords();
                    sentencePlayer.release(false);
                    playButton.setBackgroundResource(R.drawable.spoken_play);
                }
                if (pathMap.get(currentIndex) == null) {
                    toast("先录音再试听回放");
                } else {
                    // The saved path is set on the recorder before playback, so the replay uses
                    // this page's recording rather than the last one made.
                    recorder.setLatestPath(pathMap.get(currentIndex));
                    recorder.playback(null, 0);
                }
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * Order matters. Progress is updated first so progressBar.getProgress() - 1 points to the new
     * page, and currentIndex is set before onSentenceChanged reads it. A sentence whose URL is
     * marked bad gets a disabled play button with the unclickable icon.
     */
    public void onPageSelected(int position, int from) {
        updateProgress(position + 1);
        currentIndex = position;

        onSentenceChanged(position);

        // 根据句子长度设置录音的倒计时时长
        int wordNum = sentences.get(position).getSentenceName().split(" ").length;
        if (wordNum <= 5) {
            recorderView.setCountDownTimeMillis(5 * 1000);
        } else if (wordNum >= 30) {
            recorderView.setCountDownTimeMillis(30 * 1000);
        } else {
            recorderView.setCountDownTimeMillis(wordNum * 1000);
        }

        if (!sentences.get(currentIndex).isBadUrl()) {
            playButton.setEnabled(true);
            playButton.setBackgroundResource(R.drawable.spoken_play);
        } else {
            playButton.setEnabled(false);
            playButton.setBackgroundResource(R.drawable.spoken_play_unclick);
        }
    }

    /**
     * Stops any recording, collects each page's response in page order, and passes them with
     * pathMap and the original extras under the keys readIntentExtras reads. finish() closes this
     * page, so back navigation does not return to it.
     */
    public void submitResults() {
        if (recorder.isRunning()) {
            recorder.stop();
        }

        Bundle bundle = new Bundle();
        List<SentResponse> results = new ArrayList<>();
        for (int i = 0; i < fragments.size(); i++) {
            results.add(((SenFragment) fragments.get(i)).getResponse());
        }
        bundle.putSerializable("senResults", (Serializable) results);
        bundle.putSerializable("pathMap", (Serializable) pathMap);
        bundle.putSerializable("sentences", (Serializable) sentences);
        bundle.putString("orderNo", orderNo);
        bundle.putLong("product_id", productId);
        bundle.putInt("lessonId", lessonId);
        bundle.putBoolean("bothHaveWordSentence", hasWordSentence);
        getCommonPperation().openPageWithExtras(SentenceResultActivity.class, bundle);
        finish();
    }

    private void updateFragmentResult(SentResponse result, String path) {
        // Keyed by the progress index, which equals currentIndex while progress stays in sync.
        pathMap.put(progressBar.getProgress() - 1, path);
        ((SenFragment) fragments.get(progressBar.getProgress() - 1)).setResponse(result);
    }

    /**
     * A null response clears the text and shows the not-recorded background, which
     * onSentenceChanged treats as unscored. Scores 0–59 get red, 60–79 grey, 80–89 blue and 90–100
     * green. A score outside 0–100, such as 105, shows its number and keeps the previous
     * background.
     */
    private void showScore(SentResponse response) {
        if (response == null) {
            scoreButton.setText("");
            scoreButton.setBackgroundResource(R.drawable.spoken_not_record);
        } else {
            int sentScore = response.getObj()
                .getSentScore();
            scoreButton.setText("" + sentScore);
            if (sentScore >= 0 && sentScore <= 59) {
                scoreButton.setBackgroundResource(R.drawable.bg_circle_red);
            } else if (sentScore >= 60 && sentScore <= 79) {
                scoreButton.setBackgroundResource(R.drawable.bg_circle_grey);
            } else if (sentScore >= 80 && sentScore <= 89) {
                scoreButton.setBackgroundResource(R.drawable.bg_circle_blue);
            } else if (sentScore >= 90 && sentScore <= 100) {
                scoreButton.setBackgroundResource(R.drawable.bg_circle_green);
            }
        }
    }

    /**
     * Stops recording and sentence audio, restores the page's stored score and replays the pop-in
     * animation. It then taps play automatically only when all four hold: the page has no score,
     * its URL is not marked bad, the guide preference reads false and the microphone permission
     * was granted.
     */
    private void onSentenceChanged(int position) {
        if (recorder.isRunning()) {
            recorder.stop();
        }

        if (sentencePlayer.isPlaying()) {
            sentencePlayer.pause();
            if (!sentences.get(currentIndex)
                .isBadUrl()) {
                playButton.setBackgroundResource(R.drawable.spoken_play);
            }
        }

        SentResponse response = ((SenFragment) fragments.get(position)).getResponse();
        showScore(response);
        playScoreAnimation();

        // 自动开始播放原句子
        if (TextUtils.isEmpty(scoreButton.getText()) && !sentences.get(currentIndex)
            .isBadUrl()
            && !AppPreferences.isSpokenWordsGuideShown() && hasRecordPermission) {
            playButton.performClick();
        }
    }

    /**
     * All four controls scale from 0 to full size while fading in. AnimatorSet.setDuration applies
     * 390 ms to every child, and the start delays stagger them: the play button at 0, the record
     * control and icon at 130 ms, and the score button at 239 ms, so the score finishes at 629 ms.
     */
    private void playScoreAnimation() {
        // 添加缩放动效
        AnimatorSet animatorAll = new AnimatorSet();
        ObjectAnimator animatorPlayX = ObjectAnimator.ofFloat(playButton, "scaleX", 0f, 1f);
        ObjectAnimator animatorPlayY = ObjectAnimator.ofFloat(playButton, "scaleY", 0f, 1f);
        ObjectAnimator animatorPlayA = ObjectAnimator.ofFloat(playButton, "alpha", 0f, 1f);

        ValueAnimator animatorRecorderX = ObjectAnimator.ofFloat(recorderView, "scaleX", 0f, 1f);
        ValueAnimator animatorRecorderY = ObjectAnimator.ofFloat(recorderView, "scaleY", 0f, 1f);
        ValueAnimator animatorRecorderA = ObjectAnimator.ofFloat(recorderView, "alpha", 0f, 1f);

        ValueAnimator animatorIconX = ObjectAnimator.ofFloat(recorderIcon, "scaleX", 0f, 1f);
        ValueAnimator animatorIconY = ObjectAnimator.ofFloat(recorderIcon, "scaleY", 0f, 1f);
        ValueAnimator animatorIconA = ObjectAnimator.ofFloat(recorderIcon, "alpha", 0f, 1f);

        ValueAnimator animatorScoreX = ObjectAnimator.ofFloat(scoreButton, "scaleX", 0f, 1f);
        ValueAnimator animatorScoreY = ObjectAnimator.ofFloat(scoreButton, "scaleY", 0f, 1f);
        ValueAnimator animatorScoreA = ObjectAnimator.ofFloat(scoreButton, "alpha", 0f, 1f);

        animatorRecorderX.setStartDelay(130);
        animatorRecorderY.setStartDelay(130);
        animatorRecorderA.setStartDelay(130);
        animatorIconX.setStartDelay(130);
        animatorIconY.setStartDelay(130);
        animatorIconA.setStartDelay(130);

        animatorScoreX.setStartDelay(239);
        animatorScoreY.setStartDelay(239);
        animatorScoreA.setStartDelay(239);

        animatorAll.setInterpolator(new DecelerateInterpolator());
        animatorAll.setDuration(390);
        animatorAll.playTogether(animatorPlayA, animatorPlayX, animatorPlayY,
            animatorRecorderA, animatorRecorderX, animatorRecorderY,
            animatorIconA, animatorIconX, animatorIconY,
            animatorScoreA, animatorScoreX, animatorScoreY
        );
        animatorAll.start();
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        XLog.debug("=T=SenPracticeActivity", "onCompletion: ");
        if (!sentences.get(currentIndex)
            .isBadUrl()) {
            playButton.setBackgroundResource(R.drawable.spoken_play);
            playButton.setEnabled(true);
        }
        isPlaying = false;
        ((SenFragment) fragments.get(progressBar.getProgress() - 1)).refreshKeywords();
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        XLog.debug("=T=SenPracticeActivity", "onPrepared: ");
        mp.start();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        XLog.debug("=T=SenPracticeActivity", "onError: " + what + "  " + extra);
        if (what == 1 && extra == -107) {
            return true;
        }
        SenPracticeActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                toast("啊哦出错了，试试下一题！");
                if (!isPlaying) {
                    sentences.get(currentIndex)
                        .setBadUrl(true);
                    playButton.setBackgroundResource(R.drawable.spoken_play);
                }
                isPlaying = false;
                ((SenFragment) fragments.get(progressBar.getProgress() - 1)).refreshKeywords();
            }
        });
        return true;
    }

    /**
     * Plays a remote clip in clip mode. isPlaying is set first, so onError and the play button
     * treat the audio as a clip. Sentence audio is then paused, any recording is finished, and the
     * path is prepared off the main thread.
     */
    public void playAudio(final String path) {
        isPlaying = true;
        if (sentencePlayer != null && sentencePlayer.isPlaying()) {
            sentencePlayer.pause();
            if (playButton.isEnabled()) {
                playButton.setBackgroundResource(R.drawable.spoken_play);
            }
        }

        if (recorder != null && recorder.isRunning()) {
            recordController.onFinish();
        }
        RxUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                sentencePlayer.prepareRemote(path);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, this.getClass().getName());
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
