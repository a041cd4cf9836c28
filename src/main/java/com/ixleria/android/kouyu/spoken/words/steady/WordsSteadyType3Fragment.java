/*
 * Shows one multiple-choice practice: a word name and up to four buttons labelled with candidate
 * translations, one of which the user taps. The PracticesBean comes from the arguments set by the
 * pager adapter. The first tap writes the select flag and chosen index back onto it, so a rebuilt
 * page replays the earlier answer without animation or click listeners. A choice scores the
 * practice's word 100 or 0, and the right button is always shown green. The NBS, VdsAgent and
 * TrackEventHelper calls wrap the lifecycle and click handlers with instrumentation.
 */
package com.ixleria.android.kouyu.spoken.words.steady;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ixleria.android.R;
import com.ixleria.android.kouyu.spoken.model.PracticesBean;
import com.ixleria.android.kouyu.spoken.model.WordsBean;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.tencent.mars.xlog.TrackEventHelper;

import java.util.List;

@NBSInstrumented
public class WordsSteadyType3Fragment extends SteadyBaseFragment {


    /**
     * Buttons 0 to 3 map one-to-one to choices 0 to 3 in both onClick and highlightOption.
     */
    private TextView wordNameView;
    private Button optionButton0;
    private Button optionButton1;
    private Button optionButton2;
    private Button optionButton3;

