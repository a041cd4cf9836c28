// Stand-in for Android-PickerView's PickerOptions (com.bigkoo.pickerview, not served): the settings a builder
// collects and hands to the picker view.
package com.bigkoo.pickerview.configure;

import android.content.Context;

import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.contrarywind.view.WheelView;

import java.util.Calendar;

/**
 * The library's PickerOptions takes a picker type in its constructor, and it has no newWheel; this
 * stub has only a no-argument constructor.
 */
public class PickerOptions {
    public Context context;
    public OnTimeSelectListener timeSelectListener;
    public OnOptionsSelectListener optionsSelectListener;
    public int layoutRes;
    public CustomListener customListener;
    public boolean isDialog;
    public Calendar date;
    public Calendar startDate;
    public Calendar endDate;
    public boolean[] type = {true, true, true, false, false, false};
    public int option1;
    public float textSizeContent = 18;
    public WheelView.DividerType dividerType = WheelView.DividerType.FILL;
    public int dividerColor = 0xFFD5D5D5;
    public int textColorCenter = 0xFF2A2A2A;
    public int textColorOut = 0xFFA8A8A8;
    public float lineSpacingMultiplier = 1.6f;

    /** A wheel styled with these settings. */
    public WheelView newWheel() {
        WheelView wheel = new WheelView(context);
        wheel.setTextSize(textSizeContent);
        wheel.setDividerType(dividerType);
        wheel.setDividerColor(dividerColor);
        wheel.setTextColorCenter(textColorCenter);
        wheel.setTextColorOut(textColorOut);
        wheel.setLineSpacingMultiplier(lineSpacingMultiplier);
        return wheel;
    }
}
