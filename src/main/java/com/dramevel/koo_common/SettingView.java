/*
 * Player settings button that toggles a SettingDialog held by a DialogWrapper. Opening the dialog
 * schedules an automatic cancel after 5 seconds, and any tap on the dialog root restarts that
 * timer. The dialog's background and small-screen toggles are forwarded to the CheckedListener and
 * ShowWindowListener, and every interaction also calls SettingClickListener. A layout callback
 * positions the dialog from the button's location in the window.
 */
package com.dramevel.koo_common;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dramevel.koo_common.dialog.SettingDialog;
import com.dramevel.koo_common.dialogs.DialogWrapper;
import com.dramevel.koo_common.util.DensityUtils;
import com.dramevel.koo_common.util.LayoutWatcher;
import com.dramevel.koo_core.click.ClickLogListener;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

/*
    播放器设置按钮，点击切换设置弹窗
 */
public class SettingView extends RelativeLayout {
    private DialogWrapper dialogHolder;
    private int viewHeight;
    private int viewWidth;
    private int windowX;//视图位置
    private int windowY;
    private Context context;
    private CheckedListener checkedListener = null;
    private ShowWindowListener showWindowListener = null;
    private SettingClickListener settingClickListener;
    private Handler handler = new Handler();
    /**
     * Shared by the click handler and the root listener, so removeCallbacks with this same
     * instance cancels any pending timeout before a new one is posted.
     */
    private Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            // Any exception from getting or cancelling the dialog is swallowed, so the delayed
            // cancel cannot throw on the handler's thread.
            try{
                dialogHolder.getDialog().cancel();
            }catch (Exception e){
                // do nothing
            }
        }
    };

    public interface ShowWindowListener {
        void isShowLWindow(boolean isShow);
    }

    public interface CheckedListener {
        void isChecked(boolean isChecked);
    }

    public interface SettingClickListener {
        void onClick();
    }

    public void setOnSettingViewListener(SettingClickListener listener) {
        this.settingClickListener = listener;
    }

    public SettingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SettingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        dialogHolder = new DialogWrapper(context);
        setupListeners();
    }

    private void setupListeners() {
        setOnClickListener(new ClickLogListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                // The enter and exit instrumentation calls bracket the whole body, so the exit
                // call comes after the listener has been notified.
                NBSActionInstrumentation.onClickEventEnter(v, this);
                VdsAgent.onClick(this, v);
                super.onClick(v);
                // The same click opens or closes the dialog, and SettingClickListener is called in
                // both cases.
                if (dialogHolder.getDialog().isShowing()) {
                    dialogHolder.getDialog().cancel();
                } else {
                    SettingDialog dialog = dialogHolder.getDialog();
                    dialog.show();
                    VdsAgent.showDialog((Dialog) dialog);
                    // Removing the previous timeout first leaves only one pending at a time, so
                    // each opening gets a full 5 seconds.
                    handler.removeCallbacks(hideRunnable);
                    handler.postDelayed(hideRunnable,5000);
                }
                if (settingClickListener != null) {
                    settingClickListener.onClick();
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        LayoutWatcher.create().observeViewSize(this, new LayoutWatcher.ViewSizeListener() {
            @Override
            public void viewSize(int w, int h) {
                // Window coordinates are used here, unlike the parent-relative getX in the gesture
                // view, so the dialog can be placed as a window.
                int[] location = new int[2];
                getLocationInWindow(location);
                windowX = location[0];
                windowY = location[1];
                viewHeight = getHeight();
                viewWidth = getWidth();
                updateWindowPosition();
            }
        });

        dialogHolder.getDialog().setPlayerDialog(new SettingDialog.BackgroundListener() {
            @Override
            public void onBackgroundChanged(boolean is) {
                // checkedListener is dereferenced without a null check, so it must be set before
                // the dialog can report a background change.
                checkedListener.isChecked(is);
                if (settingClickListener != null) {
                    settingClickListener.onClick();
                }
            }
        });

        dialogHolder.getDialog().setPermissionDialog(new SettingDialog.SmallScreenListener() {
            @Override
            public void onSmallScreenChanged(boolean is) {
                // showWindowListener likewise has to be set before the small-screen toggle is
                // used.
                showWindowListener.isShowLWindow(is);
                if (settingClickListener != null) {
                    settingClickListener.onClick();
                }
            }
        });

        dialogHolder.getDialog().setListener(new SettingDialog.Listener() {
            @Override
            public void onRootClick() {
                // A tap on the dialog root restarts the 5-second timeout, keeping the dialog open
                // while it is in use.
                handler.removeCallbacks(hideRunnable);
                handler.postDelayed(hideRunnable,5000);
                if (settingClickListener != null) {
                    settingClickListener.onClick();
                }
            }
        });
    }

    /**
     * Landscape selects the black icon and portrait the white one; requestFocus is passed to the
     * wrapper's auto-hide setting.
     */
    public void applyTheme(boolean isLandscape, boolean requestFocus) {
        if (isLandscape) {
            setBackgroundResource(AppResources.DrawableRes2.player_skin_setting_black_22_n);
        } else {
            setBackgroundResource(AppResources.DrawableRes2.player_skin_setting_white_22_n);
        }
        dialogHolder.setAutoHide(requestFocus);
    }

    /**
     * Passed straight through to the wrapper's cancelable setting.
     */
    public void setWindowStatus(boolean b) {
        if (dialogHolder != null) {
            dialogHolder.setCancelable(b);
        }
    }

    /**
     * Passed straight through to the wrapper's outside-touchable setting.
     */
    public void setIsInBack(boolean b) {
        if (dialogHolder != null) {
            dialogHolder.setOutsideTouchable(b);
        }
    }

    public void dismissWindow() {
        if (dialogHolder != null) {
            dialogHolder.dismiss();
        }
    }

    private void updateWindowPosition() {
        if (dialogHolder == null) {
            return;
        }
        // The dialog's x is the button's right edge minus 114 dp and its y is the button's top
        // plus 4 dp. If those convert to 342 px and 12 px, a button at (900, 40) with width 60
        // gives x 618 and y 52.
        int x = windowX + viewWidth - DensityUtils.dpToPx(context, 114);
        int y = windowY + DensityUtils.dpToPx(context, 4);
        dialogHolder.updateSize(x, y);
    }

    public void setIsShowlittleWindowListener(ShowWindowListener listener) {
        this.showWindowListener = listener;
    }

    public void setIsBackgroundCheckListener(CheckedListener listener) {
        this.checkedListener = listener;
    }
}
