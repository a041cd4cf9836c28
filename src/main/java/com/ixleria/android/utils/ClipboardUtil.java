/*
 * Replaces the primary clip with the text as an unlabeled plain-text clip; if no clipboard service
 * is returned, nothing happens.
 */
package com.ixleria.android.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

/**
 * Puts plain text on the system clipboard.
 */
public class ClipboardUtil {

    public static void copyToClipboard(Context context, String text) {
        ClipboardManager manager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (manager != null) {
            manager.setPrimaryClip(ClipData.newPlainText(null, text));
        }
    }
}
