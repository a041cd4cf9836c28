/*
 * Builds a side panel popup over a player view with radio groups for playback speed, small window
 * on/off and backwork on/off, and turns each selection into a callback on the matching listener.
 * Its height follows the anchor and its width is the anchor width times widthRatio. showSpeedPanel
 * and showControlPanel swap which part is visible, show the popup at the top right and start a 5 s
 * auto-dismiss. A selection made while a listener is set adds a 200 ms dismiss. The select methods
 * clear a reset flag before checking a button from code, so listeners can tell those changes from
 * user taps.
 */
package com.dramevel.koo_common.sideslipview;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dramevel.koo_common.AppResources.DrawableRes2;
import com.dramevel.koo_common.AppResources.IdRes;
import com.dramevel.koo_common.AppResources.LayoutRes;
import com.dramevel.koo_common.AppResources.Style;
import com.dramevel.koo_common.util.LayoutWatcher;
import com.dramevel.koo_common.util.WindowHelper;

/**
 * 音视频播放界面的侧边栏控制面板
 */
public class SideslipPopupWindow extends PopupWindow {

    private ViewGroup anchor;
    private Context context;

    private int popupWidth = ViewGroup.LayoutParams.MATCH_PARENT;
    private int popupHeight = ViewGroup.LayoutParams.MATCH_PARENT;
    /**
     * Fraction of the anchor width used for the popup width. Both the anchor size callback and
     * setWidthRatio apply it.
     */
    private float widthRatio = 0.5f; // 默认宽度为锚点视图宽度的一半

    private RadioGroup speedGroup;
    private RadioGroup smallWindowGroup;
    private RadioGroup backworkGroup;
    private RelativeLayout controlLayout;

    /**
     * Reset flags: true means the next checked change came from the user. The select methods set
     * the matching flag to false just before checking a button from code, and the group's listener
     * passes the flag on and sets it back to true.
     */
    private boolean windowOpenReset = true;
    private boolean backworkReset = true;
    private boolean speedReset = true;

    /**
     * Created without a looper argument, so it uses the constructing thread's looper and the popup
     * must be built on a thread that has one, normally the main thread.
     */
    private Handler handler = new Handler();

    /**
     * A single shared Runnable, so onDismiss can cancel every pending post of it with one
     * removeCallbacks call.
     */
    Runnable dismissRunnable = new Runnable() {
        @Override
        public void run() {
            dismiss();
        }
    };

    /**
     * The anchor is both the parent passed to showAtLocation and the view whose size drives the
     * popup size. A null anchor skips size tracking.
     */
    public SideslipPopupWindow(Context context, ViewGroup anchor) {
        this.context = context;
        this.anchor = anchor;
        bindAnchorSize();
        initView();
    }

    private void bindAnchorSize() {
        if (anchor != null) {
            // The callback ignores w and h and reads the anchor's current size. For a 1080 x 720
            // anchor and ratio 0.5 the popup becomes 540 x 720.
            LayoutWatcher.create().observeViewSize(anchor, (w, h) -> {
                popupWidth = anchor.getWidth();
                popupHeight = anchor.getHeight();
                setWidth((int) (popupWidth * widthRatio));
                setHeight(popupHeight);
            });
        }
    }

    private void initView() {
        // Inflated with a null parent, so the layout root's layout params are not applied and the
        // popup's own width and height set its size.
        View view = LayoutInflater.from(context).inflate(LayoutRes.layout_sideslip, null);
        setContentView(view);

        // Outside touch plus focus let a tap outside the popup or the back key dismiss it.
        setOutsideTouchable(true);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(Color.parseColor("#66000000")));
        setAnimationStyle(Style.popwindow_anim_style);

