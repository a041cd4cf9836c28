/*
 * Attachment for type 6, with content read as WeChatProgramModel from JSON.
 */
package com.ixleria.android.im.session.extension;

import com.ixleria.android.im.expand.wechatprogram.model.WeChatProgramModel;

public class WeChatProgramAttachment extends CustomAttachment<WeChatProgramModel> {
    public WeChatProgramAttachment() {
        super(WeChatProgramModel.class);
    }
}
