/*
 * Shows one word for spoken evaluation and lets the learner record it by pressing and holding the
 * recorder icon. The word, its phonetic text and its translation come from the PracticesBean
 * passed in the arguments. A long press asks the presenter to start recording. Lifting the finger,
 * or the recorder view's progress finishing, stops it; both stop paths share the recording flag.
 * Once the word bean has a score, the recorder controls are swapped for a coloured score button
 * that replays the recording. The phonetic text is recoloured per phoneme from the bean's phone
 * scores, or all red when the word is scored without phone detail.
 */
package com.ixleria.android.kouyu.spoken.words.steady;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ixleria.android.R;
import com.ixleria.android.kouyu.spoken.model.PracticesBean;
import com.ixleria.android.kouyu.spoken.model.WordResponse;
import com.ixleria.android.kouyu.spoken.model.WordsBean;
import com.ixleria.android.view.RecorderView;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.tencent.mars.xlog.TrackEventHelper;

import java.util.List;

/**
 * 评测题型，单词模式
 */
@NBSInstrumented
public class WordsSteadyType1Fragment extends SteadyBaseFragment {

    private TextView phoneticView,hintView;
    private ImageView recorderIcon, unclickIcon;
    private RecorderView recorderView;
    private Button btnScore;
    /**
     * Set only by the long-press handler and cleared by whichever stop path runs first, so only
     * the first of finger-up and progress finish stops a given recording.
     */
    private boolean recording;//当前是否正在录音

    /**
     * Word being practised, read from the arguments in onCreateView and used as the source for
     * both the score view and the phonetic view.
     */
    private WordsBean wordBean;