        // Views and listeners must be bound before any show or select call, since those use the
        // group fields without null checks.
        bindViews(view);
        WindowHelper.setLayoutInScreen(this, true);
    }

    private void bindViews(View view) {
        speedGroup = view.findViewById(IdRes.speedLayout);
        controlLayout = view.findViewById(IdRes.controlLayout);
        smallWindowGroup = view.findViewById(IdRes.smallWindowGroup);
        backworkGroup = view.findViewById(IdRes.backworkGroup);

        setListeners();
    }

    private void setListeners() {
        // However the popup closes, pending auto-dismiss posts are dropped so a leftover post
        // cannot dismiss a later showing. Example: show posts at 5000 ms, picking a speed posts at
        // 200 ms, the 200 ms post dismisses, and this removes the 5000 ms one.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                handler.removeCallbacks(dismissRunnable);
            }
        });

        speedGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            @Instrumented
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                VdsAgent.onCheckedChanged(this, group, checkedId);
                // With no listener the change is ignored here, the reset flag keeps its value and
                // the panel stays open.
                if (playSpeedListener != null) {
                    // Maps each button id to a fixed speed. An id outside these six, such as -1,
                    // gives no callback but still restores the flag and schedules the dismiss.
                    if (checkedId == IdRes.radioButton08) {
                        playSpeedListener.onPlaySpeed(0.8f, speedReset);
                    } else if (checkedId == IdRes.radioButton10) {
                        playSpeedListener.onPlaySpeed(1.0f, speedReset);
                    } else if (checkedId == IdRes.radioButton12) {
                        playSpeedListener.onPlaySpeed(1.2f, speedReset);
                    } else if (checkedId == IdRes.radioButton15) {
                        playSpeedListener.onPlaySpeed(1.5f, speedReset);
                    } else if (checkedId == IdRes.radioButton18) {
                        playSpeedListener.onPlaySpeed(1.8f, speedReset);
                    } else if (checkedId == IdRes.radioButton20) {
                        playSpeedListener.onPlaySpeed(2.0f, speedReset);
                    }

                    speedReset = true; // 恢复默认值，之后的选中视为用户操作
                    scheduleDismiss(200); // 选中项变化后，200ms后关闭面板
                }
            }
        });

        smallWindowGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            @Instrumented
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                VdsAgent.onCheckedChanged(this, group, checkedId);
                if (windowOpenListener != null) {
                    // Here the flag is restored only inside a matching branch, so an unmatched id
                    // leaves it as it was.
                    if (checkedId == IdRes.smallWindowOpen) {
                        windowOpenListener.onWindowOpen(true, windowOpenReset);
                        windowOpenReset = true;
                    } else if (checkedId == IdRes.smallWindowClose) {
                        windowOpenListener.onWindowOpen(false, windowOpenReset);
                        windowOpenReset = true;
                    }

                    scheduleDismiss(200); // 选中项变化后，200ms后关闭面板
                }
            }
        });

        backworkGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            @Instrumented
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                VdsAgent.onCheckedChanged(this, group, checkedId);
                if (backworkListener != null) {
                    if (checkedId == IdRes.backworkOpen) {
                        backworkListener.onCanPlayBack(true, backworkReset);
                    } else if (checkedId == IdRes.backworkClose) {
                        backworkListener.onCanPlayBack(false, backworkReset);
                    }
                    backworkReset = true;

                    scheduleDismiss(200); // 选中项变化后，200ms后关闭面板
                }
            }
        });
    }

    /**
     * Each call adds another post without cancelling earlier ones, so the earliest pending delay
     * decides when the panel closes.
     */
    private void scheduleDismiss(long delayMillis) {
        handler.postDelayed(dismissRunnable, delayMillis);
    }

    /**
     * Applies the ratio at once to the last known anchor width and stores it for later size
     * callbacks.
     */
    public void setWidthRatio(float ratio) {
        this.widthRatio = ratio;
        setWidth((int) (popupWidth * ratio));
    }

    /**
     * Casts every child to RadioButton, so the group must hold only radio buttons. Style and
     * enabled state are set together per child, and passing false gives the gray look and blocks
     * taps.
     */
    public void setSmallWindowEnabled(boolean enabled) {
        for (int i = 0; i < smallWindowGroup.getChildCount(); i++) {
            styleButton((RadioButton) smallWindowGroup.getChildAt(i), !enabled);
            smallWindowGroup.getChildAt(i).setEnabled(enabled);
        }
    }

    private void styleButton(RadioButton button, boolean disabled) {
        if (disabled) {
            button.setBackgroundResource(DrawableRes2.background_pop_rounded_gray);
            button.setTextColor(Color.parseColor("#888888"));
        } else {
            // The two state specs cover unchecked and checked, so every button state matches one
            // color.
            int[][] states = new int[][]{
                    new int[]{-android.R.attr.state_checked}, // 未选中状态
                    new int[]{android.R.attr.state_checked}   // 选中状态
            };

            int[] colors = new int[]{
                    Color.parseColor("#FFFFFF"), // 未选中状态颜色
                    Color.parseColor("#26D3BC")  // 选中状态颜色
            };

            ColorStateList colorStateList = new ColorStateList(states, colors);
            button.setBackgroundResource(DrawableRes2.button_popitem); // 取消禁用的设置
            button.setTextColor(colorStateList);
        }
    }

    public void selectSpeed(float speed) {
        // Changes the group only when the wanted speed differs from the checked button, so a
        // repeat call causes no callback. Floats are compared exactly, so only these six values
        // match, and 1.25f checks nothing.
        int selectedId = speedGroup.getCheckedRadioButtonId();
        if (speed == 0.8f && selectedId != IdRes.radioButton08) {
            // Must come before setChecked, because the group listener runs inside setChecked and
            // reads the flag at that moment.
            speedReset = false;
            ((RadioButton) speedGroup.findViewById(IdRes.radioButton08)).setChecked(true);
        } else if (speed == 1.0f && selectedId != IdRes.radioButton10) {
            speedReset = false;
            ((RadioButton) speedGroup.findViewById(IdRes.radioButton10)).setChecked(true);
        } else if (speed == 1.2f && selectedId != IdRes.radioButton12) {
            speedReset = false;
            ((RadioButton) speedGroup.findViewById(IdRes.radioButton12)).setChecked(true);
        } else if (speed == 1.5f && selectedId != IdRes.radioButton15) {
            speedReset = false;
            ((RadioButton) speedGroup.findViewById(IdRes.radioButton15)).setChecked(true);
        } else if (speed == 1.8f && selectedId != IdRes.radioButton18) {
            speedReset = false;
            ((RadioButton) speedGroup.findViewById(IdRes.radioButton18)).setChecked(true);
        } else if (speed == 2.0f && selectedId != IdRes.radioButton20) {
            speedReset = false;
            ((RadioButton) speedGroup.findViewById(IdRes.radioButton20)).setChecked(true);
        }
    }

    public void selectBackwork(boolean canPlayBack) {
        // Any state other than backworkOpen, including no checked button (-1), counts as closed.
        // With nothing checked, a false request changes nothing and leaves no button checked.
        if (backworkGroup.getCheckedRadioButtonId() == IdRes.backworkOpen) {
            if (!canPlayBack) {
                backworkReset = false;
                ((RadioButton) backworkGroup.findViewById(IdRes.backworkClose)).setChecked(true);
            }
        } else {
            if (canPlayBack) {
                backworkReset = false;
                ((RadioButton) backworkGroup.findViewById(IdRes.backworkOpen)).setChecked(true);
            }
        }
    }

    /**
     * Schedules the 5 s dismiss before showing. Calling this again before it fires adds another
     * post instead of restarting the timer.
     */
    public void showSpeedPanel() {
        controlLayout.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(controlLayout, View.GONE);
        speedGroup.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(speedGroup, View.VISIBLE);

        scheduleDismiss(5000); // 5s后自行关闭菜单
        // Top-right gravity with zero offsets pins the popup to the top right corner of the window
        // that holds the anchor.
        showAtLocation(anchor, Gravity.TOP | Gravity.RIGHT, 0, 0);
        VdsAgent.showAtLocation(this, anchor, Gravity.TOP | Gravity.RIGHT, 0, 0);
    }

    public void showControlPanel() {
        speedGroup.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(speedGroup, View.GONE);
        controlLayout.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(controlLayout, View.VISIBLE);

        scheduleDismiss(5000); // 5s后自行关闭菜单
        showAtLocation(anchor, Gravity.TOP | Gravity.RIGHT, 0, 0);
        VdsAgent.showAtLocation(this, anchor, Gravity.TOP | Gravity.RIGHT, 0, 0);
    }

    public void dismissPopup() {
        dismiss();
    }

    private PlaySpeedListener playSpeedListener;
    private BackworkListener backworkListener;
    private WindowOpenListener windowOpenListener;

    public interface PlaySpeedListener {
        void onPlaySpeed(float speed, boolean isResetState); // isResetState=false表示这次改变由selectSpeed设置选中项导致
    }

    /**
     * The second argument follows the same rule as in PlaySpeedListener: false when selectBackwork
     * caused the change.
     */
    public interface BackworkListener {
        void onCanPlayBack(boolean canPlayBack, boolean isResetState);
    }

    public interface WindowOpenListener {
        void onWindowOpen(boolean open, boolean isResetState);
    }

    public void setPlaySpeedListener(PlaySpeedListener listener) {
        this.playSpeedListener = listener;
    }

    public void setBackworkListener(BackworkListener listener) {
        this.backworkListener = listener;
    }

    public void setWindowOpenListener(WindowOpenListener listener) {
        this.windowOpenListener = listener;
    }
}
