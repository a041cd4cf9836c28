/*
 * Single query helper over the platform's image content provider; the returned Cursor belongs to
 * the caller, who must close it, and it may be null if the provider is unavailable.
 */
package com.ixleria.android.im.uikit.common.media.dao;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

/**
 * 媒体库查询
 */
public class MediaDAO {
    /** All images, newest first, with _ID, DATA and SIZE. */
    public static Cursor getAllMediaPhotos(Context context) {
        String[] columns = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.SIZE};
        return context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC");
    }
}
