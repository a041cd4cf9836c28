/*
 * Builds the landscape speed picker as a 270 dp wide, full-height popup. Its content and SpeedView
 * are created in the constructor, so setSpeed applies at once. The popup closes on outside touches
 * and passes user selections to the listener given through setSpeedSelectListener, but it does not
 * close itself after a selection.
 */
package com.dramevel.koo_common.sl_playbackcontrol.playspeed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.dramevel.koo_common.R;
import com.dramevel.koo_common.sl_playbackcontrol.listener.OnSpeedSelectListener;
import com.dramevel.koo_common.util.DensityUtils;
import com.dramevel.koo_common.util.WindowHelper;

/**
 * @Description: 横屏下的倍速窗口
 */

public class SpeedPopupWindow extends PopupWindow {
    private SpeedView speedView;
    private OnSpeedSelectListener speedSelectListener;
    /**
     * Starts at 1 so the 1.0 button is checked before any setSpeed call.
     */
    private float speed = 1;

    public SpeedPopupWindow(Context context) {
        initContent(context);
    }

    private void initContent(Context context) {
        final View view = LayoutInflater.from(context).inflate(R.layout.sl_dialog_playback_speed_hor, null);
        setContentView(view);
        //set behaviour
        setOutsideTouchable(true);
        // Focusable together with outside-touchable lets a tap outside the content close the
        // popup.
        setFocusable(true);
        //使用透明背景可以促发outsiteTouch事件
        setBackgroundDrawable(new ColorDrawable(Color.parseColor("#E6000000")));
        setAnimationStyle(R.style.popwindow_anim_style);
        //init views
        initSpeedView(view);

        WindowHelper.setLayoutInScreen(this, true);
        // Width is converted from dp so the panel keeps the same physical size across screen
        // densities.
        setWidth(DensityUtils.dpToPx(context, 270));
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

    }

    private void initSpeedView(View parent) {
        speedView = (SpeedView) parent.findViewById(R.id.speedViewHor);
        // false gives the light unchecked text here, because setDarkTheme passes the inverse to
        // each button.
        speedView.setDarkTheme(false);
        speedView.setSpeed(speed);
        speedView.setOnSlSpeedSelectListener(new OnSpeedSelectListener() {
            @Override
            public void onSpeedSelect(float speed) {
                //notify listener
                if (speedSelectListener != null) {
                    speedSelectListener.onSpeedSelect(speed);
                }
            }
        });
    }

    public void setSpeed(float speed) {
        this.speed = speed;
        if (speedView != null) {
            speedView.setSpeed(speed);
        }
    }

    public void setSpeedSelectListener(OnSpeedSelectListener speedSelectListener) {
        this.speedSelectListener = speedSelectListener;
    }
}
