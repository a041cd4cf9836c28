package cn.galsalor.classinsdk.classroom.commonview;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;

/**
 * A popup that shows the given view next to an anchor and closes on an outside touch.
 */
public class CommonPopupWindow extends RelativePopupWindow {
    public CommonPopupWindow(Context context, View content) {
        super(context);
        setContentView(content);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(0));
        setOutsideTouchable(true);
        setFocusable(true);
    }
}
