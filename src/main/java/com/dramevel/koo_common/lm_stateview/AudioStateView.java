/*
 * Shows the audio-only call status inside the small player. It is hidden at construction, shown
 * with a waiting message and countdown for audio_connecting, shown with a running music animation
 * for audio_connected, and hidden for any other state. setState stores the state string, and the
 * hang-up click reads it to tell the CallStateListener whether the call was still waiting (false)
 * or already connected (true). The countdown text is filled in from outside through
 * setCountdownTime.
 */
package com.dramevel.koo_common.lm_stateview;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dramevel.koo_common.AppResources;
import com.dramevel.koo_core.click.ClickLogListener;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

public class AudioStateView extends RelativeLayout {

    // 倒计时
    private TextView countdownText;
    private TextView contentText;
    private TextView hangUpText;
    // 音频动画
    private ImageView musicAnimView;
    // 音频麦克风图标
    private ImageView stateIcon;

    /**
     * Written only by setState; the hang-up handler compares it to "audio_connecting".
     */
    private String state;

    /**
     * Null until setOnStateViewListener is called; clicks before that do nothing beyond
     * instrumentation.
     */
    private CallStateListener stateListener;

    public AudioStateView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AudioStateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
        // Starts hidden; only the two audio states in setState make it visible.
        setVisibility(GONE);
        VdsAgent.onSetViewVisibility(this, GONE);
    }

    private void initViews() {
        inflate(getContext(), AppResources.LayoutRes.lm_view_audio_state, this);
        countdownText = findViewById(AppResources.IdRes.state_full_iv_countdown);
        contentText = findViewById(AppResources.IdRes.state_full_tv_content);
        hangUpText = findViewById(AppResources.IdRes.state_full_tv_hangup);
        musicAnimView = findViewById(AppResources.IdRes.state_music_anim_iv);
        stateIcon = findViewById(AppResources.IdRes.state_iv);

        // The background must be an AnimationDrawable or this cast throws. The animation is
        // started once here and keeps running, while setState only toggles the view's visibility.
        AnimationDrawable animationDrawable = (AnimationDrawable) musicAnimView.getBackground();
        animationDrawable.start();
        hangUpText.setOnClickListener(new ClickLogListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                VdsAgent.onClick(this, v);
                super.onClick(v);
                if (stateListener != null) {
                    // Any state other than audio_connecting, including audio_connected, counts as
                    // hanging up a live call and passes true.
                    if (state.equals("audio_connecting")) {
                        stateListener.onHongUp(false);
                    } else {
                        stateListener.onHongUp(true);
                    }
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }


    /**
     * StateController sends every state here while not in media mode, so video states arrive too
     * and fall to the default branch, which hides this view.
     */
    protected void setState(String state) {
        this.state = state;
        switch (state) {
            case "audio_connecting": // 等待老师确认的状态
                setVisibility(VISIBLE);
                VdsAgent.onSetViewVisibility(this, VISIBLE);

                contentText.setText("等待老师确认…");

                // The countdown shows only while waiting for the teacher to confirm.
                countdownText.setVisibility(VISIBLE);
                VdsAgent.onSetViewVisibility(countdownText, VISIBLE);
                musicAnimView.setVisibility(GONE);

                break;
            case "audio_connected": // 接通状态，仅音频
                setVisibility(VISIBLE);
                VdsAgent.onSetViewVisibility(this, VISIBLE);

                contentText.setText("音频互动中");

                // INVISIBLE rather than GONE keeps the countdown's space, so the layout does not
                // shift when the call connects.
                countdownText.setVisibility(INVISIBLE);
                VdsAgent.onSetViewVisibility(countdownText, INVISIBLE);
                musicAnimView.setVisibility(VISIBLE);
                break;

            default:
                setVisibility(GONE);
                VdsAgent.onSetViewVisibility(this, GONE);
                break;
        }
    }

    /**
     * 设置倒计时
     */
    public void setCountdownTime(String countdownTime) {
        countdownText.setText(countdownTime);
    }


    protected void setOnStateViewListener(CallStateListener stateListener) {
        this.stateListener = stateListener;
    }
}
