/*
 * Bottom-anchored dialog with two SwitchViews, one for playback and one for a small window, that
 * report toggles to a PlaybackControlListener and then close the dialog. The setters may be called
 * before the dialog is first shown: they store the wanted state in fields, and onCreate then runs
 * bindViews, which applies those fields to the inflated views. A tap on a switch disables it and
 * starts an animated toggle. The switch's state callback notifies the listener and calls
 * scheduleDismiss, which re-enables both switches and queues dismissTask on the main-thread
 * handler to cancel the dialog 200 ms later.
 */
package com.dramevel.koo_common.sl_playbackcontrol.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dramevel.koo_common.AppResources;
import com.dramevel.koo_common.sl_playbackcontrol.listener.PlaybackControlListener;
import com.dramevel.koo_common.sl_sideslipview.SwitchView;
import com.dramevel.koo_core.click.ClickLogListener;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

public class PlaybackControlDialog extends Dialog {
    private ImageView closeButton;

    private PlaybackControlListener listener;

    private SwitchView playBackSwitch;
    private SwitchView smallWindowSwitch;

    /**
     * Bound to the main looper, so dismissTask runs on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Wanted switch states, kept between setter calls; bindSmallWindowSwitch and
     * bindPlayBackSwitch read them when the views are created.
     */
    private boolean smallWindowOpened;
    private boolean playBackOpened;

    private RelativeLayout smallWindowLayout;
    /**
     * Defaults to true, so the small-window row is shown unless setSmallWindowVisible(false) runs
     * first; bindViews reads it on creation.
     */
    private boolean smallWindowVisible = true;

    public PlaybackControlDialog(Context context) {
        // Uses the MoreSetBottomDialog style when no theme is given.
        this(context, AppResources.Style.MoreSetBottomDialog);
    }

    public PlaybackControlDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(AppResources.LayoutRes.sl_dialog_playback_control_pro);
        // Full width and content height; together with bottom gravity this places the window as a
        // strip along the bottom edge.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.BOTTOM);

        // The views exist only after setContentView, so binding comes last here.
        bindViews();
    }

    private void bindViews() {
        // Looks up ids in the content view set in onCreate.
        closeButton = (ImageView) findViewById(AppResources.IdRes.slPlayBackViewClose);
        smallWindowSwitch = (SwitchView) findViewById(AppResources.IdRes.slSmallWindowConPro);
        playBackSwitch = (SwitchView) findViewById(AppResources.IdRes.slPlayBackConPro);

        smallWindowLayout = (RelativeLayout) findViewById(AppResources.IdRes.smallWindowLayout);

        // Applies whatever setSmallWindowVisible stored before creation; later calls change the
        // layout directly.
        if (smallWindowVisible) {
            smallWindowLayout.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(smallWindowLayout, View.VISIBLE);
        } else {
            smallWindowLayout.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(smallWindowLayout, View.GONE);
        }

        closeButton.setOnClickListener(new ClickLogListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                VdsAgent.onClick(this, view);
                super.onClick(view);
                // Uses cancel() rather than dismiss(), so any cancel listener registered on the
                // dialog also fires as it closes.
                PlaybackControlDialog.this.cancel();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        bindPlayBackSwitch();
        bindSmallWindowSwitch();
    }

    private void bindSmallWindowSwitch() {
        // Starts from the stored state without animation; for example, setSmallWindowOpened(true)
        // before show makes the switch appear open.
        smallWindowSwitch.setOpened(smallWindowOpened);
        smallWindowSwitch.setColors(Color.WHITE, Color.parseColor("#FF30C47F"), Color.parseColor("#FFE7E9F0"));
        smallWindowSwitch.setOnClickListener(new ClickLogListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                VdsAgent.onClick(this, view);
                super.onClick(view);

                // Blocks repeated taps while the toggle runs; scheduleDismiss turns clicking back
                // on once a state callback arrives.
                smallWindowSwitch.setClickable(false);
                smallWindowSwitch.setOpenedAnimated(!smallWindowSwitch.isOpened());
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        smallWindowSwitch.setOnStateChangedListener(new SwitchView.SwitchStateListener() {
            @Override
            public void onOpened(SwitchView view) {
                if (listener != null) {
                    listener.onSmallWindowOpen(true);
                }

                // Both branches close the dialog 200 ms after the toggle, once the listener has
                // been told the new state; a null listener skips only the notification.
                scheduleDismiss(200);
            }

            @Override
            public void onClosed(SwitchView view) {
                if (listener != null) {
                    listener.onSmallWindowOpen(false);
                }

                scheduleDismiss(200);
            }
        });
    }

    /**
     * 设置小窗口布局
     *
     * @param visible 是否显示
     */
    public void setSmallWindowVisible(boolean visible) {
        // Stored even when the views are not built yet, so bindViews can apply it on first
        // creation.
        this.smallWindowVisible = visible;
        // Null until onCreate has run.
        if (smallWindowLayout != null) {
            if (visible) {
                smallWindowLayout.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(smallWindowLayout, View.VISIBLE);
            } else {
                smallWindowLayout.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(smallWindowLayout, View.GONE);
            }
        }
    }

    private void bindPlayBackSwitch() {
        playBackSwitch.setOpened(playBackOpened);
        playBackSwitch.setColors(Color.WHITE, Color.parseColor("#FF30C47F"), Color.parseColor("#FFE7E9F0"));
        playBackSwitch.setOnClickListener(new ClickLogListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                VdsAgent.onClick(this, view);
                super.onClick(view);

                playBackSwitch.setClickable(false);
                playBackSwitch.setOpenedAnimated(!playBackSwitch.isOpened());
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        playBackSwitch.setOnStateChangedListener(new SwitchView.SwitchStateListener() {
            @Override
            public void onOpened(SwitchView view) {
                if (listener != null) {
                    listener.onCanPlayBack(true);
                }

                scheduleDismiss(200);
            }

            @Override
            public void onClosed(SwitchView view) {
                if (listener != null) {
                    listener.onCanPlayBack(false);
                }

                scheduleDismiss(200);
            }
        });
    }

    /**
     * Re-enables both switches, because each click handler disables only its own.
     */
    private void scheduleDismiss(long delay) {
        smallWindowSwitch.setClickable(true);
        playBackSwitch.setClickable(true);

        // Removing any pending task first keeps a single close pending: a toggle at 0 ms and
        // another at 150 ms close the dialog at 350 ms, not at 200 ms.
        handler.removeCallbacks(dismissTask);
        handler.postDelayed(dismissTask, delay);
    }

    /**
     * The field initializer runs at construction, so the Runnable exists before any
     * scheduleDismiss call, and the same instance is what removeCallbacks matches.
     */
    Runnable dismissTask = new Runnable() {
        @Override
        public void run() {
            cancel();
        }
    };

    /**
     * May be called before or after creation: before onCreate only the field changes; afterwards
     * the switch is also set, without animation.
     */
    public void setSmallWindowOpened(boolean smallWindowOpened) {
        this.smallWindowOpened = smallWindowOpened;
        if (smallWindowSwitch != null) {
            smallWindowSwitch.setOpened(smallWindowOpened);
        }
    }

    public void setPlayBackOpened(boolean playBackOpened) {
        this.playBackOpened = playBackOpened;
        if (playBackSwitch != null) {
            playBackSwitch.setOpened(playBackOpened);
        }
    }

    /**
     * Replaces any earlier listener; with null, the callbacks skip notification but still schedule
     * the close.
     */
    public void setListener(PlaybackControlListener listener) {
        this.listener = listener;
    }
}
