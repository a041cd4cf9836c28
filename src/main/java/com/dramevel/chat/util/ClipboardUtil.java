/*
 * Places text on the system clipboard as a plain-text clip labelled chat, replacing whatever clip
 * was there.
 */
package com.dramevel.chat.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

/**
 * Copies a chat message's text to the clipboard.
 */
public class ClipboardUtil {

    public static void copyText(Context context, String text) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setPrimaryClip(ClipData.newPlainText("chat", text));
    }
}
