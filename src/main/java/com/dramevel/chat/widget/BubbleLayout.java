package com.dramevel.chat.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The bubble around a chat message: a rounded background of the sender's colour, with its
 * pointed corner on the left (others) or the right (the user).
 */
public class BubbleLayout extends LinearLayout {
    private static final float RADIUS_DP = 8f;

    public BubbleLayout(Context context) {
        super(context);
    }

    public BubbleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBubbleColor(int color, boolean isLeft) {
        float r = RADIUS_DP * getResources().getDisplayMetrics().density;
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(color);
        bg.setCornerRadii(isLeft ? new float[]{0, 0, r, r, r, r, r, r} : new float[]{r, r, 0, 0, r, r, r, r});
        setBackground(bg);
    }
}
