/*
 * Builds a two-layer player container from an inflated layout: a back frame and a front frame,
 * each holding a child frame that callers fill through getLargeLayout and getSmallLayout. The
 * front frame is made draggable. Its clicks and clicks on the back frame both go to one
 * PlayerLayoutListener, which is set after construction. The back frame starts collapsed to zero
 * height, and collapseBackLayout can collapse it again later.
 */
package com.dramevel.koo_common.lm_playerlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dramevel.koo_common.AppResources;
import com.dramevel.koo_common.DragTouchHelper;
import com.dramevel.koo_core.click.ClickLogListener;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

public class PlayerLayout extends RelativeLayout {

    /**
     * Both frames come from the inflated layout in initViews, so they are non-null once
     * construction finishes.
     */
    private FrameLayout backLayout, frontLayout;
    private FrameLayout childBackLayout, childFrontLayout;

    /**
     * Null until setOnPlayerLayoutLinstener is called; the null checks drop any click that comes
     * before that.
     */
    private PlayerLayoutListener playerListener;

    public PlayerLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlayerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public void setOnPlayerLayoutLinstener(PlayerLayoutListener playerListener) {
        this.playerListener = playerListener;
    }

    private void initViews() {
        inflate(getContext(), AppResources.LayoutRes.layout_player_scope, this);
        backLayout = findViewById(AppResources.IdRes.player_rl_back);
        frontLayout = findViewById(AppResources.IdRes.player_rl_front);

        childBackLayout = findViewById(AppResources.IdRes.player_child_rl_back);
        childFrontLayout = findViewById(AppResources.IdRes.player_child_rl_front);

        // The helper wraps the front frame and takes the click listener, instead of the listener
        // being set on the view directly.
        DragTouchHelper dragView = new DragTouchHelper(frontLayout);
        dragView.setClickListener(new ClickLogListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                // The enter and exit calls bracket the handler body so instrumentation records one
                // complete click event.
                NBSActionInstrumentation.onClickEventEnter(v, this);
                VdsAgent.onClick(this, v);
                super.onClick(v);
                if (playerListener != null) {
                    playerListener.onFrontClick();
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // Must run after inflation because it reads the back frame's existing layout params.
        collapseBackLayout();

        backLayout.setOnClickListener(new ClickLogListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                VdsAgent.onClick(this, v);
                super.onClick(v);
                if (playerListener != null) {
                    playerListener.onBackClick();
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    /**
     * Returns the child frame inside the back layer, not the back frame itself, so callers add
     * content under the layer that reports back clicks.
     */
    public ViewGroup getLargeLayout() {
        return childBackLayout;
    }

    public ViewGroup getSmallLayout() {
        return childFrontLayout;
    }

    /**
     * 折叠
     */
    public void collapseBackLayout() {
        // Mutates the current params and assigns them back; the setLayoutParams call is what
        // requests a new layout pass.
        ViewGroup.LayoutParams layoutParams = backLayout.getLayoutParams();
        layoutParams.height = 0;
        backLayout.setLayoutParams(layoutParams);
    }
}
