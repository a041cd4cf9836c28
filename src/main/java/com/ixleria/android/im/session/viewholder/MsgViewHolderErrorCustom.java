/*
 * Shows a fixed Chinese text telling the user the message type is unsupported and asking them to
 * upgrade the app, in place of the message's real content.
 */
package com.ixleria.android.im.session.viewholder;

import com.ixleria.android.im.uikit.business.session.viewholder.MsgViewHolderText;
import com.ixleria.android.im.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;

public class MsgViewHolderErrorCustom extends MsgViewHolderText {

    public MsgViewHolderErrorCustom(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected String getDisplayText() {
        return "不支持的消息类型,请升级APP至最新版本";
    }
}