    public WordsSteadyType1Fragment() { }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(),
                "com.ixleria.android.kouyu.spoken.words.steady.WordsSteadyType1Fragment", container);
        View view = inflater.inflate(R.layout.fragment_words_steady1, container, false);
        TextView wordsView = view.findViewById(R.id.tv_words);
        TextView transView = view.findViewById(R.id.tv_translate);
        phoneticView = view.findViewById(R.id.tv_phonetic);
        hintView = view.findViewById(R.id.tv_hint);
        recorderIcon = view.findViewById(R.id.iv_recorder);
        recorderView = view.findViewById(R.id.iv_recorder_bg);
        btnScore = view.findViewById(R.id.btn_score);
        unclickIcon = view.findViewById(R.id.iv_recorder_unclick);

        // The practice arrives as a Serializable under the "arg_object" key, and its word fills
        // the three text views below.
        PracticesBean practices = (PracticesBean) getArguments().getSerializable("arg_object");
        wordBean = practices.getPracticeWord();

        if (practices != null && wordBean != null) {
            wordsView.setText(wordBean.getWordName());
            phoneticView.setText(wordBean.getWordPhone());
            transView.setText(wordBean.getWordTranslate());
            updateScoreView(wordBean);
            // This call must follow the setText on the phonetic view above, because buildPhoneText
            // recolours whatever text that view currently holds.
            updatePhoneView(wordBean);
        }

        //使用长按事件来录音
        recorderIcon.setOnTouchListener(touchListener);
        // Touch and long-click work as a pair: the long click starts recording, and the touch
        // listener sees the finger lift and stops it.
        recorderIcon.setOnLongClickListener(longClickListener);
        // When the recorder view's progress finishes, recording is stopped automatically if it is
        // still running.
        recorderView.setProgressChangeListener(progressListener);
        // The fragment itself is the click listener, and onClick acts only on the score button.
        btnScore.setOnClickListener(this);

        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(),
                "com.ixleria.android.kouyu.spoken.words.steady.WordsSteadyType1Fragment");
        return view;
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        TrackEventHelper.trackOnClick(v);
        VdsAgent.onClick(this, v);
        // A tap on the score button replays the learner's recording through the presenter; with no
        // presenter attached the tap does nothing.
        if (v.getId() == R.id.btn_score) {
            if (null != presenter) {
                presenter.playRecording();
            }
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    private View.OnLongClickListener longClickListener = new View.OnLongClickListener() {

        @Override
        public boolean onLongClick(View v) {
            NBSActionInstrumentation.onLongClickEventEnter(v, this);
            // The flag records whether the presenter actually started, so a refused start leaves
            // both stop paths inactive.
            recording = tryStartRecording();
            NBSActionInstrumentation.onLongClickEventExit();
            // Returning true consumes the long press, so it is not also handled as a normal click.
            return true;
        }
    };

    private RecorderView.ProgressChangeListener progressListener = new RecorderView.ProgressChangeListener() {

        @Override
        public void onFinish() {
            if (recording) {//达到最大录音时间，自动停止录音
                recording = false;
                stopRecording();
            }
        }
    };

    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Only the finger lifting matters here. A press released before the long-click delay
            // leaves recording false, so nothing is stopped.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                v.performClick();
                if (recording) {
                    recording = false;
                    stopRecording();
                }
            }
            // Returning false lets the view's own touch handling run, which is what detects the
            // long press in the first place.
            return false;
        }
    };

    /**
     * 尝试开始录音
     *
     */
    private boolean tryStartRecording() {
        // Without a presenter no recording can start, and the caller stores false in the recording
        // flag.
        if (presenter == null) {
            return false;
        }

        // The start animation plays only when the presenter reports that recording began.
        if (presenter.startRecording()) {
            animateRecorderStart();
            return true;
        }
        return false;
    }

    /**
     * 录音结束
     *
     */
    private void stopRecording() {
        // The views are reset first and the presenter is told to stop afterwards; with no
        // presenter only the views change.
        animateRecorderStop();
        if (null != presenter) {
            presenter.stopRecording();
        }
    }

    private void animateRecorderStart(){
        // Over 300 ms the hint fades out while the recorder ring grows from 1x to 1.46x; the
        // ring's progress then restarts from zero.
        ObjectAnimator anim1 = ObjectAnimator.ofFloat(hintView, "alpha", 1f,0f);
        ObjectAnimator anim2 = ObjectAnimator.ofFloat(recorderView, "scaleX", 1f,1.46f);
        ObjectAnimator anim3 = ObjectAnimator.ofFloat(recorderView, "scaleY", 1f,1.46f);
        AnimatorSet animSet = new AnimatorSet();
        animSet.setInterpolator(new DecelerateInterpolator());
        animSet.setDuration(300);
        animSet.playTogether(anim1,anim2,anim3);
        animSet.start();
        recorderView.setProgress(0);
        recorderView.start();
    }

    private void animateRecorderStop(){
        // Reverses the start animation: the hint fades back in and the ring shrinks from 1.46x to
        // 1x. Progress is stopped and reset to zero for the next attempt.
        ObjectAnimator anim1 = ObjectAnimator.ofFloat(hintView, "alpha", 0f,1f);
        ObjectAnimator anim2 = ObjectAnimator.ofFloat(recorderView, "scaleX", 1.46f,1f);
        ObjectAnimator anim3 = ObjectAnimator.ofFloat(recorderView, "scaleY", 1.46f,1f);
        AnimatorSet animSet = new AnimatorSet();
        animSet.setInterpolator(new DecelerateInterpolator());
        animSet.setDuration(300);
        animSet.playTogether(anim1,anim2,anim3);
        animSet.start();
        recorderView.stop();
        recorderView.setProgress(0);
    }

    /**
     * 展示评测后的成绩
     *
     */
    public void updateScoreView(WordsBean wordBean) {
        // Returns early when called before the views exist or without a word.
        if (btnScore == null || wordBean == null) {
            return;
        }

        // A scored word swaps the recorder controls for the disabled icon and the score button, so
        // no further recording can be started from this page.
        if (wordBean.isHasScore()) {
            hintView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(hintView, View.GONE);
            recorderIcon.setVisibility(View.GONE);
            recorderView.setVisibility(View.GONE);
            unclickIcon.setVisibility(View.VISIBLE);
            btnScore.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(btnScore, View.VISIBLE);

            int score = wordBean.getScore();
            btnScore.setText(String.valueOf(score));

            // Background bands by score are 0–59 red, 60–79 gray, 80–89 blue and 90–100 green, so
            // a score of 85 gets blue. A score outside 0–100 keeps whatever background the button
            // already had.
            if (score >= 0 && score <= 59) {
                btnScore.setBackgroundResource(R.drawable.spoken_circle_red_bg);
            } else if (score >= 60 && score <= 79) {
                btnScore.setBackgroundResource(R.drawable.spoken_circle_gray_bg);
            } else if (score >= 80 && score <= 89) {
                btnScore.setBackgroundResource(R.drawable.spoken_circle_blue_bg);
            } else if (score >= 90 && score <= 100) {
                btnScore.setBackgroundResource(R.drawable.spoken_circle_green_bg);
            }
        } else {
            // For an unscored word, the score button is hidden and the hint and recorder controls
            // are shown again.
            btnScore.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(btnScore, View.GONE);
            hintView.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(hintView, View.VISIBLE);
            recorderIcon.setVisibility(View.VISIBLE);
            recorderView.setVisibility(View.VISIBLE);
            unclickIcon.setVisibility(View.GONE);
        }
    }

    /**
     * 展示评测后的音标的成绩。
     *
     */
    public void updatePhoneView(WordsBean wordBean) {
        if (phoneticView == null || wordBean == null) {
            return;
        }
        List<WordResponse.ObjBean.PhoneBean> phones = wordBean.getPhone();
        // Per-phoneme scores take priority. If there are none but the word is scored, the whole
        // phonetic text turns red. With neither, the plain text set in onCreateView stays as it
        // is.
        if (phones != null && phones.size() > 0) {
            phoneticView.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(phoneticView, View.VISIBLE);
            phoneticView.setText(buildColoredPhones(phones));
        } else if (wordBean.isHasScore()) {
            phoneticView.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(phoneticView, View.VISIBLE);
            phoneticView.setText(buildPhoneText());
        }
    }

    private SpannableStringBuilder buildColoredPhones(List<WordResponse.ObjBean.PhoneBean> phones) {
        // Builds bracketed text with one coloured span per phoneme, in list order.
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append("[");

        // Colours need a context. When the fragment is detached, no phonemes are appended and the
        // result is just "[]".
        if (getActivity() != null) {
            ForegroundColorSpan span;
            for (WordResponse.ObjBean.PhoneBean phone : phones) {
                // start is taken before appending, so the span covers exactly this phoneme's
                // characters. Example: phones w (95), ɜː (50) and d (70) give "[wɜːd]", with w
                // green over 1–2, ɜː red over 2–4 and d black over 4–5.
                int start = builder.length();
                int length = phone.getPhone().length();
                builder.append(phone.getPhone());
                if (phone.getScore() < 60) {//红色
                    span = new ForegroundColorSpan(ContextCompat.getColor(getActivity(), R.color.red6));
                } else if (phone.getScore() >= 90) {//绿色
                    span = new ForegroundColorSpan(ContextCompat.getColor(getActivity(), R.color.green7));
                } else {
                    span = new ForegroundColorSpan(ContextCompat.getColor(getActivity(), R.color.black0));
                }
                // With INCLUSIVE_EXCLUSIVE, text inserted at a span's start joins the span and
                // text at its end does not, so the next phoneme's own span begins cleanly there.
                builder.setSpan(span, start, start + length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }

        builder.append("]");
        return builder;
    }

    private SpannableString buildPhoneText() {
        // Expects the current text to have one wrapping character at each end. "[wɜːd]" (length 6)
        // colours indices 1 to 5. A text shorter than two characters is left uncoloured.
        String text = phoneticView.getText().toString();
        SpannableString spannableString = new SpannableString(text);
        if (getActivity() != null && spannableString.length() >= 2) {
            ForegroundColorSpan span;
            span = new ForegroundColorSpan(ContextCompat.getColor(getActivity(), R.color.red6));
            spannableString.setSpan(span, 1, spannableString.length() - 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate and is closed after it, so the measured span
        // includes the base class's work.
        NBSTraceEngine.startTracingInFragment(getClass().getName());
        super.onCreate(savedInstanceState);
        NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
    }

    @Override
    public void onPause() {
        // The pause is reported before the base class pauses, along with whether the fragment is
        // still visible.
        NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(), isVisible());
        super.onPause();
    }

    @Override
    public void onResume() {
        // Resume and start are bracketed the same way: a begin hook before the super call and an
        // end hook after it.
        NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(),
                "com.ixleria.android.kouyu.spoken.words.steady.WordsSteadyType1Fragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd("com.ixleria.android.kouyu.spoken.words.steady.WordsSteadyType1Fragment");
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance()
                .fragmentSessionStarted(getClass().getName(),
                "com.ixleria.android.kouyu.spoken.words.steady.WordsSteadyType1Fragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(getClass().getName(),
                "com.ixleria.android.kouyu.spoken.words.steady.WordsSteadyType1Fragment");
    }

}
