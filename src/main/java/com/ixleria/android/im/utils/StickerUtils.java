/*
 * Maps a custom sticker name to the bracketed caption shown in its place. Each of the twelve names
 * is accepted with or without a .png suffix, and both spellings give the same caption; any other
 * name gets the generic sticker-message caption.
 */
package com.ixleria.android.im.utils;

/**
 * 说明 :
 * <p>
 * 自定义贴图名称与含义对照表
 * </p>
 */


public class StickerUtils {

    public static String getMean(String param) {
        // A switch on a String throws NullPointerException when param is null, so callers must
        // pass a non-null name. Matching is exact and case-sensitive, so IXLERIA001 falls through
        // to the default.
        switch (param) {
            case "ixleria001": return "[感觉身体被掏空]";
            case "ixleria001.png": return "[感觉身体被掏空]";
            case "ixleria002": return "[期待]";
            case "ixleria002.png": return "[期待]";
            case "ixleria003": return "[热成狗]";
            case "ixleria003.png": return "[热成狗]";
            case "ixleria004": return "[社会我溜哥]";
            case "ixleria004.png": return "[社会我溜哥]";
            case "ixleria005": return "[秋千]";
            case "ixleria005.png": return "[秋千]";
            case "ixleria006": return "[棒棒]";
            case "ixleria006.png": return "[棒棒]";
            case "ixleria007": return "[辣眼睛]";
            case "ixleria007.png": return "[辣眼睛]";
            case "ixleria008": return "[上课啦]";
            case "ixleria008.png": return "[上课啦]";
            case "ixleria009": return "[HI]";
            case "ixleria009.png": return "[HI]";
            case "ixleria010": return "[加油]";
            case "ixleria010.png": return "[加油]";
            case "ixleria011": return "[跟着我freestyle]";
            case "ixleria011.png": return "[跟着我freestyle]";
            case "ixleria012": return "[谢谢老师]";
            case "ixleria012.png": return "[谢谢老师]";

            default: return "[贴图消息]";
        }
    }

}
