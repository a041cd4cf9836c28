/*
 * TextView preset with fixed centred prompt text, white colour, 16 sp size and a gradient
 * background. All three constructors chain into the three-argument one, so init runs once per
 * instance. Because init runs after the superclass has applied XML attributes, its text, size,
 * colour and background override any set in a layout.
 */
package com.dramevel.koo_common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

@SuppressLint("AppCompatCustomView")
public class PromptView extends TextView {
    public PromptView(Context context) {
        this(context, null);
    }

    public PromptView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PromptView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // The single-float overload of setTextSize interprets its value in sp.
        setTextSize(16f);
        setText("添加助教，获取更多优惠");
        setGravity(Gravity.CENTER);
        setTextColor(Color.parseColor("#FFFFFF"));
        setBackgroundResource(AppResources.DrawableRes2.view_bg_gradient_origin);
    }
}
