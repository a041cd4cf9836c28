/*
 * Renders one training tag as a pager card. onCreateView reads the tag, a difficulty and a
 * word/sentence flag from the arguments bundle, picks word or sentence backgrounds and colours by
 * tag type, and picks one of three challenge states from the tag's best score. It starts the level
 * bar and wires clicks: the star replays a pulse, the bar restarts, and the card shadow reports
 * the tag type to the host. A delayed star pulse is then scheduled. The remaining lifecycle
 * overrides forward to the superclass, wrapped in monitoring calls.
 */
package com.ixleria.android.kouyu.spoken.trainhome;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ixleria.android.R;
import com.ixleria.android.kouyu.spoken.model.TrainHomeData;
import com.ixleria.android.view.LevelProgressBar;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.tencent.mars.xlog.TrackEventHelper;

@Instrumented
@NBSInstrumented
public class TrainHomeFragment extends Fragment {


    /**
     * Holds the host activity, set in onAttach only when the host implements
     * OnTagSelectedListener. It is null otherwise and again after onDetach, so the shadow click
     * checks it before use.
     */
    private OnTagSelectedListener listener;
    private LevelProgressBar levelProgressBar;
    private ImageView tagStar;
    /**
     * Overwritten from the arguments in onCreateView, where it decides whether the tag frame is
     * shown or gone.
     */
    private boolean bothWordSentence = true;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The monitoring begin and end calls bracket the whole view build; the end call sits just
        // before the return so it covers every setup step.
        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(),
                "com.ixleria.android.kouyu.spoken.trainhome.TrainHomeFragment", container);
        View rootView = inflater.inflate(R.layout.fragment_train_home_item, container, false);
        RelativeLayout rlContent = (RelativeLayout) rootView.findViewById(R.id.rl_content);
        RelativeLayout rlShadow = (RelativeLayout) rootView.findViewById(R.id.rl_shadow_content);
        LinearLayout llMaxScore = (LinearLayout) rootView.findViewById(R.id.ll_to_challenge);
        levelProgressBar = (LevelProgressBar) rootView.findViewById(R.id.cp_level);
        tagStar = (ImageView) rootView.findViewById(R.id.iv_tag_star);
        ImageView ivReChallenge = (ImageView) rootView.findViewById(R.id.iv_re_challenge);

        TextView tvTagNumber = (TextView) rootView.findViewById(R.id.tv_tag_number);
        TextView tvTagTitle = (TextView) rootView.findViewById(R.id.tv_tag_title);
        TextView tvTagDesc = (TextView) rootView.findViewById(R.id.tv_tag_desc);
        TextView tvTagChallenge = (TextView) rootView.findViewById(R.id.tv_tag_challenge);
        TextView tvChallengeScore = (TextView) rootView.findViewById(R.id.tv_challenge_score);
        TextView tvChallengeUnit = (TextView) rootView.findViewById(R.id.tv_challenge_score_unit);
        View lineLeft = rootView.findViewById(R.id.view_line_left);
        View lineRight = rootView.findViewById(R.id.view_line_right);

        // Arguments must be set before the view is built, as TrainHomePagerAdapter.getItem does,
        // and the keys here match the ones it writes. tagType stays 1 when no tag was passed, so a
        // missing tag renders as a word card numbered 1.
        Bundle args = getArguments();
        int tagType = 1;
        int difficulty = args.getInt("arg_difficulty");
        // A missing key defaults to true, so the tag frame shows unless the caller passed false.
        bothWordSentence = args.getBoolean("both_word_sentence", true);
        if (bothWordSentence) {
            View frameTag = rootView.findViewById(R.id.frameTag);
            frameTag.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(frameTag, View.VISIBLE);
        } else {
            View frameTag = rootView.findViewById(R.id.frameTag);
            frameTag.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(frameTag, View.GONE);
        }
        final TrainHomeData.DetailTagsBean tag = (TrainHomeData.DetailTagsBean) args.getSerializable("arg_object");
        if (tag != null) {
            tagType = tag.getTagType();
        }
        // The badge shows the tag type itself, not the page position; for example, a tag of type 2
        // shows "2" on every page it appears.
        tvTagNumber.setText(String.valueOf(tagType));
        if (tag != null) {
            tvTagTitle.setText(tag.getTagTitle());
            tvTagDesc.setText(tag.getTagDesc());
        }
        // Type 1 gets the word backgrounds; any other value, not just 2, gets the sentence ones.
        if (tagType == 1) {
            rlContent.setBackgroundResource(R.drawable.bg_spoken_words);
            rlShadow.setBackgroundResource(R.drawable.spoken_words_light_bg);
        } else {
            rlContent.setBackgroundResource(R.drawable.bg_spoken_sentences);
            rlShadow.setBackgroundResource(R.drawable.spoken_sentences_light_bg);
        }
        // Star and score styling run only when a tag exists; without one, these views keep the
        // look they had when inflated.
        if (tag != null) {
            tagStar.setImageResource(tag.isHasStar() ? R.drawable.spoken_star_light : R.drawable.spoken_star_dark);
            // The best score selects the state. 0 means never attempted and shows the to-challenge
            // prompt. 1 to 59, or a negative value, means a failed attempt and shows the
            // re-challenge prompt. 60 and up is a pass that shows the score, so 72 shows "72". The
            // first two states hide the score row, show the retry icon and grey both divider
            // lines.
            if (tag.getMaxScore() == 0) {
                llMaxScore.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(llMaxScore, View.GONE);
                ivReChallenge.setVisibility(View.VISIBLE);
                tvTagChallenge.setText(R.string.spoken_train_home_to_challenge);
                lineLeft.setBackgroundColor(getResources().getColor(R.color.gray4));
                lineRight.setBackgroundColor(getResources().getColor(R.color.gray4));
                if (tagType == 1) {
                    tvTagChallenge.setTextColor(getResources().getColor(R.color.purple0));
                } else {
                    tvTagChallenge.setTextColor(getResources().getColor(R.color.orange1));
                }
            } else if (tag.getMaxScore() < 60) {
                llMaxScore.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(llMaxScore, View.GONE);
                ivReChallenge.setVisibility(View.VISIBLE);
                tvTagChallenge.setText(R.string.spoken_train_home_re_challenge);
                lineLeft.setBackgroundColor(getResources().getColor(R.color.gray4));
                lineRight.setBackgroundColor(getResources().getColor(R.color.gray4));
                if (tagType == 1) {
                    tvTagChallenge.setTextColor(getResources().getColor(R.color.purple0));
                } else {
                    tvTagChallenge.setTextColor(getResources().getColor(R.color.orange1));
                }
            } else {
                // In the passing state, the divider lines, prompt, score and unit all take the
                // card's accent colour: purple for type 1, orange otherwise.
                llMaxScore.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(llMaxScore, View.VISIBLE);
                ivReChallenge.setVisibility(View.GONE);
                tvTagChallenge.setText(R.string.spoken_train_home_re_challenge);
                tvChallengeScore.setText(String.valueOf(tag.getMaxScore()));
                if (tagType == 1) {
                    lineLeft.setBackgroundColor(getResources().getColor(R.color.purple0));
                    lineRight.setBackgroundColor(getResources().getColor(R.color.purple0));
                    tvTagChallenge.setTextColor(getResources().getColor(R.color.purple0));
                    tvChallengeScore.setTextColor(getResources().getColor(R.color.purple0));
                    tvChallengeUnit.setTextColor(getResources().getColor(R.color.purple0));
                } else {
                    lineLeft.setBackgroundColor(getResources().getColor(R.color.orange1));
                    lineRight.setBackgroundColor(getResources().getColor(R.color.orange1));
                    tvTagChallenge.setTextColor(getResources().getColor(R.color.orange1));
                    tvChallengeScore.setTextColor(getResources().getColor(R.color.orange1));
                    tvChallengeUnit.setTextColor(getResources().getColor(R.color.orange1));
                }
            }
        }
        // The bar maximum is 25 per difficulty step: difficulty 3 gives 75 and 4 gives 100. The
        // float product is truncated by the int cast, and difficulty 0 (also the value when the
        // key is absent) gives 0.
        levelProgressBar.setMaxProgress((int) (100 * difficulty * 0.25f));
        levelProgressBar.start();
        // A star tap replays the pulse with no start delay.
        tagStar.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                TrackEventHelper.trackOnClick(v);
                VdsAgent.onClick(this, v);
                playStarAnimation(false);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // Tapping the bar re-runs its start animation from the beginning.
        levelProgressBar.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                TrackEventHelper.trackOnClick(v);
                VdsAgent.onClick(this, v);
                levelProgressBar.start();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // Tapping the card reports the tag's type to the host. The final tag captured at view
        // creation is used, and the click does nothing without both a listener and a tag.
        rlShadow.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                TrackEventHelper.trackOnClick(v);
                VdsAgent.onClick(this, v);
                if (listener != null && tag != null) {
                    listener.onTagSelected(tag.getTagType());
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // The initial pulse is scheduled with a 1000 ms start delay, unlike the tap-triggered one.
        playStarAnimation(true);
        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(),
                "com.ixleria.android.kouyu.spoken.trainhome.TrainHomeFragment");
        return rootView;
    }

    /**
     * Pulses the star by scaling both axes 1.0 → 0.75 → 1.0 together over 360 ms with
     * deceleration; passing true adds a 1000 ms start delay. It returns early while tagStar is
     * still null, that is, before onCreateView has bound it. Each call builds and starts its own
     * AnimatorSet.
     */
    private void playStarAnimation(boolean delay) {
        if (tagStar == null) {
            return;
        }
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator animatorX = ObjectAnimator.ofFloat(tagStar, "scaleX", 1.0f, 0.75f, 1.0f);
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(tagStar, "scaleY", 1.0f, 0.75f, 1.0f);
        animatorSet.setInterpolator(new DecelerateInterpolator());
        animatorSet.setDuration(360);
        if (delay) {
            animatorSet.setStartDelay(1000);
        }
        animatorSet.playTogether(animatorX, animatorY);
        animatorSet.start();
    }

    /**
     * Implemented by the host activity to learn which tag type the user picked.
     */
    public interface OnTagSelectedListener {
        void onTagSelected(int tagType);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The listener is optional: a host that does not implement the interface simply receives
        // no selections.
        if (context instanceof OnTagSelectedListener) {
            listener = (OnTagSelectedListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that clicks arriving after detachment never reach the old host.
        listener = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate, so the superclass work falls inside the traced
        // span.
        NBSTraceEngine.startTracingInFragment(getClass().getName());
        super.onCreate(savedInstanceState);
        NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        VdsAgent.onFragmentHiddenChanged(this, hidden);
    }

    @Override
    public void onPause() {
        // Pause reports to monitoring before calling super, while resume and start bracket super
        // with begin and end calls.
        NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(), isVisible());
        super.onPause();
        VdsAgent.onFragmentPause(this);
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(),
                "com.ixleria.android.kouyu.spoken.trainhome.TrainHomeFragment");
        super.onResume();
        VdsAgent.onFragmentResume(this);
        NBSFragmentSession.fragmentSessionResumeEnd("com.ixleria.android.kouyu.spoken.trainhome.TrainHomeFragment");
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance()
                .fragmentSessionStarted(getClass().getName(),
                "com.ixleria.android.kouyu.spoken.trainhome.TrainHomeFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(getClass().getName(),
                "com.ixleria.android.kouyu.spoken.trainhome.TrainHomeFragment");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        VdsAgent.setFragmentUserVisibleHint(this, isVisibleToUser);
    }
}
