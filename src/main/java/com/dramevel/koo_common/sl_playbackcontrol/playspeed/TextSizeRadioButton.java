/*
 * Radio button that shows its checked state through text size and color. When checked it uses
 * larger text in the highlight color; when unchecked it uses smaller text in the light or dark
 * color chosen by setLightText.
 */
package com.dramevel.koo_common.sl_playbackcontrol.playspeed;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatRadioButton;
import android.util.AttributeSet;
import android.widget.CompoundButton;

/**
 * @Description: 选中后显示不同的颜色
 */

public class TextSizeRadioButton extends AppCompatRadioButton {
    private boolean lightText = false;
    public TextSizeRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setOnCheckedChangeListener(@Nullable CompoundButton.OnCheckedChangeListener listener) {
        super.setOnCheckedChangeListener(listener);
    }

    /**
     * Recolors at once whatever the checked state, so a checked button loses its highlight until
     * its next setChecked call.
     */
    public void setLightText(boolean light){
        this.lightText = light;
        if (light) {
            this.setTextColor(Color.parseColor("#FFFFFF"));
        } else {
            this.setTextColor(Color.parseColor("#566370"));
        }
    }

    @Override
    public void setChecked(boolean checked) {
        // RadioGroup also unchecks the previous button through this public method, so both the new
        // and the old button restyle. The sizes below are in sp.
        super.setChecked(checked);
        if (checked) {
            //选中的文字大小
            this.setTextSize(23);
            this.setTextColor(Color.parseColor("#30C47F"));
        } else {
            this.setTextSize(19);
            if (lightText) {
                this.setTextColor(Color.parseColor("#FFFFFF"));
            } else {
                this.setTextColor(Color.parseColor("#566370"));
            }
        }
    }

}
