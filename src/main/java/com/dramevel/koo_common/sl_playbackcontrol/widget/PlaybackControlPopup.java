/*
 * Landscape counterpart of the bottom dialog: a full-height popup 270 dp wide with the same
 * playback and small-window SwitchViews. Unlike the dialog, it inflates and binds its views in the
 * constructor, so the setters act on the switches at once. Tapping a switch disables it and
 * animates the toggle. The state callback informs the PlaybackControlListener and calls
 * scheduleDismiss, which re-enables both switches and dismisses the popup 200 ms later on the main
 * thread. The background, outside-touch behaviour and focus are set once in initView.
 */
package com.dramevel.koo_common.sl_playbackcontrol.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dramevel.koo_common.AppResources;
import com.dramevel.koo_common.sl_playbackcontrol.listener.PlaybackControlListener;
import com.dramevel.koo_common.sl_sideslipview.SwitchView;
import com.dramevel.koo_common.util.DensityUtils;
import com.dramevel.koo_common.util.WindowHelper;
import com.dramevel.koo_core.click.ClickLogListener;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

public class PlaybackControlPopup extends PopupWindow {

    /**
     * Kept for inflation and for the dp conversion in initView.
     */
    private Context context;

    private SwitchView playBackSwitch;
    private SwitchView smallWindowSwitch;

    private Handler handler = new Handler(Looper.getMainLooper());

    private PlaybackControlListener listener;

    private boolean smallWindowOpened;
    private boolean playBackOpened;
    private RelativeLayout smallWindowLayout;

    /**
     * initView runs inside the constructor, so every view exists as soon as the object is built.
     */
    public PlaybackControlPopup(Context context) {
        this.context = context;
        initView();
    }

    private void initView() {
        // Inflated with a null parent because the content view has no parent ViewGroup; its size
        // is set explicitly below instead.
        final View contentView = LayoutInflater.from(context).inflate(AppResources.LayoutRes.sl_dialog_playback_control_hor, null);

        setContentView(contentView);
        // Outside touches can dismiss the popup, and focusable lets it take key input such as
        // back.
        setOutsideTouchable(true);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(Color.parseColor("#E6000000")));
        setAnimationStyle(AppResources.Style.popwindow_anim_style);
        bindViews(contentView);

        WindowHelper.setLayoutInScreen(this, true);
        // A fixed 270 dp width, converted to pixels for this context; the height fills the
        // available space.
        setWidth(DensityUtils.dip2px(context, 270.0F));
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

    }

    private void bindViews(View contentView) {
        smallWindowSwitch = (SwitchView) contentView.findViewById(AppResources.IdRes.slSmallWindowConHor);
        playBackSwitch = (SwitchView) contentView.findViewById(AppResources.IdRes.slPlayBackConHor);
        // Uses the same id as the dialog, but looks it up inside this popup's own content view.
        smallWindowLayout = (RelativeLayout) contentView.findViewById(AppResources.IdRes.smallWindowLayout);

        bindPlayBackSwitch();
        bindSmallWindowSwitch();
    }

    private void bindSmallWindowSwitch() {
        // Runs during construction, before any setter, so the stored field is still false and the
        // switch starts closed.
        smallWindowSwitch.setOpened(smallWindowOpened);
        // The third color differs from the one the dialog passes; the first two match.
        smallWindowSwitch.setColors(Color.WHITE, Color.parseColor("#FF30C47F"), Color.parseColor("#FF3D3D3D"));
        smallWindowSwitch.setOnClickListener(new ClickLogListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                VdsAgent.onClick(this, view);
                super.onClick(view);

                // Clicking stays off until a state callback reaches scheduleDismiss.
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

                // The listener is told first, then the dismissal is scheduled; a null listener
                // skips only the notification.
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
     * Unlike the dialog version, the value is not stored: it changes the layout at once, which has
     * been bound since construction.
     */
    public void setSmallWindowVisible(boolean visible) {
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
        playBackSwitch.setColors(Color.WHITE, Color.parseColor("#FF30C47F"), Color.parseColor("#FF3D3D3D"));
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
     * Both switches become clickable again. Removing the pending dismissTask first makes each
     * toggle push the dismissal back; for example, toggles at 0 ms and 100 ms dismiss the popup at
     * 300 ms.
     */
    private void scheduleDismiss(long delay) {
        smallWindowSwitch.setClickable(true);
        playBackSwitch.setClickable(true);

        handler.removeCallbacks(dismissTask);
        handler.postDelayed(dismissTask, delay);
    }

    /**
     * Calls PopupWindow.dismiss(), while the dialog's task uses cancel().
     */
    Runnable dismissTask = new Runnable() {
        @Override
        public void run() {
            dismiss();
        }
    };


    /**
     * The switch exists after construction, so this also sets it immediately, without animation;
     * the field is kept as well.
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
     * Replaces any earlier listener; when set through PlaybackControlManager, it is a wrapper that
     * copies each change into the dialog.
     */
    public void setListener(PlaybackControlListener listener) {
        this.listener = listener;
    }
}
