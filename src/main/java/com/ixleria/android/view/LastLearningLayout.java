/*
 * A panel showing the last study record, inflated from last_learning_course_view.
 * showLastLearningLayout and hideLastLearningLayout set whether a record exists, and isShowView
 * only animates while one does, sliding the panel into place or down out of view by its measured
 * height. Every visibility change is also reported to VdsAgent. setProgressData fills the progress
 * text from a date and a percentage string.
 */
package com.ixleria.android.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.ixleria.android.R;
import com.ixleria.android.model.LastLearning;
import com.ixleria.android.utils.DateUtils;

public class LastLearningLayout extends RelativeLayout {
    private ObjectAnimator mAnimator;
    private static final int ANIMATION_DURATION = 350;
    private Context mContext;
    /**
     * Gate for isShowView. showLastLearningLayout sets it, hideLastLearningLayout clears it, and
     * showLayout leaves it unchanged.
     */
    private boolean hasLastLearning = false;

    public LastLearningLayout(Context context) {
        this(context, null);
    }

    public LastLearningLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LastLearningLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;

        initView();
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        // Click listeners are ignored for this layout.
    }

    public void showLayout(boolean isShow) {
        // Changes visibility only and does not touch hasLastLearning.
        int visibility = isShow ? VISIBLE : GONE;
        setVisibility(visibility);
        VdsAgent.onSetViewVisibility(this, visibility);

    }

    private void initView() {
        LayoutInflater.from(mContext).inflate(R.layout.last_learning_course_view, this, true);
    }

    public void showLastLearningLayout() {
        hasLastLearning = true;
        setVisibility(VISIBLE);
        VdsAgent.onSetViewVisibility(this, VISIBLE);
    }

    public void hideLastLearningLayout() {
        hasLastLearning = false;
        setVisibility(GONE);
        VdsAgent.onSetViewVisibility(this, GONE);
    }

    /**
     * 执行显示或隐藏时的动画
     *
     * @param isShowView boolean
     */
    public void isShowView(final boolean isShowView) {

        // The animator is built only once; the initial value given here is replaced by
        // setFloatValues before every start.
        if (mAnimator == null) {
            mAnimator = ObjectAnimator.ofFloat(LastLearningLayout.this, "translationY",
                    isShowView ? 0 : getMeasuredHeight());
            mAnimator.setDuration(ANIMATION_DURATION);
            mAnimator.setInterpolator(new DecelerateInterpolator(3f));
        }
        // Calls made while no record is set, or while an animation is running, are dropped, so a
        // hide issued during a show is ignored.
        if (!hasLastLearning || mAnimator.isRunning()) {
            return;
        }
        if (isShowView) {
            // Showing slides from one measured height below the panel's place up to 0; hiding runs
            // the reverse.
            mAnimator.setFloatValues(getMeasuredHeight(), 0f);
        } else {
            mAnimator.setFloatValues(0f, getMeasuredHeight());
        }
        // The panel is made visible first so the slide can be seen in both directions; the final
        // visibility is applied when the animation ends.
        setVisibility(VISIBLE);
        VdsAgent.onSetViewVisibility(this, VISIBLE);

        // Earlier listeners are removed so that only this call's end action sets the visibility.
        mAnimator.removeAllListeners();
        mAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                int visibility = isShowView ? VISIBLE : GONE;
                setVisibility(visibility);
                VdsAgent.onSetViewVisibility(LastLearningLayout.this, visibility);

            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        mAnimator.start();
    }

    /**
     * 设置学习记录
     * @param lastLearning
     * @param progress
     */
    public void setProgressData(LastLearning lastLearning, String progress) {
        StringBuilder builder = new StringBuilder();
        // With no record, the date prefix is left out.
        if (lastLearning != null) {
            builder.append(DateUtils.formatDayLabel(lastLearning.getTimeStamp()));
            builder.append("  ");
        }
        builder.append(mContext.getString(R.string.last_learning_have_studied));
        if (!TextUtils.isEmpty(progress)) {
            // A numeric progress is rounded to a whole percent, so "42.6" becomes "43"; a string
            // that does not parse is appended as given.
            try {
                int progresss = Math.round(Float.parseFloat(progress));
                progress = progresss + "";
            } catch (Exception e) {
                e.printStackTrace();
            }
            builder.append(progress);
            builder.append(mContext.getString(R.string.last_learning_percent));
        } else {
            // Empty or null progress shows the zero-percent string instead of a number.
            builder.append(mContext.getString(R.string.last_learning_percent_zero));
        }
        TextView textView = (TextView) findViewById(R.id.tv_study_progress);
        textView.setText(builder);
    }
}
