/*
 * Shows the video-call status inside the small player. It is hidden at construction, shown with
 * its message text for video_connecting, shown with the music animation and without the text for
 * video_connected, and hidden for every other state. StateController sets the countdown text and
 * its visibility from outside. A tap on hang-up reports false to the CallStateListener while the
 * call is still connecting and true otherwise, based on the last state passed to setState.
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

public class VideoStateView extends RelativeLayout {

    // 倒计时
    private TextView countdownText;
    private TextView contentText;
    private TextView hangUpText;

    // 音频动画
    private ImageView musicAnimView;

    /**
     * Written by setState and read by the hang-up handler.
     */
    private String state;

    private CallStateListener stateListener;

    public VideoStateView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoStateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
        // Starts hidden; only the two video states in setState make it visible.
        setVisibility(GONE);
        VdsAgent.onSetViewVisibility(this, GONE);
    }

    private void initViews() {
        inflate(getContext(), AppResources.LayoutRes.lm_view_video_state, this);
        countdownText = findViewById(AppResources.IdRes.state_iv_video_countdown);
        musicAnimView = findViewById(AppResources.IdRes.state_music_anim_iv);
        // The background must be an AnimationDrawable. The animation is started once here and
        // afterwards only shown or hidden.
        AnimationDrawable animationDrawable = (AnimationDrawable) musicAnimView.getBackground();
        animationDrawable.start();

        contentText = findViewById(AppResources.IdRes.state_tv_video);
        hangUpText = findViewById(AppResources.IdRes.state_tv_video_hangup);
        hangUpText.setOnClickListener(new ClickLogListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                VdsAgent.onClick(this, v);
                super.onClick(v);
                if (stateListener != null) {
                    // Only video_connecting counts as a waiting call; any other stored state
                    // reports hanging up a live call.
                    if (state.equals("video_connecting")) {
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
     * StateController sends every state here outside media mode, so audio states land in the
     * default branch and hide this view.
     */
    protected void setState(String state) {
        this.state = state;
        switch (state) {
            case "video_connecting": // 等待老师确认的状态
                setVisibility(VISIBLE);
                VdsAgent.onSetViewVisibility(this, VISIBLE);

                // The message text shows only while waiting and is removed with GONE once the call
                // connects.
                contentText.setVisibility(VISIBLE);
                VdsAgent.onSetViewVisibility(contentText, VISIBLE);
                musicAnimView.setVisibility(GONE);

                break;
            case "video_connected": // 接通状态，仅视频
                setVisibility(VISIBLE);
                VdsAgent.onSetViewVisibility(this, VISIBLE);

                contentText.setVisibility(GONE);
                VdsAgent.onSetViewVisibility(contentText, GONE);
                musicAnimView.setVisibility(VISIBLE);
                break;

            default:
                setVisibility(GONE);
                VdsAgent.onSetViewVisibility(this, GONE);
                break;
        }
    }

    /**
     * 设置倒计时显示/隐藏
     */
    protected void setCountdownVisibility(int visibility) {
        // Reached through StateController.setCountdownVisibility, which applies the same value to
        // the media view.
        countdownText.setVisibility(visibility);
        VdsAgent.onSetViewVisibility(countdownText, visibility);
    }

    public void setCountdownTime(String countdownTime) {
        countdownText.setText(countdownTime);
    }

    protected void setOnStateViewListener(CallStateListener stateListener) {
        this.stateListener = stateListener;
    }
}
