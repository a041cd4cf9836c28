/*
 * Turns the checked stroke-size radio button in the pen popup into a pen size of 1, 4, 8 or 20. It
 * reports that size and the button's corner radii through the popup's listener, writes the size
 * into the popup's shared PenConfig, and saves that config after every change.
 */
package cn.galsalor.classinsdk.classroom.clouddisk;

import android.content.Context;
import android.widget.RadioGroup;

import cn.galsalor.classinsdk.R;
import cn.galsalor.classinsdk.classroom.widget.DrawPenSizeRadioButton;
import cn.galsalor.classinsdk.config.ConfigStore;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

class PenColorCheckedListener implements RadioGroup.OnCheckedChangeListener
{
    final PenColorPopupWindow popup;
    final Context             context;

    PenColorCheckedListener(PenColorPopupWindow popup, Context context)
    {
        this.popup = popup;
        this.context = context;
    }

    @Override
    @Instrumented
    public void onCheckedChanged(RadioGroup group, int checkedId)
    {
        VdsAgent.onCheckedChanged(this, group, checkedId);
        // When the group is cleared, checkedId is -1 and findViewById returns null. No branch
        // below then runs, but the unchanged config is still saved.
        DrawPenSizeRadioButton button = (DrawPenSizeRadioButton) group.findViewById(checkedId);
        if (checkedId == R.id.cm_pen_color_RadioButton1)
        {
            // These four size values must match those in restoreSelection and reloadOrSaveConfig
            // of PenColorPopupWindow, which map sizes back to buttons and buttons back to sizes.
            popup.getListener().onScaleChanged(1, button.getRoundRadii());
            popup.penConfig.size = 1;
        }
        else if (checkedId == R.id.cm_pen_color_RadioButton2)
        {
            popup.getListener().onScaleChanged(4, button.getRoundRadii());
            popup.penConfig.size = 4;
        }
        else if (checkedId == R.id.cm_pen_color_RadioButton3)
        {
            popup.getListener().onScaleChanged(8, button.getRoundRadii());
            popup.penConfig.size = 8;

        }
        else if (checkedId == R.id.cm_pen_color_RadioButton4)
        {
            popup.getListener().onScaleChanged(20, button.getRoundRadii());
            popup.penConfig.size = 20;

        }
        ConfigStore.savePenConfig(context, popup.penConfig);
    }
}
