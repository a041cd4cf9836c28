/*
 * Opens an image message's picture full-size, using its local file when one exists and otherwise
 * the attachment's URL, through the app's savable image viewer.
 */
package com.ixleria.android.im.uikit.business.session.activity;

import android.content.Context;
import android.text.TextUtils;

import com.ixleria.android.utils.AppUtils;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.io.File;
import java.util.Collections;

/**
 * 查看图片消息的大图：本地文件优先，否则附件地址；交给大图浏览页
 */
public class WatchMessagePictureActivity {

    public static void start(Context context, IMMessage message) {
        // The message must carry a FileAttachment, or this cast throws.
        FileAttachment attachment = (FileAttachment) message.getAttachment();
        String path = attachment.getPath();
        String image = !TextUtils.isEmpty(path) && new File(path).exists() ? "file://" + path : attachment.getUrl();
        AppUtils.showImagesSavable(context, Collections.singletonList(image), 0);
    }
}
