/*
 * Switches a chat input area between the soft keyboard and a custom emoji panel. The helper is
 * built by create and chained setters. setKeyboardListener also registers a global layout
 * listener, so the bottom view and the emoji panel must be bound before the next layout pass, and
 * install needs the edit text. During each switch the bottom view's height is frozen in pixels and
 * returned to weight 1 after 350 ms, so the layout holds still while keyboard and panel swap.
 * Keyboard height is measured from the window's visible frame, stored in SharedPreferences and
 * used to size the panel before any keyboard has been seen.
 */
package com.dramevel.salelivechat.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dramevel.koo_core.click.ClickLogListener;
import com.dramevel.koo_common.AppResources;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

/**
 * 直播间：输入框弹起 + 表情
 *
 */
public class SoftKeyboardHelper {

    // Layout
    private ViewGroup panelContainer;   // 面板容器
    /**
     * freezeBottomHeight and restoreBottomHeight cast its layout params to
     * LinearLayout.LayoutParams, so it must sit in a LinearLayout.
     */
    private View bottomView;    // 底下view

    /**
     * Shows the written icon while the panel is up and the expression icon while the keyboard is
     * requested.
     */
    private View toggleButton;  // 表情切换按钮
    private EditText editText;

    private Activity activity;
    private InputMethodManager inputMethodManager;  // 键盘输入方法管理器
    private SharedPreferences prefs;

    private KeyboardListener keyboardListener;

    // 表情面板
    private ViewGroup emojiPanel;

    /**
     * Set false by the layout listener once a keyboard over 200 px is seen. The close notification
     * fires only while it is false, and in this class only setKeyboardHidden sets it back to true.
     */
    private boolean keyboardHidden = true;

    /**
     * 键盘和表情面板高度
     */
    private int maxKeyboardHeight;
    /**
     * Stays -1 until showPanel reads the panel's visible height; while it is negative, each layout
     * pass with a keyboard up sizes the emoji panel to keyboard height + 50.
     */
    private int panelHeight = -1;
    /**
     * Largest bottomView height seen on layout passes.
     */
    private int maxViewHeight;  // listener页面最大高度(不包含键盘)

    /**
     * Runs the delayed panel hide on the main thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    private SoftKeyboardHelper() {
    }

    /**
     * Looks up the input method service and opens the preferences file that stores the last
     * keyboard height.
     */
    public static SoftKeyboardHelper create(Activity activity) {
        SoftKeyboardHelper helper = new SoftKeyboardHelper();
        helper.activity = activity;
        helper.inputMethodManager = (InputMethodManager) activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        helper.prefs = activity.getSharedPreferences("KOO_MySLEmotionKeyboard", Context.MODE_PRIVATE);
        return helper;
    }

