package com.dramevel.chat.util;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.io.IOException;
import java.io.InputStream;

/**
 * Emoji images, kept as assets: the names in an asset folder, and an image by asset path.
 */
public class EmojResources {

    public static String[] getEmojNames(Context context, String dir) {
        try {
            return context.getAssets().list(dir);
        } catch (IOException e) {
            return new String[0];
        }
    }

    /** The image, or null when there is no such asset. */
    public static Drawable getEmojDrawable(Context context, String path) {
        try {
            InputStream in = context.getAssets().open(path);
            try {
                return Drawable.createFromStream(in, path);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            return null;
        }
    }

    public static Drawable getDrawable(Context context, String path) {
        return getEmojDrawable(context, path);
    }
}
