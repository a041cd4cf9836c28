/*
 * Opens a file in another app through an ACTION_VIEW intent wrapped in a chooser, with the MIME
 * type taken from the file extension.
 */
package com.ixleria.android.libattachment.util;

import android.content.Context;
import android.content.Intent;
import android.webkit.MimeTypeMap;

import com.ixleria.android.utils.FileUriHelper;

import java.io.File;

/**
 * Opens a downloaded file in another app, chosen by the file's type.
 */
public class FileOpener {

    public static void openFile(Context context, File file) {
        String name = file.getName();
        // Without a dot, lastIndexOf gives -1, so the whole name is used as the extension;
        // "Report.PDF" yields "pdf".
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Unknown extensions fall back to the wildcard type; this runs before the chooser wraps
        // the intent, so anything the helper adds is included.
        FileUriHelper.openFileWithIntent(context, intent, type == null ? "*/*" : type, file, false, false);
        try {
            Intent chooser = Intent.createChooser(intent, name);
            // The flag is needed because the context may not be an activity.
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(chooser);
        } catch (Exception e) {
            // A failure to start the chooser is only logged; the caller is not told.
            e.printStackTrace();
        }
    }
}
