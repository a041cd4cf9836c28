/*
 * Presents a listen-and-choose question: up to four option buttons show the practice's choice
 * words, and a play icon plays the target word's audio. Tapping an option saves the choice in the
 * PracticesBean and scores the word 100 if right or 0 if wrong. It also colours the chosen button
 * and the correct one. An already answered practice is redrawn from its saved choice, without
 * animation or option listeners. Playback goes through the shared AudioTasksManager, and this
 * fragment, as PlayListener, switches the play icon as tasks start, stop, complete or fail.
 */
package com.ixleria.android.kouyu.spoken.words.steady;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ixleria.android.BaseApplication;
import com.ixleria.android.R;
import com.ixleria.android.kouyu.spoken.audio.AudioTask;
import com.ixleria.android.kouyu.spoken.audio.AudioTasksManager;
import com.ixleria.android.kouyu.spoken.audio.MediaAudioTask;
import com.ixleria.android.kouyu.spoken.audio.PlayListener;
import com.ixleria.android.kouyu.spoken.model.PracticesBean;
import com.ixleria.android.kouyu.spoken.model.WordsBean;
import com.ixleria.android.utils.AppUtils;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.tencent.mars.xlog.TrackEventHelper;

import java.util.List;

/**
 * 选择题型，单词模式
 */
@NBSInstrumented
public class WordsSteadyType2Fragment extends SteadyBaseFragment implements PlayListener {

    private Button optionButton0, optionButton1, optionButton2, optionButton3;
    private ImageView playIcon;

    private WordsBean wordBean;//题目对应的单词
    private PracticesBean practice;//该题型对应数据
    private List<PracticesBean.PracticeChoiceWordsBean> choiceWords;//题目选项数据
    /**
     * Task this fragment last started, kept so that its listener can be detached in onDestroy.
     */
    private AudioTask audioTask;
    /**
     * Set when this word's audio fails; taps on the play icon are ignored until onReplayRequested
     * clears it.
     */
    private boolean playError;//题目播放error

