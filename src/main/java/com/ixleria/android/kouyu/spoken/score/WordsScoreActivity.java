/*
 * Shows the result of a word read-along round. The words' scores arrive through intent extras, are
 * averaged and rounded up, shown in a header and a two-column grid, and uploaded once through
 * SubmitScorePresenter as JSON. An excellent, good or oops dialog, chosen by that average, opens
 * on start and closes itself after about three seconds. Tapping a grid item replays that word's
 * local recording through AIRecorder; each word's playing flag drives the adapter redraws and is
 * cleared from the recorder callback. The page posts a message with what 1016 over RxBus when
 * backed out, and finishes itself when it receives what 1017.
 */
package com.ixleria.android.kouyu.spoken.score;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvatia.AIRecorder;
import com.google.gson.Gson;
import com.ixleria.android.BaseActivity;
import com.ixleria.android.R;
import com.ixleria.android.callback.ItemClickListener;
import com.ixleria.android.event.Message2;
import com.ixleria.android.event.MvpView;
import com.ixleria.android.kouyu.spoken.model.UploadMaxScore;
import com.ixleria.android.kouyu.spoken.model.WordsBean;
import com.ixleria.android.kouyu.spoken.words.steady.WordsSteadyActivity;
import com.ixleria.android.utils.rx.RxBus;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 跟读-词汇结果页
 */
public class WordsScoreActivity extends BaseActivity implements ItemClickListener,MvpView {

    private TextView tvTotalScore;
    private RecyclerView recyclerView;
    private WordsScoreAdapter adapter;
    /**
     * Scored words from the intent. The same list feeds the grid adapter, the average, and the
     * per-item playing flags that onItemClick and stopPlaying toggle.
     */
    private List<WordsBean> words;
    private int averageScore; //总分
    private long productId; //课程Id
    private String orderNo;
    private int lessonId;  //课程课Id
    /**
     * Defaults to true when the caller did not set it, and is only forwarded to
     * WordsSteadyActivity by the steady-training button.
     */
    private boolean bothHaveWordSentence;

