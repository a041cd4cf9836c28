/*
 * Runs the word follow-reading session over a list of words passed in the start intent, with one
 * pager page per word. The record button toggles an AIRecorder. When a recording stops, its file
 * goes to the score presenter. The presenter's answer comes back through handleMessage, which
 * stores the score on the current word, shows its phones and advances the pager. After the last
 * word the scored list is put back into the original extras and the scores screen opens in place
 * of this one.
 */
package com.ixleria.android.kouyu.spoken.words.train;

import android.Manifest;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.ixleria.android.BaseActivity;
import com.ixleria.android.BaseApplication;
import com.ixleria.android.R;
import com.ixleria.android.event.Message2;
import com.ixleria.android.event.MvpView;
import com.ixleria.android.kouyu.evaluation.SenPresenter;
import com.ixleria.android.kouyu.evaluation.SenPresenterImpl;
import com.ixleria.android.kouyu.spoken.model.WordResponse;
import com.ixleria.android.kouyu.spoken.model.WordsBean;
import com.ixleria.android.kouyu.spoken.score.WordsScoreActivity;
import com.lanvatia.AIEngineHelper;
import com.lanvatia.AIRecorder;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.io.Serializable;
import java.util.List;

/**
 * Word follow-reading: one page per word; tap to record, tap again to send the recording for
 * scoring. A scored word shows its phones and the pager moves on; after the last word the scores
 * screen opens with the same extras.
 */
public class WordsTrainActivity extends BaseActivity implements MvpView, View.OnClickListener {

    private ViewPager viewPager;
    private TextView recordButton;
    private TextView progressView;
    private WordsTrainPagerAdapter adapter;
    /**
     * Shared by the adapter, the progress label and the scoring code; the scores are written into
     * these same objects, so the list handed on at the end carries them.
     */
    private List<WordsBean> words;
    private AIRecorder recorder;
    /**
     * Scoring is asynchronous: evaluateWord returns nothing here, and the outcome arrives later as
     * a Message2 in handleMessage.
     */
    private SenPresenter scorePresenter;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_words_train;
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Unchecked cast: whatever list the caller stored under this key is taken as WordsBean
        // items without a check.
        words = (List<WordsBean>) getIntent().getExtras().getSerializable("intent_key_words");
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        recordButton = (TextView) findViewById(R.id.btn_record);
        progressView = (TextView) findViewById(R.id.tv_progress);
        adapter = new WordsTrainPagerAdapter(getSupportFragmentManager(), words);
        viewPager.setAdapter(adapter);
        // Keeps the progress label in step with swipes as well as with the automatic advance after
        // a score.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showProgress();
            }
        });
        recordButton.setOnClickListener(this);
        recorder = new AIRecorder();
        scorePresenter = new SenPresenterImpl();
        scorePresenter.attachView(this);
        // Sets the label once for the first page, because selecting the initial page does not fire
        // onPageSelected.
        showProgress();
    }

    private void showProgress() {
        // The pager index is zero-based, so the label adds one: item 0 of 5 words shows 1/5.
        progressView.setText((viewPager.getCurrentItem() + 1) + "/" + words.size());
    }

    @Override
    public void onClick(View v) {
        if (v.getId() != R.id.btn_record) {
            return;
        }
        // A second tap only stops the recorder; scoring starts from the recorder's onStopped
        // callback, not here.
        if (recorder.isRunning()) {
            recorder.stop();
            recordButton.setText(R.string.record_start_learning);
            return;
        }
        // The permission answer arrives asynchronously, so the button text changes only once
        // recording has really started.
        new RxPermissions(this).request(Manifest.permission.RECORD_AUDIO).subscribe(granted -> {
            if (granted) {
                recorder.start(AIEngineHelper.getRecorderPath(), 10, recorderCallback);
                recordButton.setText(R.string.record_stop_learning);
            } else {
                toast(getString(R.string.spoken_error_permission));
            }
        });
    }

    private final AIRecorder.Callback recorderCallback = new AIRecorder.Callback() {
        @Override
        public void onStarted() {
        }

        @Override
        public void onStopped(String path) {
            recordButton.setText(R.string.record_start_learning);
            // The word is read from the page shown when recording stops, so swiping during a
            // recording scores it against the new page's word.
            scorePresenter.evaluateWord(path, words.get(viewPager.getCurrentItem()).getWordName());
        }

        @Override
        public void onData(byte[] buffer, int length) {
        }

        @Override
        public void onError() {
        }
    };

    @Override
    public void handleMessage(Message2 message) {
        // This code reports a scoring failure; the word keeps its old state and the pager stays
        // put.
        if (message.what == 70017) {
            toast(getString(R.string.spoken_words_score_error));
            return;
        }
        // Any other message that is not a scoring result is ignored.
        if (message.what != 70016) {
            return;
        }
        int index = viewPager.getCurrentItem();
        WordsBean word = words.get(index);
        WordResponse.ObjBean result = ((WordResponse) message.obj).getObj();
        // as on the quiz screen, a result that does not name the word shown is not taken
        if (!word.getWordName().equals(result.getUsertext())) {
            toast(getString(R.string.spoken_words_score_error));
            return;
        }
        // Removes empty phone entries in place, so the list stored on the word and shown on the
        // page is already cleaned.
        PhoneListProcessor.process(result.getPhoneList());
        word.setScore(result.getWordScore());
        word.setPhone(result.getPhoneList());
        word.setWordNetUrl(result.getUserAudioUrl());
        // Keeps the file of the latest recording so the user's own audio can be replayed locally.
        word.setWordLocalUrl(recorder.getLatestPath());
        word.setHasScore(true);
        adapter.getFragmentAt(viewPager, index).showPhonetic(word);
        // Advances only while another word follows: with 3 words, index 2 gives 3 < 3, which is
        // false, so the scores screen opens.
        if (index + 1 < words.size()) {
            viewPager.setCurrentItem(index + 1);
        } else {
            // Reuses the start intent's extras so the scores screen receives the same keys, with
            // the word list replaced by the scored one.
            Bundle extras = getIntent().getExtras();
            extras.putSerializable("intent_key_words", (Serializable) words);
            getCommonPperation().openPageWithExtras(WordsScoreActivity.class, extras);
            finish();
        }
    }

    @Override
    public void toast(String text) {
        BaseApplication.toast(text);
    }

    @Override
    protected void onDestroy() {
        // Stops any running recording and detaches this view, so no result is delivered after the
        // activity is gone.
        recorder.stop();
        scorePresenter.detachView();
        super.onDestroy();
    }
}
