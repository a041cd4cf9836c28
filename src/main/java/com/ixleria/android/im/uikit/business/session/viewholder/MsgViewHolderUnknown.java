/*
 * Fallback row for messages of an unrecognised type: it inflates the unknown-message layout, binds
 * no content and hides the sender avatar only in chat-room sessions.
 */
package com.ixleria.android.im.uikit.business.session.viewholder;

import com.ixleria.android.R;
import com.ixleria.android.im.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

/**
 * 未知类型的消息
 */
public class MsgViewHolderUnknown extends MsgViewHolderBase {

    public MsgViewHolderUnknown(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    /**
     * The avatar is shown for every session type except ChatRoom.
     */
    @Override
    protected boolean isShowHeadImage() {
        return message.getSessionType() == SessionTypeEnum.ChatRoom ? false : true;
    }

    @Override
    protected void inflateContentView() {

    }

    @Override
    protected void bindContentView() {

    }

    @Override
    protected int getContentResId() {
        return R.layout.nim_message_item_unknown;
    }

}
