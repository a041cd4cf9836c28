/*
 * Shows the portrait speed picker as a full-width dialog pinned to the bottom of the screen,
 * wrapping a SpeedView in its dark theme. The views exist only after onCreate, which runs on the
 * first show, so setSpeed stores the value and initViews applies it then. User selections go to
 * the listener set through setSpeedSelectListener. The dialog does not close itself on a
 * selection; only the close button cancels it.
 */
package com.dramevel.koo_common.sl_playbackcontrol.playspeed;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dramevel.koo_common.R;
import com.dramevel.koo_common.sl_playbackcontrol.listener.OnSpeedSelectListener;
import com.dramevel.koo_core.click.ClickLogListener;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

/**
 * @Description: 竖屏下的倍速窗口
 */

public class SpeedDialog extends Dialog {
    private ImageView closeButton;
    private SpeedView speedView;
    private OnSpeedSelectListener speedSelectListener;
    /**
     * Last speed pushed in. It defaults to 1 so the 1.0 button starts checked, and it is reapplied
     * when the views are built.
     */
    private float speed = 1;


    public SpeedDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public SpeedDialog(Context context) {
        this(context, R.style.MoreSetBottomDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sl_dialog_playback_speed_pro);
        //手动设置dialog尺寸，而不是使用wrap_content
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        //move to bottom
        getWindow().setGravity(Gravity.BOTTOM);
        initViews();
    }

    private void initViews() {
        closeButton = (ImageView) findViewById(R.id.sl_speed_close);
        speedView = (SpeedView) findViewById(R.id.speedViewPortrait);
        speedView.setDarkTheme(true);
        speedView.setSpeed(speed);
        closeButton.setOnClickListener(new ClickLogListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                VdsAgent.onClick(this, view);
                super.onClick(view);
                // cancel rather than dismiss, so a cancel listener set on the dialog also runs
                // before it closes.
                SpeedDialog.this.cancel();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // The listener field is read at selection time, so setSpeedSelectListener works whether it
        // is called before or after the dialog is shown.
        speedView.setOnSlSpeedSelectListener(new OnSpeedSelectListener() {
            @Override
            public void onSpeedSelect(float speed) {
                //通知监听者
                if(speedSelectListener != null){
                    speedSelectListener.onSpeedSelect(speed);
                }
            }
        });

    }

    public void setSpeed(float speed) {
        this.speed = speed;
        // Before the first show speedView is still null, and the stored speed is applied in
        // initViews instead.
        if(speedView != null){
            speedView.setSpeed(speed);
        }
    }

    public void setSpeedSelectListener(OnSpeedSelectListener listener) {
        this.speedSelectListener = listener;
    }
}