    /**
     * word and choices are filled in onCreateView, and selectOption relies on both being non-null.
     */
    private WordsBean word;
    private PracticesBean practice;
    private List<PracticesBean.PracticeChoiceWordsBean> choices;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(), "com.ixleria.android.kouyu.spoken.words.steady.WordsSteadyType3Fragment", container);
        View view = inflater.inflate(R.layout.fragment_words_steady3, container, false);
        optionButton0 = (Button) view.findViewById(R.id.btn_option0);
        optionButton1 = (Button) view.findViewById(R.id.btn_option1);
        optionButton2 = (Button) view.findViewById(R.id.btn_option2);
        optionButton3 = (Button) view.findViewById(R.id.btn_option3);
        wordNameView = (TextView) view.findViewById(R.id.tv_word_name);
        // The key must match the one WordsSteadyPagerAdapter.getItem uses when it builds the
        // arguments.
        practice = (PracticesBean) getArguments().getSerializable("arg_object");
        if (practice != null) {
            word = practice.getPracticeWord();
            choices = practice.getPracticeChoiceWords();
            // Without choices or a word, the buttons keep their layout defaults and no click
            // listeners are attached, so taps do nothing.
            if (choices != null && practice.getPracticeWord() != null) {
                int size = choices.size();
                // Missing positions become null. With three choices, choice3 is null and button 3
                // is hidden below. Choices past the fourth are never shown.
                PracticesBean.PracticeChoiceWordsBean choice0 = size >= 1 ? choices.get(0) : null;
                PracticesBean.PracticeChoiceWordsBean choice1 = size >= 2 ? choices.get(1) : null;
                PracticesBean.PracticeChoiceWordsBean choice2 = size >= 3 ? choices.get(2) : null;
                PracticesBean.PracticeChoiceWordsBean choice3 = size >= 4 ? choices.get(3) : null;
                if (choice0 != null) {
                    optionButton0.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(optionButton0, View.VISIBLE);
                    optionButton0.setText(choice0.getWordTranslate());
                } else {
                    // INVISIBLE rather than GONE keeps the button's space in the layout.
                    optionButton0.setVisibility(View.INVISIBLE);
                    VdsAgent.onSetViewVisibility(optionButton0, View.INVISIBLE);
                }

                if (choice1 != null) {
                    optionButton1.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(optionButton1, View.VISIBLE);
                    optionButton1.setText(choice1.getWordTranslate());
                } else {
                    optionButton1.setVisibility(View.INVISIBLE);
                    VdsAgent.onSetViewVisibility(optionButton1, View.INVISIBLE);
                }

                if (choice2 != null) {
                    optionButton2.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(optionButton2, View.VISIBLE);
                    optionButton2.setText(choice2.getWordTranslate());
                } else {
                    optionButton2.setVisibility(View.INVISIBLE);
                    VdsAgent.onSetViewVisibility(optionButton2, View.INVISIBLE);
                }
                if (choice3 != null) {
                    optionButton3.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(optionButton3, View.VISIBLE);
                    optionButton3.setText(choice3.getWordTranslate());
                } else {
                    optionButton3.setVisibility(View.INVISIBLE);
                    VdsAgent.onSetViewVisibility(optionButton3, View.INVISIBLE);
                }
                wordNameView.setText(practice.getPracticeWord().getWordName());
                // A practice that was already answered is redrawn from its saved index with no
                // animation. No listeners are attached, so it cannot be answered again from this
                // view.
                if (practice.isSelect()) {
                    selectOption(practice.getSelectOption(), false);
                } else {
                    optionButton0.setOnClickListener(this);
                    optionButton1.setOnClickListener(this);
                    optionButton2.setOnClickListener(this);
                    optionButton3.setOnClickListener(this);
                }

            }
        }

        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(), "com.ixleria.android.kouyu.spoken.words.steady.WordsSteadyType3Fragment");
        return view;
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        TrackEventHelper.trackOnClick(v);
        VdsAgent.onClick(this, v);
        // Listeners stay attached after the first answer, so this check stops a later tap from
        // changing the styling or the score.
        if (practice.isSelect()) {
            NBSActionInstrumentation.onClickEventExit();
            return;
        }
        // The listener is told to move on before the choice is marked, and the styling below still
        // runs on this page.
        if (listener != null) listener.goToNextPage();
        switch (v.getId()) {
            case R.id.btn_option0:
                selectOption(0, true);
                break;
            case R.id.btn_option1:
                selectOption(1, true);
                break;
            case R.id.btn_option2:
                selectOption(2, true);
                break;
            case R.id.btn_option3:
                selectOption(3, true);
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    // Marks the chosen option and scores the word; the right option is always revealed.
    private void selectOption(int selectIndex, boolean needAnim) {
        // Recording the index on the practice lets onCreateView replay this answer when the page
        // is built again.
        practice.setSelect(true);
        practice.setSelectOption(selectIndex);
        // Walks every choice, so the right one is revealed even when the user picked another. For
        // example, tapping 1 when choice 2 is right paints button 1 red and button 2 green, and
        // sets the score to 0.
        for (int i = 0; i < choices.size(); i++) {
            PracticesBean.PracticeChoiceWordsBean choice = choices.get(i);
            if (i == selectIndex) {
                if (choice.isRightChoice()) {
                    highlightOption(i, true, needAnim);
                    word.setHasScore(true);
                    word.setScore(100);
                } else {
                    highlightOption(i, false, needAnim);
                    word.setHasScore(true);
                    word.setScore(0);
                }
            } else {
                if (choice.isRightChoice()) {
                    highlightOption(i, true, needAnim);
                }
            }
        }
    }

    /**
     * An index outside 0 to 3 matches no branch and changes no button.
     */
    private void highlightOption(int index, boolean isRight, boolean needAnim) {
        if (index == 0) {
            styleButton(optionButton0, isRight, needAnim);
        } else if (index == 1) {
            styleButton(optionButton1, isRight, needAnim);
        } else if (index == 2) {
            styleButton(optionButton2, isRight, needAnim);
        } else if (index == 3) {
            styleButton(optionButton3, isRight, needAnim);
        }

    }

    /**
     * Right answers turn green and, when animated, pulse in scale from 0.97 up to 1.03 and back to
     * 1 over 375 ms. Wrong answers turn red with no animation.
     */
    private void styleButton(Button btn, boolean isRight, boolean needAnim) {
        if (isRight) {
            btn.setBackgroundResource(R.drawable.spoken_steady_btn_green_bg);
            btn.setTextColor(getResources().getColor(R.color.white));
            if (needAnim) {
                ObjectAnimator xAnim = ObjectAnimator.ofFloat(btn, "scaleX", 0.97f, 1f, 1.03f, 1.0f);
                ObjectAnimator yAnim = ObjectAnimator.ofFloat(btn, "scaleY", 0.97f, 1f, 1.03f, 1.0f);
                AnimatorSet set = new AnimatorSet();
                set.setInterpolator(new DecelerateInterpolator());
                set.setDuration(375L);
                set.playTogether(xAnim, yAnim);
                set.start();
            }
        } else {
            btn.setBackgroundResource(R.drawable.spoken_steady_btn_red_bg);
            btn.setTextColor(getResources().getColor(R.color.white));
        }

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate and closes after it, and onStart and onResume are
        // bracketed the same way.
        NBSTraceEngine.startTracingInFragment(getClass().getName());
        super.onCreate(savedInstanceState);
        NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(getClass().getName(), "com.ixleria.android.kouyu.spoken.words.steady.WordsSteadyType3Fragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(getClass().getName(), "com.ixleria.android.kouyu.spoken.words.steady.WordsSteadyType3Fragment");
    }

    @Override
    public void onPause(){
        // The pause is reported before super.onPause, together with whether the fragment is still
        // visible.
        NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(), this.isVisible());
        super.onPause();
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(), "com.ixleria.android.kouyu.spoken.words.steady.WordsSteadyType3Fragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd("com.ixleria.android.kouyu.spoken.words.steady.WordsSteadyType3Fragment");
    }

}
