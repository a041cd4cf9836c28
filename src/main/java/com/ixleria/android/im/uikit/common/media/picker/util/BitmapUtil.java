/*
 * getPicRotate maps a file's EXIF orientation tag to a clockwise angle. reviewPicRotate uses that
 * angle to return a rotated copy of a decoded bitmap, or the same bitmap when no turn is needed.
 */
package com.ixleria.android.im.uikit.common.media.picker.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.IOException;

/**
 * Reads a picture's EXIF rotation and turns a decoded bitmap upright.
 */
public class BitmapUtil {

    public static int getPicRotate(String path) {
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                // Flipped, transposed and normal orientations all give 0, so only pure rotations
                // are corrected.
                default:
                    return 0;
            }
        } catch (IOException e) {
            // An unreadable file counts as no rotation; a file without the tag reaches the default
            // above.
            return 0;
        }
    }

    public static Bitmap reviewPicRotate(Bitmap bitmap, String path) {
        int degree = getPicRotate(path);
        if (bitmap == null || degree == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        // Rotating by 90 or 270 swaps the sides, so 4000x3000 becomes 3000x4000; the filter flag
        // smooths the resampled pixels.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
