/*
 * Renders a radio group of six fixed playback speeds, 0.8 to 2.0, and maps between button ids and
 * float speeds in both directions. setSpeed checks the matching button without notifying anyone. A
 * user tap is turned into a speed by notifySpeedSelected and sent to the listener. setDarkTheme
 * recolors the buttons and expects every child of the group to be a TextSizeRadioButton.
 */
package com.dramevel.koo_common.sl_playbackcontrol.playspeed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dramevel.koo_common.R;
import com.dramevel.koo_common.sl_playbackcontrol.listener.OnSpeedSelectListener;

/**
 * @Description: 显示不同倍速
 */

public class SpeedView extends RelativeLayout {
    private RadioGroup speedGroup;
    private OnSpeedSelectListener speedListener;

    /**
     * Only the XML constructor exists, so the view is built by inflating it from a layout.
     */
    public SpeedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }



    /**
     * The layout is inflated with this view as root, so the buttons become its children and
     * findViewById can reach them right away.
     */
    private void initViews() {
        //inflate layout
        LayoutInflater.from(getContext()).inflate(R.layout.sl_dialog_speed_view, this);
        speedGroup = (RadioGroup) findViewById(R.id.sl_speed_group);

        speedGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            @Instrumented
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                VdsAgent.onCheckedChanged(this, radioGroup, i);
                //only handle user's click, ignored invoke setChecked method
                if(speedGroup.findViewById(i).isPressed()){
                    // Checks made by setSpeed also reach this listener, but the button is not
                    // pressed then. Because of this, speeds that the controller copies between the
                    // dialog and the popup are not reported back as new selections.
                    notifySpeedSelected(i);
                }

            }
        });

    }





    /**
     * Each child is cast to TextSizeRadioButton, so any other view type in the group throws a
     * ClassCastException. Call this before setSpeed, because setLightText recolors even a checked
     * button.
     */
    public void setDarkTheme(boolean dark){
        //since there are dark and light items on the screen, we must control every single button
        //这个属性显示为相反的
        for(int i = 0; i < speedGroup.getChildCount(); i++){
            ((TextSizeRadioButton) speedGroup.getChildAt(i)).setLightText(!dark);
        }
    }

    private void notifySpeedSelected(int checkedId){
        //in case that caller had not set speed callback
        if(speedListener == null){
            return;
        }
        // An id that matches none of the six produces no callback.
        if(checkedId == R.id.sl_speedtv_08){
            speedListener.onSpeedSelect(0.8f);
        }
        else if(checkedId == R.id.sl_speedtv_10){
            speedListener.onSpeedSelect(1.0f);
        }
        else if(checkedId == R.id.sl_speedtv_12){
            speedListener.onSpeedSelect(1.2f);
        }
        else if(checkedId == R.id.sl_speedtv_15){
            speedListener.onSpeedSelect(1.5f);
        }
        else if(checkedId == R.id.sl_speedtv_18){
            speedListener.onSpeedSelect(1.8f);
        }
        else if(checkedId == R.id.sl_speedtv_20){
            speedListener.onSpeedSelect(2.0f);
        }
    }

    public void setSpeed(float speed){
        // Exact float equality matches values that came from notifySpeedSelected, which uses the
        // same literals. Any other value, such as 1.25f, leaves the checked button as it is.
        if(speed == 0.8f){
            ((TextSizeRadioButton) speedGroup.findViewById(R.id.sl_speedtv_08)).setChecked(true);
        }else if(speed == 1.0f){
            ((TextSizeRadioButton) speedGroup.findViewById(R.id.sl_speedtv_10)).setChecked(true);
        }else if(speed == 1.2f){
            ((TextSizeRadioButton) speedGroup.findViewById(R.id.sl_speedtv_12)).setChecked(true);
        }else if(speed == 1.5f){
            ((TextSizeRadioButton) speedGroup.findViewById(R.id.sl_speedtv_15)).setChecked(true);
        }else if(speed == 1.8f){
            ((TextSizeRadioButton) speedGroup.findViewById(R.id.sl_speedtv_18)).setChecked(true);
        }
        else if(speed == 2.0f){
            ((TextSizeRadioButton) speedGroup.findViewById(R.id.sl_speedtv_20)).setChecked(true);
        }
    }

    public void setOnSlSpeedSelectListener(OnSpeedSelectListener listener){
        this.speedListener = listener;
    }
}
