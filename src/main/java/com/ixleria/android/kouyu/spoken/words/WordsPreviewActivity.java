/*
 * Shows a lesson's vocabulary before training. It loads the words through WordsPresenterImpl,
 * switches between loading, error and content views, plays a word's audio when its row is tapped,
 * and opens WordsTrainActivity with the list when start is pressed. The words list is shared with
 * the adapter, so playing-state changes are made on it directly and announced with
 * notifyItemChanged. Audio runs as a MediaAudioTask registered with AudioTasksManager. Its stop,
 * complete and error callbacks clear every playing flag and remove the task.
 */
package com.ixleria.android.kouyu.spoken.words;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.LinearLayout;

import com.ixleria.android.BaseActivity;
import com.ixleria.android.R;
import com.ixleria.android.callback.ItemClickListener;
import com.ixleria.android.event.Message2;
import com.ixleria.android.im.uikit.common.util.sys.NetworkUtil;
import com.ixleria.android.kouyu.spoken.audio.AudioTask;
import com.ixleria.android.kouyu.spoken.audio.AudioTasksManager;
import com.ixleria.android.kouyu.spoken.audio.MediaAudioTask;
import com.ixleria.android.kouyu.spoken.audio.PlayListener;
import com.ixleria.android.kouyu.spoken.audio.SharedMediaPlayer;
import com.ixleria.android.kouyu.spoken.model.LessonWordsData;
import com.ixleria.android.kouyu.spoken.model.WordsBean;
import com.ixleria.android.kouyu.spoken.words.train.WordsTrainActivity;
import com.ixleria.android.view.PeriodicLoadingView;
import com.ixleria.android.view.TryCatchLayoutManager;

import java.io.Serializable;
import java.util.List;

/**
 * @Description 生词预览界面
 */
public class WordsPreviewActivity extends BaseActivity implements ItemClickListener, PlayListener, WordsView {

    private Button startButton;
    private RecyclerView recyclerView;
    private WordsAdapter adapter;

    private LinearLayout netErrorLayout;
    private PeriodicLoadingView loadingView;

    private List<WordsBean> words;
    private String orderNo;
    private long productId;
    private int lessonId;

