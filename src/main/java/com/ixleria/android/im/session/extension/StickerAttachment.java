/*
 * Attachment for type 7; getChartlet returns the string content unchanged.
 */
package com.ixleria.android.im.session.extension;

/** 贴图：内容是贴图名 */
public class StickerAttachment extends CustomAttachment<String> {
    public StickerAttachment() {
        super(String.class);
    }

    public String getChartlet() {
        return getImMessageContent();
    }
}
