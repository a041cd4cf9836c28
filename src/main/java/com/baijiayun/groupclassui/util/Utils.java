package com.baijiayun.groupclassui.util;

import android.content.Context;
import android.util.TypedValue;

public class Utils {
    /**
     * The colour that the context's theme gives the attribute; 0 (transparent) when the theme lacks it.
     */
    public static int getColorFromThemeConfigByAttrId(Context context, int attrId) {
        TypedValue value = new TypedValue();
        if (!context.getTheme().resolveAttribute(attrId, value, true)) {
            return 0;
        }
        return value.data;
    }
}
