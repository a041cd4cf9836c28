package com.ixleria.android.im.uikit.business.session.emoji;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

/**
 * 文本中的表情：此构建不带表情图库，表情标签按原文显示
 */
public class MoonUtil {

    public static void identifyFaceExpression(Context context, View textView, String value, int align) {
        if (textView instanceof TextView) {
            ((TextView) textView).setText(value);
        }
    }

    /** The drawable of an emoji tag; null when the build has no art for it. */
    public static Drawable getEmotDrawable(Context context, String text, float scale) {
        return null;
    }
}
