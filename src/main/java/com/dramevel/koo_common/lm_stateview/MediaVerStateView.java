/*
 * Shows the call status for both audio and video calls in one view, which StateController uses in
 * media mode. setState stores the state and makes the view visible. For the four known states it
 * then sets the text, an audio or video icon and the music animation; for anything else, such as
 * hangup, it hides the whole view. The countdown text and its visibility are set from outside,
 * through setCountdownTime and setCountdownVisibility. A tap on hang-up tells the
 * CallStateListener whether the call was still waiting (false) or connected (true).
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

public class MediaVerStateView extends RelativeLayout {

    // 图标
    private ImageView iconView;
    // 音频动画
    private ImageView musicAnimView;

    // 倒计时
    private TextView countdownText;
    private TextView stateText;
    private TextView hangUpText;

    /**
     * Null until the first setState; the hang-up handler ignores clicks while it is null.
     */
    private String state;

    private CallStateListener stateListener;

    public MediaVerStateView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MediaVerStateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Unlike the audio and video views, this view is not hidden at construction; its layout
        // decides its visibility until setState runs.
        initViews();
    }

    private void initViews() {
        inflate(getContext(), AppResources.LayoutRes.lm_view_ver_state, this);
        iconView = findViewById(AppResources.IdRes.state_iv);
        musicAnimView = findViewById(AppResources.IdRes.state_music_anim_iv);
        stateText = findViewById(AppResources.IdRes.state_tv);
        hangUpText = findViewById(AppResources.IdRes.state_tv_hangup);
        countdownText = findViewById(AppResources.IdRes.state_iv_countdown);
        // Requires an AnimationDrawable background. The animation is started once here and left
        // running, while setState only shows or hides the view.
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
                    if (state == null) {
                        // The exit call must come before this early return so that every enter
                        // call has its matching exit.
                        NBSActionInstrumentation.onClickEventExit();
                        return;
                    }
                    // Both connecting states mean the teacher has not yet accepted, so they report
                    // false; the connected states report true.
                    if (state.equals("audio_connecting") ||
                            state.equals("video_connecting")) {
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
     * setState never touches the countdown's visibility, so the caller decides when it shows.
     */
    protected void setCountdownVisibility(int visibility) {
        countdownText.setVisibility(visibility);
        VdsAgent.onSetViewVisibility(countdownText, visibility);
    }

    protected void setState(String state) {
        this.state = state;
        // Shown first for every state; the default branch then hides it again, so "hangup" ends
        // with the view GONE.
        setVisibility(VISIBLE);
        VdsAgent.onSetViewVisibility(this, VISIBLE);
        switch (state) {
            case "audio_connecting": // 等待老师确认的状态
                stateText.setText("等待老师确认…");
                // The two connecting states share the same text and differ only in the icon.
                iconView.setImageResource(AppResources.DrawableRes2.icon_audio_blue);

                musicAnimView.setVisibility(GONE);
                break;
            case "video_connecting": // 等待老师确认的状态
                stateText.setText("等待老师确认…");
                iconView.setImageResource(AppResources.DrawableRes2.icon_video_blue);

                musicAnimView.setVisibility(GONE);
                break;
            case "audio_connected": // 接通状态，仅音频
                stateText.setText("音频互动中");
                iconView.setImageResource(AppResources.DrawableRes2.icon_audio_blue);

                musicAnimView.setVisibility(VISIBLE);
                break;
            case "video_connected": // 接通状态，视频
                stateText.setText("视频互动中");
                iconView.setImageResource(AppResources.DrawableRes2.icon_video_blue);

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