    public WordsSteadyType2Fragment() { }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(),
                "com.ixleria.android.kouyu.spoken.words.steady.WordsSteadyType2Fragment", container);
        View view = inflater.inflate(R.layout.fragment_words_steady2, container, false);
        optionButton0 = view.findViewById(R.id.btn_option0);
        optionButton1 = view.findViewById(R.id.btn_option1);
        optionButton2 = view.findViewById(R.id.btn_option2);
        optionButton3 = view.findViewById(R.id.btn_option3);
        playIcon = view.findViewById(R.id.iv_play);

        // selectOption writes the choice into this object, and the isSelect check below reads it
        // to redraw an earlier answer.
        practice = (PracticesBean) getArguments().getSerializable("arg_object");
        if (practice != null) {
            wordBean = practice.getPracticeWord();
            choiceWords = practice.getPracticeChoiceWords();

            if (null != choiceWords) {
                // Indexes past the list's size become null, so a list of two fills buttons 0 and 1
                // and hides buttons 2 and 3. Entries past the fourth are not shown.
                int size = choiceWords.size();
                PracticesBean.PracticeChoiceWordsBean word0 = size >= 1 ? choiceWords.get(0) : null;
                PracticesBean.PracticeChoiceWordsBean word1 = size >= 2 ? choiceWords.get(1) : null;
                PracticesBean.PracticeChoiceWordsBean word2 = size >= 3 ? choiceWords.get(2) : null;
                PracticesBean.PracticeChoiceWordsBean word3 = size >= 4 ? choiceWords.get(3) : null;

                if (word0 != null) {
                    optionButton0.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(optionButton0, View.VISIBLE);
                    optionButton0.setText(word0.getWordName());
                } else {
                    // INVISIBLE rather than GONE keeps the empty slot's space, so the remaining
                    // buttons keep their positions.
                    optionButton0.setVisibility(View.INVISIBLE);
                    VdsAgent.onSetViewVisibility(optionButton0, View.INVISIBLE);
                }

                if (word1 != null) {
                    optionButton1.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(optionButton1, View.VISIBLE);
                    optionButton1.setText(word1.getWordName());
                } else {
                    optionButton1.setVisibility(View.INVISIBLE);
                    VdsAgent.onSetViewVisibility(optionButton1, View.INVISIBLE);
                }

                if (word2 != null) {
                    optionButton2.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(optionButton2, View.VISIBLE);
                    optionButton2.setText(word2.getWordName());
                } else {
                    optionButton2.setVisibility(View.INVISIBLE);
                    VdsAgent.onSetViewVisibility(optionButton2, View.INVISIBLE);
                }

                if (word3 != null) {
                    optionButton3.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(optionButton3, View.VISIBLE);
                    optionButton3.setText(word3.getWordName());
                } else {
                    optionButton3.setVisibility(View.INVISIBLE);
                    VdsAgent.onSetViewVisibility(optionButton3, View.INVISIBLE);
                }

                //已选择过则恢复选择状态，否则允许点击选项
                if (practice.isSelect()) {
                    // animate is false because this only restores an earlier answer. No listeners
                    // are attached on this branch, so the options stay unclickable.
                    selectOption(practice.getSelectOption(), false);
                } else {
                    optionButton0.setOnClickListener(this);
                    optionButton1.setOnClickListener(this);
                    optionButton2.setOnClickListener(this);
                    optionButton3.setOnClickListener(this);
                }

                //播放该单词语音
                playIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        NBSActionInstrumentation.onClickEventEnter(v, this);
                        TrackEventHelper.trackOnClick(v);
                        VdsAgent.onClick(this, v);
                        if (playError) {
                            NBSActionInstrumentation.onClickEventExit();
                            return;
                        }
                        playWordVoice();
                        NBSActionInstrumentation.onClickEventExit();
                    }
                });

                //语音url出错的处理
                if (wordBean != null && wordBean.isErrorUrl() && wordBean.isHasScore()) {
                    // A word that has already failed to play and is already answered starts with
                    // the disabled play icon.
                    setPlayIcon(R.drawable.spoken_play_unclick);
                }
            }
        }

        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(),
                "com.ixleria.android.kouyu.spoken.words.steady.WordsSteadyType2Fragment");
        return view;
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        TrackEventHelper.trackOnClick(v);
        VdsAgent.onClick(this, v);
        // Once an answer exists every further tap is ignored, including a tap that arrives after
        // selectOption has run in this same view.
        if (practice.isSelect()) {
            //已经选择过了
            NBSActionInstrumentation.onClickEventExit();
            return;
        }

        if (null != presenter) {
            // The presenter is asked to move on before the selection below is applied.
            presenter.goToNextPage();
        }

        int viewId = v.getId();
        // Each view id maps to a fixed option index from 0 to 3, matching the order in which the
        // buttons were filled.
        if (viewId == R.id.btn_option0) {
            selectOption(0, true);
        } else if (viewId == R.id.btn_option1) {
            selectOption(1, true);
        } else if (viewId == R.id.btn_option2) {
            selectOption(2, true);
        } else if (viewId == R.id.btn_option3) {
            selectOption(3, true);
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * 选择一个选项
     *
     * @param position 选项位置
     * @param animate  选择后是否有缩放动画
     */
    private void selectOption(int position, boolean animate) {
        // The choice is saved first, so later taps and a rebuilt view see the question as
        // answered.
        practice.setSelect(true);
        practice.setSelectOption(position);

        // Walks every choice. The picked one turns green or red and sets the score, and a right
        // choice that was not picked still turns green. Example: with option 1 right and option 0
        // picked, button 0 turns red, button 1 green and the score is 0. Picking option 1 instead
        // turns only button 1 green and scores 100.
        for (int i = 0; i < choiceWords.size(); i++) {
            PracticesBean.PracticeChoiceWordsBean choiceWord = choiceWords.get(i);
            if (i == position) {
                if (choiceWord.isRightChoice()) {//正确
                    highlightOption(i, true, animate);
                    wordBean.setHasScore(true);//标识已评测
                    wordBean.setScore(100);//选择正确按100分计
                } else {//错误
                    highlightOption(i, false, animate);
                    wordBean.setHasScore(true);
                    wordBean.setScore(0);
                }
            } else if (choiceWord.isRightChoice()) {//不是选择的那个，但是是正确选项，则也要显示正确选项
                highlightOption(i, true, animate);
            }
        }

        // Same rule as at creation: once the word is scored, a word whose audio failed shows the
        // disabled play icon.
        if (wordBean != null && wordBean.isErrorUrl() && wordBean.isHasScore()) {
            setPlayIcon(R.drawable.spoken_play_unclick);
        }
    }

    private void highlightOption(int position, boolean correct, boolean animate) {
        // Indices above 3 have no button and are skipped.
        if (position == 0) {
            styleOptionButton(optionButton0, correct, animate);
        } else if (position == 1) {
            styleOptionButton(optionButton1, correct, animate);
        } else if (position == 2) {
            styleOptionButton(optionButton2, correct, animate);
        } else if (position == 3) {
            styleOptionButton(optionButton3, correct, animate);
        }
    }

    /**
     * 配置选项按钮样式
     *
     * @param button  选项对应的按钮
     * @param correct 是否是正确选项
     * @param animate true表示需要动画
     */
    private void styleOptionButton(Button button, boolean correct, boolean animate) {
        // Right and wrong answers both get white text, and only a right one can pulse.
        if (correct) {
            button.setBackgroundResource(R.drawable.spoken_steady_btn_green_bg);
            button.setTextColor(getResources().getColor(R.color.white));
            //设置缩放动画
            if (animate) {
                // Keyframes 0.97 → 1.0 → 1.03 → 1.0 over 376 ms give a brief squeeze-and-swell
                // pulse on both axes.
                ObjectAnimator x = ObjectAnimator.ofFloat(button, "scaleX", 0.97f, 1.0f, 1.03f, 1.0f);
                ObjectAnimator y = ObjectAnimator.ofFloat(button, "scaleY", 0.97f, 1.0f, 1.03f, 1.0f);
                AnimatorSet animSet = new AnimatorSet();
                animSet.setInterpolator(new DecelerateInterpolator());
                animSet.setDuration(376);//0.376s
                animSet.playTogether(x, y);
                animSet.start();
            }
        } else {
            button.setBackgroundResource(R.drawable.spoken_steady_btn_red_bg);
            button.setTextColor(getResources().getColor(R.color.white));
        }
    }

    public void setPlayIcon(@DrawableRes int icon) {
        // Does nothing until onCreateView has looked up the play icon.
        if (playIcon != null) {
            playIcon.setImageResource(icon);
        }
    }

    /**
     * 重播
     */
    public void onReplayRequested() {
        // The error flag is cleared first, so the play icon responds again even when no playback
        // follows.
        playError = false;

        if (wordBean == null) {
            return;
        }
        // A replay plays the word only while it is unanswered. An answered word with a failed URL
        // just gets the disabled icon, and any other answered word is left as it is.
        if (wordBean.isErrorUrl() && wordBean.isHasScore()) {
            setPlayIcon(R.drawable.spoken_play_unclick);
            return;
        }
        if (wordBean.isHasScore()) {
            return;
        }
        playWordVoice();
    }

    /**
     * 播放当前单词语音
     *
     */
    private void playWordVoice() {
        if (wordBean == null) {
            return;
        }
        // Checks run in this order: network, then a known-bad URL on an answered word (skipped
        // without a message), then an empty URL. Only the network case and the empty-URL case show
        // a toast.
        if (!AppUtils.isNetworkAvailable()) {
            BaseApplication.toast(getString(R.string.net_error));
            return;
        }

        String voiceUrl = wordBean.getWordVoiceUrl();
        int id = wordBean.getWordId();

        if (wordBean.isErrorUrl() && wordBean.isHasScore()) {
            return;
        }

        if (TextUtils.isEmpty(voiceUrl)) {
            BaseApplication.toast(getString(R.string.spoken_words_play_url_error));
            return;
        }

        // The manager tracks one current task. If that task is this word's and is in state 2 or 3,
        // the tap acts as a stop and nothing new starts. Any other current task is stopped before
        // this word starts.
        AudioTask task = AudioTasksManager.getInstance().getCurrentTask();
        //当前已有任务
        if (task != null) {
            int state = AudioTasksManager.getInstance().getTaskState(id);
            if (task.getId() == id && (state == 2 || state == 3)) {
                //当前任务就是该单词且状态为2或3时，只停止不重新播放
                task.stop();
                return;
            } else {
                //播放其他的语音，需要停止。
                task.stop();
            }
        }

        //开始播放该语音
        audioTask = new MediaAudioTask(voiceUrl, id);
        // The new task is registered with the manager and given this fragment as listener before
        // it starts. The playing icon is shown at once rather than waiting for onStart2.
        audioTask.setListener(this);
        AudioTasksManager.getInstance().addTask(audioTask);
        audioTask.start();
        setPlayIcon(R.drawable.spoken_playing_max);
    }

    @Override
    public void onStart2(AudioTask task) {
        setPlayIcon(R.drawable.spoken_playing_max);
    }

    @Override
    public void onStop2(AudioTask task) {
        // Stop and completion both restore the idle icon and remove the task from the manager by
        // its id, so the next tap starts a fresh task.
        setPlayIcon(R.drawable.spoken_play_max);
        AudioTasksManager.getInstance().removeTask(task.getId());
    }

    @Override
    public void onProgress(AudioTask task, int percent) {

    }

    @Override
    public void onComplete2(AudioTask task) {
        setPlayIcon(R.drawable.spoken_play_max);
        AudioTasksManager.getInstance().removeTask(task.getId());
    }

    @Override
    public void onError2(AudioTask task, int what, int extra) {
        // Only errors for this word's id are handled. The handler shows a toast, disables the icon
        // and removes the task. It also marks the URL as bad on the bean, so later checks keep the
        // icon disabled once the word is answered.
        if (wordBean != null && task.getId() == wordBean.getWordId()) {
            BaseApplication.toast(getString(R.string.spoken_play_error));
            setPlayIcon(R.drawable.spoken_play_unclick);
            AudioTasksManager.getInstance().removeTask(task.getId());
            wordBean.setErrorUrl(true);
            playError = true;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaching the listener stops later callbacks from this task from reaching the destroyed
        // fragment's views.
        if (audioTask != null) {
            audioTask.setListener(null);
            audioTask = null;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Tracing begins before the super call and is closed after it, so the base class's
        // creation falls inside the measured span.
        NBSTraceEngine.startTracingInFragment(getClass().getName());
        super.onCreate(savedInstanceState);
        NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
    }

    @Override
    public void onPause() {
        // The pause is reported before super.onPause, together with the current visibility.
        NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(), isVisible());
        super.onPause();
    }

    @Override
    public void onResume() {
        // Resume and start each report a begin hook before the super call and an end hook after
        // it.
        NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(),
                "com.ixleria.android.kouyu.spoken.words.steady.WordsSteadyType2Fragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd("com.ixleria.android.kouyu.spoken.words.steady.WordsSteadyType2Fragment");
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance()
                .fragmentSessionStarted(getClass().getName(),
                "com.ixleria.android.kouyu.spoken.words.steady.WordsSteadyType2Fragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(getClass().getName(),
                "com.ixleria.android.kouyu.spoken.words.steady.WordsSteadyType2Fragment");
    }
}