    /**
     * Built once by showResultDialog. dismissDialog closes it only while it is showing.
     */
    private Dialog dialog;
    private AIRecorder recorder = null;
    /**
     * Created and attached in initPresenter; uploadScore calls it, so it must exist before
     * showScore runs.
     */
    private SubmitScorePresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order matters. Extras must load before averaging, and the average must exist before
        // showResultDialog picks a layout. initRecycler finds tvTotalScore and initPresenter
        // creates the presenter, and both must run before showScore writes and uploads the score.
        loadExtras();
        computeAverageScore();
        showResultDialog();
        initRecycler();
        bindClicks();
        initPresenter();
        showScore();
        initRecorder();
        subscribeFinishEvent();
        // Cleared after setup so the toolbar shows no back arrow; leaving goes through the close
        // and continue buttons or the system back key.
        mToolbar.setNavigationIcon(null);
    }

    private void loadExtras() {
        Bundle intent = getIntent().getExtras();
        // Without extras every field keeps its default: words stays null, so the average stays 0
        // and the grid gets a null list.
        if (intent != null) {
            words = (List<WordsBean>) intent.getSerializable("intent_key_words");
            orderNo = intent.getString("orderNo","");
            productId = intent.getLong("product_id");
            lessonId = intent.getInt("lessonId");
            bothHaveWordSentence = intent.getBoolean("bothHaveWordSentence",true);
        }
    }

    private void initRecycler() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        tvTotalScore = (TextView)findViewById(R.id.tv_total_score);
        // Two-column grid; spacer dividers are added in both directions with the same drawable.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(gridLayoutManager);
        DividerItemDecoration verticalItemDecoration = new DividerItemDecoration(this, DividerItemDecoration.HORIZONTAL);
        verticalItemDecoration.setDrawable(ContextCompat.getDrawable(this, R.drawable.layout_recycler_space));
        DividerItemDecoration horizontalItemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        horizontalItemDecoration.setDrawable(ContextCompat.getDrawable(this, R.drawable.layout_recycler_space));
        recyclerView.addItemDecoration(verticalItemDecoration);
        recyclerView.addItemDecoration(horizontalItemDecoration);
        adapter = new WordsScoreAdapter(words);
        recyclerView.setAdapter(adapter);
        // Item taps come back to onItemClick with the tapped position.
        adapter.setItemClickListener(this);
    }

    private void bindClicks() {
        // All three views share onClick, which branches on the view id.
        findViewById(R.id.fl_close).setOnClickListener(this);
        findViewById(R.id.tv_train_jump).setOnClickListener(this);
        findViewById(R.id.tv_train_steady).setOnClickListener(this);
    }

    private void initPresenter() {
        presenter = new SubmitScorePresenter();
        presenter.attachView(this);
    }

    private void computeAverageScore() {
        // With a null or empty list, averageScore stays 0. That later selects the oops dialog and
        // uploads a word max score of 0.
        if (words != null && words.size() > 0) {
            float total = 0;
            for (WordsBean word : words) {
                total = total + word.getScore();
            }
            // The mean is rounded up. For example, scores 80, 75 and 90 give 245 / 3 = 81.67,
            // stored as 82; summing in a float keeps the fraction until the ceiling is taken.
            averageScore = (int) Math.ceil(total/words.size());
        }
    }

    private void showScore() {
        tvTotalScore.setText(String.valueOf(averageScore));
        // The upload happens once per onCreate, right after the score is displayed.
        uploadScore();
    }

    /**
     * 请求服务器更新分数
     */
    private void uploadScore() {
        // The request body is a JSON array with a single entry holding the lesson, order and
        // product ids, plus the rounded average as the word max score.
        List<UploadMaxScore> uploadData = new ArrayList<>();
        UploadMaxScore item = new UploadMaxScore();
        item.setLessonId(lessonId);
        item.setOrderNo(orderNo);
        item.setProductId(productId);
        item.setWordMaxScore(averageScore);
        uploadData.add(item);
        presenter.submitScore(new Gson().toJson(uploadData));
    }

    private void initRecorder() {
        // Guarded so repeated calls reuse one recorder; onItemClick calls it without a null check.
        if (recorder == null) {
            recorder = new AIRecorder();
        }
    }

    private void subscribeFinishEvent() {
        try {
            // Listens for android.os.Message objects on the app-wide bus. A message with what
            // 1017, which WordsSteadyScoreActivity posts from onBackPressed, finishes this page,
            // so both result pages close together.
            RxBus.getInstance().observe(Message.class)
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe(new Consumer<Disposable>() {
                        @Override
                        public void accept(@io.reactivex.annotations.NonNull Disposable disposable) throws Exception {
                            addSubscrebe(disposable);
                        }
                    })
                    .subscribe(new Consumer<Message>() {
                        @Override
                        public void accept(@io.reactivex.annotations.NonNull Message msg) throws Exception {
                            if (msg.what == 1017) {
                                finish();
                            }
                        }
                    });
        } catch (Exception e) {
        }
    }
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.fl_close) { //关闭页面
            // Close and continue both route through onBackPressed, so the 1016 bus message is
            // posted before leaving.
            onBackPressed();
        } else if (id == R.id.tv_train_jump) { //继续训练
            onBackPressed();
        } else if (id == R.id.tv_train_steady) { //巩固训练
            // Opens consolidation training with the same order, product, lesson and flag. This
            // page stays open underneath and is finished later by the 1017 bus message.
            Bundle bundle = new Bundle();
            bundle.putString("orderNo", orderNo);
            bundle.putLong("product_id", productId);
            bundle.putInt("lessonId", lessonId);
            bundle.putBoolean("bothHaveWordSentence", bothHaveWordSentence);
            getCommonPperation().openPageWithExtras(WordsSteadyActivity.class, bundle);
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // Each guard returns silently, leaving all playing flags untouched.
        if (adapter == null) {
            return;
        }
        if (position < 0) {
            return;
        }
        if (words == null || words.size() == 0) {
            return;
        }

        WordsBean wordsBean = words.get(position);
        if (wordsBean == null) {
            return;
        }
        // Playback uses the locally saved recording. A word without one gets an error toast and no
        // state change.
        String voiceUrl = wordsBean.getWordLocalUrl();
        if (TextUtils.isEmpty(voiceUrl)) {
            toast(getString(R.string.spoken_recorder_error));
            return;
        }
        //如果正在播放，先全部置为false
        for (int i=0;i<words.size();i++) {
            //当前播放
            if (words.get(i).isPlaying()) {
                words.get(i).setPlaying(false);
                adapter.notifyItemChanged(i);
            }

            //设置当前点击条目正在播放,利于adapter刷新
            if (i == position) {
                // If the tapped item was already playing, it is cleared and set again in the same
                // pass. It gets two change notifications and ends up marked as playing.
                words.get(i).setPlaying(true);
                adapter.notifyItemChanged(i);
            }
        }
        // The recorder plays the path set last. recorderCallback's onStop or onError later clears
        // the flags through stopPlaying.
        recorder.setLatestPath(voiceUrl);
        recorder.playback(recorderCallback, 0);
    }

    @Override
    public void onItemLongClick(View view, int position) {

    }

    private void stopPlaying() {
        // Emits a single value and handles it on the main thread, so the flag reset and adapter
        // notifications run there whichever thread the recorder callback came from. Every word
        // still marked as playing is cleared and redrawn.
        Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(@io.reactivex.annotations.NonNull ObservableEmitter<Integer> e) throws Exception {
                e.onNext(0);
            }
        })
        .doOnSubscribe(new Consumer<Disposable>() {
            @Override
            public void accept(@io.reactivex.annotations.NonNull Disposable disposable) throws Exception {
                addSubscrebe(disposable);
            }
        })
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Consumer<Integer>() {
            @Override
            public void accept(@io.reactivex.annotations.NonNull Integer integer) throws Exception {
                if (adapter == null) {
                    return;
                }
                if (words == null || words.size() == 0) {
                    return;
                }
                if (words != null) {
                    for (int i=0;i<words.size();i++) {
                        if (words.get(i).isPlaying()) { //已经在播放
                            words.get(i).setPlaying(false);
                            adapter.notifyItemChanged(i);
                        }
                    }
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {

            }
        });
    }

    /**
     * Shared by every playback started in onItemClick; both onError and onStop route to
     * stopPlaying, and onStart is ignored.
     */
    AIRecorder.RecorderCallback recorderCallback = new AIRecorder.RecorderCallback() {
        @Override
        public void onError() {
            stopPlaying();
        }

        @Override
        public void onStop() {
            stopPlaying();
        }

        @Override
        public void onStart(int volume) {

        }
    };

    private void showResultDialog() {
        if (dialog == null) {
            dialog = new Dialog(this, R.style.NormalDialog);
            // The layout depends on averageScore: 0 gives the oops layout with a moving eye, 80
            // and above gives the excellent layout, and 1 to 79 gives the good layout.
            if (averageScore == 0) {
                dialog.setContentView(R.layout.spoken_layout_oops);
                ImageView ivOopsEye = (ImageView) dialog.findViewById(R.id.iv_oops_eye);
                // The eye moves down by the y5 dimension and back once, over 1300 ms after a 600
                // ms delay.
                ValueAnimator animator = ObjectAnimator.ofFloat(ivOopsEye, "translationY", 0.0f, getResources().getDimensionPixelSize(R.dimen.y5), 0.0f);
                animator.setInterpolator(new AccelerateDecelerateInterpolator());
                animator.setDuration(1300);
                animator.setStartDelay(600);
                animator.start();
            } else if (averageScore >= 80) { //优秀
                dialog.setContentView(R.layout.spoken_layout_excellent);
            } else { //良好
                dialog.setContentView(R.layout.spoken_layout_good);
            }

           // For any nonzero score, the star grows to 1.18 times its size and back, seven runs in
           // all since the repeat count is 6. Meanwhile, the light turns almost a full circle once
           // over 3000 ms.
           if (averageScore != 0) { //优秀或者良好
               ImageView ivStar = (ImageView) dialog.findViewById(R.id.iv_star);
               ImageView ivLight = (ImageView) dialog.findViewById(R.id.iv_light);
               ValueAnimator scaleX = ObjectAnimator.ofFloat(ivStar, "scaleX", 1.0f, 1.18f, 1.0f);
               ValueAnimator scaleY = ObjectAnimator.ofFloat(ivStar, "scaleY", 1.0f, 1.18f, 1.0f);
               scaleX.setRepeatCount(6);
               scaleY.setRepeatCount(6);
               ValueAnimator rotation = ObjectAnimator.ofFloat(ivLight, "rotation", 0.0f, 359.0f);
               rotation.setInterpolator(new LinearInterpolator());
               rotation.setDuration(3000);

               AnimatorSet set = new AnimatorSet();
               // The set's 600 ms duration is applied to both scale animators, so the seven pulses
               // last about 4.2 seconds.
               set.setDuration(600);
               set.setInterpolator(new DecelerateInterpolator());
               set.playTogether(scaleX, scaleY);
               set.start();
               rotation.start();
           }

           // Tapping the content area closes the dialog before the timer does.
           dialog.findViewById(R.id.fl_content).setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                   dismissDialog();
               }
           });

        }

        if (!dialog.isShowing()) {
            dialog.show();
            onWindowFocusChanged(true);
        }

        // The interval ticks at 0, 1, 2 and 3 seconds, and take(4) completes on the fourth tick.
        // The dialog is therefore dismissed about three seconds after this call unless it was
        // tapped away sooner.
        Observable.interval(0, 1, TimeUnit.SECONDS)
                .take(4)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        addSubscrebe(disposable);
                    }
                })
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Long aLong) {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {
                        dismissDialog();
                    }
                });

    }

    /**
     * Does nothing when the dialog was never built or is already hidden, so the timer, the tap and
     * onDestroy can all call it.
     */
    private void dismissDialog() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes the dialog, detaches and drops the presenter, stops and drops the recorder, then
        // drops the playback callback reference.
        dismissDialog();
        if (presenter != null) {
            presenter.detachView();
            presenter = null;
        }
        if (recorder != null) {
            recorder.stop();
            recorder = null;
        }
        if (recorderCallback != null) {
            recorderCallback = null;
        }
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void toast(String s) {
        getCommonPperation().showToast(s);
    }

    @Override
    public void onBackPressed() {
        // Posts what 1016 to the bus before the normal back handling; finishing through the 1017
        // subscription does not pass through here.
        Message msg = new Message();
        msg.what = 1016;
        RxBus.getInstance().post(msg);
        super.onBackPressed();
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_words_score;
    }

    @Override
    public void handleMessage(Message2 msg) {

    }}