    private WordsPresenter presenter;
    /**
     * Passed through unchanged to the training screen; defaults to true when the intent omits it.
     */
    private boolean bothHaveWordSentence;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_words_preview;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getCommonPperation().setTitle(getString(R.string.spoken_words_preview));
        // Order matters: extras supply lessonId, the views must exist before showLoading touches
        // them, and the presenter must be attached before requestWords calls it.
        readExtras();
        initViews();
        bindReloadButton();
        initPresenter();
        requestWords();
    }

    private void readExtras() {
        Bundle b = getIntent().getExtras();
        // Without extras every field keeps its default, so lessonId is 0 and the request is made
        // for lesson 0.
        if (b != null) {
            orderNo = b.getString("orderNo", "");
            productId = b.getLong("product_id");
            lessonId = b.getInt("lessonId");
            bothHaveWordSentence = b.getBoolean("bothHaveWordSentence", true);
        }
    }

    private void initViews() {
        startButton = (Button) findViewById(R.id.btn_start);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        loadingView = (PeriodicLoadingView) findViewById(R.id.loading);
        netErrorLayout = (LinearLayout) findViewById(R.id.ll_net_error);
        // Sets up a vertical list with a divider drawn from layout_recycler_space between rows.
        LinearLayoutManager layoutManager = new TryCatchLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getContext(), layoutManager.getOrientation());
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(getContext(), R.drawable.layout_recycler_space));
        recyclerView.addItemDecoration(dividerItemDecoration);

        adapter = new WordsAdapter();
        recyclerView.setAdapter(adapter);
        adapter.setItemClickListener(this);
        // The activity is the click listener for both the start and reload buttons; onClick tells
        // them apart by view id.
        findViewById(R.id.btn_start).setOnClickListener(this);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void bindReloadButton() {
        findViewById(R.id.btn_reload).setOnClickListener(this);
    }

    private void initPresenter() {
        presenter = new WordsPresenterImpl();
        presenter.attachView(this);
    }

    private void requestWords() {
        // Hides the error layout, the list and the start button before the request, so a reload
        // from the error screen shows only the loading view.
        showLoading();
        presenter.requestWords(lessonId);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_reload:
                requestWords();
                return;
            case R.id.btn_start:
                // There is nothing to train on until the words have loaded and the list is
                // non-empty.
                if (words == null || words.size() == 0) {
                    return;
                }
                Bundle b = new Bundle();
                b.putString("orderNo", orderNo);
                b.putLong("product_id", productId);
                // Passes the same list object the adapter shows, cast to Serializable, under
                // intent_key_words.
                b.putSerializable("intent_key_words", (Serializable) words);
                b.putInt("lessonId", lessonId);
                b.putBoolean("bothHaveWordSentence", bothHaveWordSentence);
                getCommonPperation().openPageWithExtras(WordsTrainActivity.class, b);
                // This screen is closed after training opens, so going back from training does not
                // return here.
                finish();
                break;
        }
    }

    @Override
    public void toast(String message) {
        getCommonPperation().showToast(message);
    }

    @Override
    public void showWords(LessonWordsData lessonWordsData) {
        showContent();
        // The presenter only calls this with a non-null word list, and the same reference goes to
        // the adapter.
        words = lessonWordsData.getWords();
        adapter.setWords(words);
    }

    @Override
    public void showError() {
        showNetError();
    }

    @Override
    public void showLoading() {
        netErrorLayout.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        startButton.setVisibility(View.GONE);
    }

    private void showContent() {
        loadingView.setVisibility(View.GONE);
        netErrorLayout.setVisibility(View.GONE);
        // Content appears with a 260 ms decelerating fade of the list from alpha 0 to 1. At the
        // same time the start button slides up from an offset of the y49 dimension to its resting
        // position.
        ValueAnimator alphaAnim = ObjectAnimator.ofFloat(recyclerView, "alpha", 0f, 1f);
        alphaAnim.setInterpolator(new DecelerateInterpolator());
        alphaAnim.setDuration(260);

        ValueAnimator moveAnim = ObjectAnimator.ofFloat(startButton, "translationY", getResources().getDimensionPixelSize(R.dimen.y49), 0.0f);
        moveAnim.setInterpolator(new DecelerateInterpolator());
        moveAnim.setDuration(260);
        alphaAnim.start();
        recyclerView.setVisibility(View.VISIBLE);
        moveAnim.start();
        startButton.setVisibility(View.VISIBLE);
    }

    private void showNetError() {
        loadingView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        netErrorLayout.setVisibility(View.VISIBLE);
        startButton.setVisibility(View.GONE);
    }


    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void handleMessage(Message2 message) {
    }

    @Override
    public void onItemClick(View v, int position) {
        // position is -1 when the holder had no adapter position at click time, so negative values
        // are ignored.
        if (adapter == null || position < 0 || words == null || words.size() == 0) {
            return;
        }
        WordsBean word = words.get(position);
        if (word == null) {
            return;
        }
        //播放声音
        String url = word.getWordVoiceUrl();
        int wordId = word.getWordId();
        if (TextUtils.isEmpty(url)) {
            toast(getString(R.string.spoken_words_play_url_error));
            return;
        }
        //网络异常
        if (url.startsWith("http") && !NetworkUtil.isNetAvailable(this)) {
            toast(getString(R.string.spoken_error));
            return;
        }
        //停止上次音频的播放
        pauseCurrentAudio();

        // One pass clears any set playing flag and sets the tapped one. With row 2 playing and row
        // 4 tapped, row 2 becomes false, row 4 becomes true, and each is rebound. Tapping the row
        // that is already playing clears it and then sets it again.
        for (int i = 0; i < words.size(); i++) {
            //重置正在播放状态
            if (words.get(i).isPlaying()) {
                words.get(i).setPlaying(false);
                adapter.notifyItemChanged(i);
            }

            //设置正在播放状态和开始动画
            if (i == position) {
                words.get(i).setPlaying(true);
                adapter.notifyItemChanged(i);
            }
        }
        // Kept in a field so onDestroy can detach this activity as its listener.
        audioTask = new MediaAudioTask(url, wordId);
        audioTask.setListener(this);
        AudioTasksManager.getInstance().addTask(audioTask);
        audioTask.start();
    }

    /**
     * Clears every playing flag and rebinds only the rows that changed, so the speaker icons stop
     * animating; does nothing before the words load.
     */
    private void resetPlayingState() {
        if (adapter == null) {
            return;
        }
        if (words == null || words.size() == 0) {
            return;
        }

        for (int i = 0; i < words.size(); i++) {
            if (words.get(i).isPlaying()) {
                words.get(i).setPlaying(false);
                adapter.notifyItemChanged(i);
            }
        }
    }

    private AudioTask audioTask;

    @Override
    public void onItemLongClick(View v, int position) {

    }

    @Override
    public void onStart2(AudioTask task) {
    }

    @Override
    public void onStop2(AudioTask task) {
        resetPlayingState();
        AudioTasksManager.getInstance().removeTask(task.getId());
    }

    @Override
    public void onProgress(AudioTask task, int progress) {
    }

    @Override
    public void onComplete2(AudioTask task) {
        resetPlayingState();
        AudioTasksManager.getInstance().removeTask(task.getId());
    }

    @Override
    public void onError2(AudioTask task, int type, int error) {
        // On error the shared player is released if one exists, and then every task in the manager
        // is stopped, not just this one.
        if (SharedMediaPlayer.getInstance().getPlayer() != null) {
            SharedMediaPlayer.getInstance().release();
        }
        resetPlayingState();
        toast(getString(R.string.spoken_error));
        AudioTasksManager.getInstance().removeTask(task.getId());
        AudioTasksManager.getInstance().stopAll();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Audio stops whenever the screen leaves the foreground.
        pauseCurrentAudio();
    }

    private void pauseCurrentAudio() {
        AudioTask currentTask = AudioTasksManager.getInstance().getCurrentTask();
        if (currentTask != null) {
            currentTask.stop();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            // The presenter's callbacks check getView() before touching the screen, so detaching
            // keeps them off this destroyed activity.
            presenter.detachView();
            presenter = null;
        }
        if (audioTask != null) {
            // Removing the listener keeps a task that outlives the screen from calling back into
            // it.
            audioTask.setListener(null);
            audioTask = null;
        }
    }
}
