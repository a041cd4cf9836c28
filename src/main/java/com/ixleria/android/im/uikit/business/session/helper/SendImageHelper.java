/*
 * Turns each picked photo into a File, in list order, and passes it to the callback with the same
 * isOrig flag. Photos whose file no longer exists are skipped, and an empty list sends nothing.
 */
package com.ixleria.android.im.uikit.business.session.helper;

import android.app.Activity;

import com.ixleria.android.im.uikit.common.media.picker.model.PhotoInfo;

import java.io.File;
import java.util.List;

/**
 * 把选中的图片逐张交给发送回调
 */
public class SendImageHelper {
    public interface Callback {
        void sendImage(File file, boolean isOrig);
    }

    public static void sendImageAfterSelfImagePicker(Activity activity, List<PhotoInfo> photos, boolean isOrig, Callback callback) {
        for (PhotoInfo photo : photos) {
            File file = new File(photo.getAbsolutePath());
            if (file.exists()) {
                callback.sendImage(file, isOrig);
            }
        }
    }
}
