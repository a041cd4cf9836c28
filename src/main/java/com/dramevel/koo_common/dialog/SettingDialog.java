/*
 * Shows a settings popup with a small-screen toggle row, a background switch and a clickable root
 * area, each reported through its own listener interface. Setters can run before onCreate: the
 * toggle label, the row visibility and the switch state are kept in fields and applied once
 * initViews has the views. Changing the toggle or the switch schedules cancel() 430 ms later on a
 * Handler, so the dialog closes shortly after the change. Outside touches close the dialog only
 * while it is cancelable, because setCancelable also drives the custom onTouchEvent check.
 */
package com.dramevel.koo_common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dramevel.koo_common.AppResources;
import com.dramevel.koo_core.click.ClickLogListener;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

public class SettingDialog extends Dialog {

    public interface SmallScreenListener{
        void onSmallScreenChanged(boolean smallScreenOn);
    }

    public interface BackgroundListener{
        void onBackgroundChanged(boolean backgroundOn);
    }

    public interface Listener {
        void onRootClick();
    }

    /**
     * showSmall chooses the initial label. backgroundOn is read only in initViews, so setting it
     * after the first show does not move the switch.
     */
    private boolean showSmall = false;
    private boolean backgroundOn = false;
    private LinearLayout showToggleLayout;
    private RelativeLayout rootView;
    private TextView toggleText;
    private Switch backgroundSwitch;
    private View whiteLine;
    private BackgroundListener playerDialog = null;
    private SmallScreenListener permissionDialog = null;
    /**
     * Holds setSmallScreenVisible's value until the views exist. It defaults to false, so the
     * toggle row and its line stay hidden unless requested.
     */
    private boolean pendingShow;
    /**
     * Bound to the looper of the constructing thread, so build the dialog on the UI thread for
     * cancel() to run there.
     */
    private Handler handler = new Handler();
    /**
     * Changed only through setCancelable. onCreate calls setCancelable(true), which re-enables
     * back-key and outside-touch cancel on first show even if false was set earlier.
     */
    protected  boolean cancelOnTouchOutside = true;

    /**
     * Shared by the toggle and switch handlers; each change posts another delayed run.
     */
    private Runnable dismissRunnable = new Runnable() {
        @Override
        public void run() {
            cancel();
        }
    };
    /**
     * Public and also settable through setListener; it is read at click time, so it may be null.
     */
    public Listener listener = null;

    public SettingDialog(Context context) {
        super(context,AppResources.Style.MySettingDialog);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.LayoutRes.setting_dialog);
        getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        setCancelable(true);
        initViews();
    }

    public void setSmallScreenVisible(boolean show) {
        // This field stays null until initViews runs, which is how a call before the first show is
        // detected.
        if (showToggleLayout == null) {
            pendingShow = show;
        } else {
            updateVisibility(show);
        }
    }

    private void initViews() {
        showToggleLayout = (LinearLayout) findViewById(AppResources.IdRes.choose_isshow);
        toggleText = (TextView) findViewById(AppResources.IdRes.tv_choose_isshow);
        whiteLine = (View)findViewById(AppResources.IdRes.whiteline);
        rootView = (RelativeLayout) findViewById(AppResources.IdRes.rootView);

        rootView.setOnClickListener(new ClickLogListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                VdsAgent.onClick(this, v);
                super.onClick(v);
                if (null != listener) {
                    listener.onRootClick();
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // Uses the same label choice as setToggleText, because the click handler reads the label
        // text as the only record of the toggle state.
        if(showSmall){
            toggleText.setText("显示小画面");
        }else{
            toggleText.setText("隐藏小画面");
        }
        showToggleLayout.setOnClickListener(new ClickLogListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                VdsAgent.onClick(this, v);
                super.onClick(v);
                handler.postDelayed(dismissRunnable,430);
                // The label text holds the state. Moving to the setToggleText(true) label reports
                // false, and moving to the setToggleText(false) label reports true. Any other text
                // only schedules the cancel.
                if(toggleText.getText().toString().equals("隐藏小画面")){
                    toggleText.setText("显示小画面");
                    if(permissionDialog != null){
                        permissionDialog.onSmallScreenChanged(false);
                    }
                }else if(toggleText.getText().toString().equals("显示小画面")){
                    toggleText.setText("隐藏小画面");
                    if(permissionDialog != null){
                        permissionDialog.onSmallScreenChanged(true);
                    }
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // Applies a value given to setSmallScreenVisible before the views existed. Later calls go
        // straight to updateVisibility.
        updateVisibility(pendingShow);


        backgroundSwitch = (Switch) findViewById(AppResources.IdRes.btn_isbackground);
        // Set before the listener is attached, so the initial state neither fires
        // onBackgroundChanged nor schedules a cancel.
        backgroundSwitch.setChecked(backgroundOn);
        backgroundSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            @Instrumented
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                VdsAgent.onCheckedChanged(this, buttonView, isChecked);
                handler.postDelayed(dismissRunnable,430);
                if (playerDialog != null) {
                    playerDialog.onBackgroundChanged(isChecked);
                }
            }
        });

    }
    public void setToggleText(boolean show){
        showSmall = show;
        // Before onCreate only showSmall changes, and initViews picks the label from it.
        if(toggleText != null){
            if(show){
                toggleText.setText("显示小画面");
            }else{
                toggleText.setText("隐藏小画面");
            }
        }
    }

    public void setBackgroundOn(boolean on){
        backgroundOn = on;
    }

    public void setPlayerDialog(BackgroundListener dialog){
        this.playerDialog = dialog;
    }
    public void setPermissionDialog(SmallScreenListener dialog){
        this.permissionDialog = dialog;
    }

    /**
     * 定位
     *@param x,y
     */
    public void setPosition(int x,int y){
        Window win = getWindow();
        WindowManager.LayoutParams lp = win.getAttributes();
        win.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // Top-left gravity makes x and y offsets from the top-left corner. Clearing the dim flag
        // leaves the content behind undimmed.
        win.setGravity(Gravity.TOP | Gravity.LEFT);
        lp.x = x;
        lp.y = y;
        win.setAttributes(lp);

    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Window window = getWindow();
        if (window == null) {
            return false;
        } else {
            final View decor = window.getDecorView();

            // super is not called, so this check alone decides outside-touch cancel. Touches
            // inside return false.
            if (cancelOnTouchOutside && isShowing() && isOutside(event, decor)) {
                cancel();
                return true;
            }
            return false;
        }
    }

    public boolean isOutside(MotionEvent event,View decor){
        int x = (int) event.getX();
        int y = (int) event.getY();
        // Coordinates are relative to the decor view. With a 300x200 decor, (150,100) is inside,
        // while (0,50) and (301,50) are outside, so the left and top edges count as outside.
        if( x <= 0 || y <= 0 ||x > decor.getWidth() || y > decor.getHeight()){
            return true;
        }else{
            return false;
        }
    }


    @Override
    public void setCancelable(boolean flag) {
        super.setCancelable(flag);
        // Ties outside-touch cancel to back-key cancel; there is no separate setter for it.
        this.cancelOnTouchOutside = flag;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }


    /**
     * Needs the views, so it is called only from initViews or once they exist. The separator line
     * is hidden together with the row.
     */
    private void updateVisibility(boolean show) {
        if (show) {
            showToggleLayout.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(showToggleLayout, View.VISIBLE);
            whiteLine.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(whiteLine, View.VISIBLE);
        } else {
            showToggleLayout.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(showToggleLayout, View.GONE);
            whiteLine.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(whiteLine, View.GONE);
        }
    }

}
