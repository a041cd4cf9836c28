/*
 * Shows an image chat message through MsgViewHolderThumbBase and opens WatchMessagePictureActivity
 * with the whole message when tapped. The image file's own path is returned as its thumbnail path,
 * and zero is given as the background for both sides.
 */
package com.ixleria.android.im.uikit.business.session.viewholder;

import com.ixleria.android.R;
import com.ixleria.android.im.uikit.business.session.activity.WatchMessagePictureActivity;
import com.ixleria.android.im.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;

public class MsgViewHolderPicture extends MsgViewHolderThumbBase {

    public MsgViewHolderPicture(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected String thumbFromSourceFile(String path) {
        // No separate thumbnail is made; the source file path serves as the thumbnail.
        return path;
    }

    @Override
    protected void onItemClick() {
        // Unlike the other holders, this one does not call super.onItemClick and makes no null or
        // network check.
        WatchMessagePictureActivity.start(context, message);
    }

    @Override
    protected int getContentResId() {
        return R.layout.nim_message_item_picture;
    }

    @Override
    protected int leftBackground() {
        // Left and right both return zero, so incoming and outgoing pictures get the same
        // background value.
        return 0;
    }

    @Override
    protected int rightBackground() {
        return 0;
    }
}
