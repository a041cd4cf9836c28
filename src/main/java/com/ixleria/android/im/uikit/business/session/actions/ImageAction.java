/*
 * Starts the camera or the gallery picker from the container's activity under two fixed request
 * codes, so that activity's onActivityResult can tell the two results apart.
 */
package com.ixleria.android.im.uikit.business.session.actions;

import android.content.Intent;
import android.provider.MediaStore;

import com.ixleria.android.im.uikit.business.session.module.IMContainer;

/**
 * 选图或拍照发送：1 打开相册，2 打开相机；结果由会话页面的 onActivityResult 处理
 */
public class ImageAction {
    public static final int REQUEST_PICK = 0x21;
    public static final int REQUEST_CAMERA = 0x22;
    /**
     * Must be set before showPick, which reads the activity from it.
     */
    private IMContainer container;

    public void setContainer(IMContainer container) {
        this.container = container;
    }

    /**
     * Any value other than 2, not only 1, opens the gallery.
     */
    public void showPick(int from) {
        if (from == 2) {
            container.activity.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
        } else {
            container.activity.startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQUEST_PICK);
        }
    }
}