    /**
     * Each call registers another listener on the decor view; none is removed here.
     */
    private void observeLayout(final Activity activity) {
        View decorView = activity.getWindow().getDecorView();
        ViewTreeObserver viewTreeObserver = decorView.getViewTreeObserver();

        viewTreeObserver.addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        // Measuring also saves heights above 200 px and raises maxKeyboardHeight.
                        int keyboradHeight = measureKeyboardHeight();
                        maxViewHeight = Math.max(bottomView.getHeight(), maxViewHeight);
                        // Heights of 200 px or less count as no keyboard. A close is detected when
                        // bottomView grows back near its maximum: with maxViewHeight 1600 and
                        // maxKeyboardHeight 900 the threshold is 1600 - 300 = 1300, and each such
                        // layout pass notifies the listener while keyboardHidden is false.
                        if (keyboradHeight > 200) { // 200px,排除虚拟按键栏的高度
                            if (panelHeight < 0) {
                                // 面板高度随键盘高度
                                emojiPanel.getLayoutParams().height = keyboradHeight + 50;
                            }
                            keyboardHidden = false;
                        } else if (!keyboardHidden // 需要键盘状态已弹起
                                && bottomView.getHeight() >= maxViewHeight - (maxKeyboardHeight / 3)) {
                            // 底部View恢复到接近最大高度时，认为键盘已收起
                            if (keyboardListener != null) {
                                keyboardListener.onKeyboardChanged();
                            }
                        }
                    }
                }
        );
    }

    public void setKeyboardHidden(boolean keyboardHidden) {
        this.keyboardHidden = keyboardHidden;
    }

    public SoftKeyboardHelper bindEditText(EditText view) {
        editText = view;
        editText.requestFocus();
        editText.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only the finger lift acts. Returning false lets the EditText still handle the
                // touch itself, such as focusing and placing the cursor.
                if (event.getAction() != MotionEvent.ACTION_UP) {
                    return false;
                }
                // Tapping the input while the panel is up freezes the bottom view, shows the
                // keyboard, hides the panel after 330 ms, then restores the bottom view after 350
                // ms.
                if(panelContainer.isShown()){
                // 当键盘准备弹出时，其实面板还没隐藏
                // 而且顶部栏动了一下，所以这里做个冻结
                    freezeBottomHeight();
                    hidePanel();    // 隐藏掉面板
                    // 模拟延时，隐藏完成之后恢复底下View
                    restoreBottomHeight();
                }

                return false;
            }
        });
        return this;
    }

    public SoftKeyboardHelper bindBottomView(View bottomView) {
        this.bottomView = bottomView;
        this.bottomView.setOnClickListener(new ClickLogListener() {

            @Override
            @Instrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                VdsAgent.onClick(this, v);
                super.onClick(v);
                // A tap on the bottom view is reported to the listener.
                if (keyboardListener != null) {
                    keyboardListener.onKeyboardChanged();
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        return this;
    }

    public SoftKeyboardHelper setKeyboardListener(KeyboardListener keyboardListener) {
        this.keyboardListener = keyboardListener;
        // Registers the layout observer, so calling this is what turns on keyboard tracking.
        observeLayout(activity);
        return this;
    }

    public SoftKeyboardHelper bindToggleButton(View btn) {
        this.toggleButton = btn;
        toggleButton.setBackgroundResource(AppResources.DrawableRes2.keyboard_icon_written);

        this.toggleButton.setOnClickListener(new ClickLogListener() {

            @Override
            @Instrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                VdsAgent.onClick(this, v);
                super.onClick(v);
                // Stays disabled until restoreBottomHeight re-enables it 350 ms later, so taps
                // cannot start a second switch midway.
                toggleButton.setClickable(false);
                freezeBottomHeight();
                if (panelContainer.isShown()) {  // 面板是否显示
                    hidePanel();
                } else {
                    showPanel();
                }
                // 模拟延时，隐藏完成之后恢复底下View
                restoreBottomHeight();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        return this;
    }

    // 面板
    public SoftKeyboardHelper setPanelContainer(ViewGroup panelContainer) {
        this.panelContainer = panelContainer;
        return this;
    }

    // 表情面板
    public SoftKeyboardHelper setEmojiPanel(ViewGroup emojiPanel) {
        this.emojiPanel = emojiPanel;
        return this;
    }

    public SoftKeyboardHelper install() {
        // ADJUST_RESIZE lets the window shrink for the keyboard, which both the visible-frame
        // measurement and the bottom view's height rely on; hideKeyboard needs bindEditText to
        // have run.
        activity.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
                        | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // 防止弹出一下键盘
        hideKeyboard();
        return this;
    }

    /**
     * 显示自定义软键盘
     */
    public void showPanel() {
        toggleButton.setBackgroundResource(AppResources.DrawableRes2.keyboard_icon_written);
        // On the first show, the panel is sized from the current keyboard height, or from the
        // saved one if no keyboard is up. 500 ms later its actual visible height is read and kept
        // in panelHeight for all later shows.
        if (panelHeight <= 0) {
            // 界面显示后，延迟获取面板实际可见高度
            panelContainer.postDelayed(new Runnable() {

                @Override
                public void run() {
                    Rect rect = new Rect();
                    if (panelContainer.getLocalVisibleRect(rect)) {
                        panelHeight = rect.height();
                        panelContainer.getLayoutParams().height = panelHeight;
                        emojiPanel.getLayoutParams().height = panelHeight + 50;
                    }
                }
            }, 500);

            // 初始化获取键盘高度
            int keyboradHeight = measureKeyboardHeight();
            // The saved height defaults to 787 px when nothing has been stored.
            if (keyboradHeight <= 200) { // 200px以内是虚拟按键栏的高度,键盘未弹起
                keyboradHeight = getSavedKeyboardHeight();
            }
            panelContainer.getLayoutParams().height = keyboradHeight;
            // In both branches here, the emoji panel is 50 px taller than the height given to the
            // container.
            emojiPanel.getLayoutParams().height = keyboradHeight + 50;
        } else {
            panelContainer.getLayoutParams().height = panelHeight;
            emojiPanel.getLayoutParams().height = panelHeight + 50;
        }
        panelContainer.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(panelContainer, View.VISIBLE);
        // 优先收起键盘
        hideKeyboard();
    }

    /**
     * 隐藏自定义软键盘
     */
    private void hidePanel() {
        // Does nothing if the panel is hidden; otherwise the keyboard is requested at once and the
        // panel stays visible 330 ms longer.
        if (panelContainer.isShown()) {
            mainHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    panelContainer.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(panelContainer, View.GONE);
                }
            }, 330);
            showKeyboard();
        }
    }

    /**
     * 冻结底部View高度
     */
    private void freezeBottomHeight() {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) bottomView
                .getLayoutParams();
        // Pins the current pixel height and drops the weight, so the LinearLayout stops resizing
        // the bottom view while keyboard and panel change.
        layoutParams.height = bottomView.getHeight();
        layoutParams.weight = 0f;
    }

    private void restoreBottomHeight() {
        // After 350 ms, later than the 330 ms panel hide, the bottom view goes back to filling the
        // free space by weight and the toggle becomes clickable again.
        editText.postDelayed(new Runnable() {

            @Override
            public void run() {
                ((LinearLayout.LayoutParams) bottomView.getLayoutParams()).height = 0;
                ((LinearLayout.LayoutParams) bottomView.getLayoutParams()).weight = 1f;
                toggleButton.setClickable(true);
            }
        }, 350);
    }

    public void showKeyboard() {
        toggleButton.setBackgroundResource(AppResources.DrawableRes2.keyboard_icon_expression);
        editText.requestFocus();
        // showSoftInput is posted so it runs after the focus request is handled.
        editText.post(new Runnable() {

            @Override
            public void run() {
                inputMethodManager.showSoftInput(editText, 0);
            }
        });
    }

    public void hideKeyboard() {
        inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    public int getSavedKeyboardHeight() {
        return prefs.getInt("koo_sl_soft_input_height", 787);
    }

    private int measureKeyboardHeight() {
        Rect r = new Rect();
        Window window = activity.getWindow();
        View windowView = window.getDecorView();
        windowView.getWindowVisibleDisplayFrame(r);
        // Keyboard height is the root view height minus the bottom of the visible frame: a 2340 px
        // root with the frame ending at 1500 gives 840, which is saved. A 126 px navigation bar
        // stays at or below 200 and is not saved.
        int keyboradHeight = window.getDecorView().getRootView().getHeight() - r.bottom;
        if (keyboradHeight > 200) { // 200px,排除虚拟按键栏的高度
            prefs.edit().putInt("koo_sl_soft_input_height", keyboradHeight).apply();
        }
        maxKeyboardHeight = Math.max(maxKeyboardHeight, keyboradHeight);
        return keyboradHeight;
    }

    /**
     * 面板回调接口
     */
    public interface KeyboardListener {

        void onKeyboardChanged();
    }

}
