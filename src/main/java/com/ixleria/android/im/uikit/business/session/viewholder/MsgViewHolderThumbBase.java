/*
 * Draws a thumbnail bubble for a file-attachment message. It shows the subclass's thumbnail of the
 * local file when one exists, the remote URL through Glide otherwise, and an empty image when
 * neither is available.
 */
package com.ixleria.android.im.uikit.business.session.viewholder;

import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.ixleria.android.R;
import com.ixleria.android.im.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;

/**
 * 缩略图消息的基类：有本地文件时显示 thumbFromSourceFile 给出的图，否则加载附件地址
 */
public abstract class MsgViewHolderThumbBase extends MsgViewHolderBase {
    protected ImageView thumbnail;

    public MsgViewHolderThumbBase(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    protected abstract String thumbFromSourceFile(String path);

    @Override
    protected void inflateContentView() {
        thumbnail = findViewById(R.id.message_item_thumb_thumbnail);
    }

    @Override
    protected void bindContentView() {
        FileAttachment attachment = (FileAttachment) message.getAttachment();
        String path = attachment.getPath();
        if (!TextUtils.isEmpty(path) && new java.io.File(path).exists()) {
            // Cancels any Glide load started for an earlier message on this reused view, so that
            // load cannot overwrite the local image. decodeFile returns null for an unreadable
            // file, which leaves the view empty.
            Glide.clear(thumbnail);
            thumbnail.setImageBitmap(BitmapFactory.decodeFile(thumbFromSourceFile(path)));
        } else if (!TextUtils.isEmpty(attachment.getUrl())) {
            Glide.with(context).load(attachment.getUrl()).into(thumbnail);
        } else {
            Glide.clear(thumbnail);
            // With nothing to show, the image is cleared so the previous message's picture does
            // not linger.
            thumbnail.setImageDrawable(null);
        }
    }
}
