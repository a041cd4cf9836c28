package com.ixleria.android.libattachment.utils;

import android.content.Context;

import com.ixleria.android.libattachment.util.FileOpener;

import java.io.File;

/**
 * Opens an attachment the in-app reader can't show in another app.
 */
public class AttachFileOpener {

    public static void open(Context context, File file) {
        FileOpener.openFile(context, file);
    }
}
