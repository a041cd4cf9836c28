/*
 * Detects and strips characters classed as emoji by a fixed code-point test. containsEmoji scans
 * code points and stops at the first match. filterEmoji returns the input unchanged when nothing
 * matches; otherwise it rebuilds the string from each char that fails the test.
 */
package com.ixleria.android.fudaofuwu.reservetime.view;

import android.text.TextUtils;

public class EmojiTools {

    /**
     * 检测是否有emojicon
     */
    public static boolean containsEmoji(String source) {
        if (TextUtils.isEmpty(source)) {
            return false;
        }
        int len = source.length();
        for (int i = 0; i < len; i++) {
            // i advances one char at a time. At the high half of a surrogate pair, codePointAt
            // yields the full supplementary code point, such as 0x1F600, which the range 0x1F000
            // to 0x1FFFF accepts.
            int codePoint = source.codePointAt(i);
            if (isEmojiCharacter(codePoint)) {
                //确认有表情字符
                return true;
            }
        }
        return false;
    }


    /**
     * 判断是否是 emojicon
     */
    private static boolean isEmojiCharacter(int codePoint) {
        // True for control characters other than NUL, tab, LF and CR, for 0xD800 to 0xDFFF, and
        // for 0xFFFE to 0xFFFF. It is also true for the listed symbol values and everything from
        // 0x1F000 to 0x1FFFF. For example, 0x41 fails every clause and is kept.
        return (codePoint != 0x0) && (codePoint != 0x9) && (codePoint != 0xA) &&
                (codePoint != 0xD) && ((codePoint < 0x20) || (codePoint > 0xD7FF)) &&
                ((codePoint < 0xE000) || (codePoint > 0xFFFD)) && (codePoint < 0x10000)
                ||(codePoint == 0xa9 ) || (codePoint == 0xae )
                || (codePoint == 0x2122) || (codePoint == 0x3030)  || ((codePoint >= 0x25b6) && (codePoint <= 0x27bf))
                || (codePoint == 0x2328 ) ||  ((codePoint >= 0x23e9) && (codePoint <= 0x23fa))
                || ((codePoint >= 0x1f000) && (codePoint <= 0x1ffff)) || ((codePoint >= 0x2702) && (codePoint <= 0x27b0))
                || ((codePoint >= 0x1f601) && (codePoint <= 0x1f64f));
    }

    /**
     * 过滤emoji 或者 其他非文字类型的字符
     */
    public static String filterEmoji(String source) {
        if (!containsEmoji(source)) {
            return source;//如果不包含，直接返回
        }
        StringBuilder builder = null;
        //到这里铁定包含
        int len = source.length();
        for (int i = 0; i < len; i++) {
            // This loop tests chars, not code points. Both halves of a surrogate pair fall in
            // 0xD800 to 0xDFFF and are therefore dropped. builder stays null until the first kept
            // char.
            char codePoint = source.charAt(i);
            //不是emoji的字符保留
            if (!isEmojiCharacter(codePoint)) {
                if (builder == null) {
                    builder = new StringBuilder(source.length());
                }
                builder.append(codePoint);
            }
        }
        if (builder == null) {
            //全部是emoji，返回空字符串
            return "";
        } else {
            return builder.toString();
        }
    }
}
