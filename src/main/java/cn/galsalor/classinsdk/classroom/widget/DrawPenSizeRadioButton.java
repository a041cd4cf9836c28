package cn.galsalor.classinsdk.classroom.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioButton;

/**
 * A pen size button; its dot's radius (its height's quarter) shows the size.
 */
public class DrawPenSizeRadioButton extends RadioButton {
    public DrawPenSizeRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public float getRoundRadii() {
        return getHeight() / 4f;
    }
}
